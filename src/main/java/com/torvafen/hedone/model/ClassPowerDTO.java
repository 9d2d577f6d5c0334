/*
 * Title and description text tied to a child id, parceled by writing the object through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassPowerDTO implements Parcelable, Serializable{

    public static final Creator<ClassPowerDTO> CREATOR = new Creator() {
      // The cast below fails with ClassCastException if the Parcel held a different serialized
      // class.
      @SuppressWarnings("unchecked")
      public final Object createFromParcel(Parcel source) {
        return (ClassPowerDTO) source.readSerializable();
      }

      public final Object[] newArray(int size) {
        return new ClassPowerDTO[size];
      }
    };

    public String title;
    public String desp;
    public long childId;
    
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }

}
