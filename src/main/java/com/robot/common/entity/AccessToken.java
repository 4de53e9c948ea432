/*
 * Holds an access token with its expiry, the account's mobile, nickname, bind id and public key,
 * and passes them between Android components as a Parcelable: writeToParcel flattens the six
 * strings and the Parcel constructor, reached through CREATOR, rebuilds them.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessToken implements Parcelable {
    public String access_token;
    public String bindId;
    public String expires_in;
    public String mobile;
    public String nickname;
    public String pub_key;

    public AccessToken() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them; Parcel values are
     * positional, so moving or adding a field on only one side shifts every later value into the
     * wrong field.
     */
    protected AccessToken(Parcel in) {
        access_token = in.readString();
        bindId = in.readString();
        expires_in = in.readString();
        mobile = in.readString();
        nickname = in.readString();
        pub_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeString(bindId);
        dest.writeString(expires_in);
        dest.writeString(mobile);
        dest.writeString(nickname);
        dest.writeString(pub_key);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
