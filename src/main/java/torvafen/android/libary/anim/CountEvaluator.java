/*
 * Interpolates linearly between two Integer values and truncates toward zero, e.g. 0 to 10 at
 * fraction 0.55 gives 5.
 */
package torvafen.android.libary.anim;

import android.animation.TypeEvaluator;

public class CountEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object arg1, Object arg2) {
        int valueFrom = (Integer) arg1;
        int valueTo = (Integer) arg2;
        return new Float(valueFrom + (valueTo - valueFrom) * fraction).intValue();
    }
}
