/*
 * Holds two group lists, the recommended groups and the groups already joined. It parcels itself
 * as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class RecomGroupResp implements Parcelable, Serializable {
	// 推荐加入的圈子
	public List<GroupDTO> recomGroups;
	// 已加入
	public List<GroupDTO> joinedGroups;

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each GroupDTO in both lists must be Serializable. A GroupDTO present in both lists is
        // written once and shared on read, because Java serialization keeps object identity.
        dest.writeSerializable(this);
    }

    public static final Creator<RecomGroupResp> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public RecomGroupResp createFromParcel(Parcel source) {
            return (RecomGroupResp) source.readSerializable();
        }

        @Override
        public RecomGroupResp[] newArray(int size) {
            return new RecomGroupResp[size];
        }
    };
}
