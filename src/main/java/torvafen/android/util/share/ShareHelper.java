package torvafen.android.util.share;

import android.app.Activity;

import torvafen.android.db.po.ShareBean;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/** What a screen shares as a web page (title, text, picture), offered through the share dialog. */
public class ShareHelper {
    public final LoadingDialog loadingDialog;
    final Activity activity;
    public String shareUrl;
    public long shareId;
    public ShareDataType shareDataType;
    public String shareTitle;
    public String shareContent;
    public String shareImageUrl;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
    }

    /** Offers the page at url to share. */
    public final void showShareDialog(String url) {
        shareUrl = url;
        ShareBean bean = new ShareBean();
        bean.url = url;
        bean.title = shareTitle;
        bean.desp = shareContent;
        bean.pictureUrl = shareImageUrl;
        ShareRecordUtil.showShareBeanDialog(activity, null, bean);
    }
}
