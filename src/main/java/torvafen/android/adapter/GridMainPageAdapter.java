/*
 * Fills a grid of main-page function tiles, each a GridItem with an icon, a title, a function
 * constant, a tip type and a count. Most tiles show their icon; the HEALTH_VALUE tile instead
 * shows its count, animating the number up from 0 while its text colour fades from the active
 * colour to the normal one. A badge image is chosen from tipType, and clearTip resets it for one
 * function and refreshes the grid. Taps on a tile are passed to the OnItemSelectedListener given
 * at construction.
 */
package torvafen.android.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.anim.ColorEvaluator;
import torvafen.android.libary.anim.CountEvaluator;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import android.animation.AnimatorListenerAdapter;

public class GridMainPageAdapter extends ExtendBaseAdapter<GridMainPageAdapter.GridItem> {
    /**
     * Each constant carries a numeric code in value; within this adapter tiles are matched by the
     * constant itself, as in clearTip and getView.
     */
    public enum GridItemFunc {
        MASTER_MAST_READ(1),
        GRAD_CLASSES(2),
        TRIAL_CLASS(3),
        WA_WA_DOU(4),
        ONLINE_CHAT(5),
        SERVICE_READ(6),
        PICTURE_BOOK(7),
        TEACHER_ATTENDANCE(8),
        HEALTH_VALUE(9),
        BOOK_READING(10),
        BABY_SHOW(11),
        TEACHER_MUST_READ(12),
        ATTENDANCE(13),
        SCHOOL_MANAGEMENT(14),
        CLASS_MANAGEMENT(16),
        SCHOOL_HISTORY(17),//校园时间轴
        SCHOOL_LIVE(18),//校园直播
        ;
        public int value;

        GridItemFunc(int value) {
            this.value = value;
        }
    }

    private OnItemSelectedListener listener;

    public static final class GridItem {
        public int iconRes;
        public String title;
        public GridItemFunc func;
        /**
         * 1, 2 and 3 pick the attendance, health and new-message badges in getView; any other
         * value hides the badge.
         */
        public int tipType;
        /**
         * Used only by HEALTH_VALUE tiles, as the number the counter animates up to.
         */
        public int count;

        public GridItem(int iconRes, String title, GridItemFunc func) {
            this.iconRes = iconRes;
            this.title = title;
            this.func = func;
        }

    }

    public interface OnItemSelectedListener {
        void onItemSelected(GridItem item);
    }

    public GridMainPageAdapter(Context context, OnItemSelectedListener listener) {
        super(context);
        this.listener = listener;
        // Colour strings in #RRGGBB form, passed through Color.parseColor as the animation runs.
        activeColor = "#fb6819";
        normalColor = "#05b2b8";
    }

    /**
     * Clears the badge of the first item with this function and redraws; an empty list or no match
     * changes nothing.
     */
    public final void clearTip(GridItemFunc func) {
        if (!CheckUtil.isEmpty(items))
            for (GridItem item : items)
                if (item.func == func) {
                    item.tipType = 0;
                    notifyDataSetChanged();
                    break;
                }
    }

    String activeColor;
    private String normalColor;
    /**
     * Last colour string produced by any running animation; one field serves all tiles, so two
     * HEALTH_VALUE tiles animating at once write to the same value.
     */
    String currentColor;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mainView = convertView;
        ImageView iconRes;
        TextView title;
        TextView contentValue;
        TextView contentText;
        View contentLayout;
        ImageView newTip;
        View iconContainer;
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.adapter_school_master_dash, parent, false);
        }
        // Child views are looked up by id on every bind, whether the row was just inflated or
        // recycled.
        iconRes = (ImageView) GlobalHolder.get(mainView, R.id.mIconRes);
        title = (TextView) GlobalHolder.get(mainView, R.id.mTitle);
        contentValue = (TextView) GlobalHolder.get(mainView, R.id.mContentValue);
        contentText = (TextView) GlobalHolder.get(mainView, R.id.mContentText);
        contentLayout = GlobalHolder.get(mainView, R.id.mContentLayout);
        newTip = (ImageView) GlobalHolder.get(mainView, R.id.mNewTip);
        iconContainer = GlobalHolder.get(mainView, R.id.mIconContainer);
        final GridItem item = items.get(position);
        // The animation is rebuilt and started on every getView for this tile, so each rebind
        // replays it from 0.
        if (item.func == GridItemFunc.HEALTH_VALUE) {
            ViewUtil.setVisible(iconContainer, false);
            ViewUtil.setVisible(contentLayout, true);
            final TextView contentValueView = contentValue;
            final TextView contentTextView = contentText;

            final int count = item.count;

            // Animates the "color" property from activeColor to normalColor using ColorEvaluator;
            // the update listener parses each animated value as a colour string and applies it to
            // both the value text and the label text.
            ObjectAnimator animator = ObjectAnimator.ofObject(contentValueView, "color", new ColorEvaluator(),
                    activeColor, normalColor);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentColor = String.valueOf(animation.getAnimatedValue());
                    contentValueView.setTextColor(Color.parseColor(currentColor));
                    contentValueView.invalidate();
                    contentTextView.setTextColor(Color.parseColor(currentColor));
                    contentTextView.invalidate();
                }
            });

            // Counts from 0 up to count, and each update shows the current value as text.
            ValueAnimator countAnimation = ValueAnimator.ofObject(new CountEvaluator(), 0, count);
            countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    contentValueView.setText(String.valueOf(animation.getAnimatedValue()));
                    contentValueView.invalidate();
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator).with(countAnimation);
            // Duration scales with count: up to 10 runs 1500 ms, 11 to 40 runs 2000 ms, above 40
            // runs 2500 ms; e.g. count 25 runs 2000 ms. Setting it on the set applies it to both
            // child animators so they finish together.
            long duration = 2500;
            if (count <= 10)
                duration = 1500;
            else if (count > 10 && count <= 40)
                duration = 2000;

            animatorSet.setDuration(duration);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Starts from 0 in the active colour before the first update arrives.
                    contentValueView.setText("0");
                    currentColor = activeColor;
                    contentValueView.setTextColor(Color.parseColor(activeColor));
                    contentTextView.setTextColor(Color.parseColor(activeColor));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Writes the exact count at the end regardless of the counter's last step, and
                    // keeps the final animated colour on both texts.
                    contentValueView.setText(count + "");
                    contentValueView.setTextColor(Color.parseColor(currentColor));
                    contentTextView.setTextColor(Color.parseColor(currentColor));
                }
            });

            animatorSet.start();
        } else {
            ViewUtil.setVisible(iconContainer, true);
            ViewUtil.setVisible(contentLayout, false);
            iconRes.setImageResource(item.iconRes);
        }
        // -1 means no badge; drawable resource ids are positive, so the check below tells the two
        // apart.
        int tipRes = -1;
        switch (item.tipType) {
            case 3:
                tipRes = R.drawable.main_tip_newmsg;
                break;
            case 2:
                tipRes = R.drawable.main_tip_healthy;
                break;
            case 1:
                tipRes = R.drawable.main_tip_attendance;
                break;
        }
        if (tipRes > 0) {
            newTip.setImageResource(tipRes);
            ViewUtil.setVisible(newTip, true);
        } else {
            ViewUtil.setVisible(newTip, false);
        }
        title.setText(item.title);
        // The listener captures this position's item; a recycled tile gets a fresh listener on
        // each bind.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });
        return mainView;
    }
}
