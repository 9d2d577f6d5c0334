/*
 * Public-field record of one user message with its sender, content, data links and category,
 * passed through Parcels by Java-serializing the whole instance.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserMessageModel implements Parcelable, Serializable {

    public long id;
    public String content;
    public String dataContent;
    public String dataPicture;
    public String dataUrl;
    public long senderId;
    public String senderName;
    public String senderPicture;
    public String type;
    public String picture;
    public String addition;
    public long createTime;
    public boolean replyable;
    /**
     * Boxed so that a message can carry no data id; null stays null through the parcel, and
     * unboxing it throws NullPointerException.
     */
    public Long dataId;
    /**
     * Enum fields serialize by constant name, so the reader needs a UserMessageCategory constant
     * of the same name or reading fails; null stays null.
     */
    public UserMessageCategory category;

    public static final Creator<UserMessageModel> CREATOR = new Creator<UserMessageModel>() {
        @Override
        public UserMessageModel createFromParcel(Parcel source) {
            return (UserMessageModel) source.readSerializable();
        }

        @Override
        public UserMessageModel[] newArray(int size) {
            return new UserMessageModel[size];
        }
    };

    /**
     * Constructs a new instance of {@link com.torvafen.http.model.UserMessageModel}.
     */
    public UserMessageModel() {
        super();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
