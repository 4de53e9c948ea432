package com.robot.common.net.respEntity;

import com.robot.common.entity.VideoNoteInfo;

/**
 * The user's own video notes with the author's name and avatar.
 */
public class MineVideoResp {
    public String avatar;
    public String name;
    public int notesNum;
    /**
     * The notes come paged; notesNum is a count sent beside them.
     */
    public BasePagingResp<VideoNoteInfo> tourismNotes;
}
