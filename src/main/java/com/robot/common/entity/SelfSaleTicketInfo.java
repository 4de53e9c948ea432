/*
 * Carries one self-sale ticket record between Android components as a Parcelable, including the
 * holder's identity, codes, status and type. writeToParcel and the Parcel constructor must keep
 * the same fields, types and order. Otherwise every value after a change is read into the wrong
 * field.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelfSaleTicketInfo implements Parcelable {

    public String activityId;
    public String dateUsed;//使用日期
    public String explainStr;//说明
    public String idCard;//身份证号
    public String mobile;//手机号
    public String qrCode;//核销码
    public String scenicId;
    public String scenicName;
    /**
     * Kept as an int, with statusStr as separate text; nothing here links the two.
     */
    public int status;
    public int type;// 2-购买
    public String statusStr;
    public String failCause;
    public String userName;//姓名
    public String voucherCode;//凭证号
    public String id;

    /**
     * Only type 2 counts as a purchase; every other value, including the default 0, gives false.
     */
    public boolean isBuy() {
        return type == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.dateUsed);
        dest.writeString(this.explainStr);
        dest.writeString(this.idCard);
        dest.writeString(this.mobile);
        dest.writeString(this.qrCode);
        dest.writeString(this.scenicId);
        dest.writeString(this.scenicName);
        // status and type are written as ints between strings, so the reader must use readInt at
        // the same two positions.
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.statusStr);
        dest.writeString(this.failCause);
        dest.writeString(this.userName);
        dest.writeString(this.voucherCode);
        dest.writeString(this.id);
    }

    public SelfSaleTicketInfo() {
    }

    /**
     * Mirrors writeToParcel field for field.
     */
    protected SelfSaleTicketInfo(Parcel in) {
        this.activityId = in.readString();
        this.dateUsed = in.readString();
        this.explainStr = in.readString();
        this.idCard = in.readString();
        this.mobile = in.readString();
        this.qrCode = in.readString();
        this.scenicId = in.readString();
        this.scenicName = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.statusStr = in.readString();
        this.failCause = in.readString();
        this.userName = in.readString();
        this.voucherCode = in.readString();
        this.id = in.readString();
    }

    /**
     * Builds instances through the protected Parcel constructor.
     */
    public static final Creator<SelfSaleTicketInfo> CREATOR = new Creator<SelfSaleTicketInfo>() {
        @Override
        public SelfSaleTicketInfo createFromParcel(Parcel source) {
            return new SelfSaleTicketInfo(source);
        }

        @Override
        public SelfSaleTicketInfo[] newArray(int size) {
            return new SelfSaleTicketInfo[size];
        }
    };
}
