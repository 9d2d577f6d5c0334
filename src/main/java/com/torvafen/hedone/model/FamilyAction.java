/*
 * Describes the action button below the family member menu, with its icon, description, route and
 * a switchDataEnable flag, and parcels it by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 班级空间 家庭成员菜单下方按钮区域
 */
public class FamilyAction implements Parcelable, Serializable {

    /**
     * 图标
     */
    public String icon;
    /**
     * 描述
     */
    public String desp;
    /**
     * 链接
     */
    public String route;
    /**
     * An unset flag is false by Java default and reaches the receiver as false.
     */
    public boolean switchDataEnable;

    public static final Creator<FamilyAction> CREATOR = new Creator<FamilyAction>() {
        @Override
        public FamilyAction createFromParcel(Parcel source) {
            return (FamilyAction)source.readSerializable();
        }

        @Override
        public FamilyAction[] newArray(int size) {
            return new FamilyAction[size];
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
