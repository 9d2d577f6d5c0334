/*
 * Describes one family member with user id, avatar, relation code and display relation, name and
 * visibility right, and parcels itself by writing the whole object through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 家庭成员信息
 */
public class FamilyMember implements Parcelable, Serializable {

    /**
     * 用户id
     */
    public long userId;

    /**
     * 头像地址
     */
    public String icon;

    /**
     * 关系编码
     */
    public String relation;

    /**
     * 关系
     */
    public String relationName;

    /**
     * 名称
     */
    public String name;

    /**
     * 权限：0可见 1非可见
     */
    public int familyRight;

    /**
     * Unset values arrive as defaults: familyRight is 0 when never set, which the field's own
     * scheme treats as visible.
     */
    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        @Override
        public FamilyMember createFromParcel(Parcel source) {
            return (FamilyMember)source.readSerializable();
        }

        @Override
        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
