/*
 * Describes one saved favourite: its id, route, picture, title and content, who saved it, its type
 * code and name, and when it was saved. The whole object is written to and read from parcels
 * through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 我的收藏
 */
public class FavouriteDTO implements Parcelable, Serializable {

    /**
     * id
     */
    public long id;


    /**
     * 跳转链接
     */
    public String route;

    /**
     * 图片
     */
    public String picture;

    /**
     * 标题
     */
    public String title;

    /**
     * 内容
     */
    public String content;

    /**
     * 收藏者id
     */
    public long favouriteId;

    /**
     * 收藏者名称
     */
    public String favouriteUserName;

    /**
     * 收藏者头像
     */
    public String favouriteUserPicture;

    /**
     * 收藏的类型
     */
    public int type;

    /**
     * 收藏类型名称
     */
    public String typeName;

    /**
     * 收藏时间
     */
    public long createTime;

    public static final Creator<FavouriteDTO> CREATOR = new Creator<FavouriteDTO>() {
        @Override
        public FavouriteDTO createFromParcel(Parcel source) {
            return (FavouriteDTO)source.readSerializable();
        }

        @Override
        public FavouriteDTO[] newArray(int size) {
            return new FavouriteDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because fields are not written one by one, adding or removing a field needs no parcel
        // code here, but writer and reader must share the same class shape.
        dest.writeSerializable(this);
    }
}
