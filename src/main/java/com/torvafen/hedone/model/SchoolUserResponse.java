/*
 * Response pairing an info string with a SchoolUserDTO list; the whole list is serialized with the
 * response, so one parcel entry carries every user.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolUserResponse implements Parcelable, Serializable {
    public String info;
    public List<SchoolUserDTO> list;

    public static final Creator<SchoolUserResponse> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolUserResponse) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolUserResponse[size];
        }
    };


    /**
     * Returns 0 since no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
