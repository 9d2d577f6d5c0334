/*
 * Holds a child's id, name and icon plus a nested FamilyRelationResp, and moves across Parcels by
 * serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildAttentionResp implements Parcelable, Serializable {
    public long childId;
    public String name;
    public String icon;
    /**
     * Written as part of this object, so FamilyRelationResp must stay Serializable; a null value
     * comes back as null.
     */
    public FamilyRelationResp relations;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildAttentionResp> CREATOR = new Creator<ChildAttentionResp>() {
        @Override
        public ChildAttentionResp createFromParcel(Parcel source) {
            return (ChildAttentionResp) source.readSerializable();
        }

        @Override
        public ChildAttentionResp[] newArray(int size) {
            return new ChildAttentionResp[size];
        }
    };
}
