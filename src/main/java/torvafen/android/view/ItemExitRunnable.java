/*
 * Animates one PublishWindow menu item out: it slides 600 pixels up while fading out, and is then
 * hidden. PublishWindow posts one of these per item, with staggered delays.
 */
package torvafen.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

class ItemExitRunnable implements Runnable {
    final View view;
    final PublishWindow window;

    ItemExitRunnable(PublishWindow window, View view) {
        this.window = window;
        this.view = view;
    }

    @Override
    public void run() {
        // Made visible first, so the slide and fade can be seen even if the item was hidden.
        view.setVisibility(View.VISIBLE);

        ValueAnimator dropAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -600);
        dropAnim.setDuration(100);
        dropAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alphaAnim.setInterpolator(new LinearInterpolator());
        // The 70 ms fade ends before the 100 ms slide, so the item is fully transparent for the
        // last 30 ms of its movement.
        alphaAnim.setDuration(70);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(dropAnim).with(alphaAnim);
        animatorSet.start();

        dropAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE keeps the item's layout space and leaves translationY at -600;
                // animateItemsIn makes it VISIBLE again and animates it back to 0.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
