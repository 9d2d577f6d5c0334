/*
 * Collects what a share action needs. The constructor normalises two fields: the raw type string
 * can override the given type, and a missing picture is replaced by a default logo URL.
 */
package torvafen.android.model;

import java.io.Serializable;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

public class ShareDataBean implements Serializable {
    public ShareDataType mShareDataType;
    public String mShareTitle;
    public String mShareDesc;
    public String mSharePic;
    public String mShareType;
    public long mShareDataId;

    public ShareDataBean(ShareDataType type, long shareDataId, String shareTitle,
                         String shareDesc, String sharePic, String shareType) {
        // The string wins over the type argument: "song" gives CHILD_SONG and "book" gives
        // PICTURE_BOOK, while anything else, null included, keeps type.
        if ("song".equals(shareType)) {
            mShareDataType = ShareDataType.CHILD_SONG;
        } else if ("book".equals(shareType)) {
            mShareDataType = ShareDataType.PICTURE_BOOK;
        } else {
            mShareDataType = type;
        }
        mShareTitle = shareTitle;
        mShareDesc = shareDesc;
        // A null or empty picture falls back to the logo path converted by ImageUtil.toDisplayUrl.
        if (CheckUtil.isEmpty((CharSequence) sharePic)) {
            mSharePic = ImageUtil.toDisplayUrl("/system/default/logo.png");
        } else {
            mSharePic = sharePic;
        }
        mShareType = shareType;
        mShareDataId = shareDataId;
    }
}
