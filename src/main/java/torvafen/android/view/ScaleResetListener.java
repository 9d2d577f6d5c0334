/*
 * When the scale animation ends, resets the seek bar's animatedScale to 0 and redraws it, so no
 * leftover scale stays drawn.
 */
package torvafen.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScaleResetListener extends AnimatorListenerAdapter {
    final RangeSeekBar.SeekBar seekBar;

    ScaleResetListener(RangeSeekBar.SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        seekBar.animatedScale=0.0f;
        seekBar.seekBarView.invalidate();
    }
}
