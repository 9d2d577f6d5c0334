/*
 * Float evaluator with an overshoot-then-settle curve: the value passes beyond the end value
 * before it comes back to it.
 */
package torvafen.android.view;

import android.animation.TypeEvaluator;

public class KickBackAnimator implements TypeEvaluator {
    private final float baseScale = 1;
    float tension = 0;

    @Override
    public Object evaluate(float input, Object startValue, Object endValue) {
        Float startVal = (Float) startValue;
        Float endVal = (Float) endValue;
        float fromS = startVal;
        float toS = endVal - startVal;
        float s = tension * input;
        float t = (s / tension - 1);
        // Since s / tension gives back input only when tension is non-zero, t = input − 1, and
        // with baseScale 1 this is 2t³ + t² + 1: it is 0 at input 0, 1.024 at input 0.8 (the
        // overshoot) and 1 at input 1.
        float currentT = (t * t * ((baseScale + 1) * t + baseScale) + 1);
        return Float.valueOf(toS * currentT + fromS);
    }
}
