/*
 * Carries a video's local cover and video paths, counters and title between Android components as
 * a Parcelable.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    public String localCoverUrl;
    public String localVideoUrl;
    public int likeCount;
    public int playCount;
    public int shareCount;
    public String showType;
    public String title;

    public VideoInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints are written in a fixed order that the Parcel constructor mirrors field
        // by field; a change on one side only would shift every later value.
        dest.writeString(this.localCoverUrl);
        dest.writeString(this.localVideoUrl);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.playCount);
        dest.writeInt(this.shareCount);
        dest.writeString(this.showType);
        dest.writeString(this.title);
    }

    protected VideoInfo(Parcel in) {
        this.localCoverUrl = in.readString();
        this.localVideoUrl = in.readString();
        this.likeCount = in.readInt();
        this.playCount = in.readInt();
        this.shareCount = in.readInt();
        this.showType = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
