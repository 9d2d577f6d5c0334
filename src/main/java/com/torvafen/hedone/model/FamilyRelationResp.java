/*
 * Returns the relations offered for selection as name-value pairs together with any user-defined
 * relation strings, and parcels both lists in one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 班级空间获取关系信息
 */
public class FamilyRelationResp implements Parcelable, Serializable {

    /**
     * 提供的关系
     */
    public List<NameValueDTO> relations;

    /**
     * 自定义的关系
     */
    public List<String> custom;

    public static final Creator<FamilyRelationResp> CREATOR = new Creator<FamilyRelationResp>() {
        @Override
        public FamilyRelationResp createFromParcel(Parcel source) {
            // Restores both lists as new objects; a list that was null when written comes back
            // null rather than empty.
            return (FamilyRelationResp)source.readSerializable();
        }

        @Override
        public FamilyRelationResp[] newArray(int size) {
            return new FamilyRelationResp[size];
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
