/*
 * Shows a fragment dialog with an image and an HTML tip, which closes only through its own
 * buttons. The static show method packs the bitmap and tip into the argument Bundle, and
 * setArguments unpacks them into fields. The click callback is kept only in an instance field.
 * onCreateDialog builds the dialog from those fields.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.intent.IntentBridge;

public class UpgradeGradeDialog extends DialogFragment {

	private Bitmap displayImage;
	String upgradeTip;
	private AdDialog.ImageClickCallback imageClickCallback;

	/**
	 * Removes any earlier fragment tagged UpgradeGradeDialog in the same transaction that shows
	 * the new one, so the new one takes its place. A Throwable from show is swallowed, and the new
	 * instance is returned either way.
	 */
	public static UpgradeGradeDialog show(FragmentManager fm, Bitmap displayImage, String upgradeTip, AdDialog.ImageClickCallback callback) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("UpgradeGradeDialog");
		if (prev != null) {
			ft.remove(prev);
		}

		UpgradeGradeDialog df = new UpgradeGradeDialog();
		Bundle args = new Bundle();
		args.putParcelable("mDisplayImage", displayImage);
		args.putString("mUpgradeTip", upgradeTip);
		df.imageClickCallback = callback;
		IntentBridge.setFragmentArgumentsWithBridge(df, args);
		try {
			df.show(ft, "UpgradeGradeDialog");
		} catch (Throwable e) {
			return df;
		}
		return df;
	}

	/**
	 * Unpacks the image and tip whenever arguments are set, after IntentBridge.restoreBundleExtras
	 * has processed the bundle.
	 */
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		IntentBridge.restoreBundleExtras(bundle);
		displayImage = bundle.getParcelable("mDisplayImage");
		upgradeTip = bundle.getString("mUpgradeTip");
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity context = getActivity();
		// With no activity there is no dialog to build.
		if (context == null)
			return null;

		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_display_upgrade_grade, (ViewGroup) null);
		final Dialog dialog = new Dialog(getActivity());
		// Back presses and outside touches are ignored on both the dialog and the fragment, which
		// leaves the two buttons as the only ways out.
		dialog.setCancelable(false);
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// 去除标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局
		dialog.setContentView(contentView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ImageView imageView = (ImageView) contentView.findViewById(R.id.mImageView);
		View closeButton = contentView.findViewById(R.id.mCloseButton);
		imageView.setImageBitmap(displayImage);

		TextView upgradeTipView = (TextView) contentView.findViewById(R.id.mUpgradeTip);
		TextView upgradeDetailView = (TextView) contentView.findViewById(R.id.mUpgradeDetail);

		upgradeTipView.setText(Html.fromHtml(upgradeTip));

		// The detail link runs the callback when one is set, then cancels the dialog.
		upgradeDetailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imageClickCallback != null) {
					imageClickCallback.onImageClick();
				}
				dialog.cancel();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return dialog;
	}
}
