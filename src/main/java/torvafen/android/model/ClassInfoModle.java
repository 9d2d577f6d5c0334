/*
 * Holds a class id and name with two flags, isShow defaulting to true and isSelect to false, and
 * can be passed as Parcelable or Serializable. Its Parcel creator rebuilds an instance by reading
 * one Serializable object.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassInfoModle implements Parcelable, Serializable {
    public static final Creator<ClassInfoModle> CREATOR = new Creator<ClassInfoModle>() {
        @Override
        public ClassInfoModle createFromParcel(Parcel in) {
            return (ClassInfoModle) in.readSerializable();
        }

        @Override
        public ClassInfoModle[] newArray(int size) {
            return new ClassInfoModle[size];
        }
    };

    public long classId;

    public String className;

    public boolean isShow = true;

    public boolean isSelect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
