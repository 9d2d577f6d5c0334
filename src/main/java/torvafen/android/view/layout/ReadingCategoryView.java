package torvafen.android.view.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.NavItem;

import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

/**
 * One entry of the reading page's navigation bar: a square icon above a name. A tap opens the
 * entry's route.
 */
public class ReadingCategoryView extends LinearLayout implements View.OnClickListener {
    private final RoundedImageView icon;
    private final TextView name;
    private NavItem item;

    public ReadingCategoryView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        icon = new RoundedImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        addView(name);
        setOnClickListener(this);
    }

    public void setNavItem(NavItem nav) {
        item = nav;
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(nav.icon), icon);
        name.setText(nav.name);
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            NativeUrlParser.handleUrl(getContext(), item.route, (NativeUrlParser.CallbackHandler) null);
        }
    }
}
