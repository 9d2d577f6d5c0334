/*
 * Assembles the family space home screen: family info, the action button, class description, class
 * and family menus, and an update time. Writing it serializes this whole graph, so every nested
 * object and list element goes into the parcel together.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭空间首页
 */
public class FamilySquareHome implements Parcelable, Serializable {

    /**
     * 家庭信息
     */
    public FamilyInfo familyInfo;

    /**
     * 家庭成员菜单下方按钮区域
     */
    public FamilyAction action;

    /**
     * 课程描述
     */
    public String classDesp;

    /**
     * 课表菜单
     */
    public List<ClassMenu> classMenus;

    /**
     * 家庭菜单
     */
    public List<FamilyMenu> familyMenus;

    /**
     * 更新时间
     */
    public long updateTime;


    public static final Creator<FamilySquareHome> CREATOR = new Creator<FamilySquareHome>() {
        @Override
        public FamilySquareHome createFromParcel(Parcel source) {
            // Reads the graph back in one step, yielding fresh copies of the info, action and menu
            // objects.
            return (FamilySquareHome)source.readSerializable();
        }

        @Override
        public FamilySquareHome[] newArray(int size) {
            return new FamilySquareHome[size];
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
