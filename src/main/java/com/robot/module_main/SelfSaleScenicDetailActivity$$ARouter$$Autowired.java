/*
 * Fills SelfSaleScenicDetailActivity's scenicId and entryMode from the "param" and "param1" string
 * extras of its intent whenever inject is called.
 */
package com.robot.module_main;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class SelfSaleScenicDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes target is that activity; any other type throws ClassCastException.
    SelfSaleScenicDetailActivity substitute = (SelfSaleScenicDetailActivity)target;
    substitute.scenicId = substitute.getIntent().getStringExtra("param");
    substitute.entryMode = substitute.getIntent().getStringExtra("param1");
  }
}
