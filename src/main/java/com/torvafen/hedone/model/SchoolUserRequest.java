/*
 * Request body with a user's id, name, cellphone, schoolMaster flag and class list, parceled
 * through Java serialization in writeToParcel and CREATOR.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolUserRequest implements Parcelable,Serializable{

    public long userId;
    public String name;
    public String cellphone;
    public boolean schoolMaster;
    /**
     * Named classList here while the List<Long> in SchoolUserDTO is named classIds, so copying
     * between the two types needs an explicit mapping.
     */
    public List<Long> classList;
    public String classes;

    public static final Creator<SchoolUserRequest> CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolUserRequest) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolUserRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
