/*
 * Adds a follow flag to UnitItem and parcels the whole object through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Java serialization writes the inherited UnitItem fields only if UnitItem is itself Serializable.
 * If it is not, those fields are rebuilt on read through UnitItem's no-argument constructor.
 */
public class ReadLiveCastAnchorItem extends UnitItem implements Parcelable, Serializable {
	//是否关注
	public boolean follow;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ReadLiveCastAnchorItem> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadLiveCastAnchorItem createFromParcel(Parcel source) {
            return (ReadLiveCastAnchorItem) source.readSerializable();
        }

        @Override
        public ReadLiveCastAnchorItem[] newArray(int size) {
            return new ReadLiveCastAnchorItem[size];
        }
    };
}
