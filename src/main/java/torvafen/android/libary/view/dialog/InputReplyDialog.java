/*
 * Shows a bottom-anchored comment input dialog, optionally with a picture. Draft text is cached
 * per replyToId through CommentCacheUtil, so reopening for the same id restores it. Send either
 * passes the text straight to the callback or first loads the picture at picUrl into bytes on a
 * background task. The picture button opens a picker popup while no picture is set, and otherwise
 * reports the current one. setPicUrl and onActivityResult update picUrl and the button's image.
 */
package torvafen.android.libary.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.CommentCacheUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.view.SelectPicPopupWindow;

public class InputReplyDialog extends DialogFragment implements
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private EditText contentEdit;

    /**
     * This field and the two below are set only by newInstance and are not stored in the bundle.
     */
    private SendReplyCallback sendCallback;
    private SelectPicCallback picCallback;

    private String promptText;

    private long replyToId;

    /**
     * An empty value means no picture: it chooses between a direct send and a TaskLoadPic send,
     * and between opening the picker and calling picCallback. setPicUrl sets it, and result code 8
     * resets it to "".
     */
    private String picUrl = "";

    private CommentType commentType;

    /**
     * Visible only when commentType is PIC, and also used to show the chosen picture's thumbnail.
     */
    ImageView faceButton;

    View.OnClickListener picClickListener;

    /**
     * @param replyToId     评论要回复的id 如果是一级评论 传0
     */
    public static InputReplyDialog show(FragmentManager fragmentManager, long replyToId, CommentType type,
                                        String promptText
            , SendReplyCallback sendCallback, View.OnClickListener selectPicListener,SelectPicCallback picCallback) {
        InputReplyDialog newFragment = newInstance(fragmentManager, replyToId, type, promptText
                , sendCallback, selectPicListener, picCallback);
        return newFragment;
    }

    /**
     * Always replies with id 0 and passes no picture listener or callback, so a tap on the picture
     * button does nothing while picUrl is blank.
     */
    public static InputReplyDialog show(FragmentManager fragmentManager, CommentType type, String promptText
            , SendReplyCallback sendCallback) {
        InputReplyDialog newFragment = newInstance(fragmentManager, 0, type, promptText
                , sendCallback, null, null);
        return newFragment;
    }

    @NonNull
    private static InputReplyDialog newInstance(FragmentManager fragmentManager, long replyToId, CommentType type, String promptText
            , SendReplyCallback sendCallback, View.OnClickListener selectPicListener, SelectPicCallback picCallback) {
        // Any fragment already under the "InputReplyDialog" tag is removed in the same transaction
        // that show() commits for the new one.
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment prev = fragmentManager.findFragmentByTag("InputReplyDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        InputReplyDialog newFragment = new InputReplyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("promptText", promptText);
        bundle.putSerializable("commentType", type);
        bundle.putLong("replyToID", replyToId);
        newFragment.sendCallback = sendCallback;
        newFragment.picClickListener = selectPicListener;
        newFragment.picCallback = picCallback;
        // The overridden setArguments fills promptText, commentType and replyToId at once, before
        // show() is called.
        newFragment.setArguments(bundle);
        newFragment.show(ft, "InputReplyDialog");
        return newFragment;
    }

    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        promptText = args.getString("promptText");
        commentType = (CommentType)args.getSerializable("commentType");
        // A bundle without the key gives 0, the id used for a first-level comment.
        replyToId = args.getLong("replyToID", 0L);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog inputDialog = null;
        final Activity activity = getActivity();
        if(activity != null) {
            View commentView = LayoutInflater.from(activity).inflate(R.layout.input_reply_dialog, null, false);
            inputDialog = new Dialog(getActivity());
            inputDialog.setCancelable(false);
            inputDialog.setCanceledOnTouchOutside(true);
            inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            inputDialog.setContentView(commentView);
            inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // Full width, content height and bottom gravity keep the input bar across the bottom
            // edge. SOFT_INPUT_ADJUST_RESIZE shrinks the window for the keyboard, while
            // STATE_HIDDEN keeps the keyboard closed until the delayed showSoftInput below.
            inputDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            inputDialog.getWindow().setGravity(Gravity.BOTTOM);
            inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            contentEdit = (EditText) commentView.findViewById(R.id.textCommentContent);
            View sendButton = commentView.findViewById(R.id.btnSendComment);
            faceButton = (ImageView) commentView.findViewById(R.id.face_btn);
            ViewUtil.setVisible(faceButton, commentType == CommentType.PIC);
            contentEdit.setHint(promptText);
            // A non-blank cached draft is restored with the cursor placed at its end. The watcher
            // added next is given the same replyToId, so edits are keyed to that reply.
            String cacheString = CommentCacheUtil.getInstance().getReplyContent(replyToId);
            if (!CheckUtil.isBlank((CharSequence) cacheString)) {
                contentEdit.setText(cacheString);
                contentEdit.setSelection(cacheString.length());
            }
            contentEdit.addTextChangedListener(new CommentCacheUtil.ReplyDraftWatcher(CommentCacheUtil.getInstance(),
                    replyToId));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without sendCallback the button does nothing. Blank text only shows a toast.
                    // Otherwise the text is sent with null bytes when picUrl is blank, or handed
                    // to TaskLoadPic, which sends it after loading the picture.
                    if (sendCallback != null) {
                        String commentString = String.valueOf(contentEdit.getText());
                        if (CheckUtil.isBlank((CharSequence) commentString)) {
                            AlertUtil.showToast("请输入内容");
                        } else {
                            if(CheckUtil.isBlank((CharSequence) picUrl)){
                                sendCallback.onReplySend(commentString, null);
                            }else {
                                new TaskLoadPic(commentString).execute(picUrl);
                            }
                        }
                    }
                }
            });

            faceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no picture set, the tap opens the picker popup, but only if a listener
                    // was given; once a picture is set, the tap passes picUrl to picCallback.
                    if (CheckUtil.isBlank((CharSequence) picUrl)) {
                        if (picClickListener != null) {
                            showPicPopup(activity, v, picClickListener);
                        }
                    } else {
                        if (picCallback != null) {
                            picCallback.onPicSelected(picUrl);
                        }
                    }
                }
            });
            // Opens the keyboard 300 ms after the dialog is built, not at once.
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.showSoftInput(contentEdit);
                }
            }, 300);

            // Both handlers hide the keyboard through the activity captured when the dialog was
            // built.
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeviceUtil.hideSoftInput(activity);
                    dialog.dismiss();
                }
            });
            inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DeviceUtil.hideSoftInput(activity);
                }
            });
        }
        return inputDialog;
    }

    /**
     * The popup is shifted left by its own width and up by 3.5 anchor heights; for a 40 px tall
     * anchor that is 140 px up.
     */
    public static void showPicPopup(Activity activity, View anchor,
                                    View.OnClickListener clickListener) {
        SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(activity,
                clickListener);
        menuWindow.showAsDropDown(anchor, -menuWindow.getWidth(),
                -(int) (3.5 * anchor.getHeight()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides the keyboard only while an activity is attached, then lets DialogFragment finish the
     * cancel; onDismiss below does the same.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Activity activity = getActivity();
        if (activity != null) {
            DeviceUtil.hideSoftInput(activity);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Activity activity = getActivity();
        if (activity != null) {
            DeviceUtil.hideSoftInput(activity);
        }
        super.onDismiss(dialog);
    }

    /**
     * Only RESULT_OK is handled. Code 7 shows the first path from the "common.def.unique.key" list
     * on the picture button without changing picUrl. Code 8 clears picUrl and restores the default
     * icon, so the next send goes without a picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                if (data != null) {
                    ArrayList<String> pic = data
                            .getStringArrayListExtra("common.def.unique.key");
                    if (!CheckUtil.isEmpty(pic)) {
                        ImageHope.getInstance().display(pic.get(0),
                                faceButton);

                    }
                }
            } else if (requestCode == 8) {
                picUrl = "";
                faceButton.setImageResource(R.drawable.icon_comment_img);
            }
        }
    }

    /**
     * The raw url is kept for sending and for picCallback, while the button shows the url returned
     * by ImageUtil.toWidthMatchHeightUrl.
     */
    public final void setPicUrl(String url) {
        this.picUrl = url;
        ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(url), faceButton);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEdit);
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    public enum CommentType {
        PIC, NO_PIC
    }
    /**
     * Loads the bitmap for strings[0] (picUrl) off the main thread and converts it to bytes, then
     * passes the comment text and the bytes to sendCallback. Despite its name, picPath holds the
     * comment text given to the constructor. sendCallback is called without a null check, and the
     * send handler starts this task only when sendCallback is non-null.
     */
    class TaskLoadPic extends AsyncTask<String, Void, byte[]> {
        // 客户端处理发送的图片
        private String picPath;
        @Override
        protected byte[] doInBackground(String... strings) {
            return ImageUtil.bitmapToBytes(ImageHope.getInstance().loadBitmap(strings[0]));
        }
        @Override
        protected void onPostExecute(byte[] b) {
            sendCallback.onReplySend(picPath, b);
        }
        TaskLoadPic(String path) {
            this.picPath = path;
        }
    }

    public interface SendReplyCallback {
        /**
         * bytes is null when the comment has no picture.
         */
        void onReplySend(String commentString, byte[] bytes);
    }

    public interface SelectPicCallback {
        void onPicSelected(String picPath);
    }
}
