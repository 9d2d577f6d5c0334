/*
 * Describes one playable media item: its type, cover, name and id, three URLs played before, as
 * and after the main content, and a can-play flag. The play URLs are filled from another model or
 * a play-info DTO, and the item round-trips through a Parcel by writing and reading itself as one
 * Serializable.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvafen.hedone.model.PlayInfoDTO;

import java.io.Serializable;

import torvafen.android.libary.utils.CheckUtil;

public class MediaPlayModel implements Parcelable, Serializable {
    public String contentType;
    public String cover;//封面图片
    public String name;//名称
    public long dataId;
    public String preUrl;//预先播放url
    public String contentUrl;//真正要播放url
    public String sufUrl;//播放结束的url
    public boolean canPlay;// 是否可以播放该媒体正文

    /**
     * null gives an empty string, "book" gives the picture-book label, and every other type falls
     * back to the children's-song label.
     */
    public String getContentTypeDesp() {
        if (contentType == null) return "";
        return contentType.equals("book") ? "绘本故事" : "精品儿歌";
    }

    public void fillPlayUrls(MediaPlayModel ref) {
        this.preUrl = ref.preUrl;
        this.contentUrl = ref.contentUrl;
        this.sufUrl = ref.sufUrl;
    }

    /**
     * Maps the DTO's start, play and end URLs onto preUrl, contentUrl and sufUrl in that order.
     */
    public void fillPlayUrls(PlayInfoDTO playInfoDTO) {
        this.preUrl = playInfoDTO.startUrl;
        this.contentUrl = playInfoDTO.playUrl;
        this.sufUrl = playInfoDTO.endUrl;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MediaPlayModel> CREATOR = new Creator<MediaPlayModel>() {
        @Override
        public MediaPlayModel createFromParcel(Parcel in) {
            return (MediaPlayModel) in.readSerializable();
        }

        @Override
        public MediaPlayModel[] newArray(int size) {
            return new MediaPlayModel[size];
        }
    };

    /**
     * 如果contentType和dataId相等，则认为二者相等。
     *
     * @param model 待判断的对象
     * @return 为true表示contentType和dataId相等，否则不等
     */
    public boolean equals(MediaPlayModel model) {
        // This overloads rather than overrides equals(Object), so hash-based collections and
        // List.contains still compare by identity.
        return model != null && (dataId == model.dataId) && CheckUtil.isEqual(contentType, model.contentType);
    }

    /**
     * Checks only contentUrl, so a model with just preUrl or sufUrl set still counts as having no
     * play URLs.
     */
    public boolean hasPlayUrls() {
        return !CheckUtil.isEmpty((CharSequence) contentUrl);
    }
}
