/*
 * Extends the scenic detail data with self-sale fields such as explanations, price text, images
 * and a numeric payPrice. It stays Parcelable by appending these fields after the parent's block
 * in the stream.
 */
package com.robot.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScenicDetailInfoSelfSale extends ScenicDetailInfo {


    public String otherExplain;
    public String useExplain;
    public String currentPriceDescribe;
    public String discountsMember;
    public String img;
    public  List<String> detailImgList;
    public String price;
    public  long payPrice;





    /**
     * super must run first because the Parcel constructor calls super(in) before it reads
     * anything. Here useExplain comes before otherExplain, unlike the field declarations, and the
     * reader must keep that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.useExplain);
        dest.writeString(this.otherExplain);
        dest.writeString(this.currentPriceDescribe);
        dest.writeString(this.discountsMember);
        dest.writeString(this.price);
        dest.writeStringList(this.detailImgList);
        dest.writeLong(this.payPrice);
        dest.writeString(this.img);
    }

    public ScenicDetailInfoSelfSale() {
    }

    protected ScenicDetailInfoSelfSale(Parcel in) {
        super(in);
        this.useExplain = in.readString();
        this.otherExplain = in.readString();
        this.currentPriceDescribe = in.readString();
        this.discountsMember = in.readString();
        this.price = in.readString();
        this.detailImgList = in.createStringArrayList();
        this.payPrice = in.readLong();
        this.img = in.readString();
    }

    /**
     * Hides the parent's CREATOR, so unparcelling through this class yields the subclass with its
     * extra fields.
     */
    public static final Parcelable.Creator<ScenicDetailInfoSelfSale> CREATOR = new Parcelable.Creator<ScenicDetailInfoSelfSale>() {
        @Override
        public ScenicDetailInfoSelfSale createFromParcel(Parcel source) {
            return new ScenicDetailInfoSelfSale(source);
        }

        @Override
        public ScenicDetailInfoSelfSale[] newArray(int size) {
            return new ScenicDetailInfoSelfSale[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
