/*
 * Shows gifts one at a time in a bottom-aligned vertical stack. addGifts queues incoming gifts and
 * tracks the largest giftId seen. showNext takes the head of the queue only while no gift is on
 * screen, adds a GiftDisplayItem that slides in, and schedules its slide-out 3000 ms later. When
 * the slide-out ends, onAnimationEnd drops that gift from displayingGifts, calls showNext and
 * removes the finished child, so the queue drains in arrival order. lock is held while the queue
 * is filled and while displayingGifts is checked or changed.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torvafen.hedone.model.LiveCastGiftToAnchorDTO;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

/*
* 赠送礼物进行动画显示
*
* */
public class GiftDisplayLayout extends LinearLayout implements Animation.AnimationListener {

    private Animation slideInAnimation;
    Animation slideOutAnimation;
    /**
     * FIFO of gifts that have arrived but are not yet shown.
     */
    private Queue<LiveCastGiftToAnchorDTO> pendingGifts = new LinkedBlockingQueue<LiveCastGiftToAnchorDTO>();
    /**
     * Keyed by giftId; a non-empty map means a gift is on screen, which is what keeps showNext to
     * one gift at a time.
     */
    private Map<Long, LiveCastGiftToAnchorDTO> displayingGifts = new ConcurrentHashMap<Long, LiveCastGiftToAnchorDTO>();
    private Object lock = new Object();
    /**
     * Volatile so getMaxDataId sees the latest value written under the lock from any thread.
     */
    private volatile long maxDataId;

    public GiftDisplayLayout(Context context) {
        super(context);
        init();
    }

    public GiftDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);
        setMinimumHeight(DeviceUtil.dpToPx(getContext(), 140));
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_left);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top_with_alpha);
        slideOutAnimation.setAnimationListener(this);
    }

    public long getMaxDataId() {
        return maxDataId;
    }

    public final void addGifts(List<LiveCastGiftToAnchorDTO> gifts) {
        if (!CheckUtil.isEmpty(gifts)) {
            synchronized (lock) {
                for (final LiveCastGiftToAnchorDTO gift : gifts) {
                    pendingGifts.add(gift);
                    // Keeps the largest id seen: a batch with ids 5, 9, 7 leaves maxDataId at 9
                    // unless it was already higher.
                    if (gift.giftId > maxDataId) {
                        maxDataId = gift.giftId;
                    }
                }
            }
            showNext();
        }
    }

    private void showNext() {
        // Cheap early exit without taking the lock.
        if (pendingGifts.isEmpty()) {
            return;
        }

        synchronized (lock) {
            if (displayingGifts.size() > 0) {
                return;
            }
            final LiveCastGiftToAnchorDTO gift = pendingGifts.poll();
            // poll yields null only when the queue has been emptied since the isEmpty check.
            if (gift == null) {
                showNext();
                return;
            }

            displayingGifts.put(gift.giftId, gift);
            final GiftDisplayItem item = new GiftDisplayItem(getContext(), gift);
            addView(item);
            // The tag is read back in onAnimationEnd to know which gift to drop from
            // displayingGifts.
            item.setTag(gift);
            item.startAnimation(slideInAnimation);


            // The slide-out starts 3000 ms from now; its end, not this runnable, frees the slot
            // for the next gift.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.startAnimation(slideOutAnimation);
                }
            }, 3000);

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only slideOutAnimation has this listener set, and the check keeps any other animation
        // from removing a child.
        if (animation == slideOutAnimation) {
            View child = getChildAt(0);
            if (child != null) {
                LiveCastGiftToAnchorDTO gift = (LiveCastGiftToAnchorDTO) child.getTag();
                if (gift != null) {
                    synchronized (lock) {
                        displayingGifts.remove(gift.giftId);
                        // showNext appends the next item at the end of the children, so child 0
                        // removed below is still the item that just finished.
                        showNext();
                    }
                }
                removeView(getChildAt(0));
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
