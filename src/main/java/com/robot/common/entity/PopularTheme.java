/*
 * A popular theme category with id, images, a linked scenic count and sort order, passed between
 * Android components as a Parcelable. writeToParcel writes the eight fields and the Parcel
 * constructor, reached through CREATOR, reads them back.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PopularTheme implements Parcelable {
    public String desc;
    public long id; // 分类id
    public String img; // 图片
    public String imgMin; // 小图
    public int linkScenicNum;
    public String name;
    public int sortNo;
    public int type;


    /**
     * Order must be desc, id, img, imgMin, linkScenicNum, name, sortNo, type on both sides; with
     * strings, a long and ints mixed, a swap misreads every later field rather than just one.
     */
    protected PopularTheme(Parcel in) {
        desc = in.readString();
        id = in.readLong();
        img = in.readString();
        imgMin = in.readString();
        linkScenicNum = in.readInt();
        name = in.readString();
        sortNo = in.readInt();
        type = in.readInt();
    }

    public PopularTheme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeLong(id);
        dest.writeString(img);
        dest.writeString(imgMin);
        dest.writeInt(linkScenicNum);
        dest.writeString(name);
        dest.writeInt(sortNo);
        dest.writeInt(type);
    }

    public static final Creator<PopularTheme> CREATOR = new Creator<PopularTheme>() {
        @Override
        public PopularTheme createFromParcel(Parcel in) {
            return new PopularTheme(in);
        }

        @Override
        public PopularTheme[] newArray(int size) {
            return new PopularTheme[size];
        }
    };
}
