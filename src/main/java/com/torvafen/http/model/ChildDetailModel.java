/*
 * Extends ClassChildMember with class, gender, status, school id and record pictures for one
 * child. writeToParcel serializes the runtime object, so an instance written here and read through
 * ClassChildMember.CREATOR comes back as a ChildDetailModel. The inherited father, mother and
 * pictures fields travel with it, since ClassChildMember is Serializable.
 */
package com.torvafen.http.model;

import torvafen.android.db.table.ChildRecordPicture;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChildDetailModel extends ClassChildMember implements Parcelable, Serializable {
    public String interesting;
    public long classId;
    public String className;
    public int gender;//1-男, 2-女
    public int classChildStatus; //0-默认，1-升年级，2-毕业生
    /**
     * 仅在创建班级时使用，服务器数据保存在班级上
     */
    public long schoolId;
    public List<ChildRecordPicture> recordPictures;

    public static final Creator<ChildDetailModel> CREATOR = new Creator<ChildDetailModel>() {
        @Override
        public ChildDetailModel createFromParcel(Parcel source) {
            return (ChildDetailModel) source.readSerializable();
        }

        @Override
        public ChildDetailModel[] newArray(int size) {
            return new ChildDetailModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
