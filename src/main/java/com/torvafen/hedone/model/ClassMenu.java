/*
 * One class menu entry: a count, text, a type code with its name, a route string, a tip,
 * updateTime and classId; parceling serializes the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassMenu implements Parcelable, Serializable {

    public static final Creator<ClassMenu> CREATOR = new Creator() {
                                                       public final Object createFromParcel(Parcel source) {
                                                           return (ClassMenu) source.readSerializable();
                                                       }

                                                       public final Object[] newArray(int size) {
                                                           return new ClassMenu[size];
                                                       }
                                                   };

    /**
     * count is an int that reads as 0 when unset.
     */
    public int    count;
    public String content;
    /**
     * type and typeName are set separately; this class does not keep them consistent.
     */
    public int type;
    /**
     * route is stored as given and is not parsed or checked here.
     */
    public String route;
    public String typeName;
    public String tip;
    public long   updateTime;
    public long   classId;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
