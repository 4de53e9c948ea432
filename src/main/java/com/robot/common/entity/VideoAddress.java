/*
 * Holds the location or link attached to a video, which is either a scenic spot, a city address or
 * a travel note, selected by linkType. getItemType returns linkType, so a multi-type list adapter
 * from the BaseRecyclerViewAdapterHelper library can pick a row layout per kind. getText builds
 * the label for that kind. The object travels between Android components as a Parcelable, and the
 * Parcel constructor must read fields in the exact order writeToParcel writes them.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoAddress implements  MultiItemEntity, Parcelable {
    /**
     * These constants are the values getItemType and getText expect in linkType.
     */
    public static final int TYPE_NO_LOCATION = -1;
    public static final int TYPE_SCENIC = 1;
    public static final int TYPE_ADDRESS = 2;
    public static final int TYPE_NOTE = 3;

    public String city;
    public String notesId;
    public String province;
    public String scenicAddr;
    public String scenicId;
    public String scenicName;
    public String shareMsg;
    public String id;
    public int videoHeight;
    public int videoWidth;
    // -1无位置，1景点，2地址，3游记
    public int linkType;

    @Override
    public int getItemType() {
        return linkType;
    }

    /**
     * With linkType TYPE_ADDRESS, city "Hangzhou" and province "Zhejiang" yield
     * "Hangzhou•Zhejiang". Any value without a case, TYPE_NO_LOCATION included, yields "".
     */
    public String getText() {
        switch (linkType){
            case TYPE_SCENIC:
                return scenicName;
            case TYPE_ADDRESS:
                return city+"•"+province;
            case TYPE_NOTE:
                return shareMsg;
        }
        return "";
    }

    public VideoAddress(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.city);
        dest.writeString(this.notesId);
        dest.writeString(this.province);
        dest.writeString(this.scenicAddr);
        dest.writeString(this.scenicId);
        dest.writeString(this.scenicName);
        dest.writeString(this.shareMsg);
        dest.writeString(this.id);
        // Width is written before height, unlike the field order, and the reader follows the same
        // order; swapping only one side would exchange the two values.
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.linkType);
    }

    protected VideoAddress(Parcel in) {
        this.city = in.readString();
        this.notesId = in.readString();
        this.province = in.readString();
        this.scenicAddr = in.readString();
        this.scenicId = in.readString();
        this.scenicName = in.readString();
        this.shareMsg = in.readString();
        this.id = in.readString();

        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.linkType = in.readInt();
    }

    public static final Parcelable.Creator<VideoAddress> CREATOR = new Parcelable.Creator<VideoAddress>() {
        @Override
        public VideoAddress createFromParcel(Parcel source) {
            return new VideoAddress(source);
        }

        @Override
        public VideoAddress[] newArray(int size) {
            return new VideoAddress[size];
        }
    };
}
