/*
 * Pairs a navigation action code with string parameters and passes them between Android components
 * as a Parcelable. Callers read parameters by index through getParam, which returns an empty
 * string for a missing one.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAction implements Parcelable {
    public static final int ACTION_TO_WEB = 1; // h5
    public static final int ACTION_TO_SCENIC_DETAIL = 2; // 景点详情
    public static final int ACTION_TO_OPEN_VIP = 3;
    public static final int ACTION_TO_OPEN_GROUP = 4;
    public static final int ACTION_TO_SCENIC_TAB = 5;
    public static final int ACTION_TO_EXCHANGE_TICKET = 6;


    /**
     * 跳转类别
     */
    private int action;

    /**
     * 参数
     */
    private String[] params;

    public LoginAction(int action) {
        // Stores a one-element array holding "", not null or an empty array, so getParams()
        // returns [""] for this form.
        this(action, "");
    }

    public LoginAction(int action, String... params) {
        this.action = action;
        this.params = params;
    }

    public int getAction() {
        return action;
    }

    public String getParam(int index) {
        // Returns "" both when params is null and when index is past the end, e.g. getParam(1) on
        // a one-parameter action gives "".
        if (params != null && params.length > index) {
            return params[index];
        }
        return "";
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public String[] getParams() {
        return params;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    protected LoginAction(Parcel in) {
        // Reads action and then the array, in the order writeToParcel writes them; reordering one
        // side breaks the other.
        action = in.readInt();
        params = in.createStringArray();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeStringArray(params);
    }

    public static final Creator<LoginAction> CREATOR = new Creator<LoginAction>() {
        @Override
        public LoginAction createFromParcel(Parcel in) {
            return new LoginAction(in);
        }

        @Override
        public LoginAction[] newArray(int size) {
            return new LoginAction[size];
        }
    };
}
