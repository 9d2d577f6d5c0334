/*
 * Forms a tree node made of a TagDTO root plus child LeafTags in leaves. The whole tree is
 * parcelled as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class LeafTags implements Parcelable, Serializable {
    public static final Creator<com.torvafen.hedone.model.LeafTags> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (com.torvafen.hedone.model.LeafTags) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new com.torvafen.hedone.model.LeafTags[size];
        }
    };
    /**
     * Serialization walks these children recursively. A node referenced twice comes back as one
     * shared instance rather than as two copies.
     */
    public List<com.torvafen.hedone.model.LeafTags> leaves;
    public TagDTO root;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
