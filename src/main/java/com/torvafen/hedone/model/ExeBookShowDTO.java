/*
 * Pairs a title and star count with a list of plan show items and parcels them together through
 * Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 执行阅读计划
 */
public class ExeBookShowDTO implements Parcelable, Serializable {

    public String title;
    public int star;
    public List<ReadPlanShowDTO> showDTOs;

    public static final Creator<ExeBookShowDTO> CREATOR = new Creator<ExeBookShowDTO>()
    {
        @Override
        public ExeBookShowDTO createFromParcel(Parcel source)
        {
            // Reads the next serialized object from the parcel and casts it; a mismatched type
            // fails with ClassCastException.
            return (ExeBookShowDTO)source.readSerializable();
        }

        @Override
        public ExeBookShowDTO[] newArray(int size)
        {
            return new ExeBookShowDTO[size];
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
