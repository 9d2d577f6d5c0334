package torvafen.android.activity.discover.topic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.topic.TopicPostReply;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.text.PrefixEditText;

/**
 * Holds the reply being composed for one topic: an optional target post, optional picture bytes
 * and the text. As a Picasso Target it receives the picked picture.
 */
public class TopicReplyHelper implements Target {

    public interface ReplySentListener {
    }

    BaseActivity activity;
    long topicId;
    PrefixEditText editText;
    ImageView imageView;
    View.OnClickListener pickListener;
    TopicPostReply replyTarget;
    byte[] pictureBytes;
    private String prefix;
    private EmojiconHelper emojiconHelper;

    /**
     * Always drops the reply target and prefix. Only clearPicture also clears the picture, its tag
     * and the text, so with false the typed text survives.
     */
    final void resetInput(boolean clearPicture, boolean showKeyboard) {

        replyTarget = null;
        prefix = null;
        if (clearPicture) {

            pictureBytes = null;
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.icon_topic_select_picture);
            editText.setText("");
        }
        editText.setPrefix(prefix);
        emojiconHelper.toggleSoftKeyboard(showKeyboard);
        if(showKeyboard){
            emojiconHelper.setEmojiconVisible(showKeyboard);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

        imageView.setImageBitmap(bitmap);
        // Bytes are set only by a successful load; a failed load leaves any earlier bytes in
        // place.
        pictureBytes = ImageUtil.bitmapToBytes(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

        AlertUtil.showToast(R.string.load_image_failed);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
