/*
 * Describes one album entry, a picture or a video as isVideo says, with its picture, time text and
 * video path. It is written to and read from a Parcel as one Serializable object, so the creator
 * never calls the Parcel constructor.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudDetailPicModel implements Parcelable, Serializable {
    public String picture;
    public String time;
    public String videoPath;
    public boolean isVideo;

    protected CloudDetailPicModel(Parcel in) {
    }

    public static final Creator<CloudDetailPicModel> CREATOR = new Creator<CloudDetailPicModel>() {
        @Override
        public CloudDetailPicModel createFromParcel(Parcel in) {
            return (CloudDetailPicModel) in.readSerializable();
        }

        @Override
        public CloudDetailPicModel[] newArray(int size) {
            return new CloudDetailPicModel[size];
        }
    };

    public CloudDetailPicModel() {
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
