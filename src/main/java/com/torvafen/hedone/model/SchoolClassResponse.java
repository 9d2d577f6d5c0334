/*
 * Response combining an info string, a SchoolClassDTO list and a SharedInvitedDTO, parceled as one
 * Java-serialized object graph.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolClassResponse implements Parcelable, Serializable {

    public String info;
    public List<SchoolClassDTO> list;
    /**
     * Must be Serializable at runtime, like the list elements, or writeToParcel fails; a null here
     * is written as null and reads back as null.
     */
    public SharedInvitedDTO sharedInvited;

    public static final Creator<SchoolClassResponse> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolClassResponse) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolClassResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
