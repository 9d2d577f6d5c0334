package torvafen.android.db.po.relation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.table.SimpleUserModel;

/**
 * 学校的班级（班级管理列表的一项，编辑班级时作为 "mClassProfile" 传递）
 */
public class SchoolClassModel implements Parcelable {
    public long classId;
    public String className;
    public int classType;
    public int status;
    public List<SimpleUserModel> teachers;
    /** Ticked in a class picker; not parcelled. */
    public boolean isChecked;

    public SchoolClassModel() {
    }

    protected SchoolClassModel(Parcel in) {
        classId = in.readLong();
        className = in.readString();
        classType = in.readInt();
        status = in.readInt();
        teachers = in.createTypedArrayList(SimpleUserModel.CREATOR);
    }

    public long getClassId() {
        return classId;
    }

    public ArrayList<SimpleUserModel> getTeachers() {
        return teachers == null ? null : new ArrayList<>(teachers);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(classId);
        dest.writeString(className);
        dest.writeInt(classType);
        dest.writeInt(status);
        dest.writeTypedList(teachers == null ? new ArrayList<SimpleUserModel>() : teachers);
    }

    public static final Creator<SchoolClassModel> CREATOR = new Creator<SchoolClassModel>() {
        @Override
        public SchoolClassModel createFromParcel(Parcel in) {
            return new SchoolClassModel(in);
        }

        @Override
        public SchoolClassModel[] newArray(int size) {
            return new SchoolClassModel[size];
        }
    };
}
