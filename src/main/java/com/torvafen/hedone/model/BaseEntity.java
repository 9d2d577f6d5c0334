/*
 * Carries a cover, title, picture list, topType and two flags on top of whatever Entity holds, and
 * is passed through Parcels as one serialized blob.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class BaseEntity extends Entity implements Parcelable, Serializable {

    public String cover;
    public String title;
    /*图片地址列表*/
    public List<String> pictures;
    public int topType;

    /*是否是精品*/
    public boolean best;
    /*是否是力荐*/
    public boolean recommend;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields inherited from Entity are included only if Entity itself implements Serializable;
        // otherwise Java rebuilds them through Entity's no-argument constructor on read.
        dest.writeSerializable(this);
    }

    public static final Creator<BaseEntity> CREATOR = new Creator<BaseEntity>() {
        @Override
        public BaseEntity createFromParcel(Parcel source) {
            return (BaseEntity) source.readSerializable();
        }

        @Override
        public BaseEntity[] newArray(int size) {
            return new BaseEntity[size];
        }
    };
}
