/*
 * Bundles a picture book service reply: status codes, a count, title and desp, button state and
 * target, a rule link, the borrow chart and a news list. Parceling serializes the whole graph,
 * including every PictureBookBorrowChartDTO and PictureBookServiceNewsResponse element, so each of
 * those classes must be Serializable.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PictureBookServiceResponse implements Parcelable, Serializable {
    public int bookStatus;
    public int pictureBookCount;
    public String title;
    public String desp;
    /**
     * btnStatus, btnUrl and btnName are independent fields, and nothing here checks that they
     * agree.
     */
    public int btnStatus;
    public String btnUrl;
    public String btnName;
    /**
     * 绘本服务协议相关规则链接
     */
    public String ruleDespUrl;
    /**
     * 借阅字段
     */
    public List<PictureBookBorrowChartDTO> chart;
    /**
     * 最新进展字段
     */
    public List<PictureBookServiceNewsResponse> serviceNews;

    public static final Creator<PictureBookServiceResponse> CREATOR = new Creator<PictureBookServiceResponse>() {
        @Override
        public PictureBookServiceResponse createFromParcel(Parcel source) {
            return (PictureBookServiceResponse) source.readSerializable();
        }

        @Override
        public PictureBookServiceResponse[] newArray(int size) {
            return new PictureBookServiceResponse[size];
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
