/*
 * After a successful delete request, removes every attention checked in MineAttentionActivity from
 * its adapter and empties the checked map as it goes; when the list ends up empty it leaves edit
 * mode, drops the footer and starts a fresh refresh.
 */
package com.robot.module_main;

import com.robot.common.api.SuccessCallback;
import com.robot.common.entity.ScenicAttention;
import com.robot.common.net.respEntity.BaseResponse;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.Map;

class DeleteAttentionCallback extends SuccessCallback<BaseResponse> {
    final MineAttentionActivity activity;

    DeleteAttentionCallback(MineAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NotNull BaseResponse response) {
        Iterator iterator = activity.checkedAttentions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Items found in the shown data go through adapter.remove so the row leaves the view;
            // otherwise the key is dropped from the data list directly.
            int index = activity.adapter.getData().indexOf((ScenicAttention) entry.getKey());
            if (index >= 0) {
                activity.adapter.remove(index);
            } else {
                activity.adapter.getData().remove(entry.getKey());

            }
            iterator.remove();
        }
        if (activity.adapter.getData().size() == 0) {
            activity.editMode = false;
            activity.updateEditMode();
            activity.adapter.removeAllFooterView();
            activity.refreshLayout.autoRefresh();

        }
    }
}
