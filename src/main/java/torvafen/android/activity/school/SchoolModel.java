package torvafen.android.activity.school;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A school a child may join: its id and name. */
public class SchoolModel implements Parcelable, Serializable {
    public long id;
    public String name;

    public static final Creator<SchoolModel> CREATOR = new Creator<SchoolModel>() {
        @Override
        public SchoolModel createFromParcel(Parcel source) {
            return (SchoolModel) source.readSerializable();
        }

        @Override
        public SchoolModel[] newArray(int size) {
            return new SchoolModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
