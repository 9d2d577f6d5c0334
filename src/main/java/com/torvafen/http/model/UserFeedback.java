/*
 * Public-field record of one piece of user feedback with its user, school, status, reply and
 * follow-up fields, sent through Parcels by Java-serializing the whole instance.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserFeedback extends Resource implements Parcelable, Serializable {
    /**
     * 用户ID
     */
    public long userId;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 用户手机
     */
    public String userCellphone;
    /**
     * 用户类型
     */
    public String userType;
    /**
     * 用户头像地址
     */
    public String userPicture;
    /**
     * 反馈内容
     */
    public String content;
    /**
     * 学校ID
     */
    public long schoolId;
    /**
     * 学校名称
     */
    public String schoolName;
    /**
     * 状态
     */
    public int status;
    /**
     * 最后回复者ID
     */
    public long lastReplyerId;
    /**
     * 最后回复者
     */
    public String lastReplyer;
    /**
     * 跟进人采销ID
     */
    public long salesId;
    /**
     * 跟进人采销
     */
    public String salesNames;
    /**
     * 历史调班信息
     */
    public String moveInfo;
    /**
     * 未读消息
     */
    public int unreadMsg;

    public static final Creator<UserFeedback> CREATOR = new Creator<UserFeedback>() {
        @Override
        public UserFeedback createFromParcel(Parcel source) {
            return (UserFeedback) source.readSerializable();
        }

        @Override
        public UserFeedback[] newArray(int size) {
            return new UserFeedback[size];
        }
    };

    /**
     * Constructs a new instance of {@link com.torvafen.http.model.UserFeedback}.
     */
    public UserFeedback() {
        // super() runs Resource's no-argument constructor; when Resource is not Serializable,
        // deserialization relies on that same constructor to set the inherited fields.
        super();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialization copies every field, so the receiving side gets a separate UserFeedback
        // rather than the sender's instance.
        dest.writeSerializable(this);
    }
}
