/*
 * Shows one book page image per row, labels it with its page number out of the total, and opens a
 * swipeable preview of every page starting at the tapped one. The pages are the URL strings in the
 * inherited items list.
 */
package torvafen.android.activity.books.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.common.DefaultPhotoSwapActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

public class ElectronicBookMainAdapter extends ExtendBaseAdapter<String> {

    public ElectronicBookMainAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View dispView, ViewGroup parent) {
        // A view is inflated only when none is offered for reuse; child lookups go through
        // GlobalHolder.get on every bind.
        if (dispView == null) {
            dispView = View.inflate(context, R.layout.item_electronic_book_main, null);
        }

        TextView bookLimitText = (TextView) GlobalHolder.get(dispView, R.id.mBookLimite);
        ImageView cover = (ImageView) GlobalHolder.get(dispView, R.id.mImageView);

        String url = items.get(position);
        ImageHope.getInstance().displayDefault(url, cover);
        // Position is 0-based, so the first of 12 pages reads 1/12 followed by the page unit.
        bookLimitText.setText((position + 1) + "/" + getCount() + "页");

        dispView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires items to be an ArrayList at runtime; position is the preview's
                // start page.
                BasePhotoSwapActivity.startPreview(context, DefaultPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels((ArrayList<String>) items), position);
            }
        });

        return dispView;
    }
}
