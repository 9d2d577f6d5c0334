package torvafen.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

/**
 * Full-screen guide picture over the screen, shown through the public dialog; a tap closes it
 * and then the listener is told.
 */
public class FuncGuidePopupWindow {

	public interface FuncGuideClosedListener {
		void onClosed();
	}

	public final Dialog dialog;

	/** anchor: the view the guide explains. */
	public FuncGuidePopupWindow(Activity activity, View anchor, int guideRes, final FuncGuideClosedListener listener) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView guideView = new ImageView(activity);
		guideView.setImageResource(guideRes);
		guideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onClosed();
				}
			}
		});
	}
}
