/*
 * Describes one user in a like list: ids, name, picture, follow state, post and topic counts, and
 * honors. It travels through a Parcel as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowLikeDTO implements Parcelable, Serializable {
    public static final Parcelable.Creator<WaWaShowLikeDTO> CREATOR = new Parcelable.Creator<WaWaShowLikeDTO>() {
        public final WaWaShowLikeDTO createFromParcel(Parcel in) {
            // The cast assumes the Parcel position holds a value written by this class's
            // writeToParcel.
            return (WaWaShowLikeDTO) in.readSerializable();
        }

        public final WaWaShowLikeDTO[] newArray(int size) {
            return new WaWaShowLikeDTO[size];
        }
    };
    /**
     * id
     */
    public long id;
    /**
     * 用户id
     */
    public long userId;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 用户头像
     */
    public String pictrue;
    /**
     * 是否关注
     */
    public boolean attention;
    /**
     * 娃娃秀条数
     */
    public int recordCount;
    /**
     * 话题数
     */
    public int topicCount;
    /**
     * 荣誉标签
     */
    public List<BaseHonor> honors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field names and types define the serialized form. Renaming or retyping any field,
        // pictrue and honors included, changes the computed serialVersionUID and makes older blobs
        // unreadable.
        dest.writeSerializable(this);
    }
}
