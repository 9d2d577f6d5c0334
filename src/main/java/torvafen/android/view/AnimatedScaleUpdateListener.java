/*
 * Copies each animation frame's value into the seek bar's animatedScale and invalidates its view,
 * so the next draw uses the new scale.
 */
package torvafen.android.view;

import android.animation.ValueAnimator;

class AnimatedScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RangeSeekBar.SeekBar seekBar;

    AnimatedScaleUpdateListener(RangeSeekBar.SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        seekBar.animatedScale=(Float) animator.getAnimatedValue();
        seekBar.seekBarView.invalidate();
    }
}
