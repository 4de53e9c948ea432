package com.robot.common.net.respEntity;

import com.robot.common.entity.VideoAddress;

import java.util.List;

/**
 * A group of found places of one link type.
 */
public class VideoAddressResp {
    /**
     * Private, with getters only. Gson fills the fields by reflection, so the rest of the app can
     * only read them.
     */
    private int linkType;
    private List<VideoAddress> linkInfoList;

    public int getLinkType() {
        return linkType;
    }

    public List<VideoAddress> getLinkInfoList() {
        return linkInfoList;
    }
}
