/*
 * Request body for confirming whether a user belongs to a child's family, carrying user id, child
 * id, the yes/no result and the relation, and parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 我是家长判断/合并--请求
 * {
 * 	"childId": 2000,		//孩子id
 * 	"userId": 10,			//用户id
 * 	"results": true			//true 属于   false 不属于
 * 	"relation" : "father",	//关系属于
 * }
 */
public class FamilyMergeReq implements Parcelable, Serializable {

    /**
     * 用户id
     */
    public long userId;

    /**
     * 孩子id
     */
    public long childId;

    /**
     * 是否属于该家庭
     */
    public boolean results;

    /**
     * 关系
     */
    public String relation;

    public static final Creator<FamilyMergeReq> CREATOR = new Creator<FamilyMergeReq>() {
        @Override
        public FamilyMergeReq createFromParcel(Parcel source) {
            return (FamilyMergeReq)source.readSerializable();
        }

        @Override
        public FamilyMergeReq[] newArray(int size) {
            return new FamilyMergeReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes primitive ids and a string only; an unset results flag reaches the receiver as
        // false, which the class comment's example reads as not belonging.
        dest.writeSerializable(this);
    }
}
