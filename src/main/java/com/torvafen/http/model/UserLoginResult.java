/*
 * Login result that bundles a session key, class and child lists and several profiles, parcelled
 * by serializing the whole object graph, so each nested profile and list goes with it.
 */
package com.torvafen.http.model;

import torvafen.android.db.po.FamilyMergeProfile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserLoginResult implements Parcelable, Serializable {
    public String sessionKey;
    public List<SimpleClassModel> classes;
    public List<ClassChildModel> children;
    public String account;
    public UserProfile userProfile;

    public UserProfile familyProfile;

    /**
     * This type must be Serializable, or writeToParcel throws as soon as this field is non-null.
     */
    public FamilyMergeProfile familyMergeProfile;

    public long updateTime;


    public static final Creator<UserLoginResult> CREATOR = new Creator<UserLoginResult>() {
        @Override
        public UserLoginResult createFromParcel(Parcel source) {
            return (UserLoginResult) source.readSerializable();
        }

        @Override
        public UserLoginResult[] newArray(int size) {
            return new UserLoginResult[size];
        }
    };


    /**
     * Constructs a new instance of {@link UserLoginResult}.
     */
    public UserLoginResult() {
        super();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested UserProfile objects are written inside this one stream, not through their own
        // writeToParcel.
        dest.writeSerializable(this);
    }

}
