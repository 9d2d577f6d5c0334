// Stand-in for jude's SwipeBackPage (not served): a = swipe-back enabled, c = its layout,
// a() = put the layout under the window's content, or take it out when disabled.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackPage {
    public boolean a = true;
    public SwipeBackLayout c;
    private final Activity activity;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        c = new SwipeBackLayout(activity);
    }

    public void a() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        boolean attached = c.getParent() == decor;
        if (a && !attached && decor.getChildCount() > 0) {
            View content = decor.getChildAt(0);
            decor.removeView(content);
            c.addView(content);
            decor.addView(c);
        } else if (!a && attached) {
            View content = c.getChildAt(0);
            decor.removeView(c);
            if (content != null) {
                c.removeView(content);
                decor.addView(content);
            }
        }
    }
}
