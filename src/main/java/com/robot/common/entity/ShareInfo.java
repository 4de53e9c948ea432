/*
 * Share data for a card, extending ShareCardParams with image, link, title and mini program
 * fields. It stays Parcelable by appending these fields after the parent's fields.
 */
package com.robot.common.entity;

import android.os.Parcel;

import com.robot.common.net.reqEntity.ShareCardParams;

public class ShareInfo extends ShareCardParams {
    public String imgUrl;
    public int shareType;
    public String shareUrl;
    public String shareTitle;

    /**
     * Only shareType 1 marks a mini program share; any other value gives false.
     */
    public boolean isMiniP() {
        return shareType == 1;
    }

    //小程序原始id
    public String miniOriginId;
    public String miniBaseUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Calling super first matches the Parcel constructor's super(in) call; the six fields then
     * follow in declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.shareType);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareTitle);
        dest.writeString(this.miniOriginId);
        dest.writeString(this.miniBaseUrl);
    }

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        super(in);
        this.imgUrl = in.readString();
        this.shareType = in.readInt();
        this.shareUrl = in.readString();
        this.shareTitle = in.readString();
        this.miniOriginId = in.readString();
        this.miniBaseUrl = in.readString();
    }

    /**
     * Hides the parent's creator, so unparcelling through ShareInfo yields this subclass.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
