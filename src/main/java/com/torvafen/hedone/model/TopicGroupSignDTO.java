/*
 * Describes the sign-in block for a topic group: an image list, button colour and text, and
 * whether the user has signed in. Writing to a Parcel serializes the object together with its
 * picture list, so that list must be a serializable implementation.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 话题群分类签到
 */
public class TopicGroupSignDTO implements Parcelable, Serializable {
    /**签到图片**/
    public List<String> pictures;
    /**按钮颜色**/
    public String buttonColor;
    /**按钮文字**/
    public String buttonContent;
    /**是否签到**/
    public boolean signIn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicGroupSignDTO> CREATOR = new Creator() {
        public TopicGroupSignDTO createFromParcel(Parcel source) {
            return (TopicGroupSignDTO) source.readSerializable();
        }

        public TopicGroupSignDTO[] newArray(int size) {
            return new TopicGroupSignDTO[size];
        }
    };

}
