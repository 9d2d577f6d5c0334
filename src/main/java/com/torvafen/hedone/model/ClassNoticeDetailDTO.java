/*
 * Extends ClassNoticeDTO with sender details, attachments, replies, an operate flag and a visitor
 * count for one class notice; it parcels by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 班级通知详情
 */
public class ClassNoticeDetailDTO extends ClassNoticeDTO implements Parcelable, Serializable {

    public static final Creator<ClassNoticeDetailDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ClassNoticeDetailDTO) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ClassNoticeDetailDTO[size];
        }
    };

    public long senderId;

    public String                     senderName;// 发送人

    public String                     senderPicture;// 发送人头像

    /**
     * The attachment and reply lists travel inside the serialized stream, so their elements must
     * be Serializable.
     */
    public List<AttachDTO> attachs;

    public List<ReplyDTO>      replys;

    public boolean canOpt;

    /**
     * An int that reads as 0 when unset.
     */
    public int visitorCount;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }

}
