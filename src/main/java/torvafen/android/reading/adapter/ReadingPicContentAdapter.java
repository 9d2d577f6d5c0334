/*
 * Fills the picture rows of the reading screen. Each row shows a square cover, an optional colored
 * tag, and title, description and statistics lines that hide when their text is empty. A tap on
 * the row or the picture passes the item's route to this file's ReadContentDetailListen, whose
 * method is onReadPicDetailOpen.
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

/***
 *   阅读界面，下面图片列表适配器
 */
public class ReadingPicContentAdapter extends ExtendBaseAdapter<UnitItem> {
    /**
     * Typed as this class's nested interface, which is separate from the interface of the same
     * name in ReadingListContentAdapter; it must be non-null, since both click handlers call it.
     */
    private ReadContentDetailListen detailListener;

    public ReadingPicContentAdapter(Context context, ReadContentDetailListen detailListener) {
        super(context);
        this.detailListener = detailListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reading_pic_content, parent, false);
        }
        ImageView mPicImage = GlobalHolder.get(view, R.id.mReadingPic);
        TextView mDescTextView = GlobalHolder.get(view, R.id.mReadingDesc);
        TextView mRedingPicTips = GlobalHolder.get(view, R.id.mReadingPicTips);
        TextView mRedingTitle = GlobalHolder.get(view, R.id.mReadingTitle);
        TextView mStaticsTextView = GlobalHolder.get(view, R.id.mReadingStatics);
        final UnitItem item = getItemAt(position);
        // The cover is always loaded in its square form; rows have no branch for a missing cover.
        ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.cover), mPicImage);

        // 标签处理
        if(CheckUtil.isEmpty((CharSequence) item.tipName)){
            mRedingPicTips.setVisibility(View.GONE);
        }else{
            mRedingPicTips.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) mRedingPicTips.getBackground().mutate();
            // tipColor is parsed with no fallback, so a tagged row needs a color string
            // Color.parseColor accepts. mutate keeps the recolored background private to this row.
            gradientDrawable.setStroke(1,Color.parseColor(item.tipColor));
            gradientDrawable.setColor(Color.parseColor(item.tipColor));
            gradientDrawable.setCornerRadius(5.0f);
            mRedingPicTips.setText(item.tipName);
        }

        ViewUtil.setTextOrHide(mRedingTitle, item.title);
        ViewUtil.setTextOrHide(mDescTextView, item.desp);

        // 统计数据
        ViewUtil.setTextOrHide(mStaticsTextView, item.bottomDesp);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                detailListener.onReadPicDetailOpen(item.route);
            }
        });
        // The picture has its own listener, which opens the same route as the row.
        mPicImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                detailListener.onReadPicDetailOpen(item.route);
            }
        });

        return view;
    }

    /**
     * Callback that receives the route of a tapped picture row.
     */
    public interface ReadContentDetailListen {
        void onReadPicDetailOpen(String route);
    }

}
