/*
 * Holds the state of a topic reply box and wires the send button, picture slot and edit field to
 * the send, attach and backspace listeners. Those listeners read and change that state through
 * package-private fields. prepareSendComment sets the reply target and the field prefix, and
 * resetInput clears them. The picture path is set when a picture is chosen, but its bytes arrive
 * only when the image loader hands a bitmap to this class's Target callbacks.
 */
package torvafen.android.activity.discover.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.topic.TopicPostReply;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.text.PrefixEditText;

public class TopicReplyHelper implements Target {

    public interface ReplySentListener {
        void onReplySent();
    }

    BaseActivity activity;
    long topicId;
    PrefixEditText editText;
    ImageView imageView;
    View.OnClickListener pickListener;
    /**
     * Null means the reply goes to the post itself; otherwise SendClickListener copies its id,
     * index and sender into the request.
     */
    TopicPostReply replyTarget;
    /**
     * Stays null until a bitmap has loaded. Once non-null, it lets a reply be sent without any
     * text.
     */
    byte[] pictureBytes;
    private String prefix;
    private EmojiconHelper emojiconHelper;
    ReplySentListener sentListener;

    public TopicReplyHelper(long topicId, BaseActivity activity, EmojiconHelper emojiconHelper, PrefixEditText editText,
                            View sendButton, ImageView imageView, View.OnClickListener pickListener, ReplySentListener sentListener) {
        this.topicId = topicId;
        this.activity = activity;
        this.emojiconHelper = emojiconHelper;
        this.editText = editText;
        this.imageView = imageView;
        this.pickListener = pickListener;
        this.sentListener = sentListener;
        SendClickListener sendListener = new SendClickListener();
        sendListener.helper = this;
        sendButton.setOnClickListener(sendListener);
        AttachClickListener attachListener = new AttachClickListener();
        attachListener.helper = this;
        imageView.setOnClickListener(attachListener);
        BackspaceKeyListener backspaceListener = new BackspaceKeyListener();
        backspaceListener.helper = this;
        editText.setOnKeyListener(backspaceListener);
    }

    /** Readies the input for a reply to replyTo (null: to the post itself), keeping the text. */
    public final void prepareSendComment(TopicPostReply replyTo, boolean clearPicture) {
        // Runs first, so a null replyTo leaves the target and prefix cleared.
        resetInput(clearPicture, false);
        if (replyTo != null) {
            replyTarget = replyTo;
            // For a sender named Tom the field shows "回复Tom：" ahead of the typed text.
            prefix = "回复" + replyTo.senderName + "：";
            editText.setPrefix(prefix);
        }
        editText.requestFocus();
    }

    /** Shows the picked picture; its bytes go with the reply once loaded. */
    public final void onReplyPictureChanged(String path) {
        // The tag is set before loading, so a tap on the slot already opens the preview while the
        // bytes are still pending.
        imageView.setTag(path);
        ImageHope.getInstance().loadInto(path.startsWith("/") ? "file://" + path : path, this);
    }

    /** The deletable preview (request 7) comes back without the picture when it was deleted. */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty list under that key means the picture was removed in the preview, so the bytes,
        // the tag and the placeholder are reset together.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null
                && CheckUtil.isEmpty(data.getStringArrayListExtra("common.def.unique.key"))) {
            pictureBytes = null;
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.icon_topic_select_picture);
        }
    }

    final void resetInput(boolean clearPicture, boolean showKeyboard) {

        replyTarget = null;
        prefix = null;
        if (clearPicture) {

            pictureBytes = null;
            imageView.setTag(null);
            imageView.setImageResource(R.drawable.icon_topic_select_picture);
            // Text is cleared only together with the picture, so calls with clearPicture false
            // keep what the user typed.
            editText.setText("");
        }
        // prefix is null at this point, so this removes any reply prefix from the field.
        editText.setPrefix(prefix);
        emojiconHelper.toggleSoftKeyboard(showKeyboard);
        if(showKeyboard){
            emojiconHelper.setEmojiconVisible(showKeyboard);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

        imageView.setImageBitmap(bitmap);
        // The bytes come from the decoded bitmap rather than from the source file.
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
