/*
 * Shows the details of one topic group passed in the intent: logo, banner or a fallback
 * background, the name as title and heading, and the short and long descriptions.
 */
package torvafen.android.activity.discover;

import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.model.TopicMenuIndexResponse;

import java.io.Serializable;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

public class TopicGroupInfoActivity extends BaseActivity {
    Serializable groupExtra;

    TextView titleView;
    TextView despView;
    TextView longDespView;
    ImageView bgView;
    RoundedImageView icon;

    // Fills the views from the group passed in the intent.
    void initData() {
        // A missing or null extra leaves group null and every view untouched.
        group = (TopicMenuIndexResponse) groupExtra;
        if (group != null) {
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(group.logo), icon);
            // The banner is loaded in 16:9 form; without one a bundled background drawable is
            // used.
            if (group.banner != null && !CheckUtil.isEmpty((CharSequence) group.banner)) {
                ImageHope.getInstance().display(ImageUtil.to16x9Url(group.banner), bgView);
            } else {
                bgView.setBackgroundResource(R.drawable.bg_book_detail);
            }
            setTitle(group.name);
            titleView.setText(group.name);
            despView.setText(group.shortDesp);
            longDespView.setText(group.longDesp);
        }
    }

    TopicMenuIndexResponse group;
}
