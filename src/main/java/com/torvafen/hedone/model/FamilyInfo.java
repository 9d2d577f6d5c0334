/*
 * Groups a child's information with the list of family members and passes both through a parcel as
 * one serialized object graph.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 班级家庭信息
 */
public class FamilyInfo implements Parcelable, Serializable {

    /**
     * 孩子信息
     */
    public ChildInfo childInfo;

    /**
     * 家庭成员信息
     */
    public List<FamilyMember> members;

    public static final Creator<FamilyInfo> CREATOR = new Creator<FamilyInfo>() {
        @Override
        public FamilyInfo createFromParcel(Parcel source) {
            // Rebuilds the child and member objects as new copies, so edits on the receiving side
            // stay local.
            return (FamilyInfo)source.readSerializable();
        }

        @Override
        public FamilyInfo[] newArray(int size) {
            return new FamilyInfo[size];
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
