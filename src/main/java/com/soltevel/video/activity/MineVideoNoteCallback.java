/*
 * Relays actions from the popup on one of the user's videos back to the owning activity, whose
 * count, adapter and flag it changes directly.
 */
package com.soltevel.video.activity;

import com.soltevel.video.view.MineVideoPopup;

/**
 * 我的视频操作回调
 */
class MineVideoNoteCallback implements MineVideoPopup.Listener {

    final MineVideoNoteActivity activity;

    MineVideoNoteCallback(MineVideoNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleted(int position) {
        // Pre-decrement, so the label shows the count after removal: 5 becomes "4篇作品".
        activity.noteCountView.setText((--activity.noteCount) + "篇作品");
        activity.adapter.remove(position);
        activity.reloadFirstPage();
        activity.loadData(false);
    }

    @Override
    public void onEdit(int position) {
        activity.returnFromRecord = true;
    }
}
