package com.robot.common.net.respEntity;

import java.util.List;

/**
 * One page of a list.
 */
public class BasePagingResp<T> {
    /**
     * records holds only this page; total counts the whole list.
     */
    public List<T> records;
    public boolean first;
    public boolean last;
    public int total;
}
