package com.lantemex;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

/**
 * Fades a view in, for an image that has just been set on it.
 */
public final class FadeInBitmapDisplayer {
    private FadeInBitmapDisplayer() {
    }

    public static void a(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fadeIn);
    }
}
