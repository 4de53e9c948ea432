package com.robot.common.net.respEntity;

/**
 * The envelope of every answer: code, message, success flag and data.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public boolean success;
    public T data;

    public BaseResponse() {
    }

    /**
     * An answer with only a code: success is false and data is null.
     */
    public BaseResponse(int code) {
        this.code = code;
    }

    /**
     * A successful answer that carries no data.
     */
    public boolean isSuccessWithNoData() {
        // False for every failed answer, even one that has no data.
        return success && data == null;
    }
}
