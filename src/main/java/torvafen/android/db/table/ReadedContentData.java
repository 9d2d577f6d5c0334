/*
 * Records one string key per row, stored by ORMLite with contentRote as the primary key and
 * parcelled through Java serialization. conver is the helper that wraps a string into a new row
 * object.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ReadedContentData extends BaseTable implements Parcelable, Serializable {

    /**
     * Primary key and the only column declared in this class, so saving the same string again
     * refers to the same row.
     */
    @DatabaseField(id = true)
    private String contentRote;

    public void setContentRote(String contentRote) {
        this.contentRote = contentRote;
    }

    public String getContentRote() {
        return contentRote;
    }

    /**
     * Builds a fresh instance carrying the given key. The receiver is neither read nor changed, so
     * any instance, even an empty one, can serve to call it.
     */
    public ReadedContentData conver(String contentRote) {
        ReadedContentData readedContentData = new ReadedContentData();
        readedContentData.setContentRote(contentRote);
        return readedContentData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object by Java serialization; CREATOR reads it back and casts it.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<ReadedContentData> CREATOR = new Parcelable.Creator<ReadedContentData>() {
        @Override
        public ReadedContentData createFromParcel(Parcel source) {
            return (ReadedContentData) source.readSerializable();
        }

        @Override
        public ReadedContentData[] newArray(int size) {
            return new ReadedContentData[size];
        }
    };
}
