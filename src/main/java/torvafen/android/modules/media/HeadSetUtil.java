package torvafen.android.modules.media;

import android.content.Context;
import android.media.session.MediaSession;

/**
 * Routes the headset's media buttons to a listener through a MediaSession.
 */
public class HeadSetUtil {
    public interface OnHeadSetListener {
        void onNext();

        void onPlayPause();

        void onPrevious();
    }

    private MediaSession session;

    public final void open(Context context, final OnHeadSetListener listener) {
        if (session == null) {
            session = new MediaSession(context, "HeadSetUtil");
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    listener.onPlayPause();
                }

                @Override
                public void onPause() {
                    listener.onPlayPause();
                }

                @Override
                public void onSkipToNext() {
                    listener.onNext();
                }

                @Override
                public void onSkipToPrevious() {
                    listener.onPrevious();
                }
            });
        }
        session.setActive(true);
    }

    public final void close() {
        if (session != null) {
            session.release();
            session = null;
        }
    }
}
