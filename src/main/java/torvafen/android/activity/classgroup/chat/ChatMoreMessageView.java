/*
 * A text view that slides in from its right and slides back out to the right over 300 ms. hide
 * animates it out and sets it GONE when the slide ends. ShowRunnable starts the slide-in and makes
 * the view VISIBLE, so it can be posted to run later.
 */
package torvafen.android.activity.classgroup.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.View;

public class ChatMoreMessageView extends AppCompatTextView {

    public ChatMoreMessageView(Context context) {
        super(context);
        initAnimations();
    }

    public ChatMoreMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    private void initAnimations() {
        // X moves from one view width to the right of its place back to its place while Y stays
        // put; RELATIVE_TO_SELF scales the offset to the view's own width.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would snap back into place after the slide-out, since a
                // view animation does not change the layout.
                ChatMoreMessageView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setDuration(300);
    }

    Animation showAnimation;

    private Animation hideAnimation;

    public final void hide() {
        // isShown is false when this view or an ancestor is not visible, or when the view is
        // detached, so hiding an already hidden view starts no animation.
        if (!isShown()) {
            return;
        }
        startAnimation(hideAnimation);
    }

    // Slides the view in and makes it visible.
    public static class ShowRunnable implements Runnable {
        final ChatMoreMessageView view;

        public ShowRunnable(ChatMoreMessageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            this.view.startAnimation(this.view.showAnimation);
            this.view.setVisibility(View.VISIBLE);
        }
    }
}
