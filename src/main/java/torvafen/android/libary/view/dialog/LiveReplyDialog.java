/*
 * Shows a bottom-anchored comment box for live use that reports the keyboard's height to its
 * callback and closes itself once the keyboard goes away. A global layout listener measures the
 * keyboard from the visible display frame. Once the keyboard has been seen, a later layout where
 * it is gone reports height 0 and dismisses. The keyboard is opened once, on the first measure
 * pass with a positive height. Every dismiss, cancel or destroy path hides the keyboard, and
 * onDismiss also reports 0.
 */
package torvafen.android.libary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.view.layout.SizeChangedLinearLayout;

/**
 * 直播专用评论框
 *
 */
public class LiveReplyDialog extends DialogFragment {
    private EditText inputEdit;

    /**
     * Set only by show() and not stored in the bundle; every use checks it for null.
     */
    private LiveReplyCallback replyCallback;

    private String promptText;

    /**
     * Starts true and is cleared after the first showSoftInput, so the keyboard is requested on
     * one measure pass only.
     */
    private boolean focusPending = true;
    /**
     * Set once the keyboard is seen and never cleared here. It keeps layouts from before the
     * keyboard opened from dismissing the dialog.
     */
    private boolean keyboardShown;

    public static LiveReplyDialog show(FragmentManager fragmentManager, String promptText, LiveReplyCallback
            replyCallback) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final Fragment prev = fragmentManager.findFragmentByTag("LiveReplyDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        LiveReplyDialog newFragment = new LiveReplyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("promptText", promptText);
        newFragment.replyCallback = replyCallback;
        newFragment.setArguments(bundle);
        newFragment.show(ft, "LiveReplyDialog");
        return newFragment;
    }

    @Override
    public void setArguments(final Bundle args) {
        super.setArguments(args);
        promptText = args.getString("promptText");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog inputDialog = null;
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final Point screenSize = DeviceUtil.getScreenSize(getContext());
            // 100 dp is the smallest gap below the visible frame that counts as a keyboard; margin
            // adds 10 dp to each reported height.
            final int threshold = DeviceUtil.dpToPx(getContext(), 100.0F);
            final int margin = DeviceUtil.dpToPx(getContext(), 10.0F);

            View commentView = LayoutInflater.from(activity).inflate(R.layout.live_reply_dialog, null, false);
            final SizeChangedLinearLayout container = (SizeChangedLinearLayout) commentView.findViewById(R.id
                    .mLiveReplyContainer);
            inputDialog = new Dialog(getActivity(), R.style.NoBlackBackgroundDialogTheme);
            inputDialog.setCancelable(false);
            inputDialog.setCanceledOnTouchOutside(true);
            inputDialog.setContentView(commentView);
            inputDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputDialog.getWindow().setGravity(Gravity.BOTTOM);
            inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            inputEdit = (EditText) commentView.findViewById(R.id.textCommentContent);
            View sendButton = commentView.findViewById(R.id.btnSendComment);

            inputEdit.setHint(promptText);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-blank text is sent and the field is cleared, while the dialog stays open
                    // for further comments; blank text is ignored without any message.
                    if (replyCallback != null) {
                        String commentString = String.valueOf(inputEdit.getText());
                        if (!CheckUtil.isBlank((CharSequence) commentString)) {
                            replyCallback.onReplySend(commentString);
                            inputEdit.setText("");
                        }
                    }
                }
            });

            container.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visibleRect = new Rect();
                    container.getRootView().getWindowVisibleDisplayFrame(visibleRect);
                    // Frames whose bottom is 0 or less are skipped, so no keyboard state is
                    // changed from them.
                    if (visibleRect.bottom > 0) {
                        // Example: screen height 1920, visible bottom 1100, density 3: the gap of
                        // 820 exceeds 300 px, so the callback receives 820 plus the container
                        // height plus 30.
                        int keyboardHeight = screenSize.y - visibleRect.bottom;
                        if (keyboardHeight > threshold) {
                            keyboardShown = true;
                            if (replyCallback != null) {
                                replyCallback.onKeyboardHeight(keyboardHeight + container.getHeight() + margin);
                            }
                        } else {
                            // A gap at or under the threshold closes the dialog only after the
                            // keyboard has been shown once, and the caller is told height 0 first.
                            if (keyboardShown) {
                                if (replyCallback != null) {
                                    replyCallback.onKeyboardHeight(0);
                                }
                                dismiss();
                            }
                        }
                    }
                }
            });

            container.setOnMeasureListener(new SizeChangedLinearLayout.OnMeasureListener() {
                @Override
                public final void onMeasured() {
                    // Focus
                    if (container.getMeasuredHeight() > 0 && focusPending) {
                        // showSoftInput is called only once the container reports a positive
                        // measured height.
                        DeviceUtil.showSoftInput(inputEdit);
                        focusPending = false;
                    }
                }
            });

            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            // Cancelling hides the keyboard before anything else.
            inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hideKeyboard();
                }
            });
        }
        return inputDialog;
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }

    /**
     * After the base dismissal, the caller is told height 0 so it can undo any layout shift made
     * for the keyboard.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        hideKeyboard();
        super.onDismiss(dialog);
        if (replyCallback != null) {
            replyCallback.onKeyboardHeight(0);
        }
    }


    @Override
    public void onCancel(final DialogInterface dialog) {
        hideKeyboard();
        super.onCancel(dialog);
    }

    /**
     * The keyboard is hidden before DialogFragment dismisses.
     */
    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    public interface LiveReplyCallback {
        void onKeyboardHeight(int height);

        void onReplySend(String commentString);
    }

    /**
     * Acts on the activity's currently focused view and does nothing if there is no activity or no
     * focus. The hide runs in a Runnable posted with a 1 ms delay, not at once, using that view's
     * window token.
     */
    protected final void hideKeyboard() {
        if (getActivity() != null) {
            final View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                focusedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMgr = (InputMethodManager) focusedView.getContext().getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        inputMgr.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager
                                .HIDE_NOT_ALWAYS);
                    }
                }, 1L);
            }
        }
    }
}
