/*
 * Describes one school: names, status, contact, QR code, channel and source data, city, creation
 * time, counts of teachers, classes and children, several rate and value strings, a SchoolResp,
 * vip counts, a parent count and wawaCurrency. It extends Resource, and writeToParcel serializes
 * the runtime object, so Resource's fields travel only if Resource is Serializable.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 校园信息
 */
public class SchoolProfile extends Resource implements Parcelable, Serializable {
    // 学校名称
    public String fullName;
    // 学校短名称
    public String shortName;
    /**
     * 状态，9 代表已删除
     */
    public int status;
    // 学校联系方式
    public String contact;
    /**
     * 二维码
     */
    public String qrCode;
    /**
     * 渠道名称
     */
    public String channelName;
    /**
     * source and tag are plain strings and are not checked against any set of values here.
     */
    public String source;
    public String tag;
    /**
     * 标记微信上是否记录了来访
     */
    public boolean visitRecorded;
    /**
     * 城市名称
     */
    public String city;
    public long createTime;
    /**
     * 老师的数量
     */
    public int teacherCount;
    /**
     * 班级的数量
     */
    public int classCount;
    /**
     * 宝宝的数量
     */
    public int childCount;
    /**
     * 活跃度
     */
    public String activiRate;
    /**
     * 渗透率
     */
    public String installRate;
    /**
     * 近7日开班率
     */
    public String openStatus;
    /**
     * 营销员
     */
    public String salesManage;
    /**
     * 活力值
     */
    public String healthValue;
    /**
     * 活动限制数
     */
    public SchoolResp resp;
    /**
     * 活动学期内，wwvip的数量
     */
    public int vipCount;
    /**
     * currentChildCount and parentCount sit beside childCount with no link enforced here, and
     * nothing computes one from another.
     */
    public int currentChildCount;
    public int parentCount;
    /**
     * 学校活动期内开通的数量
     */
    public int effectiveVipCount;
    /** 本校的积分wawaCurrency **/
    public int wawaCurrency;

    /**
     * The cast in createFromParcel throws ClassCastException if the serialized object in the
     * parcel is not a SchoolProfile.
     */
    public static final Creator<SchoolProfile> CREATOR = new Creator<SchoolProfile>() {
        @Override
        public SchoolProfile createFromParcel(Parcel source) {
            return (SchoolProfile) source.readSerializable();
        }

        @Override
        public SchoolProfile[] newArray(int size) {
            return new SchoolProfile[size];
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
