/*
 * Carries the texts for a book-question step of a plan: title, star count, descriptions and labels
 * for the main, popup and completion buttons, plus the question list. It travels through parcels
 * as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 执行计划问题
 */
public class ExeBookQuestionDTO implements Parcelable, Serializable {

    public String title;
    public int star;
    public String desp;
    public String btnName;
    public String popBtnName;
    public String completeBtnName;
    public String popDesp;
    public String completeDesp;
    /**
     * Each BookQuestionDTO in this list is serialized with its parent, so that type must be
     * Serializable.
     */
    public List<BookQuestionDTO> bookQuestionDTOs;

    public static final Creator<ExeBookQuestionDTO> CREATOR = new Creator<ExeBookQuestionDTO>()
    {
        @Override
        public ExeBookQuestionDTO createFromParcel(Parcel source)
        {
            return (ExeBookQuestionDTO)source.readSerializable();
        }

        @Override
        public ExeBookQuestionDTO[] newArray(int size)
        {
            return new ExeBookQuestionDTO[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this);
    }
}
