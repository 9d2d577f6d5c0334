/*
 * Bundles the class moment menu data: a teacher live cast menu, a picture book borrow response, a
 * book menu, a list of parent live cast menus, a menuList of ClassMomentMenu and a syncTime. The
 * whole nested graph is written in one Java serialization call, so every nested DTO class must be
 * Serializable.
 */
package com.torvafen.http.model;

import torvafen.android.db.po.classmoment.ClassMomentMenu;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 班级直播配置信息
 */

public class ClassMomentMenuProfile implements Parcelable, Serializable {
    /** 老师直播相关 */
    public TeacherLiveCastMenuDTO teacherLiveCastMenu;
    /** 看绘本相关 */
    public PictureBookBorrowResponse pictureBook;
    /** 宝贝推荐阅读 */
    public ClassMomentBookMenuDTO bookMenu;
    /* 我的相关直播 */
    public List<ParentLiveCastMenuDTO> parentLiveCastMenus;
    /**
     * 预留的扩展信息属性,自适应差异部分元素
     */
    public List<ClassMomentMenu> menuList;
    /** 同步时间 **/
    public long syncTime;

    /**
     * The cast assumes the parcel holds a serialized ClassMomentMenuProfile; any other type throws
     * ClassCastException.
     */
    public static final Creator<ClassMomentMenuProfile> CREATOR = new Creator<ClassMomentMenuProfile>() {
        @Override
        public ClassMomentMenuProfile createFromParcel(Parcel source) {
            return (ClassMomentMenuProfile) source.readSerializable();
        }

        @Override
        public ClassMomentMenuProfile[] newArray(int size) {
            return new ClassMomentMenuProfile[size];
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
