package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An emoji text view that takes no touches, so a tap goes to the row or view holding it.
 */
public class EmojiconTextViewNoClick extends EmojiconTextView {
    public EmojiconTextViewNoClick(Context context) {
        super(context);
    }

    public EmojiconTextViewNoClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
