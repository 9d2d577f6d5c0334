/*
 * Carries a progress summary: stars granted and star total, a FormatText description, a title and
 * an icon, moved through parcels by Java serialization of the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlanProcessDTO implements Parcelable, Serializable {
    /**
     * Both counts are plain ints with no check here that granted stays within total.
     */
    public int starGranted;
    public int starTotal;
    public FormatText desp;
    public String title;
    public String icon;

    public static final Creator<PlanProcessDTO> CREATOR = new Creator() {
        public final PlanProcessDTO[] newArray(int size) {
            return new PlanProcessDTO[size];
        }

        public final PlanProcessDTO createFromParcel(Parcel source) {
            return (PlanProcessDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
