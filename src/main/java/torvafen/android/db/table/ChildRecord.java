/*
 * ORMLite row for one child growth record: content, visibility, flower count, height, weight and
 * class, with an eagerly loaded collection of pictures. The picture collection is copied into a
 * plain list on first access, and non-column fields hold display names for the UI. Records compare
 * by recordTime, newest first, and they travel through Parcel by Java serialization.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.utils.CheckUtil;

@DatabaseTable
public class ChildRecord extends BaseTable implements android.os.Parcelable, Serializable,Comparable<ChildRecord>{

    private static final long serialVersionUID = -2314372585886432372L;
    /**
     * Values for recorderType, telling whether a parent or a teacher entered the record.
     */
    public static final int RECORE_TYPE_PARENT = 1; // 家长录入
    public static final int RECORE_TYPE_TEACHER = 2; // 教师录入
    public static final int MY_SHOW = 1; // 只可自己可见
    public static final int SCHOOL_SHOW = 2; // 园间可见
    public static final int ALL_SHOW = 3; // 公开可见
    /**
     * Values for purview. isPublic treats every value other than PURVIEW_FAMILY as public.
     */
    public static final int PURVIEW_FAMILY = 0; // 仅家长可见
    public static final int PURVIEW_PUBLIC = 1; // 所有人可见
    /**
     * Column names used in queries. They must match the field names below, which have no
     * columnName.
     */
    public static final String COLUMN_ID = "id";
    public static final String CLASSID = "classId";
    public static final String COLUMN_FLOWERS = "flowers";
    public static final String RECORDTIME = "recordTime";


    /**
     * Primary key of the record row.
     */
    @DatabaseField(id = true)
    private long id;// 成长记录ID
    @DatabaseField
    public long childId;
    @DatabaseField
    private long recorderId;// 录入人ID
    @DatabaseField
    private int recorderType;// 录入人类型
    @DatabaseField
    public long recordTime; // 记录时间
    @DatabaseField
    public String content;
    @DatabaseField
    public int purview; // 可见范围（0：仅家长可见；1：所有人可见）
    @DatabaseField
    private long flowers;
    @DatabaseField
    private int height;// 身高
    @DatabaseField
    private int weight;// 体重
    @DatabaseField
    private long classId;
    /**
     * Child pictures are loaded together with the record and sorted ascending by
     * record_picture_id.
     */
    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "record_picture_id")
    private ForeignCollection<ChildRecordPicture> pictures;
    @DatabaseField
    public int pictureCount;
    /**
     * A plain list copied from pictures by getChildRecordPictures. Like the three fields after it,
     * it is not a column.
     */
    public List<ChildRecordPicture> childRecordPictures;
    private String childName;
    private String recorderName;
    private String childPicture;
    @DatabaseField
    private String label;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ForeignCollection<ChildRecordPicture> getPictures() {
        return pictures;
    }

    public void setPictures(
            ForeignCollection<ChildRecordPicture> pictures) {
        this.pictures = pictures;
    }

    public List<ChildRecordPicture> getChildRecordPictures() {
        // A cached non-empty list is returned as is, so later changes to pictures are not seen.
        if(!CheckUtil.isEmpty(childRecordPictures)){
            return childRecordPictures;
        }
        // The list is created on demand, so this method never returns null.
        if (childRecordPictures == null) {
            childRecordPictures = new ArrayList<ChildRecordPicture>();
        }
        // For example, three loaded pictures are appended in collection order on the first call.
        // If pictures is null or empty, the same empty list is returned and is checked again on
        // the next call.
        if (!CheckUtil.isEmpty(getPictures())) {
            for (ChildRecordPicture recordPicture : getPictures()) {
                childRecordPictures.add(recordPicture);
            }
        }
        return childRecordPictures;
    }

    public void setChildRecordPictures(List<ChildRecordPicture> childRecordPictures) {
        this.childRecordPictures = childRecordPictures;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildPicture() {
        return childPicture;
    }

    public void setChildPicture(String childPicture) {
        this.childPicture = childPicture;
    }

    public int getRecorderType() {
        return recorderType;
    }

    public void setRecorderType(int recorderType) {
        this.recorderType = recorderType;
    }

    public long getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(long recorderId) {
        this.recorderId = recorderId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getPurview() {
        return purview;
    }

    public void setPurview(int purview) {
        this.purview = purview;
    }

    public long getFlowers() {
        return flowers;
    }

    public void setFlowers(long flowers) {
        this.flowers = flowers;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChildRecord> CREATOR = new Parcelable.Creator<ChildRecord>() {
        @Override
        public ChildRecord[] newArray(int size) {
            return new ChildRecord[size];
        }

        @Override
        public ChildRecord createFromParcel(Parcel in) {
            return (ChildRecord) in.readSerializable();
        }
    };

    public boolean isPublic() {
        // Any purview other than 0 counts as public, for example 1, or 2 if it were stored.
        return purview != PURVIEW_FAMILY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);

    }

    @Override
    public int compareTo(ChildRecord another) {
        // The comparison is reversed, so sorting puts newer records first: recordTime 200 comes
        // before 100, and equal times compare as 0.
        return ((Long)another.recordTime).compareTo(this.recordTime);
    }
}
