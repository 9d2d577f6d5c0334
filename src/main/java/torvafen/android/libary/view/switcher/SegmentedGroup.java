/*
 * Styles each child of a radio group as one segment of a joined bar. refreshChildren gives every
 * child a text color list and a two-state background built from two drawable resources. The
 * background is tinted with tintColor, stroked with borderWidth and rounded by LayoutSelector
 * according to the child's position. Neighbors then overlap by borderWidth through negative
 * margins. The styling runs once inflation finishes and again on setTintColor, so children added
 * later keep their old look until refreshChildren is called. Every child is cast to Button, so
 * each child must be a Button.
 */
package torvafen.android.libary.view.switcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import torvafen.android.libary.R;

public class SegmentedGroup extends RadioGroup {

    private int borderWidth;
    private int tintColor;
    private int textColorChecked;
    private Resources resources;
    private Float cornerRadius;
    private LayoutSelector layoutSelector;

    /**
     * Used when the group is built in code: tint, border width and corner radius come from library
     * resources rather than XML attributes.
     */
    public SegmentedGroup(Context context) {
        super(context);
        resources = getResources();
        textColorChecked = -1;
        tintColor = resources.getColor(R.color.radio_button_selected_color);
        borderWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
        // LayoutSelector reads the radius only when it is constructed, so cornerRadius must be set
        // before this line.
        layoutSelector = new LayoutSelector(cornerRadius);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each styled attribute falls back to a library resource when the XML leaves it out; the
        // checked text color falls back to the platform white.
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedGroup, 0, 0);
        try {
            borderWidth = (int) attributes.getDimension(R.styleable.SegmentedGroup_sg_border_width, getResources().getDimension(R.dimen.radio_button_stroke_border));
            cornerRadius = attributes.getDimension(R.styleable.SegmentedGroup_sg_corner_radius, getResources().getDimension(R.dimen.radio_button_conner_radius));
            tintColor = attributes.getColor(R.styleable.SegmentedGroup_sg_tint_color, getResources().getColor(R.color.radio_button_selected_color));
            textColorChecked = attributes.getColor(R.styleable.SegmentedGroup_sg_checked_text_color, getResources().getColor(android.R.color.white));
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            attributes.recycle();
        }
        resources = getResources();
        layoutSelector = new LayoutSelector(cornerRadius);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshChildren();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        refreshChildren();
    }

    public final void refreshChildren() {
        int childCount = super.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View views = getChildAt(i);
            int checkedDrawableResource = layoutSelector.checkedDrawable;
            int normalDrawableResource = layoutSelector.uncheckedDrawable;
            Drawable checkedDrawable = null;
            Drawable uncheckedDrawable = null;

            final int disabledColor = -7829368;
            final int stateChecked[] = {android.R.attr.state_checked};
            final int stateUnchecked[] = {-android.R.attr.state_checked};
            final int statePresed[] = {android.R.attr.state_pressed};
            // ColorStateList picks the first state set that matches, so the pressed entry wins
            // over checked. Example: a checked child that is not pressed gets textColorChecked, an
            // unchecked one gets tintColor, and any pressed child gets disabledColor.
            final ColorStateList colorStateList = new ColorStateList(new int[][]{statePresed,
                    {-android.R.attr.state_pressed, -android.R.attr.state_checked},
                    {-android.R.attr.state_pressed, android.R.attr.state_checked}}, new int[]{disabledColor, tintColor, textColorChecked});
            ((Button) views).setTextColor(colorStateList);
            // mutate() gives this child its own drawable state, so tinting or rounding it does not
            // change the drawable other children load from the same resource.
            checkedDrawable = resources.getDrawable(checkedDrawableResource).mutate();
            uncheckedDrawable = resources.getDrawable(normalDrawableResource).mutate();

            // Only GradientDrawable backgrounds are recolored and rounded; other drawable types
            // are used as loaded. The checked shape is filled and stroked with the tint, while the
            // unchecked one is only stroked.
            if (checkedDrawable instanceof GradientDrawable) {
                ((GradientDrawable) checkedDrawable).setColor(tintColor);
                ((GradientDrawable) checkedDrawable).setStroke(borderWidth, tintColor);
                ((GradientDrawable) checkedDrawable).setCornerRadii(layoutSelector.getCornersFor(views));
            }
            if (uncheckedDrawable instanceof GradientDrawable) {
                ((GradientDrawable) uncheckedDrawable).setStroke(borderWidth, tintColor);
                ((GradientDrawable) uncheckedDrawable).setCornerRadii(layoutSelector.getCornersFor(views));
            }

            // States are matched in insertion order; a child is either checked or not, so exactly
            // one of the two entries applies.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(stateUnchecked, uncheckedDrawable);
            stateListDrawable.addState(stateChecked, checkedDrawable);

            views.setBackgroundDrawable(stateListDrawable);

            // The last child keeps its layout params, since no neighbor follows it to overlap.
            if (i == childCount - 1) {
                break;
            }
            LayoutParams params = (LayoutParams) views.getLayoutParams();
            // A fresh params object keeps only width, height and weight, so any margins or gravity
            // set earlier are dropped and repeated refreshes do not stack margins.
            LayoutParams _params = new LayoutParams(params.width, params.height, params.weight);
            if (getOrientation() == HORIZONTAL) {
                // The negative end margin pulls the next child back by borderWidth, so two
                // adjacent strokes draw as one line. Example: borderWidth 2 in a horizontal group
                // shifts the second child 2 px to the left.
                _params.setMargins(0, 0, -borderWidth, 0);
            } else {
                _params.setMargins(0, 0, 0, -borderWidth);
            }
            views.setLayoutParams(_params);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private class LayoutSelector {
        final int checkedDrawable = R.drawable.radio_main_checked;
        final int uncheckedDrawable = R.drawable.radio_unchecked;
        private float radius;
        private final float smallRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
        private final float[] firstHorizontalCorners;
        private final float[] lastHorizontalCorners;
        private final float[] middleCorners;
        private final float[] singleCorners;
        private final float[] firstVerticalCorners;
        private final float[] lastVerticalCorners;
        /**
         * Cache key of the last call; -1 means no call has happened yet, so the first call always
         * computes.
         */
        private int lastChildCount = -1;
        private int lastIndex = -1;
        private float[] currentCorners;

        public LayoutSelector(float radius) {
            this.radius = radius;
            // In a horizontal bar the first segment rounds its left corners and the last segment
            // rounds its right corners.
            firstHorizontalCorners = new float[]{this.radius, this.radius, smallRadius, smallRadius, smallRadius, smallRadius, this.radius, this.radius};
            lastHorizontalCorners = new float[]{smallRadius, smallRadius, this.radius, this.radius, this.radius, this.radius, smallRadius, smallRadius};
            middleCorners = new float[]{smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius, smallRadius};
            singleCorners = new float[]{this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius};
            // In a vertical bar the first segment rounds its top pair and the last segment rounds
            // its bottom pair.
            firstVerticalCorners = new float[]{this.radius, this.radius, this.radius, this.radius, smallRadius, smallRadius, smallRadius, smallRadius, };
            lastVerticalCorners = new float[]{smallRadius, smallRadius, smallRadius, smallRadius, this.radius, this.radius, this.radius, this.radius, };
        }

        /**
         * Recomputes only when the child count or index differs from the previous call;
         * orientation is not part of that check. Example in a horizontal group of three: index 0
         * gets firstHorizontalCorners, index 2 gets lastHorizontalCorners and index 1 gets
         * middleCorners, while a lone child gets singleCorners.
         */
        public final float[] getCornersFor(View view) {
            final int childCount = getChildCount();
            final int index = indexOfChild(view);
            if (lastChildCount != childCount || lastIndex != index) {
                lastChildCount = childCount;
                lastIndex = index;
                if (lastChildCount == 1) {
                    currentCorners = singleCorners;
                } else {
                    if (lastIndex == 0) {
                        currentCorners = getOrientation() == LinearLayout.HORIZONTAL ? firstHorizontalCorners : firstVerticalCorners;
                    } else if (lastIndex == lastChildCount - 1) {
                        currentCorners = getOrientation() == LinearLayout.HORIZONTAL ? lastHorizontalCorners : lastVerticalCorners;
                    } else {
                        currentCorners = middleCorners;
                    }
                }
            }
            return currentCorners;
        }
    }

    /**
     * Pairs an integer code with its display label; both fields are public and mutable.
     */
    public static class SegmentItem {
        public int code;
        public String label;

        public SegmentItem(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }
}
