/*
 * Describes one user message: sender, text, extension, cover, route target and reply state, plus
 * honors for display. It is parcelled by Java-serializing the whole object, so the honors list and
 * each BaseHonor go into the same stream.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 用户消息
 */
public class UserMessageDTO implements Parcelable, Serializable {
    /**
     * 用户消息id
     */
    public long id;
    /**
     * 消息类型 501-关注 502-回复
     */
    public String type;
    /**
     * 对方用户id
     */
    public long senderId;
    /**
     * 对方用户头像
     */
    public String picture;
    /**
     * 消息文字
     */
    public String content;
    /**
     * 消息扩展
     */
    public String addition;
    /**
     * 创建时间
     */
    public long creatTime;
    /**
     * 封面
     */
    public String dataPicture;
    /**
     * 消息数据内容
     */
    public String dataContent;
    /**
     * 跳转链接
     */
    public String route;
    /**
     * 跳转链接数据id
     */
    public long dataId;
    /**
     * 是否可回复
     */
    public boolean replyable;
    /**
     * 是否是系统消息
     */
    public boolean systemMsg;
    /**
     * 回复状态 1-未操作 2-同意 3-拒绝
     */
    public int replyStatus;
    /**
     * 显示名
     */
    public String displayName;

    /**
     * Each BaseHonor must implement Serializable, otherwise writeSerializable fails when this
     * message is parcelled.
     */
    public List<BaseHonor> honors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reading back rebuilds the object without running a constructor, filling the fields by
        // name from the serialized stream.
        dest.writeSerializable(this);
    }

    public static final Creator<UserMessageDTO> CREATOR = new Creator<UserMessageDTO>() {
        @Override
        public UserMessageDTO createFromParcel(Parcel parcel) {
            return (UserMessageDTO) parcel.readSerializable();
        }

        @Override
        public UserMessageDTO[] newArray(int size) {
            return new UserMessageDTO[size];
        }
    };
}
