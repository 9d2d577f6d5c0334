package torvafen.android.activity.books;

import android.view.View;

final class PublishBookReply$3 implements View.OnClickListener {
    final PublishBookReply reply;

    PublishBookReply$3(PublishBookReply reply) {
        super();
        this.reply = reply;
    }

    @Override
    public final void onClick(View v) {
        // Adding is possible only while fewer than three photos are selected.
        if (this.reply.selectedPhotos.size() < 3) {
            this.reply.selectCapture();
        }
    }
}
