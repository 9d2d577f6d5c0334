/*
 * Record of one user's check, with both its own and the school's coordinates, parcelled through
 * Java serialization; getNonEmptyLocation yields a location string that is never null.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeacherCheck extends Resource implements Parcelable, Serializable {
    public long checkDate;
    public TeacherCheckType checkType;
    public long checkTime;
    public long userId;
    public String userName;
    public String userPicture;
    public String location;
    public double latitude;
    public double longitude;
    public String notes;
    public double schoolLatitude;
    public double schoolLongitude;

    /** Where the check was made: the address, else its coordinates. */
    public String getNonEmptyLocation() {
        // Whitespace-only text counts as present; null or "" falls back, e.g. latitude 31.2 and
        // longitude 121.5 give "31.2,121.5", and unset coordinates give "0.0,0.0".
        return location == null || location.isEmpty() ? latitude + "," + longitude : location;
    }

    public static final Creator<TeacherCheck> CREATOR = new Creator<TeacherCheck>() {
        @Override
        public TeacherCheck createFromParcel(Parcel source) {
            return (TeacherCheck) source.readSerializable();
        }

        @Override
        public TeacherCheck[] newArray(int size) {
            return new TeacherCheck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields inherited from Resource are written only if Resource is itself Serializable;
        // otherwise reading rebuilds them through its no-argument constructor.
        dest.writeSerializable(this);
    }
}
