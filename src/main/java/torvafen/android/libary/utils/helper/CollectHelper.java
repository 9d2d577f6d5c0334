package torvafen.android.libary.utils.helper;

import android.content.Context;
import android.widget.ImageView;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Post;

/**
 * A picture book's favourite mark: shows it on the heart image and turns it on or off on the
 * server (the request carries no target state; the mark flips when the call succeeds).
 */
public class CollectHelper {
    private final Context context;
    public boolean collected;

    public CollectHelper(Context context) {
        this.context = context;
    }

    public final void show(boolean collected, ImageView image) {
        this.collected = collected;
        image.setImageResource(collected ? R.drawable.read_collect_heart_selected : R.drawable.read_collect_heart_normal);
    }

    public final void collect(long bookId, final ImageView image) {
        String query = String.format(Locale.CHINA, "bookId=%d&sessionKey=%s", bookId, Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURL("/reading/book/like/v42", query)), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String body) {
                if (success) {
                    show(!collected, image);
                    AlertUtil.showToast(String.format(context.getString(collected ? R.string.collect_book_story_hint
                            : R.string.cancel_collect_story_hint), "绘本"));
                }
            }
        });
    }
}
