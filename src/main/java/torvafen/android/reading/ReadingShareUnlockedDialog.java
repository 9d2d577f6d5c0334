/*
 * Wraps a Dialog with no title that offers to unlock reading by sharing or by paying, and forwards
 * each button's click to the ReadingUnclockListen given to the constructor. The constructor builds
 * the whole dialog; show and dismiss only toggle it.
 */
package torvafen.android.reading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvafen.android.activity.R;

/**
 * 阅读解锁分享的Dialog
 */
public class ReadingShareUnlockedDialog {

	Dialog dialog;
	/**
	 * 阅读的监听接口
	 */
	private ReadingUnclockListen unlockListener;
	/**
	 * 所处的Activity
	 */
	private Activity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Dialog 所在的Activity
	 * @param listener
	 *            阅读解锁的监听
	 */
	public ReadingShareUnlockedDialog(Activity activity,
			ReadingUnclockListen listener) {
		// A null listener is allowed; the click handlers check it and then do nothing.
		this.unlockListener = listener;
		this.activity = activity;
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.view_reading_unlocked, null);
		dialog = new Dialog(this.activity, R.style.Dialog_loading_Notitle);
		dialog.setContentView(view);
		LinearLayout mShareLayout = (LinearLayout) view
				.findViewById(R.id.mReadingUnlockedShare);
		TextView mToPayView = (TextView) view
				.findViewById(R.id.mReadingUnlockedTopay);
		// Dialog.create() exists only from API level 21, so older versions skip it and the dialog
		// is built on its first show.
		if (Build.VERSION.SDK_INT >= 21) {
			dialog.create();
		}
		dialog.setCancelable(false);
		// 点击对话框外取消对话框显示
		dialog.setCanceledOnTouchOutside(true);

		mShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (unlockListener != null) {
					unlockListener.onShareClicked();
				}
			}
		});

		mToPayView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (unlockListener != null) {
					unlockListener.onToPayClicked();
				}
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public final void show() {
		// Both guards make a repeated show or dismiss do nothing when the dialog is already in
		// that state.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 消失
	 */
	public final void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 阅读解锁的监听
	 */
	public interface ReadingUnclockListen {

		void onShareClicked();

		void onToPayClicked();
	}
}
