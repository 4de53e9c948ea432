/*
 * Offers edit and delete actions for one of the user's videos. Callers chain setVideo and
 * setPosition before showing it. Edit notifies the listener and opens the publish screen in edit
 * mode. Delete asks for confirmation, shows a loading dialog and sends the delete request.
 * DeleteVideoCallback then reads position, listener and loadingDialog to finish.
 */
package com.soltevel.video.view;

import android.content.Context;
import android.view.View;

import com.robot.common.api.ApiManager;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.view.dialog.KeyboardAwarePopup;
import com.robot.common.view.dialog.LoadingDialog;
import com.soltevel.video.R;
import com.soltevel.video.activity.PublishVideoActivity;

public class MineVideoPopup extends KeyboardAwarePopup {

    public interface Listener {
        void onEdit(int position);
        void onDeleted(int position);
    }

    private VideoNoteInfo video;
    /**
     * position, listener and loadingDialog are package-visible so DeleteVideoCallback can read
     * them.
     */
    int position;
    Listener listener;
    LoadingDialog loadingDialog;

    public MineVideoPopup(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public MineVideoPopup setVideo(VideoNoteInfo video) {
        this.video = video;
        return this;
    }

    public MineVideoPopup setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_layout_popup_mine_video;
    }

    @Override
    public void initViews(View root) {
        root.findViewById(R.id.v_tv_popup_mine_video_edit).setOnClickListener((v)->{
            if (listener != null) {
                listener.onEdit(position);
            }
            PublishVideoActivity.startForEdit(context, video);
            dismiss();
        });

        root.findViewById(R.id.v_tv_popup_mine_video_delete).setOnClickListener((v)->{
            DeleteVideoDialog deleteVideoDialog = new DeleteVideoDialog(context, (view)->{
                // Created on first use and kept, so repeated deletes from one popup reuse a single
                // loading dialog.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                // video.id is read here, so setVideo must have been called before the user
                // confirms. Inside these lambdas this is the enclosing MineVideoPopup, which is
                // what the callback needs.
                ApiManager.getService()
                        .deleteVideo(video.id)
                        .enqueue(new DeleteVideoCallback(this));
            });
            deleteVideoDialog.show();
        });
    }
}
