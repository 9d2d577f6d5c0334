/*
 * LinearLayout subclass offering only a protected no-argument constructor.
 */
package torvafen.android.reading.view;

import android.widget.LinearLayout;

public class PlanProcessView extends LinearLayout {

    protected PlanProcessView() {
        super(null);
    }
}
