/*
 * Adds father and mother SimpleUserModel references and a picture list to SimpleChildModel, and
 * parcels by Java serialization of the whole object. Fields declared in SimpleChildModel are
 * included only if that class is itself Serializable. Otherwise they are reset by its no-argument
 * constructor on read.
 */
package com.torvafen.http.model;

import torvafen.android.db.table.SimpleUserModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 宝宝或者老师
 */
public class ClassChildMember extends SimpleChildModel implements Parcelable, Serializable {
    /**
     * 该宝宝的爸爸
     */
    public SimpleUserModel father;
    /** 该宝宝的妈妈 */
    public SimpleUserModel mother;
    /** 宝宝或老师的图片列表 **/
    public List<String> pictures;

    public static final Creator<ClassChildMember> CREATOR = new Creator<ClassChildMember>() {
        @Override
        public ClassChildMember createFromParcel(Parcel source) {
            return (ClassChildMember) source.readSerializable();
        }

        @Override
        public ClassChildMember[] newArray(int size) {
            return new ClassChildMember[size];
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
