/*
 * Announces joining viewers one by one. addViewers queues them and keeps the largest userId in
 * maxDataId, and showNext shows the head of the queue only while displayingCount is zero. Each
 * item slides in from the bottom. After 2000 ms the delayed runnable decrements the count, starts
 * the shared scale-out and calls showNext at once, so the next viewer can slide in while the
 * previous one is still leaving. The end of a scale-out removes child 0, and showNext also removes
 * children whose animation is missing or finished before adding a new one.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torvafen.hedone.model.LiveCastJoinViewersDTO;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

/*
* 查看新进入的用户
*
* */
public class LiveNewViewersLayout extends FrameLayout implements Animation.AnimationListener {

    private Animation slideInAnimation;
    Animation slideOutAnimation;
    private Queue<LiveCastJoinViewersDTO> pendingViewers = new LinkedBlockingQueue<LiveCastJoinViewersDTO>();
    private Object lock = new Object();
    private volatile long maxDataId;
    /**
     * Counts items still in their 2000 ms on-screen period; the check in showNext keeps it at 0 or
     * 1.
     */
    volatile int displayingCount;

    public LiveNewViewersLayout(Context context) {
        super(context);
        init();
    }

    public LiveNewViewersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMinimumHeight(DeviceUtil.dpToPx(getContext(), 20));
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_left_bottom);
        slideOutAnimation.setAnimationListener(this);
    }

    public long getMaxDataId() {
        return maxDataId;
    }

    public final void addViewers(List<LiveCastJoinViewersDTO> viewers) {
        if (!CheckUtil.isEmpty(viewers)) {
            synchronized (lock) {
                for (final LiveCastJoinViewersDTO viewer : viewers) {
                    pendingViewers.add(viewer);
                    // maxDataId follows userId here: viewers with ids 3 and 8 leave it at 8 unless
                    // it was already higher.
                    if (viewer.userId > maxDataId) {
                        maxDataId = viewer.userId;
                    }
                }
            }
            showNext();
        }
    }

    final void showNext() {
        if (pendingViewers.isEmpty()) {
            return;
        }
        // Checked outside the lock, so an item still in its 2000 ms window blocks the next one.
        if (displayingCount > 0) {
            return;
        }
        synchronized (lock) {
            final LiveCastJoinViewersDTO viewer = pendingViewers.poll();
            if (viewer == null) {
                showNext();
                return;
            }

            // Clears children that have finished or never started animating, so leftover items
            // don't pile up in the FrameLayout.
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getAnimation() == null || child.getAnimation().hasEnded()) {
                        removeView(child);
                    }
                }
            }
            final LiveNewViewerItem item = new LiveNewViewerItem(getContext(), viewer);
            addView(item);
            item.setTag(viewer);
            item.startAnimation(slideInAnimation);
            // Raised before the delayed runnable can lower it, so showNext can't start a second
            // item during this window.
            displayingCount++;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayingCount--;
                    item.startAnimation(slideOutAnimation);
                    // Called right after the scale-out starts, so the next viewer's slide-in
                    // overlaps the previous item's exit.
                    showNext();
                }
            }, 2000);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the shared slideOutAnimation has this listener; each time it ends, it removes the
        // oldest child.
        if (animation == slideOutAnimation) {
            View child = getChildAt(0);
            if (child != null) {
                removeView(child);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
