/*
 * Holds one chat message: sender and receiver ids and SimpleUserModel objects, the content and its
 * type code, flags for deletion and revocation, and send and update times. It extends Resource.
 * Because writeToParcel hands the whole object to Java serialization, superclass fields travel in
 * the parcel only if Resource itself is Serializable.
 */
package com.torvafen.http.model;

import torvafen.android.db.table.SimpleUserModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChatMsg extends Resource implements Parcelable, Serializable {
    public long senderId;
    public long receiverId;
    //目标类型: 0-班级 1-用户
    public int receiverType;
    public String content;
    //消息类型: 0-文字 1-图片 2-视频 3-动图 11-简单通知 12-文件下载通知
    public int contentType;
    //视频数据-时长,单位:秒
    public long contentDuration;
    public boolean deleted;
    public boolean messageRevoked;
    public long sendTime;
    public long updateTime;
    public SimpleUserModel sender;
    public SimpleUserModel receiver;
    public String mentionUsers;

    public static final Creator<ChatMsg> CREATOR = new Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel source) {
            return (ChatMsg) source.readSerializable();
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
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
