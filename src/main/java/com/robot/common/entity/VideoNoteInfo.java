/*
 * Holds one video post entry together with its author, location, media links and moderation
 * status, and passes it between Android components as a Parcelable. The author name sits in the
 * nested AccountNameBean, which is written as a Parcelable of its own. getVideoStatusText turns
 * showStatus into a notice for the viewer. Fields are written in a fixed order and read back in
 * that same order, which differs from declaration order.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoNoteInfo implements Parcelable {

    /**
     * These are the showStatus values. Only STATUS_SELF and STATUS_EXAMING produce text in
     * getVideoStatusText.
     */
    public static final int STATUS_NORMAL = 1;//普通
    public static final int STATUS_SELF = 2;
    public static final int STATUS_DELETE = 3;
    public static final int STATUS_EXAMING = 4;//审核中


    public String id;
    public String sid;
    public long accountId;
    public AccountNameBean accountName;
    public int accountType;
    public String avatar;
    public boolean belongSelf;
    public String city;
    public String coverUrl;
    public String img;
    public int linkType;
    public String materialAuthMessage;
    public String materialUrl;
    public String province;
    public int published;
    public String scenicId;
    public String scenicName;
    public String shareMsg;
    public String uploadTime;
    public int showStatus;

    /**
     * STATUS_SELF gives the notice that the post failed review and is visible only to its author.
     * STATUS_EXAMING gives the under-review notice. STATUS_NORMAL, STATUS_DELETE and any other
     * value fall through and return "".
     */
    public String getVideoStatusText() {
        String videoStatusText = "";
        switch (showStatus){
            case STATUS_SELF://帖子审核不通过，可能涉及违规信息，仅本人可见
                videoStatusText = "帖子审核不通过，可能涉及违规信息，仅本人可见";
                break;
            case STATUS_EXAMING://审核中
                videoStatusText = "帖子正在审核中~";
                break;
        }
        return videoStatusText;
    }

    public VideoNoteInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.accountId);
        // The nested bean goes through writeParcelable, and it is read back with AccountNameBean's
        // class loader so that Android can locate its CREATOR.
        dest.writeParcelable(this.accountName, flags);
        dest.writeInt(this.accountType);
        dest.writeString(this.avatar);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.belongSelf ? (byte) 1 : (byte) 0);
        dest.writeString(this.city);
        dest.writeString(this.coverUrl);
        dest.writeString(this.img);
        dest.writeInt(this.linkType);
        dest.writeString(this.materialAuthMessage);
        dest.writeString(this.materialUrl);
        dest.writeString(this.province);
        dest.writeInt(this.published);
        dest.writeString(this.scenicId);
        dest.writeString(this.scenicName);
        dest.writeString(this.shareMsg);
        dest.writeString(this.uploadTime);
        dest.writeInt(this.showStatus);
        // sid is declared second but written last, and the constructor reads it last as well; any
        // new field has to be appended on both sides in the same position.
        dest.writeString(this.sid);
    }

    protected VideoNoteInfo(Parcel in) {
        this.id = in.readString();
        this.accountId = in.readLong();
        this.accountName = in.readParcelable(AccountNameBean.class.getClassLoader());
        this.accountType = in.readInt();
        this.avatar = in.readString();
        this.belongSelf = in.readByte() != 0;
        this.city = in.readString();
        this.coverUrl = in.readString();
        this.img = in.readString();
        this.linkType = in.readInt();
        this.materialAuthMessage = in.readString();
        this.materialUrl = in.readString();
        this.province = in.readString();
        this.published = in.readInt();
        this.scenicId = in.readString();
        this.scenicName = in.readString();
        this.shareMsg = in.readString();
        this.uploadTime = in.readString();
        this.showStatus = in.readInt();
        this.sid = in.readString();
    }

    public static final Creator<VideoNoteInfo> CREATOR = new Creator<VideoNoteInfo>() {
        @Override
        public VideoNoteInfo createFromParcel(Parcel source) {
            return new VideoNoteInfo(source);
        }

        @Override
        public VideoNoteInfo[] newArray(int size) {
            return new VideoNoteInfo[size];
        }
    };

    /**
     * Wraps the author display name as a single string field so that it can be parcelled inside
     * VideoNoteInfo.
     */
    public static class AccountNameBean implements Parcelable {
        public String val;

        public AccountNameBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.val);
        }

        protected AccountNameBean(Parcel in) {
            this.val = in.readString();
        }

        public static final Parcelable.Creator<AccountNameBean> CREATOR = new Parcelable.Creator<AccountNameBean>() {
            @Override
            public AccountNameBean createFromParcel(Parcel source) {
                return new AccountNameBean(source);
            }

            @Override
            public AccountNameBean[] newArray(int size) {
                return new AccountNameBean[size];
            }
        };
    }
}
