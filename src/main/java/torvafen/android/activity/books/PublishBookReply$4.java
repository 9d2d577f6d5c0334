package torvafen.android.activity.books;

import android.view.View;

final class PublishBookReply$4 implements View.OnFocusChangeListener {
    final View face_btn;
    final PublishBookReply reply;

    PublishBookReply$4(PublishBookReply reply, View view) {
        super();
        this.reply = reply;
        this.face_btn = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only the content field's focus counts. The emoji button is enabled exactly while that
        // field has focus.
        if (this.reply.contentText == v) {
            this.face_btn.setEnabled(hasFocus);
            if (!hasFocus) {
                this.reply.emojiconsPopup.setEmojiconVisible(true);
            } else {
                this.reply.emojiconsPopup.toggleSoftKeyboard(false);
            }
        }
    }
}
