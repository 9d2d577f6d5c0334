/*
 * Gathers childId, planId, userPlanId, tagIds, JoinBookList entries and LeafTags trees into one
 * object. That object parcels itself, nested lists included, by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class JoinPlanRequest implements Parcelable, Serializable {
    public static final Creator<JoinPlanRequest> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (JoinPlanRequest) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new JoinPlanRequest[size];
        }
    };
    public List<JoinBookList> bookList;
    public long childId;
    /**
     * Each LeafTags element brings its whole subtree along when serialized, so a deep tag tree
     * makes the parcel larger.
     */
    public List<LeafTags> leafTags;
    public long planId;
    public List<Long> tagIds;
    public long userPlanId;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
