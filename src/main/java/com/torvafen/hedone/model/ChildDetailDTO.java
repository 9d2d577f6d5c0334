/*
 * Extends ChildParentsDTO with an invite code, class and school names, member count, school id,
 * familyRight, a record picture list and birthdayString, and is parcelled by serializing the whole
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ChildDetailDTO extends ChildParentsDTO implements Parcelable, Serializable {

	/* 邀请码*/
    public String inviteCode;
    /* 班级名称*/
    public String className;
    /* 学校名称*/
    public String schoolName;
    /* 人数*/
    public int memberCount;
    /*学校id*/
    public long schoolId;
    /*权限级别*/
    public int familyRight;
    /*孩子封面照片*/
    public List<String> recordPictures;
    public String birthdayString;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // recordPictures is serialized with its list object, so its size and order survive;
        // ChildParentsDTO's fields travel only if that class is Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<ChildDetailDTO> CREATOR = new Creator<ChildDetailDTO>() {
        @Override
        public ChildDetailDTO createFromParcel(Parcel source) {
            return (ChildDetailDTO) source.readSerializable();
        }

        @Override
        public ChildDetailDTO[] newArray(int size) {
            return new ChildDetailDTO[size];
        }
    };

}
