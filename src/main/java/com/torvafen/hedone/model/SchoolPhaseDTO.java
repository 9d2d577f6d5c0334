/*
 * Describes one school phase with title, description, a button's name, text, action and enabled
 * flag, a status code, a layout value and its SchoolPhaseTaskDTO list, parceled as one serialized
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolPhaseDTO implements Parcelable, Serializable {
    public long id;
    public long updateTime;
    public long schoolId;
    public String title;//标题
    public String desc;//描述信息
    public String descAction;
    public String buttonName;
    public String buttonDesc;//按钮描述
    public String buttonAction;
    public boolean buttonEnable;
    public String completeButtonDesc;//结项按钮描述
    public int phaseStatus;//阶段状态
    /**
     * Serializing the phase also serializes every task in this list, so the whole nested graph
     * goes into one parcel entry.
     */
    public List<SchoolPhaseTaskDTO> task;
    public long createTime;
    public int businessName;
    public int layout;
    public static final Creator<SchoolPhaseDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolPhaseDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolPhaseDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
