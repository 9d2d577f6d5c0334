/*
 * Pairs a reply id with its text so they can be passed between components. The object parcels
 * itself as one serialized value: writeToParcel writes this, and CREATOR reads it back and casts
 * it.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReplyContentModel implements Parcelable, Serializable {
    public static final Parcelable.Creator<ReplyContentModel> CREATOR = new Parcelable.Creator<ReplyContentModel>() {
        @Override
        public ReplyContentModel createFromParcel(Parcel in) {
            return (ReplyContentModel) in.readSerializable();
        }

        @Override
        public ReplyContentModel[] newArray(int size) {
            return new ReplyContentModel[size];
        }
    };
    public long replyId;    // 回复的 id 
    public String content;  // 回复的内容

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay paired with CREATOR, which expects exactly one serialized value.
        dest.writeSerializable((Serializable) this);
    }
}
