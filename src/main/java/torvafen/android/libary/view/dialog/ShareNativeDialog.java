/*
 * Previews content before sharing, as a DialogFragment. showShareDialog removes any fragment under
 * the same tag, passes the strings as arguments, shows the new fragment and then attaches the
 * callback. onCreateDialog builds a title-less Dialog 90% of the screen wide with the image, the
 * title or content, and the user's head and name. Send reports true and leaves the dialog open,
 * while Cancel dismisses it first. Back and outside touches cannot close it.
 */
package torvafen.android.libary.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * 分享内容预览确认弹框
 */
public class ShareNativeDialog extends DialogFragment {

    private TextView titleView;
    private ImageView shareImage;
    private ImageView userHead;
    private TextView userNameView;
    private TextView cancelView;
    private TextView sendView;
    private String title;
    private String content;
    private String bitmapUrl;
    private String userName;
    private String userIcon;
    /**
     * Held only in this field, not in the arguments. An instance made without showShareDialog has
     * no callback, which the click handlers allow for by checking null.
     */
    private ResultCallback callback;

    public static DialogFragment showShareDialog(FragmentManager fm,
                                                 ResultCallback callback,
                                                 String title,
                                                 String content,
                                                 String bitmapUrl,
                                                 String userName,
                                                 String userIcon) {
        // Removing the old fragment in the same transaction as show leaves only one share dialog
        // under this tag.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog_share_zone_inside");
        if (prev != null) {
            ft.remove(prev);
        }
        ShareNativeDialog dialogFragment = new ShareNativeDialog();
        Bundle args = new Bundle();
        args.putString("titleData", title);
        args.putString("contentData", content);
        args.putString("bitmapUrlData", bitmapUrl);
        args.putString("userName", userName);
        args.putString("userIcon", userIcon);
        dialogFragment.setArguments(args);
        dialogFragment.show(ft, "dialog_share_zone_inside");
        // show only commits the transaction and the transaction runs later, so the callback is set
        // before onCreateDialog.
        dialogFragment.callback = callback;
        return dialogFragment;
    }

    @Override
    public void setArguments(Bundle args) {
        // args must be non-null. getString returns null for a missing key, so absent strings
        // become null fields.
        super.setArguments(args);
        this.title = args.getString("titleData");
        this.content = args.getString("contentData");
        this.bitmapUrl = args.getString("bitmapUrlData");
        this.userName = args.getString("userName");
        this.userIcon = args.getString("userIcon");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        Activity $a = getActivity();
        // With no activity attached, the method returns null and no views are built.
        if ($a != null) {
            LayoutInflater $li = LayoutInflater.from($a);
            View $advertView = $li.inflate(R.layout.dialog_share_to_native, null);
            titleView = (TextView) $advertView.findViewById(R.id.mShareTitle);
            shareImage = (ImageView) $advertView.findViewById(R.id.mShareImage);
            userHead = (ImageView) $advertView.findViewById(R.id.mShareUserHead);
            userNameView = (TextView) $advertView.findViewById(R.id.mShareUserName);
            cancelView = (TextView) $advertView.findViewById(R.id.mCancelTv);
            sendView = (TextView) $advertView.findViewById(R.id.mSendTv);
            // An empty URL hides the image; otherwise ImageHope loads it.
            if (CheckUtil.isEmpty((CharSequence) bitmapUrl)) {
                shareImage.setVisibility(View.GONE);
            } else {
                shareImage.setVisibility(View.VISIBLE);
                ImageHope.getInstance().display(bitmapUrl, shareImage);
            }
            // An empty title falls back to the content text.
            if (CheckUtil.isEmpty((CharSequence) title))
                titleView.setText(content);
            else
                titleView.setText(title);
            userHead.setVisibility(View.VISIBLE);
            ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.toSquareSixUrl(userIcon), userHead, R.drawable.parent_default);
            userNameView.setText(userName);
            dialog = new Dialog($a);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView($advertView);
            Display display = $a.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // For example, a display 1080 px wide gives a dialog 972 px wide; the height is left
            // as the layout sets it.
            params.width = (int) (display.getWidth() * 0.9);
            dialog.getWindow().setAttributes(params);
            sendView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Send does not dismiss. The DialogFragment returned by showShareDialog can be
                    // used to close it.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            });
            // Cancel dismisses the dialog and reports false when a callback is set.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
            // Together these lines leave the Cancel button and code as the only ways to close the
            // dialog.
            setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    public static interface ResultCallback {

        public void onResult(boolean result);
    }

}
