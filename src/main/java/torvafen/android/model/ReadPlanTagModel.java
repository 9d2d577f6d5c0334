/*
 * A read-plan tag with its id, parent id, name and selection state, in a form that can be passed
 * inside Intents and Bundles. Parceling writes the whole object as one Serializable, and CREATOR
 * reads that single value back, so all four fields travel together.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadPlanTagModel implements Parcelable, Serializable {
    public static final Parcelable.Creator<ReadPlanTagModel> CREATOR = new Parcelable.Creator<ReadPlanTagModel>() {
        @Override
        public ReadPlanTagModel createFromParcel(Parcel in) {
            return (ReadPlanTagModel) in.readSerializable();
        }

        @Override
        public ReadPlanTagModel[] newArray(int size) {
            return new ReadPlanTagModel[size];
        }
    };

    public long id;
    public long parentId;
    public String name;
    public boolean isSelect;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable((Serializable) this);
    }
}
