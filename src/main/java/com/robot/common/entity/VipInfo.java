/*
 * Holds a user's membership record, covering card number, validity dates, status, gift details and
 * an AccessToken. It passes between Android components as a Parcelable. The getters turn raw
 * fields into display text: numeric flags become booleans, the validity code becomes a label, and
 * day counts gain a unit. The token is written as a nested Parcelable and read back with
 * AccessToken's class loader.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VipInfo implements Parcelable {

    /**
     * These are the status values, where 0 means not opened, 1 means active and 2 means expired.
     * They are declared out of numeric order.
     */
    public static final int STATUS_UN_ACTIVE = 0;//未开通
    public static final int STATUS_OVER_DUE = 2;//已过期
    public static final int STATUS_ACTIVE = 1;//已开通

    public boolean isExchange;
    public String cardNo;//会员卡号
    public String endDate;//有效期结束日期
    public String startDate;//有效期开始日期
    public int status;//会员状态，开通状态：0未开通 1已开通 2已过期
    public String statusDesc;//会员状态的描述
    public int surplusDay;//剩余有效天数
    public int vasDay;//年会员天数
    public String mobile;//手机号
    public String buyTime;//开通时间
    public int give;//是否可以赠送：0否 1是
    public int price;//会员价格
    public int serviceType;//会员年卡状态
    public String serviceTypeDesc;//会员类型描述
    public AccessToken token;
    public int validity;//生效状态：1未开始，2有效
    public int auth;//是否可以实名认证：1可以
    public int hasGive;//是否赠送过：0没赠送过，1赠送过
    public String giveMobile;//赠送人手机号
    public String revMobile;//赠送给人的手机号
    public String memberName;//会员名称

    public VipInfo(){

    }

    /**
     * Only the value 1 counts as true here; 0 and any other value give false. canShare and hasGive
     * follow the same rule for give and hasGive.
     */
    public boolean canAuth(){
        return auth ==1;
    }

    public boolean canShare(){

        return give ==1;
    }
    /**
     * The field is prefixed with "NO.", so cardNo "12345" becomes "NO.12345".
     */
    public String getCardNo() {
        return "NO."+cardNo;
    }

    /**
     * A null field is replaced by "" and stored back, so from then on the field itself holds ""
     * and a later writeToParcel writes "". getStartDate does the same.
     */
    public String getEndDate() {
        if(endDate ==null){
            endDate ="";
        }
        return endDate;
    }

    public String getStartDate() {
        if(startDate ==null){
            startDate ="";
        }
        return startDate;
    }


    /**
     * The code 1 maps to "未开始" (not started) and 2 maps to "有效" (valid). Every other code, 0
     * included, maps to "无效" (invalid).
     */
    public String getValidity() {
        String clidityText = "";
        switch (validity){
            case 1:
                clidityText = "未开始";
                break;
            case 2:
                clidityText = "有效";
                break;
            default:
                clidityText = "无效";
                break;
        }
        return clidityText;
    }

    /**
     * The int is returned with the day unit appended, so 365 becomes "365天".
     */
    public String getVasDay() {

        return vasDay +"天";
    }

    public boolean hasGive() {
        return hasGive ==1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isExchange travels as one byte, and the reader maps any nonzero byte to true. Every
        // later field has to be read in exactly this order.
        dest.writeByte(this.isExchange ? (byte) 1 : (byte) 0);
        dest.writeString(this.cardNo);
        dest.writeString(this.endDate);
        dest.writeString(this.startDate);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeInt(this.surplusDay);
        dest.writeInt(this.vasDay);
        dest.writeString(this.mobile);
        dest.writeString(this.buyTime);
        dest.writeInt(this.give);
        dest.writeInt(this.price);
        dest.writeInt(this.serviceType);
        dest.writeString(this.serviceTypeDesc);
        dest.writeParcelable(this.token, flags);
        dest.writeInt(this.validity);
        dest.writeInt(this.auth);
        dest.writeInt(this.hasGive);
        dest.writeString(this.giveMobile);
        dest.writeString(this.revMobile);
        dest.writeString(this.memberName);
    }

    protected VipInfo(Parcel in) {
        this.isExchange = in.readByte() != 0;
        this.cardNo = in.readString();
        this.endDate = in.readString();
        this.startDate = in.readString();
        this.status = in.readInt();
        this.statusDesc = in.readString();
        this.surplusDay = in.readInt();
        this.vasDay = in.readInt();
        this.mobile = in.readString();
        this.buyTime = in.readString();
        this.give = in.readInt();
        this.price = in.readInt();
        this.serviceType = in.readInt();
        this.serviceTypeDesc = in.readString();
        this.token = in.readParcelable(AccessToken.class.getClassLoader());
        this.validity = in.readInt();
        this.auth = in.readInt();
        this.hasGive = in.readInt();
        this.giveMobile = in.readString();
        this.revMobile = in.readString();
        this.memberName = in.readString();
    }

    public static final Creator<VipInfo> CREATOR = new Creator<VipInfo>() {
        @Override
        public VipInfo createFromParcel(Parcel source) {
            return new VipInfo(source);
        }

        @Override
        public VipInfo[] newArray(int size) {
            return new VipInfo[size];
        }
    };
}
