/*
 * Food menu record for a school holding two SchoolFoodWeekItem lists, schoolFoodMenu and weekItem,
 * parceled by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolFoodMenuDTO implements Parcelable, Serializable {
    public long id;
    public long updateTime;
    public long schoolId;
    public List<SchoolFoodWeekItem> schoolFoodMenu;
    /**
     * Nothing in this class links this list to schoolFoodMenu; both are serialized exactly as they
     * stand.
     */
    public List<SchoolFoodWeekItem> weekItem;

    public static final Creator<SchoolFoodMenuDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolFoodMenuDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolFoodMenuDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
