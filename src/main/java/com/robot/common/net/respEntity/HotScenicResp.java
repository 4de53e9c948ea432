package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicInfoHot;

import java.util.List;

/**
 * One page of the hot scenic list.
 */
public class HotScenicResp {
    /**
     * The same shape as BasePagingResp, but without total.
     */
    public List<ScenicInfoHot> records;
    public boolean first;
    public boolean last;
}
