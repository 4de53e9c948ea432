/*
 * Fills ScenicDetailActivity's scenicId from the launching intent's "param" string extra whenever
 * ARouter injects the activity. Each inject also looks up ARouter's SerializationService and
 * stores it in a field.
 */
package com.robot.module_main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ScenicDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ScenicDetailActivity substitute = (ScenicDetailActivity)target;
    substitute.scenicId = substitute.getIntent().getStringExtra("param");
  }
}
