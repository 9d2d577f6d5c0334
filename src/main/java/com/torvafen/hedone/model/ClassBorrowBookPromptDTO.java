/*
 * Server hint saying whether a class should show a borrow-book prompt and with what text; it is
 * parceled as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassBorrowBookPromptDTO implements Parcelable, Serializable {

    public static final Creator<ClassBorrowBookPromptDTO> CREATOR = new Creator() {
                                                                   public final Object createFromParcel(Parcel source) {
                                                                       return (ClassBorrowBookPromptDTO) source.readSerializable();
                                                                   }

                                                                   public final Object[] newArray(int size) {
                                                                       return new ClassBorrowBookPromptDTO[size];
                                                                   }
                                                               };

    /**
     * false by default, so an object built without setting it reads as no prompt.
     */
    public boolean remind;// 是否弹窗
    public String content;

    /**
     * Nothing is written field by field; both fields go through Java serialization, so their
     * declaration order does not affect the Parcel format.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }

}
