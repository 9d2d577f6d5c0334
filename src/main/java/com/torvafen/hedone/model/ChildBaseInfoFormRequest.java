/*
 * Extends AttachFormRequest with a child's displayName, gender, birthday, interesting and
 * relation, and is passed through Parcels as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildBaseInfoFormRequest extends AttachFormRequest implements Parcelable, Serializable{

    /*孩子名字*/
    public String displayName;
    /*孩子性别*/
    public int gender;
    /*孩子出生日期*/
    public long birthday;
    /*孩子兴趣*/
    public String interesting;
    /*关系*/
    public String relation;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields declared in this class are always included because it implements Serializable;
        // AttachFormRequest's fields depend on that class being Serializable too.
        dest.writeSerializable(this);
    }

    public static final Creator<ChildBaseInfoFormRequest> CREATOR = new Creator<ChildBaseInfoFormRequest>() {
        @Override
        public ChildBaseInfoFormRequest createFromParcel(Parcel source) {
            return (ChildBaseInfoFormRequest) source.readSerializable();
        }

        @Override
        public ChildBaseInfoFormRequest[] newArray(int size) {
            return new ChildBaseInfoFormRequest[size];
        }
    };
}
