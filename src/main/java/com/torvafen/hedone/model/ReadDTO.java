/*
 * Carries the details of one reading item: its title, cover, price and cost, play info, picture
 * list and type. It is passed between Android components by writing the whole object as one
 * Java-serialized value into a Parcel. CREATOR reads that value back and casts it, so what is
 * written and what is read must stay matched.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ReadDTO implements Parcelable, Serializable {
	public long id;
    // 用户计划ID
    public long userPlanId;
    /**
     * Java serialization stores these nested DTOs, the BigDecimal values and the pics list along
     * with this object. Each object reachable from a field must be Serializable, or writeToParcel
     * fails at runtime.
     */
    public ExeBookQuestionDTO exeBookQuestionDTO;
    public ExeBookShowDTO exeBookShowDTO;
    public String title;
    // 标题
    public String picTitle;
	// 简介
	public String desp;
	// 封面图
	public String cover;

    public String statistics;
    public BigDecimal price;
    public BigDecimal cost;

    public String sharedTitle;
    // 收藏与否
    public boolean liked;
    public PlayInfoDTO playInfo;

    public String rpRoute;
    public boolean rpBook;
    public List<String> pics;
    public String morePicStr;
    // 绘本类型 1视频 2语音 3文学 4活动 5互动
    public int type;
    // 报名与否
    public boolean join;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class declares no serialVersionUID, so the JVM computes one from the class shape.
        // Adding or removing a field changes it, and bytes written before the change can no longer
        // be read back.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadDTO> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadDTO createFromParcel(Parcel source) {
            return (ReadDTO) source.readSerializable();
        }

        @Override
        public ReadDTO[] newArray(int size) {
            return new ReadDTO[size];
        }
    };
}
