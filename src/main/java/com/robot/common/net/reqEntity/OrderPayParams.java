/*
 * Carries order and payment fields for one purchase and can be passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor move every field in one fixed order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.robot.common.net.reqEntity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayParams implements Parcelable {
    /**
     * Order types are not contiguous (there are gaps at 4 to 8 and at 10), so code must compare
     * against these constants rather than test a numeric range.
     */
    public static final int ORDER_TYPE_FIRST = 1;  //首次开通
    public static final int ORDER_TYPE_RENEW = 2;  //续费订单
    public static final int ORDER_TYPE_OPEN_GROUP = 3; //代开团
    public static final int ORDER_TYPE_GIVE = 9;   //赠送他人
    public static final int ORDER_TYPE_SELF = 11; //自己使用

    public static final String PAY_TYPE_WX = "WX";

    public static final String PAY_TYPE_ZFB = "AP";


    /**
     * New instances start with APP; a copy rebuilt from a Parcel gets whatever value was written,
     * null included.
     */
    public String tradeType = "APP";

    //交易金额
    public long amount;

    //回调地址
    public String backUrl;

    //付款方标识
    public String openId;

    //订单类型，取值见 ORDER_TYPE_*
    public int orderType;

    //支付渠道：AP - 支付宝，WX - 微信
    public String payChannel;

    public String renewNo;
    /**
     * Boxed so it can be null, which is why it goes through writeValue and readValue instead of
     * writeLong.
     */
    public Long vasId;
    public String vasCode;
    public String vasName;
    public String address;
    public String giveMobile;

    //选择景区参数体
    public String scenicId;
    public String scenicName;
    public String dateUsed;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this order must match the Parcel constructor read for
        // read. tradeType goes ninth, after vasName, not in declaration order. If a pair is
        // swapped on one side only, each string lands in the other's field.
        dest.writeLong(this.amount);
        dest.writeString(this.backUrl);
        dest.writeString(this.openId);
        dest.writeInt(this.orderType);
        dest.writeString(this.payChannel);
        dest.writeString(this.renewNo);
        dest.writeValue(this.vasId);
        dest.writeString(this.vasName);
        dest.writeString(this.tradeType);
        dest.writeString(address);
        dest.writeString(vasCode);
        dest.writeString(giveMobile);
        dest.writeString(scenicId);
        dest.writeString(scenicName);
        dest.writeString(dateUsed);

    }

    public OrderPayParams() {

    }

    protected OrderPayParams(Parcel in) {
        this.amount = in.readLong();
        this.backUrl = in.readString();
        this.openId = in.readString();
        this.orderType = in.readInt();
        this.payChannel = in.readString();
        this.renewNo = in.readString();
        this.vasId = (Long) in.readValue(Long.class.getClassLoader());
        this.vasName = in.readString();
        this.tradeType = in.readString();
        this.address = in.readString();
        this.vasCode = in.readString();
        this.giveMobile = in.readString();
        this.scenicId = in.readString();
        this.scenicName = in.readString();
        this.dateUsed = in.readString();

    }

    public static final Parcelable.Creator<OrderPayParams> CREATOR = new Parcelable.Creator<OrderPayParams>() {
        @Override
        public OrderPayParams createFromParcel(Parcel source) {
            return new OrderPayParams(source);
        }

        @Override
        public OrderPayParams[] newArray(int size) {
            return new OrderPayParams[size];
        }
    };
}
