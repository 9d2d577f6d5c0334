/*
 * Caches one live-cast menu entry converted from a TeacherLiveCastMenuDTO. ORMLite persists it and
 * it is parcelled through Java serialization. convert is the way in from the DTO, and it sets the
 * primary key to the live-cast id, so converted rows number one per live cast.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvafen.http.model.TeacherLiveCastMenuDTO;

import java.io.Serializable;

@DatabaseTable
public class TeacherLivelistData extends BaseTable implements Parcelable, Serializable {

    /**
     * Primary key. convert fills it with liveCastId, so for converted rows it repeats that column,
     * and two DTOs with the same liveCastId map to one row.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private long liveCastId;
    @DatabaseField
    private String title;
    @DatabaseField
    private long classId;
    @DatabaseField
    private String buttonName;

    /**
     * Copies classId, title, liveCastId and buttonName, then sets id from liveCastId. For
     * liveCastId 7, both id and liveCastId become 7. A null dto throws NullPointerException at the
     * first field read.
     */
    public static TeacherLivelistData convert(TeacherLiveCastMenuDTO dto) {
        TeacherLivelistData menuData = new TeacherLivelistData();
        menuData.setClassId(dto.classId);
        menuData.setTitle(dto.title);
        menuData.setLiveCastId(dto.liveCastId);
        menuData.setButtonName(dto.buttonName);
        menuData.setId(dto.liveCastId);
        return menuData;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLiveCastId() {
        return liveCastId;
    }

    public void setLiveCastId(long liveCastId) {
        this.liveCastId = liveCastId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object with Java serialization; CREATOR reads it back and casts it to
        // this type.
        dest.writeSerializable(this);
    }


    public static final Creator<TeacherLivelistData> CREATOR = new Creator<TeacherLivelistData>() {
        @Override
        public TeacherLivelistData createFromParcel(Parcel source) {
            return (TeacherLivelistData) source.readSerializable();
        }

        @Override
        public TeacherLivelistData[] newArray(int size) {
            return new TeacherLivelistData[size];
        }
    };

}
