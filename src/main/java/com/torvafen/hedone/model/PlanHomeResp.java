/*
 * Holds a plan home screen's data, a review time plus lists of PlanProcess entries and
 * PlanHomePageItem sections, serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PlanHomeResp implements Parcelable, Serializable {
    public long reviewTime;
    public List<PlanProcess> processes;
    /**
     * Items are serialized with their runtime class, so each comes back as a PlanHomePageItem with
     * all inherited PageItem fields.
     */
    public List<PlanHomePageItem> items;

    public static final Creator<PlanHomeResp> CREATOR = new Creator() {
        public final PlanHomeResp[] newArray(int size) {
            return new PlanHomeResp[size];
        }

        public final PlanHomeResp createFromParcel(Parcel source) {
            return (PlanHomeResp) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
