/*
 * Request parameters naming a book id and a visitor id, parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 签备份菜谱请求参数
 */
public class TempPlanReq implements Parcelable, Serializable {
    /**
     * A primitive long, so it is 0 on a new instance until assigned.
     */
    public long         bookId;
    /**
     * Stays null until assigned; a null value survives the serialization round trip as null.
     */
    public String       visitorId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TempPlanReq> CREATOR = new Creator() {
        public TempPlanReq createFromParcel(Parcel source) {
            return (TempPlanReq) source.readSerializable();
        }

        public TempPlanReq[] newArray(int size) {
            return new TempPlanReq[size];
        }
    };

}
