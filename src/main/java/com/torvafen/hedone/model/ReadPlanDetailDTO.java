/*
 * Extends the basic plan with detail fields: subtype text, counts, pictures, progress, book list,
 * gift text and promotion route. Because ReadPlanDTO is Serializable, a single writeSerializable
 * call also carries every inherited field.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/*
 *	 精品计划
 */
public class ReadPlanDetailDTO extends ReadPlanDTO implements Parcelable, Serializable {
	// 子类型描述
	public String typeDesp;
	// 最近推荐时间
	public String recomTime;
	// 阅读绘本本数
	public String total;
	// 包含绘本描述 如，包含17套绘本
	public String containDesp;
	// 图片
	public List<String> pictures;
	// 阅读计划过程DTO
	public PlanProcessDTO process;
	// 绘本列表
	public List<BookList> bookList;
    // 绘本
    public String book;
	// 赠送描述
	public String give;
	// 可更换绘本按钮
	public boolean canChangeBook;
    /**
     * A long value with no conversion in this class.
     */
    public long reviewTime;
    // 运营推广名称
    public String optName;
    // 运营推广路由
    public String optRoute;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The serialized graph includes PlanProcessDTO and every BookList element, so both must be
        // Serializable.
        dest.writeSerializable(this);
    }

    /**
     * This static field hides ReadPlanDTO.CREATOR, so code reading through this class gets a
     * Creator typed for the subclass.
     */
    public static final Creator<ReadPlanDetailDTO> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadPlanDetailDTO createFromParcel(Parcel source) {
            return (ReadPlanDetailDTO) source.readSerializable();
        }

        @Override
        public ReadPlanDetailDTO[] newArray(int size) {
            return new ReadPlanDetailDTO[size];
        }
    };
}
