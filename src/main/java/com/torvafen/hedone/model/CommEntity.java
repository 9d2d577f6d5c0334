/*
 * Shared content record that adds sender details, text, an attachment type, a label id and text,
 * and playTime to BaseEntity; it is parceled by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommEntity extends BaseEntity implements Parcelable, Serializable {

    public static final Creator<CommEntity> CREATOR = new Creator() {
                                                                 public final Object createFromParcel(Parcel source) {
                                                                     return (CommEntity) source.readSerializable();
                                                                 }

                                                                 public final Object[] newArray(int size) {
                                                                     return new CommEntity[size];
                                                                 }
                                                             };

    public long senderId;
    public String senderName;
    public String senderPicture;
    public String content;
    public int attachType;
    public long labelId;
    public String label;
    /**
     * playTime is a long here; no unit is applied by this class.
     */
    public long playTime;

    /**
     * BaseEntity fields are in the stream only if BaseEntity is Serializable; otherwise its no-arg
     * constructor resets them on read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
