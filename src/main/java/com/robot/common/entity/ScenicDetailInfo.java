/*
 * Carries one scenic spot's detail data between Android components as a Parcelable, including its
 * ticket types and the member's card and button state. writeToParcel and the Parcel constructor
 * form a pair: they must write and read the same fields, with the same types, in the same order.
 * The nested TicketInfo list is flattened through TicketInfo's own pair of methods. getLat and
 * getLng split one comma-joined string into single coordinates. ScenicDetailInfoSelfSale appends
 * its own fields after this class's block, so any change to the order here also shifts what that
 * subclass reads.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ScenicDetailInfo implements Parcelable {


    /**
     * Values compared against userOpt, which its comment marks as the button status; nothing in
     * this class maps them to particular buttons.
     */
    public static final int BTN_STATUS1 = 1;
    public static final int BTN_STATUS2 = 2;
    public static final int BTN_STATUS3 = 3;
    public static final int BTN_STATUS4 = 4;
    public static final int BTN_STATUS5 = 5;
    public static final int BTN_STATUS6 = 6;
    public static final int BTN_STATUS7 = 7;
    public static final int BTN_STATUS8 = 8;

    /**
     * Values for userLevel, the member level field.
     */
    public static final int USER_COMMON = 0;
    public static final int USER_VIP = 1;

    public String address;
    public String city;
    public String coordinates;
    public String country;
    public List<String> imgs;
    public String introduction;
    public String level;
    public String name;
    public String notes;
    public String open_time;
    public String province;
    public String qrcode;
    public String remark;
    public String tel;
    public List<TicketInfo> ticketList;

    public int userLevel;//会员级别
    public String cardNo;
    public String serviceTypeDesc;
    public int unActivateNum;
    public int userOpt;//按钮状态
    public String scenicId;


    /**
     * Takes the part before the first comma of coordinates. For "30.5,114.3" it returns "30.5". A
     * value with no comma returns null even if it holds one number, and "," splits to an empty
     * array, so the length check also gives null.
     */
    public String getLat() {
        if (!TextUtils.isEmpty(coordinates)) {
            if (coordinates.contains(",")) {
                String[] latlngs = coordinates.split(",");
                if (latlngs.length > 0) {
                    return latlngs[0];
                }
            }
        }
        return null;
    }

    /**
     * Takes the part after the first comma. For "30.5,114.3" it returns "114.3". String.split
     * drops trailing empty strings, so "30.5," yields one element and this returns null; any parts
     * past the second are ignored.
     */
    public String getLng() {
        if (!TextUtils.isEmpty(coordinates)) {
            if (coordinates.contains(",")) {
                String[] latlngs = coordinates.split(",");
                if (latlngs.length > 1) {
                    return latlngs[1];
                }
            }
        }
        return null;
    }


    /**
     * One ticket type of the spot; every field is a string and is parcelled in declaration order.
     */
    public static class TicketInfo implements Parcelable {
        /**
         * Values for is_advance.
         */
        public static final String UN_ADVANCE = "0";
        public static final String ADVANCE = "1";

        public String advance_day;
        public String advance_time;
        public String discounts;
        public String discounts_member;
        public String discounts_num;
        public String is_advance;//0-不需提前预约 1-需要提前预约
        public String name;
        public String notes;
        public String price;
        public String single;
        public String ticket_info;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.advance_day);
            dest.writeString(this.advance_time);
            dest.writeString(this.discounts);
            dest.writeString(this.discounts_member);
            dest.writeString(this.discounts_num);
            dest.writeString(this.is_advance);
            dest.writeString(this.name);
            dest.writeString(this.notes);
            dest.writeString(this.price);
            dest.writeString(this.single);
            dest.writeString(this.ticket_info);
        }

        public TicketInfo() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; reordering either side
         * alone shifts every later field.
         */
        protected TicketInfo(Parcel in) {
            this.advance_day = in.readString();
            this.advance_time = in.readString();
            this.discounts = in.readString();
            this.discounts_member = in.readString();
            this.discounts_num = in.readString();
            this.is_advance = in.readString();
            this.name = in.readString();
            this.notes = in.readString();
            this.price = in.readString();
            this.single = in.readString();
            this.ticket_info = in.readString();
        }

        public static final Creator<TicketInfo> CREATOR = new Creator<TicketInfo>() {
            @Override
            public TicketInfo createFromParcel(Parcel source) {
                return new TicketInfo(source);
            }

            @Override
            public TicketInfo[] newArray(int size) {
                return new TicketInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format that the Parcel constructor reads back and that
     * subclasses continue after this block.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.coordinates);
        dest.writeString(this.country);
        dest.writeStringList(this.imgs);
        dest.writeString(this.introduction);
        dest.writeString(this.level);
        dest.writeString(this.name);
        dest.writeString(this.notes);
        dest.writeString(this.open_time);
        dest.writeString(this.province);
        dest.writeString(this.qrcode);
        dest.writeString(this.remark);
        dest.writeString(this.tel);
        // writeTypedList writes each TicketInfo through its own writeToParcel; a null list is
        // written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.ticketList);
        dest.writeInt(this.userLevel);
        dest.writeString(this.cardNo);
        dest.writeString(this.serviceTypeDesc);
        dest.writeInt(this.unActivateNum);
        dest.writeInt(this.userOpt);
        dest.writeString(this.scenicId);
    }

    public ScenicDetailInfo() {
    }

    protected ScenicDetailInfo(Parcel in) {
        this.address = in.readString();
        this.city = in.readString();
        this.coordinates = in.readString();
        this.country = in.readString();
        // Paired with writeStringList above and builds a new ArrayList.
        this.imgs = in.createStringArrayList();
        this.introduction = in.readString();
        this.level = in.readString();
        this.name = in.readString();
        this.notes = in.readString();
        this.open_time = in.readString();
        this.province = in.readString();
        this.qrcode = in.readString();
        this.remark = in.readString();
        this.tel = in.readString();
        // Needs TicketInfo.CREATOR to rebuild each element that writeTypedList wrote.
        this.ticketList = in.createTypedArrayList(TicketInfo.CREATOR);
        this.userLevel = in.readInt();
        this.cardNo = in.readString();
        this.serviceTypeDesc = in.readString();
        this.unActivateNum = in.readInt();
        this.userOpt = in.readInt();
        this.scenicId = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array.
     */
    public static final Creator<ScenicDetailInfo> CREATOR = new Creator<ScenicDetailInfo>() {
        @Override
        public ScenicDetailInfo createFromParcel(Parcel source) {
            return new ScenicDetailInfo(source);
        }

        @Override
        public ScenicDetailInfo[] newArray(int size) {
            return new ScenicDetailInfo[size];
        }
    };
}
