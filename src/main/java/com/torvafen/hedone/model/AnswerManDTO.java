package com.torvafen.hedone.model;

import com.torvafen.http.model.KeyValueDTO;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AnswerManDTO implements Parcelable, Serializable {
    public String picture;
    public String roles;
    public String name;
    public String desp;
    public int answerCount;
    public int likedCount;
    public List<KeyValueDTO> roleValue;
    public long id;

    public static final Creator<AnswerManDTO> CREATOR = new Creator<AnswerManDTO>() {
        @Override
        public AnswerManDTO createFromParcel(Parcel source) {
            return (AnswerManDTO) source.readSerializable();
        }

        @Override
        public AnswerManDTO[] newArray(int size) {
            return new AnswerManDTO[size];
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
