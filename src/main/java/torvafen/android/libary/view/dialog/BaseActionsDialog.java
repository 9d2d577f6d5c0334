package torvafen.android.libary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import torvafen.android.libary.R;

/**
 * Full-width dialog at one edge of the screen. Subclasses inflate their content into contentLayout
 * in initContentView(), which runs on the first show. Any click routed here closes the dialog.
 */
public abstract class BaseActionsDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	protected LinearLayout contentLayout;
	private int gravity = Gravity.BOTTOM;

	public BaseActionsDialog(Context context) {
		super(context, R.style.NoBlackBackgroundDialogTheme);
		this.context = context;
	}

	protected abstract void initContentView();

	protected void initExtraViews() {
	}

	/** Runs when the dialog closes. */
	protected void applySettings() {
	}

	/** Runs after applySettings when the dialog closes. */
	protected void onRelease() {
	}

	public final void setDialogGravity(int gravity) {
		this.gravity = gravity;
		getWindow().setGravity(gravity);
	}

	public void show(int gravity) {
		setDialogGravity(gravity);
		show();
	}

	public final void showDialog() {
		show();
	}

	public final void dismissDialog() {
		dismiss();
	}

	/** Runs at the start of every show, before the content exists on the first one. */
	public void reset() {
	}

	@Override
	public void show() {
		reset();
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(contentLayout);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(gravity);
		setCanceledOnTouchOutside(true);
		initContentView();
		initExtraViews();
		View cancel = contentLayout.findViewById(R.id.topic_action_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		applySettings();
		onRelease();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
