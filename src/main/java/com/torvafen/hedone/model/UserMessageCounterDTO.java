/*
 * Holds one unread-message counter: a type code, a count, a red-dot text and an on/off switch, and
 * is parcelled by serializing itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 未读消息接口
 */
public class UserMessageCounterDTO implements Parcelable, Serializable {
    /**
     * 类型 503-鲜花 504-点赞 505-评论 506-新粉丝
     */
    public int type;
    /**
     * 未读消息数目
     */
    public int count;
    /**
     * 红点消息 无红点则desc为空字符串
     */
    public String desc;
    /**  开关是否打开 */
    public boolean switchOn;

    /**
     * The type above is an int, while UserMessageDTO stores its type as a String, so comparing the
     * two needs a conversion on one side.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserMessageCounterDTO> CREATOR = new Creator<UserMessageCounterDTO>() {
        @Override
        public UserMessageCounterDTO createFromParcel(Parcel parcel) {
            return (UserMessageCounterDTO) parcel.readSerializable();
        }

        @Override
        public UserMessageCounterDTO[] newArray(int size) {
            return new UserMessageCounterDTO[size];
        }
    };
}
