package torvafen.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup beside a reply's "more" button with one action: mode 1 (the user's own reply)
 * offers delete (item 1), mode 2 offers report (item 2).
 */
public class ActionsPopupWindow extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(int id);
	}

	private final TextView actionView;

	public ActionsPopupWindow(Context context) {
		super(context);
		actionView = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		actionView.setPadding(padding * 2, padding, padding * 2, padding);
		actionView.setTextColor(0xFFFFFFFF);
		actionView.setGravity(Gravity.CENTER);
		setContentView(actionView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xCC000000));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void showAtAnchor(View anchor, final int mode, final OnItemOnClickListener listener) {
		actionView.setText(mode == 1 ? "删除" : "举报");
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(mode == 1 ? 1 : 2);
				}
			}
		});
		showAsDropDown(anchor);
	}
}
