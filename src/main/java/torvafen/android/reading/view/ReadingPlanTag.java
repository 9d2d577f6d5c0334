/*
 * Recommended book card: the constructor inflates the layout and saves the container's original
 * background. bindData fills in the title, cover image and star rating and adds a tap that opens
 * the book route. updateStroke draws a highlight border only on the card whose index matches the
 * current one.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.BookProcessDTO;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

/**
 * 阅读计划推荐阅读
 *
 */
public class ReadingPlanTag extends FrameLayout {
    public ImageView bookPic;
    public TextView bookDesc;
    public StarView starView;
    public View cardView;
    LinearLayout cardContainer;
    /**
     * The container's background from the layout, reused by updateStroke to put the background
     * back when this card becomes the current one.
     */
    private final Drawable cardBackground;

    public ReadingPlanTag(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_reading_plan_tag, this);
        cardView = findViewById(R.id.mCardview);
        cardContainer = (LinearLayout) findViewById(R.id.mMainCardView);
        cardBackground = cardContainer.getBackground();
        starView = (StarView) findViewById(R.id.mBookProcessStar);
        bookPic = (ImageView) findViewById(R.id.mPlanBookPic);
        bookDesc = (TextView) findViewById(R.id.mPlanBookDesc);
    }

    /**
     * 当前选中时显示边框
     * @param i
     * @param innerIndex
     */
    public final void updateStroke(int i, int innerIndex) {
        // For example, updateStroke(2, 2) restores the saved background and gives it a 2 px border
        // in rgb(250,199,123), while updateStroke(1, 2) removes the background entirely; the
        // border is set on the saved drawable object, which must be a GradientDrawable.
        if (i == innerIndex) {
            cardContainer.setBackgroundDrawable(cardBackground);
            GradientDrawable bg = (GradientDrawable) cardContainer.getBackground();
            bg.setStroke(2, Color.rgb(250, 199, 123));
        } else {
            cardContainer.setBackgroundDrawable(null);
        }
    }

    /**
     * 绑定书籍数据
     */
    public final void bindData(final BookProcessDTO dto) {
        // Stars are sized from this view's measured width, which is only known after layout, so
        // the call is posted to run later.
        this.post(new Runnable() {
            @Override
            public void run() {
                starView.setStars((getMeasuredWidth()), dto.star);
            }
        });

        bookDesc.setText(dto.title);

        ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(dto.picture),
                bookPic);

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeUrlParser.handleUrl(v.getContext(), dto.route, null);
            }
        });
    }
}
