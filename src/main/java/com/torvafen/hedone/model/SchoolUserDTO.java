/*
 * User record for a school member with contact data, logined and schoolMaster flags, class ids and
 * a class text, moved across Parcels as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolUserDTO implements Parcelable, Serializable {
    public long userId;
    public String name;
    public String picture;
    public String cellphone;
    public boolean logined;
    public boolean schoolMaster;//园长标识
    /**
     * Kept beside the classes text with nothing here keeping the two in agreement.
     */
    public List<Long> classIds;
    public String classes;//班级

    public static final Creator<SchoolUserDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolUserDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolUserDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
