/*
 * Fills the content rows under the reading list. Each row shows a square cover, an optional
 * colored tag, and title, summary and statistics lines that hide when their text is empty. A tap
 * on the row or on its title block passes the item's route to ReadContentDetailListen. Views are
 * looked up through GlobalHolder on a reused or newly inflated layout.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.UnitItem;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;

/**
 * 阅读文章列表中下面list的adapter
 */
public class ReadingListContentAdapter extends ExtendBaseAdapter<UnitItem> {

    /**
     * Receives the route of a tapped row; it must be non-null, since both click handlers call it
     * directly.
     */
    private ReadContentDetailListen detailListener;

    public interface ReadContentDetailListen {
        void onReadContentDetailOpen(String route);
    }

    public ReadingListContentAdapter(Context context, ReadContentDetailListen detailListener) {
        super(context);
        this.detailListener = detailListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reading_list_content, parent, false);
        }
        ImageView mReadingLeftPic = GlobalHolder.get(view, R.id.mReadingLeftPic);
        View mReadingTitleContentView = GlobalHolder.get(view, R.id.mReadingTitleContentView);
        TextView mReadingItemTitle = GlobalHolder.get(view, R.id.mReadingItemTitle);
        TextView mReadingContent = GlobalHolder.get(view, R.id.mReadingContent);
        TextView mReadingPicTips = GlobalHolder.get(view, R.id.mReadingPicTips);
        TextView mReadingStatics = GlobalHolder.get(view, R.id.mReadingStatics);
        View mShortGapLine = GlobalHolder.get(view, R.id.mShortGapLine);
        // The short divider is hidden only under the last row: with 5 items, the row at position 4
        // has no line.
        ViewUtil.setVisible(mShortGapLine, getCount() == position + 1 ? false : true);
        final UnitItem item = getItemAt(position);
        ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.cover), mReadingLeftPic);
        // 标签处理
        if (CheckUtil.isEmpty((CharSequence) item.tipName)) {
            mReadingPicTips.setVisibility(View.GONE);
        } else {
            mReadingPicTips.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) mReadingPicTips.getBackground().mutate();
            // tipColor is parsed with no fallback, so a row that has a tag must carry a color
            // string Color.parseColor accepts. mutate keeps the recolored background private to
            // this row.
            gradientDrawable.setStroke(1,Color.parseColor(item.tipColor));
            gradientDrawable.setColor(Color.parseColor(item.tipColor));
            gradientDrawable.setCornerRadius(5.0f);
            mReadingPicTips.setText(item.tipName);
        }
        // setTextOrHide hides each text view whose value is empty, so rows collapse to the fields
        // they actually have.
        ViewUtil.setTextOrHide(mReadingItemTitle, item.title);
        // 摘要
        ViewUtil.setTextOrHide(mReadingContent, item.desp);
        // 统计数据
        ViewUtil.setTextOrHide(mReadingStatics, item.bottomDesp);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                detailListener.onReadContentDetailOpen(item.route);
            }
        });
        // The title block gets its own listener, which opens the same route as the row.
        mReadingTitleContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                detailListener.onReadContentDetailOpen(item.route);
            }
        });
        return view;
    }

}
