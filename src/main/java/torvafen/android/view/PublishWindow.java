/*
 * Full-screen popup with a translucent mask and a bottom row of three actions that drop in with an
 * overshoot and leave one after another. The caller constructs the window, calls init to build the
 * views and then calls show. A tap on the mask runs animateItemsOut, whose posted runnables hide
 * each item and finally dismiss the window. A touch on an item goes through onTouch, which plays a
 * press scale effect, and then through onClick, which maps the item's id to an ActionType for the
 * listener; the third item reports MY_PHOTOS or RECORD depending on showMyPhotos.
 */
package torvafen.android.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import torvafen.android.libary.R;

/**
 * 
 * PopupWindow 底部动态展示
 * 
 */
public class PublishWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
    private String tag = PublishWindow.class.getSimpleName();
    private Bitmap cachedBitmap = null;

    public int unusedIndexB;
    public int unusedIndexC;
    public int unusedIndexD;

    public Activity activity;
    private Bitmap backgroundBitmap = null;

    public View ideaView;
    public View askView;
    public View recordView;

    public RelativeLayout menuLayout;
    public ImageView backgroundImage;
    public View maskView;

    public Animation enterAnimation;
    public Animation exitAnimation;
    public Animation pressAnimation;
    public Animation releaseAnimation;

    /**
     * Created with no arguments while the window is constructed, so it posts to that thread's
     * looper; every staggered item animation and the delayed dismiss run through it.
     */
    Handler handler = new Handler();
    private OnItemOnClickListener itemClickListener;
    /**
     * Set at construction and read both by init, for the third item's label, and by onClick, for
     * its action, so the label and the action match.
     */
    public boolean showMyPhotos;

    public enum ActionType {
        /** 在意识流中发布 */
        IDEA,
        /** 快速提问 */
        ASK,
        /** 记录成长 */
        RECORD,
        /** 我的照片 */
        MY_PHOTOS
    }

    public interface OnItemOnClickListener {
        public void onActionSelected(ActionType type);
    }

    /**
     * Only stores its arguments; init must be called before show, because show and the listeners
     * use views that init creates.
     */
    public PublishWindow(Activity context, OnItemOnClickListener listener, boolean showMyPhotos) {
        this.activity = context;
        itemClickListener = listener;
        this.showMyPhotos = showMyPhotos;
    }

    /**
     * Builds the window: a dimmed full-screen mask (a tap closes it) and a row of the three
     * actions at the bottom, hidden until show runs their drop-in animation.
     */
    public final void init() {
        RelativeLayout root = new RelativeLayout(activity);
        maskView = new View(activity);
        // A white mask whose 0xCC alpha is about 80% opaque, so the screen underneath stays
        // faintly visible.
        maskView.setBackgroundColor(0xCCFFFFFF);
        maskView.setOnClickListener(new ExitWhenShowingListener(this));
        // -1 is MATCH_PARENT, so the mask fills the whole window; the background image added next
        // has the same size.
        root.addView(maskView, new RelativeLayout.LayoutParams(-1, -1));
        backgroundImage = new ImageView(activity);
        root.addView(backgroundImage, new RelativeLayout.LayoutParams(-1, -1));
        menuLayout = new RelativeLayout(activity);
        // -2 is WRAP_CONTENT, so the menu row spans the full width and is only as tall as its
        // items.
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(-1, -2);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Converts 80 dp to pixels; e.g. 200 px on a screen with density 2.5.
        menuParams.bottomMargin = (int) (80 * activity.getResources().getDisplayMetrics().density);
        root.addView(menuLayout, menuParams);
        // Each item is placed right of the previous one by its id; the first passes 0 to mean no
        // rule. This order fixes the child indexes 0 to 2 that the stagger delays are computed
        // from.
        ideaView = addItem(R.id.more_window_idea, "发布想法", 0);
        askView = addItem(R.id.more_window_fast_ask, "快速提问", R.id.more_window_idea);
        recordView = addItem(R.id.more_window_record_grow, showMyPhotos ? "我的照片" : "记录成长", R.id.more_window_fast_ask);
        enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(200);
        exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(200);
        pressAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressAnimation.setDuration(100);
        // fillAfter holds the item at 90% scale while the finger stays down, until
        // releaseAnimation replaces it.
        pressAnimation.setFillAfter(true);
        releaseAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setDuration(100);
        setContentView(root);
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Creates one hidden, centred text item and adds it to menuLayout, which must already exist;
     * rightOf is the id of the item to its left, or 0 for none.
     */
    private View addItem(int id, String label, int rightOf) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setVisibility(View.INVISIBLE);
        item.setOnTouchListener(this);
        // Width is a third of the screen width in pixels, e.g. 1080 / 3 = 360, so the three items
        // fill the row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 3, -2);
        if (rightOf != 0) {
            params.addRule(RelativeLayout.RIGHT_OF, rightOf);
        }
        menuLayout.addView(item, params);
        return item;
    }

    /** Shows the window over the screen of anchor and drops the actions in. */
    public final void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Items start INVISIBLE from addItem, and animateItemsIn makes each one visible as its own
        // animation starts.
        animateItemsIn(menuLayout);
    }

    // Animates every item out one after another and dismisses the window after the idea item.
    void animateItemsOut(ViewGroup menuLayout) {
        backgroundImage.startAnimation(exitAnimation);
        // Item i starts its exit after i·30 ms, so three items leave at 0, 30 and 60 ms.
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View child = menuLayout.getChildAt(i);
            child.setOnClickListener(this);
            child.setAlpha(1);
            handler.postDelayed(new ItemExitRunnable(this, child), (i * 30));

            // The dismiss is scheduled when the loop reaches the idea item at index 0: (3 − 0)·30
            // + 50 + 30 = 170 ms. This is after the last item's exit, which starts at 60 ms and
            // ends at 160 ms.
            if (child.getId() == R.id.more_window_idea) {
                handler.postDelayed(new DismissRunnable(this),
                        (((menuLayout.getChildCount() - i) * 30) + 50 + 30));
            }
        }
    }

    /**
     * Reverse stagger: item i is posted after (count − i)·30 ms, so with three items the last item
     * starts first at 30 ms and the idea item starts last at 90 ms.
     */
    public final void animateItemsIn(ViewGroup menuLayout) {
        backgroundImage.startAnimation(enterAnimation);
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            final View child = menuLayout.getChildAt(i);
            // Items get their click listener here, not in addItem.
            child.setOnClickListener(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setVisibility(View.VISIBLE);

                    ValueAnimator dropAnim = ObjectAnimator.ofFloat(child, "translationY", -600, 0);
                    // The fade runs over 100 ms, while the drop waits a 200 ms start delay and
                    // then falls from 600 px above in 200 ms.
                    dropAnim.setDuration(200);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    // Any non-zero tension gives the same curve; it only has to keep the
                    // evaluator's division defined.
                    kickAnimator.tension = 5;
                    dropAnim.setEvaluator(kickAnimator);
                    // A linear interpolator passes the raw fraction to the evaluator, so the
                    // overshoot shape comes from KickBackAnimator alone.
                    dropAnim.setInterpolator(new LinearInterpolator());
                    dropAnim.setStartDelay(200);

                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(child, "alpha", 0, 1);
                    alphaAnim.setInterpolator(new LinearInterpolator());
                    alphaAnim.setDuration(100);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(dropAnim).with(alphaAnim);
                    animatorSet.start();
                }
            }, ((menuLayout.getChildCount() - i) * 30));
        }
    }

    /**
     * Shrinks a pressed item to 90% and springs it back on release or cancel. Returning false
     * leaves the event unconsumed, so the item's click listener still fires.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            view.startAnimation(pressAnimation);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            view.startAnimation(releaseAnimation);
            // Clears the animation after 150 ms, which is longer than the 100 ms release, so the
            // view is left without an animation at full size.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.clearAnimation();
                }
            }, 150);
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Maps the clicked item's id to an action; other ids report nothing, and itemClickListener
     * must be non-null. Reporting an action does not dismiss the window.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more_window_idea) {
            itemClickListener.onActionSelected(ActionType.IDEA);
        } else if (id == R.id.more_window_fast_ask) {
            itemClickListener.onActionSelected(ActionType.ASK);
        } else if (id == R.id.more_window_record_grow) {
            if (showMyPhotos) {
                itemClickListener.onActionSelected(ActionType.MY_PHOTOS);
            } else {
                itemClickListener.onActionSelected(ActionType.RECORD);
            }
        }
    }
}
