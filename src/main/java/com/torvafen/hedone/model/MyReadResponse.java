/*
 * Carries a reading page title and two UnitItem lists, featured items and categories, parcelled by
 * Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * items and categories share the element type UnitItem, so both lists depend on that class being
 * Serializable.
 */
public class MyReadResponse implements Parcelable, Serializable {

	/**
	 *阅读页标题
	 */
	public String title;

	/**
	 * 精彩课程 第一个列表标题
	 */
	public List<UnitItem> items;

	/**
	 *类别，方便理解课程的类别, 精彩课程下面
	 */
	public List<UnitItem> categories;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<MyReadResponse> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Cast back to this type after deserializing, which rebuilds both lists and their
            // elements.
            return (MyReadResponse) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MyReadResponse[size];
        }

    };
    
	@Override
	public int describeContents() {
		return 0;
	}

}
