/*
 * One class weekly task with title, content, sender details, attachments, replies and an operate
 * flag; the whole object, lists included, is parceled through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ClassWeeklyTaskResponse implements Parcelable, Serializable {

    public static final Creator<ClassWeeklyTaskResponse> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ClassWeeklyTaskResponse) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ClassWeeklyTaskResponse[size];
        }
    };

    /**
     * Each ClassWeeklyTaskReplyDTO must be Serializable, or writeToParcel throws a
     * RuntimeException.
     */
    public List<ClassWeeklyTaskReplyDTO>      replys;

    public long id;
    public long senderId;
    public long updateTime;

    public String senderName;// 发送人

    public String senderPicture;// 发送人头像

    public List<AttachDTO> attachs;

    /**
     * canOpt defaults to false when not set.
     */
    public boolean canOpt;

    public String  title;

    public String  content;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
