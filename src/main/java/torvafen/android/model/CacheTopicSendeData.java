/*
 * Holds the pieces of a topic post kept for later sending: its text content, title, tag name and a
 * list of image-text records. It can be passed as Parcelable or Serializable, and its Parcel
 * creator rebuilds an instance by reading one whole Serializable object from the parcel.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import torvafen.android.db.po.ImageTextPO;

public class CacheTopicSendeData
        implements Parcelable, Serializable {
    public String content;
    public String title;
    public String tagName;
    public List<ImageTextPO> pictures;

    protected CacheTopicSendeData(Parcel in) {
    }

    public static final Creator<CacheTopicSendeData> CREATOR = new Creator<CacheTopicSendeData>() {
        @Override
        public CacheTopicSendeData createFromParcel(Parcel in) {
            return (CacheTopicSendeData) in.readSerializable();
        }

        @Override
        public CacheTopicSendeData[] newArray(int size) {
            return new CacheTopicSendeData[size];
        }
    };

    public CacheTopicSendeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
