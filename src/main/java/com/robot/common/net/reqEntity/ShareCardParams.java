package com.robot.common.net.reqEntity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sharing a card to another phone: the card number and the receiver's mobile.
 */
public class ShareCardParams implements Parcelable {
    public String mobile;
    public String cardNo;

    public ShareCardParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as mobile then cardNo. The Parcel constructor reads in that same order, so both
        // must change together.
        dest.writeString(this.mobile);
        dest.writeString(this.cardNo);
    }

    protected ShareCardParams(Parcel in) {
        this.mobile = in.readString();
        this.cardNo = in.readString();
    }
}
