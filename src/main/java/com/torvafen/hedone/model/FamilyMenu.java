/*
 * Describes one entry in the bottom menu area, with a name, a count and a numeric type, and
 * parcels it by Java serialization of the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 班级空间 课程菜单 底部区域
 */
public class FamilyMenu implements Parcelable, Serializable {

    /**
     * 名称
     */
    public String typeName;

    /**
     * 数量
     */
    public int count;

    /**
     * 类型 1：成员 2：家校本 3：家长群 4：家庭服务区
     */
    public int type;

    public static final Creator<FamilyMenu> CREATOR = new Creator<FamilyMenu>() {
        @Override
        public FamilyMenu createFromParcel(Parcel source) {
            return (FamilyMenu)source.readSerializable();
        }

        @Override
        public FamilyMenu[] newArray(int size) {
            return new FamilyMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only a String and two ints are written, so no nested object can make this write fail.
        dest.writeSerializable(this);
    }
}
