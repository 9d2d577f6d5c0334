/*
 * Request body for a school food menu with week items, a type, free text and an rmAttachIds id
 * list; CREATOR restores it from the Java-serialized form that writeToParcel stores.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolFoodMenuRequest implements Parcelable, Serializable {
    public long schoolId;
    public List<SchoolFoodWeekItem> schoolFoodMenu;
    public int type;
    public String content;
    /**
     * Serialized with its runtime List class, so whatever List implementation is assigned here
     * must be Serializable.
     */
    public List<Long> rmAttachIds;
    public List<SchoolFoodWeekItem> schoolFoodWeekItems;

    public static final Creator<SchoolFoodMenuRequest> CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolFoodMenuRequest) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolFoodMenuRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
