package torvafen.android.activity.classgroup.chat;

import android.view.View;

// Slides the view in and makes it visible.
public class ChatMoreMessageView$2 implements Runnable {
    final ChatMoreMessageView view;

    public ChatMoreMessageView$2(ChatMoreMessageView view) {
        this.view = view;
    }

    /**
     * Starts the slide-in, then sets VISIBLE, which undoes the GONE that hide() leaves.
     */
    @Override
    public void run() {
        this.view.startAnimation(this.view.showAnimation);
        this.view.setVisibility(View.VISIBLE);
    }
}
