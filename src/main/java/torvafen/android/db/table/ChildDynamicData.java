/*
 * ORMLite row keyed by child id that stores whether the server reported an update for that child.
 * Parcelable is done by Java serialization of the whole object.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ChildDynamicData extends BaseTable implements Parcelable, Serializable {
    /**
     * Primary key, so there is at most one row per child.
     */
    @DatabaseField(id = true)
    private long childId;
    /**
     * Persisted column read through isHasUpdate.
     */
    @DatabaseField
    private boolean hasUpdate; // CMD返回是否有更新字段

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public ChildDynamicData() {
        super();
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public static final Parcelable.Creator<ChildDynamicData> CREATOR = new Parcelable.Creator<ChildDynamicData>() {
        @Override
        public ChildDynamicData[] newArray(int size) {
            return new ChildDynamicData[size];
        }

        @Override
        public ChildDynamicData createFromParcel(Parcel in) {
            return (ChildDynamicData) in.readSerializable();
        }
    };

}
