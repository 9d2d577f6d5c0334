package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 消息模块
 */
public class MsgMenuItem implements Parcelable,Serializable {
    // 模块 ID
    public long id;
    /**
     * 1课程更新 2作业提交 11成长档案 12年终总结 13多多信息
     * 20 好友申请 21成为好友
     * 52报名标签提醒 68宝贝签到 69内循环
     * addmenu按钮（xxxx分类消息）类型为0.
     * 200, 班级圈申请
     * 201, 全新圈成员接受班级加入申请
     * 202, 有用户请加新圈成员加入
     */
    public int type;
    // 是否支持置顶
    public int switchType;
    // 图片地址
    public String icon;
    // 描述文案
    public String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type 0 marks an addmenu entry, per the field comment. switchType is an int, not a
        // boolean, so any value passes through the parcel unchanged.
        dest.writeSerializable(this);
    }

    public static final Creator<MsgMenuItem> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MsgMenuItem) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MsgMenuItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
