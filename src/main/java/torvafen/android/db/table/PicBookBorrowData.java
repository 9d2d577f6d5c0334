/*
 * Stores one picture-book borrowing entry keyed by id, with title, content, a vip flag and a
 * count. ORMLite persists it, and it is parcelled through Java serialization. The static
 * isResponseEmpty tells whether a PictureBookBorrowResponse has no title, no content and no vip
 * flag.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvafen.http.model.PictureBookBorrowResponse;

import java.io.Serializable;

import torvafen.android.libary.utils.CheckUtil;

@DatabaseTable
public class PicBookBorrowData extends BaseTable implements Parcelable, Serializable {

    /**
     * 绘本借阅
     */
    public static final long STATIC_ID = 10080;
    @DatabaseField
    private String content;
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String title;
    @DatabaseField
    private boolean vip;
    @DatabaseField
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A null response short-circuits to true before any field is read. Otherwise && binds tighter
     * than ||, so all three must hold: empty title, empty content and vip false. For example, an
     * empty title and content with vip true give false.
     */
    public static boolean isResponseEmpty(PictureBookBorrowResponse response) {
        return null == response || CheckUtil.isEmpty(response.title) && CheckUtil.isEmpty(response.content) && !response.vip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Whole-object Java serialization; createFromParcel reads the object back and casts it.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<PicBookBorrowData> CREATOR = new Parcelable.Creator<PicBookBorrowData>() {
        @Override
        public PicBookBorrowData createFromParcel(Parcel source) {
            return (PicBookBorrowData) source.readSerializable();
        }

        @Override
        public PicBookBorrowData[] newArray(int size) {
            return new PicBookBorrowData[size];
        }
    };
}
