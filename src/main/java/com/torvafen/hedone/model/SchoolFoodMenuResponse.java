/*
 * Response describing a school food menu entry with its sender's id, name and picture, the week
 * items and an AttachDTO list, carried through Parcels as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolFoodMenuResponse implements Parcelable, Serializable {
    public long senderId;
    public String senderName;
    public long id;
    public long schoolId;
    public int type;
    public String content;
    public List<SchoolFoodWeekItem> schoolFoodWeekItems;
    public List<AttachDTO> attaches;
    public String senderPicture;
    public long updateTime;

    public static final Creator<SchoolFoodMenuResponse> CREATOR = new Parcelable.Creator() {
        // The cast matches the declared return type, so a mismatched parcel entry surfaces as
        // ClassCastException here rather than later.
        public Object createFromParcel(Parcel in) {
            return (SchoolFoodMenuResponse) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolFoodMenuResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
