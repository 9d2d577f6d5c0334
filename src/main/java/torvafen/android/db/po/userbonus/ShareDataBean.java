package torvafen.android.db.po.userbonus;

import torvafen.android.libary.view.dialog.ShareSelectDialog;

/**
 * 分享面板中的一项：文字、图标与分享方式
 */
public class ShareDataBean {
    private int content;
    private int imgRes;
    private ShareSelectDialog.ShareType type;

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public ShareSelectDialog.ShareType getType() {
        return type;
    }

    public void setType(ShareSelectDialog.ShareType type) {
        this.type = type;
    }
}
