/*
 * Type evaluator for property animations that maps a fraction to a point on a cubic Bezier curve
 * from the animator's start point to its end point, through two fixed control points.
 */
package torvafen.android.view.periscopeLayout;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {

    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    /**
     * Start and end values must be PointF, and each call returns a new point.
     */
    public Object evaluate(float tt, Object startValue, Object endValue) {
        PointF pointA = (PointF) startValue;
        PointF pointD = (PointF) endValue;
        // t is one minus the fraction. At fraction 0.5 the four weights are 0.125, 0.375, 0.375
        // and 0.125, and they always sum to 1.
        float t = 1.0F - tt;
        PointF point = new PointF();

        point.x = (t * t * t * pointA.x + 3.0F * t * t * tt
                * controlPoint1.x + 3.0F * t * tt * tt * controlPoint2.x + tt
                * tt * tt * pointD.x);
        point.y = (t * t * t * pointA.y + 3.0F * t * t * tt
                * controlPoint1.y + 3.0F * t * tt * tt * controlPoint2.y + tt
                * tt * tt * pointD.y);
        return point;
    }
}
