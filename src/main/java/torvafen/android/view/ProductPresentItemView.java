/*
 * Inflates a row with a title, an image and content text, and offers setters that fill these views
 * after null checks.
 */
package torvafen.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.ViewUtil;

public class ProductPresentItemView extends LinearLayout {
    private TextView mTitle;
    private TextView mContent;
    private ImageView mItemImage;

    public ProductPresentItemView(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the row's own children.
        final View view = inflate(context, R.layout.view_productpresent_item, this);
        mTitle = (TextView) view.findViewById(R.id.mTitle);
        mItemImage = (ImageView) view.findViewById(R.id.mItemImage);
        mContent = (TextView) view.findViewById(R.id.mContent);
    }

    public void setTitle(String s) {
        if (mTitle != null) {
            mTitle.setText(s);
        }
    }

    public void setItemImage(String url) {
        if (mItemImage != null) {
            // The image is loaded by URL into the item image through the shared ImageHope
            // instance.
            ImageHope.getInstance().display(url, mItemImage);
        }
    }

    public void setContent(String s) {
        if (mTitle != null) {
            // Empty or missing text is handled by ViewUtil.setTextOrHide, which is given the
            // content view.
            ViewUtil.setTextOrHide(mContent, s);
        }
    }
}
