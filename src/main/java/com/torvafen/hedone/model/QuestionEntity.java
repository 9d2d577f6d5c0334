/*
 * Extends CommEntity with answer data: answer id, name, picture and roles, an audio URL, listen
 * count, last listen time, pay status and order time. The whole entity is written to a Parcel by
 * Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Inherited fields are written only if CommEntity is Serializable itself; otherwise serialization
 * skips them.
 */
public class QuestionEntity extends CommEntity implements Parcelable, Serializable {
    public long answerId;
    public long lastListenTime;
    public int listenCount;
    public String answerPicture;
    public String answerName;
    public String audioUrl;
    public int payStatus;
    public String answerRoles;
    public long orderTime;

    public static final Creator<QuestionEntity> CREATOR = new Creator() {
        public final QuestionEntity[] newArray(int size) {
            return new QuestionEntity[size];
        }

        public final QuestionEntity createFromParcel(Parcel source) {
            return (QuestionEntity) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
