/*
 * Holds an album detail: its title and a list of picture entries that starts out empty rather than
 * null. It writes itself to a Parcel as one Serializable and the creator reads it back the same
 * way, so every entry in pictures travels through Java serialization.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudAblumDetailModel implements Parcelable, Serializable {
    public List<CloudDetailPicModel> pictures = new ArrayList<CloudDetailPicModel>();
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<CloudAblumDetailModel> CREATOR = new Creator<CloudAblumDetailModel>() {
        @Override
        public CloudAblumDetailModel createFromParcel(Parcel in) {
            return (CloudAblumDetailModel) in.readSerializable();
        }

        @Override
        public CloudAblumDetailModel[] newArray(int size) {
            return new CloudAblumDetailModel[size];
        }
    };
}
