package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An input field for text with emojis; the platform's emoji font draws them, and
 * EmojiconsFragment.input/backspace edit it.
 */
public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On a tap: a cursor put between the two halves of an emoji goes to after it.
     */
    public void a() {
        int start = getSelectionStart();
        if (start > 0 && start == getSelectionEnd() && start < length()
                && Character.isSurrogatePair(getText().charAt(start - 1), getText().charAt(start))) {
            setSelection(start + 1);
        }
    }

    /**
     * On a key: delete takes the selection or the whole emoji before the cursor; true when done.
     */
    public boolean a(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        EmojiconsFragment.backspace(this);
        return true;
    }
}
