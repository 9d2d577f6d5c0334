/*
 * Answers whether a plan book should be recommended and carries one optional ad. Both travel
 * together as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadPlanBookPopResp implements Parcelable, Serializable {
	// 是否推荐
	public boolean pop;
	// 广告
	public AdRoute ad;

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ad field is serialized as part of this object, so AdRoute must also be Serializable.
        // A null ad is written as null and read back as null.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadPlanBookPopResp> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadPlanBookPopResp createFromParcel(Parcel source) {
            return (ReadPlanBookPopResp) source.readSerializable();
        }

        @Override
        public ReadPlanBookPopResp[] newArray(int size) {
            return new ReadPlanBookPopResp[size];
        }
    };
}
