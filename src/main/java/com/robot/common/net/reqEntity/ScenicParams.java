/*
 * Carries a scenic-list query between screens as a Parcelable. writeToParcel writes the fields in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.robot.common.net.reqEntity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Query of a scenic list: page, place, keyword, theme or hot city, and the sort and nearby switches.
 */
public class ScenicParams implements Parcelable {
    /**
     * A new query asks for the first page, with 20 items per page.
     */
    public int page = 1;
    public int pageCount = 20;
    public String province;
    public String city;
    public String keyword;
    public boolean clockSort;
    public boolean localQuery;
    public long popularThemeIds;
    public long hotPopularCityIds;
    public String hotPopularCityName;

    public ScenicParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in ScenicParams(Parcel) field by field; a new field
        // needs the same position in both, or every later value is read wrongly.
        dest.writeInt(this.page);
        dest.writeInt(this.pageCount);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.keyword);
        // Booleans travel as one byte: true writes 1, and the reader turns any non-zero byte back
        // into true.
        dest.writeByte(this.clockSort ? (byte) 1 : (byte) 0);
        dest.writeByte(this.localQuery ? (byte) 1 : (byte) 0);
        dest.writeLong(this.popularThemeIds);
        dest.writeLong(this.hotPopularCityIds);
        dest.writeString(this.hotPopularCityName);
    }

    protected ScenicParams(Parcel in) {
        this.page = in.readInt();
        this.pageCount = in.readInt();
        this.province = in.readString();
        this.city = in.readString();
        this.keyword = in.readString();
        this.clockSort = in.readByte() != 0;
        this.localQuery = in.readByte() != 0;
        this.popularThemeIds = in.readLong();
        this.hotPopularCityIds = in.readLong();
        this.hotPopularCityName = in.readString();
    }

    /**
     * The framework finds this static field by its name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<ScenicParams> CREATOR = new Parcelable.Creator<ScenicParams>() {
        @Override
        public ScenicParams createFromParcel(Parcel source) {
            return new ScenicParams(source);
        }

        @Override
        public ScenicParams[] newArray(int size) {
            return new ScenicParams[size];
        }
    };
}
