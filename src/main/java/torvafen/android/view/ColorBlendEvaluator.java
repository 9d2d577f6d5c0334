/*
 * Interpolates between two packed ARGB colours channel by channel for a ValueAnimator; both start
 * and end values must be Integer colours.
 */
package torvafen.android.view;

import android.animation.TypeEvaluator;
import android.graphics.Color;

class ColorBlendEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float v, Object startValue, Object endValue) {
        Integer startInt = (Integer) startValue;
        Integer endInt = (Integer) endValue;
        float startA = Color.alpha(startInt);
        float startR = Color.red(startInt);
        float startG = Color.green(startInt);
        float startB = Color.blue(startInt);

        float endA = Color.alpha(endInt);
        float endR = Color.red(endInt);
        float endG = Color.green(endInt);
        float endB = Color.blue(endInt);

        // Each channel is start plus fraction times the difference, truncated by the int cast;
        // e.g. red 0 to 255 at v = 0.5 gives 127.5, drawn as 127.
        return Color.argb((int) (startA + (endA - startA) * v), (int) (startR + (endR - startR) * v),
                (int) (startG + (endG - startG) * v), (int) (startB + (endB - startB) * v));
    }
}
