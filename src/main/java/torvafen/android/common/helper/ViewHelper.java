package torvafen.android.common.helper;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.libary.utils.ImageUtil;

/** Fills a detail screen's header: the cover picture, the title and the description. */
public class ViewHelper {
    public ViewHelper(Context context) {
    }

    public final void showHeader(String coverUrl, ImageView cover, String title, TextView titleView, String desp, TextView despView) {
        ImageHope.getInstance().display(ImageUtil.toSquareHalfUrl(coverUrl), cover);
        titleView.setText(title);
        despView.setText(desp);
    }
}
