// Stand-in for Umeng push 6.0.1's com.umeng.message.common.inter.ITagManager: holds the Result a tag call answers with.
package com.umeng.message.common.inter;

public interface ITagManager {

    String SUCCESS = "ok";
    String FAIL = "fail";

    /** The outcome of one tag call. */
    class Result {
        public String status;
        public String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }
}
