/*
 * Holds a list of boxed book ids, a plan id and a single book id, and is parcelled as one
 * Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChangeBookRequest implements Parcelable,Serializable {

	/**
	 * The elements are boxed Long values, so the list can hold nulls, unlike the primitive planId
	 * and bookId.
	 */
	public List<Long>  booksId;
	public long planId;
    public long bookId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChangeBookRequest> CREATOR = new Creator<ChangeBookRequest>() {
        @Override
        public ChangeBookRequest createFromParcel(Parcel source) {
            return (ChangeBookRequest) source.readSerializable();
        }

        @Override
        public ChangeBookRequest[] newArray(int size) {
            return new ChangeBookRequest[size];
        }
    };
}
