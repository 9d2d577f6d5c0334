/*
 * Shows a bottom-anchored reply input as a dialog fragment and hands the typed text to a
 * ReplyCallback. showReplyDialog builds the fragment, stores the hint through setArguments and
 * shows it; onCreateDialog then inflates the input layout, enables the send button only while the
 * text is non-empty, and opens the soft keyboard once the container first measures with a positive
 * height. A global layout listener watches the keyboard: it sets keyboardShown when the visible
 * frame's bottom sits more than 100dp above the screen bottom, and it dismisses the dialog once
 * the keyboard later drops back. The dismiss, cancel and destroy overrides each call hideKeyboard
 * first.
 */
package torvafen.android.fragment.familygroup;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.view.layout.SizeChangedLinearLayout;

public class FamilyGroupReplyDialog extends DialogFragment {

    /**
     * Set in onCreateDialog and read by the text watcher, the send click and the measure listener.
     */
    private EditText commentInput;
    /**
     * Becomes true the first time an open keyboard is detected and is never reset, so any later
     * layout pass with the keyboard closed dismisses the dialog.
     */
    private boolean keyboardShown;
    /**
     * Starts true and is cleared after the first showSoftInput call, so the keyboard is opened
     * only on the first measure with a positive height, not on every relayout.
     */
    private boolean showKeyboardOnMeasure = true;
    /**
     * Filled from the arguments in setArguments and applied as the EditText hint in
     * onCreateDialog; it is null when no "promptText" was stored.
     */
    private String hint;
    /**
     * Assigned directly by showReplyDialog rather than kept in the arguments Bundle; while it is
     * null the send button does nothing.
     */
    private ReplyCallback callback;


    /**
     * Any fragment already under the same tag is removed before the new dialog is shown on
     * that transaction. This keeps one reply dialog per FragmentManager.
     */
    public static FamilyGroupReplyDialog showReplyDialog(FragmentManager fm, String hint, ReplyCallback callback) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("FamilyGroupReplyDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        FamilyGroupReplyDialog dialog = new FamilyGroupReplyDialog();
        // The hint travels under "promptText", the same key setArguments reads back.
        Bundle bundle = new Bundle();
        bundle.putString("promptText", hint);
        dialog.callback = callback;
        dialog.setArguments(bundle);
        dialog.show(ft, "FamilyGroupReplyDialog");
        return dialog;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The hint is cached as soon as arguments arrive, before onCreateDialog reads it; args
        // must be non-null, since getString is called on it directly.
        hint = args.getString("promptText");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Stays null when the fragment has no activity, and that null is what gets returned.
        Dialog dlg = null;
        final FragmentActivity context = getActivity();
        if (context != null) {
            // Screen height and the 100dp threshold are captured once here and reused by the
            // global layout listener on every pass.
            final Point screenSize = DeviceUtil.getScreenSize(getContext());
            final int limitHeight = DeviceUtil.dpToPx(getContext(), 100.0F);
            final int offsetMargin = DeviceUtil.dpToPx(getContext(), 10.0F);
            LayoutInflater li = LayoutInflater.from(context);
            View inputView = li.inflate(R.layout.view_bottom_input_with_emoji, null, false);
            final SizeChangedLinearLayout inputContainer = (SizeChangedLinearLayout) inputView.findViewById(R.id.mLiveReplyContainer);

            dlg = new Dialog(getActivity(), R.style.NoBlackBackgroundDialogTheme);
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(true);
            dlg.setContentView(inputView);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width but is
            // only as tall as the input row, pinned to the bottom.
            dlg.getWindow().setLayout(-1, -2);
            dlg.getWindow().setGravity(Gravity.BOTTOM);
            // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what the
            // global layout listener measures; STATE_HIDDEN keeps the keyboard closed until the
            // measure listener opens it explicitly.
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            final View sendBtn = inputView.findViewById(R.id.mButtonSendComment);
            // Starts disabled because the input starts empty; the text watcher below re-enables
            // it.
            sendBtn.setEnabled(false);
            commentInput = (EditText) inputView.findViewById(R.id.mTextComment);
            commentInput.setHint(hint);
            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String comment = commentInput.getText().toString();
                    // Re-evaluated after every edit with CheckUtil.isEmpty: typing "a" enables the
                    // button, and deleting it disables it again.
                    sendBtn.setEnabled(!CheckUtil.isEmpty(comment));
                }
            });
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sending does not dismiss the dialog or clear the input here.
                    if (callback != null) {
                        String comment = String.valueOf(commentInput.getText());
                        if (!CheckUtil.isEmpty(comment)) {
                            callback.onReply(comment);
                        }
                    }

                }
            });


            inputContainer.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    inputContainer.getRootView().getWindowVisibleDisplayFrame(rect);
                    // A bottom of 0 means no frame has been reported yet, and skipping it keeps
                    // the full screen height from counting as a keyboard.
                    if (rect.bottom > 0) {
                        // For example, on a 1920px screen where 100dp is 300px, a frame bottom of
                        // 1100 leaves 820, which is over 300, so the keyboard counts as shown; a
                        // later bottom of 1920 leaves 0 and, with keyboardShown set, dismisses the
                        // dialog.
                        int bottomSide = screenSize.y - rect.bottom;
                        if (bottomSide > limitHeight) {
                            keyboardShown = true;
                            inputContainer.getHeight();
                        } else if (keyboardShown) {
                            // keyboard was shown before and is gone now
                            dismiss();
                        }
                    }
                }
            });

            inputContainer.setOnMeasureListener(new SizeChangedLinearLayout.OnMeasureListener() {
                @Override
                public final void onMeasured() {
                    int parentHeight = inputContainer.getMeasuredHeight();
                    // An early measure pass can report 0, so the keyboard request waits until the
                    // container has a real height.
                    if (parentHeight > 0 && showKeyboardOnMeasure) {
                        DeviceUtil.showSoftInput(commentInput);
                        showKeyboardOnMeasure = false;
                    }
                }
            });

            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });

            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    hideKeyboard();
                }
            });

        }

        return dlg;
    }

    @Override
    public void onDestroy() {
        // Hiding on destroy as well covers teardown that does not pass through dismiss or cancel.
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        hideKeyboard();
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        hideKeyboard();
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        // The hide is requested before the fragment is removed, while getActivity can still return
        // the host.
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Acts on whatever view currently holds focus in the host activity, not necessarily
     * commentInput, and does nothing when there is no activity or no focused view.
     */
    protected final void hideKeyboard() {
        if (getActivity() != null) {
            final View focused = getActivity().getCurrentFocus();
            if (focused != null) {
                // The hide is posted 1 ms later on the focused view instead of running
                // immediately, so it executes after the current UI-thread work.
                focused.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) focused.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on
                        // screen.
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 1L);
            }
        }
    }

    /**
     * Receives the comment text, only when it is non-empty, from the send button's click listener
     * on the UI thread.
     */
    public interface ReplyCallback {
        void onReply(String comment);
    }
}
