package torvafen.android.activity.books;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the scroll view return false so that scrolling still works.
 */
final class PublishBookReply$2 implements View.OnTouchListener {
    final PublishBookReply reply;

    PublishBookReply$2(PublishBookReply reply) {
        super();
        this.reply = reply;
    }

    @Override
    @SuppressLint(value={"ClickableViewAccessibility"})
    public final boolean onTouch(View v, MotionEvent event) {
        this.reply.emojiconsPopup.setEmojiconVisible(true);
        // Action 1 is MotionEvent.ACTION_UP.
        if (event.getAction() == 1) {
            this.reply.emojiconsPopup.toggleSoftKeyboard(false);
        }
        return false;
    }
}
