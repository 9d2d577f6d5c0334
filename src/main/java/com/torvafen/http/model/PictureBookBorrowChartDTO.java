/*
 * Describes one entry of the borrow chart: rank, child name and id, borrow count, class id and
 * name, picture and desp. It is the element type of PictureBookServiceResponse.chart and parcels
 * through Java serialization of the whole object. borrowCount and classId are boxed, so they can
 * be null while rank and childId default to 0.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 绘本排行榜
 */

public class PictureBookBorrowChartDTO implements Parcelable, Serializable {

    /** 排名 */
    public int rank;

    /** 宝宝姓名 */
    public String name;

    /** 借阅数 */
    public Integer borrowCount;

    /** 班级Id */
    public Long classId;

    /** 班级名 */
    public String className;

    /** 头像链接 */
    public String picture;

    /** 家教寄语 */
    public String desp;

    /** 宝宝ID **/
    public long childId;

    public static final Creator<PictureBookBorrowChartDTO> CREATOR = new Creator<PictureBookBorrowChartDTO>() {
        @Override
        public PictureBookBorrowChartDTO createFromParcel(Parcel source) {
            return (PictureBookBorrowChartDTO) source.readSerializable();
        }

        @Override
        public PictureBookBorrowChartDTO[] newArray(int size) {
            return new PictureBookBorrowChartDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
