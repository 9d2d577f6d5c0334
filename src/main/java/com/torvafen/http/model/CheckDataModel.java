/*
 * Collects a version string, long markers for several kinds of data, and three lists of
 * CachedListDataModel. Parceling serializes the entire object, so each list element's class must
 * also be Serializable or writeToParcel fails at runtime.
 */
package com.torvafen.http.model;

import torvafen.android.db.po.CachedListDataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 后台准备的
 */

public class CheckDataModel implements Parcelable, Serializable {
    /**
     * The version is a free-form string, and nothing in this class parses it.
     */
    public String version;
    /**
     * These long fields start at 0 when not set, which cannot be told apart here from an explicit
     * 0 value.
     */
    public long userAttention;
    public long userMessage;
    //权限变更
    public long appPermission;
    //消息免打扰聚合变更的同步更新时间
    public long chatNotifConfig;
    //消息列表的更新时间
    public long chatMessage;

    public long schoolActivity;
    //家校聚合变化的标志时间戳
    public long familyMerge;

    public List<CachedListDataModel> childRecordData;
    public List<CachedListDataModel> childRecordSumData;
    public List<CachedListDataModel> classesData;

    public static final Creator<CheckDataModel> CREATOR = new Creator<CheckDataModel>() {
        @Override
        public CheckDataModel createFromParcel(Parcel source) {
            return (CheckDataModel) source.readSerializable();
        }

        @Override
        public CheckDataModel[] newArray(int size) {
            return new CheckDataModel[size];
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
