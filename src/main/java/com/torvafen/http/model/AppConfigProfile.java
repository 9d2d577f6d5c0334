/*
 * Holds one app configuration reply: school activities and app permissions, each paired with a
 * long update time, plus general AppConfig, chat notification settings and a UserDataSum.
 * Parceling goes through Java serialization of the whole object graph. So writeToParcel and
 * CREATOR must stay paired, and every list element and nested object must be Serializable at
 * runtime, or writing fails.
 */
package com.torvafen.http.model;

import torvafen.android.db.table.SchoolActivity;

import torvafen.android.db.table.AppPermission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * App配置相关的返回bean
 */

public class AppConfigProfile implements Parcelable, Serializable {
    public String label;
    /**
     * 网页分享时的前缀
     */
    public String shareHost;
    /**
     * The list is serialized with whatever List implementation it holds, and a null list is
     * written and read back as null.
     */
    public List<SchoolActivity> schoolActivities;
    /**
     * 最新校园活动更新时间
     */
    public long schoolActivityTime;
    /**
     * app权限
     */
    public List<AppPermission> appPermissions;
    /**
     * app权限更新时间
     */
    public long permissionTime;
    /**
     * app通用的配置参数
     */
    public AppConfig appConfig;
    /**
     * 消息聚合的同步更新时间
     */
    public long attentionSyncTime;
    /**
     * 消息免打扰、置顶的配置
     */
    public UserConfigWrap chatNotifConfig;
    /**
     * 头像 【user】、汇总【data】 同步接口
     */
    public UserDataSum userDataSum;

    public static final Creator<AppConfigProfile> CREATOR = new Creator<AppConfigProfile>() {
        @Override
        public AppConfigProfile createFromParcel(Parcel source) {
            return (AppConfigProfile) source.readSerializable();
        }

        @Override
        public AppConfigProfile[] newArray(int size) {
            return new AppConfigProfile[size];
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
