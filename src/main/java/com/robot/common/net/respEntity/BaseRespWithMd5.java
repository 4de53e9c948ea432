package com.robot.common.net.respEntity;

/**
 * An answer whose data comes with its md5, so the caller can keep a cached copy.
 */
public class BaseRespWithMd5<T> extends BaseResponse<T> {
    /**
     * Equal to the cached copy's md5 means the cached data can be kept.
     */
    public String md5;
}
