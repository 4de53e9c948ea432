/*
 * Finishes a delete-video request started from MineVideoPopup. On success it reports the popup's
 * position to the listener. On success or error it shows a message, hides the loading dialog and
 * closes the popup.
 */
package com.soltevel.video.view;

import androidx.annotation.NonNull;

import com.robot.common.api.SuccessCallback;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ToastUtils;

class DeleteVideoCallback extends SuccessCallback<BaseResponse> {

    final MineVideoPopup popup;
    DeleteVideoCallback(MineVideoPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onSuccess(@NonNull BaseResponse baseResponse) {
        ToastUtils.show("删除成功");
        if (popup.listener != null) {
            popup.listener.onDeleted(popup.position);
        }
        // The popup showed this dialog before sending the request, so both paths must dismiss it
        // or the spinner stays up.
        popup.loadingDialog.dismiss();
        popup.dismiss();
    }

    @Override
    public void onError() {
        ToastUtils.show("删除失败");
        popup.loadingDialog.dismiss();
        popup.dismiss();
    }
}
