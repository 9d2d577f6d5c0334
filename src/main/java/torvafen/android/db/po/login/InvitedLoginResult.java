/*
 * Carries the result of an invitation-based login: the inviter id and invite message, plus a user
 * picture, message and child name that are set later through setters. Parcelling goes through Java
 * serialization: writeToParcel writes the whole object with writeSerializable, and CREATOR reads
 * it back with readSerializable. As a result, all five fields, including the three the constructor
 * leaves unset, travel together.
 */
package torvafen.android.db.po.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InvitedLoginResult implements Parcelable, Serializable {
    /**
     * Sets only the inviter fields; userPicture, message and childName start as null.
     */
    public InvitedLoginResult(long inviterId, String inviteMessage) {
        this.inviterId = inviterId;
        this.inviteMessage = inviteMessage;
    }

    private long inviterId;
    private String inviteMessage;
    private String userPicture;
    private String message;
    private String childName;

    protected InvitedLoginResult(Parcel in) {
        inviterId = in.readLong();
        inviteMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the object as one Serializable entry. This must stay paired with readSerializable
        // in CREATOR, and every field must remain serializable, or writing fails.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Casts whatever readSerializable returns. The parcel must hold an InvitedLoginResult written
     * by writeToParcel, or the cast throws ClassCastException.
     */
    public static final Creator<InvitedLoginResult> CREATOR = new Creator<InvitedLoginResult>() {

        @Override
        public final InvitedLoginResult createFromParcel(Parcel in) {
            return (InvitedLoginResult) in.readSerializable();
        }

        @Override
        public final InvitedLoginResult[] newArray(int size) {
            return new InvitedLoginResult[size];
        }
    };

    public long getInviterId() {
        return inviterId;
    }

    public void setInviterId(long inviterId) {
        this.inviterId = inviterId;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        this.inviteMessage = inviteMessage;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildName() {
        return childName;
    }
}
