/*
 * Shows a non-cancelable advertising dialog built from a bitmap and a formatted text. show() packs
 * both into a bundle, stores the two callbacks in fields and commits the fragment. setArguments()
 * fills the image and text fields. onCreateDialog() inflates the layout and turns the text's
 * argument list into two parallel arrays, one of strings and one of colours, for colouring.
 * Tapping the image or the close button dismisses the dialog and reports true or false to the
 * float listener.
 */
package torvafen.android.libary.view.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.FormatArg;
import com.torvafen.hedone.model.FormatText;

import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.model.OnAdFloatListener;

/**
 * 广告弹窗
 *
 */
public class AdDialog extends DialogFragment {

    private Bitmap displayImage;// 图片

    /**
     * Set only by show() and never stored in the bundle, so a fragment rebuilt from its arguments
     * has it null; the image click handler then does nothing.
     */
    private ImageClickCallback clickCallback;

    private FormatText content;// 广告内容
    /**
     * Public and assigned in onCreateDialog, so it stays null until the framework has asked this
     * fragment for its dialog.
     */
    public Dialog    adDialog;
    /**
     * Like clickCallback, it is held only in this field; both click handlers check it for null
     * before calling it.
     */
    private OnAdFloatListener floatListener;

    public interface ImageClickCallback {
        void onImageClick();
    }

    public static AdDialog show(FragmentManager fragmentManager,
                                Bitmap displayImage,
                                FormatText content,
                                ImageClickCallback clickCallback, OnAdFloatListener floatListener) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // The lookup uses the tag "InputReplyDialog", the same tag InputReplyDialog uses, so a
        // fragment already shown under it by either class is removed in the same transaction that
        // adds this one.
        final Fragment prev = fragmentManager.findFragmentByTag("InputReplyDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        AdDialog newFragment = new AdDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mDisplayImage", displayImage);
        bundle.putParcelable("mContent", content);
        newFragment.clickCallback = clickCallback;
        newFragment.floatListener = floatListener;
        // The bundle goes through IntentBridge rather than a direct setArguments call;
        // displayImage and content are assigned only in the overridden setArguments below.
        IntentBridge.setFragmentArgumentsWithBridge(newFragment, bundle);
        // If show throws, the error is swallowed and the fragment is still returned, unshown.
        try {
            newFragment.show(ft, "InputReplyDialog");
        } catch (Throwable e) {
            // 显示失败时忽略
        }
        return newFragment;
    }

    /**
     * args must not be null. IntentBridge.restoreBundleExtras runs before the two values are read.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        IntentBridge.restoreBundleExtras(args);
        displayImage = args.getParcelable("mDisplayImage");
        content = args.getParcelable("mContent");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        final FragmentActivity activity = getActivity();
        // With no attached activity, nothing is built and null is returned as the dialog.
        if(activity != null) {
            View adView = LayoutInflater.from(activity).inflate(R.layout.dialog_display_ad, null);
            this.adDialog = new Dialog(getActivity());
            adDialog.setCancelable(false);
            // Both the dialog flag and the fragment flag are cleared, because DialogFragment
            // applies its own cancelable setting to the dialog it manages.
            setCancelable(false);
            adDialog.setCanceledOnTouchOutside(false);
            adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adDialog.setContentView(adView);
            // A colour of 0 is fully transparent, so only the inflated layout's own background
            // shows.
            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            ImageView mImageView = (ImageView) adView.findViewById(R.id.mImageView);
            View mCloseButton = adView.findViewById(R.id.mCloseButton);
            TextView adContent = (TextView) adView.findViewById(R.id.mAdContent);
            if(content != null) {
                // The two calls read the same list in the same order, so index i of args and of
                // ronarStyle belong to the same highlighted piece.
                String[] args = buildArgs(content.args, false);
                String[] ronarStyle = buildArgs(content.args, true);
                CharSequence mergeString = TextUtilTools.formatColoredText(getActivity(), content.content, args, ronarStyle, R.style.title_style_little);
                adContent.setText(mergeString);
            }
            mImageView.setImageBitmap(displayImage);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, and the float listener
                    // gets true only after that; a tap does nothing when clickCallback is null.
                    if (clickCallback != null) {
                        dismiss();
                        clickCallback.onImageClick();
                        if(floatListener != null){
                            floatListener.onAdListener(true);
                        }
                    }
                }
            });
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the image tap, the close button dismisses and reports false whether
                    // or not any click callback exists.
                    dismiss();
                    if(floatListener != null){
                        floatListener.onAdListener(false);
                    }
                }
            });
            dialog = adDialog;
        }
        return dialog;
    }

    /**
     * 解析高亮文字转String[]
     *
     * @param mdlst
     * @param isColorStyle 为true时取颜色，否则取文字
     */
    private static String[] buildArgs(List<FormatArg> mdlst, boolean isColorStyle) {
        // Example: [{str "50", color "#f00"}, {str "3", color "#0f0"}] gives ["50", "3"] when
        // isColorStyle is false and ["#f00", "#0f0"] when true. When CheckUtil.isEmpty reports the
        // list empty, the result is a zero-length array, not null.
        String[] destStr;
        if (CheckUtil.isEmpty(mdlst)) {
            destStr = new String[0];
        } else {
            destStr = new String[mdlst.size()];
            int count = mdlst.size();
            for (int i = 0; i < count; ++i) {
                FormatArg fArg = mdlst.get(i);
                destStr[i] = isColorStyle ? fArg.color : fArg.str;
            }
        }
        return destStr;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
