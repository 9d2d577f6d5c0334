/*
 * Shows a bottom action sheet for a web page as soon as it is constructed, with six share buttons
 * and three page actions. onClick maps the share buttons to ShareType values for shareCallback. It
 * maps the copy, refresh and open-in-browser buttons to WebViewActionType values for
 * actionListener. It then passes the click to the base handler.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import torvafen.android.libary.R;

public class ViewViewActionDialog extends BaseActionsDialog {

	public static enum WebViewActionType {
		COPY_URL, REFRESH, OPEN_IN_BROWSER
	}

	private WebViewActionListener actionListener;
	private TopicPostActionsDialog.ActionShareCallback shareCallback;
	/**
	 * Both listeners are called without null checks, so each must be non-null for the buttons that
	 * use it.
	 */
	public ViewViewActionDialog(Context context, TopicPostActionsDialog.ActionShareCallback shareCallback, WebViewActionListener actionListener) {
		super(context);
		this.shareCallback = shareCallback;
		this.actionListener = actionListener;
		super.show(Gravity.BOTTOM);
	}

	public static interface WebViewActionListener {
		void onAction(WebViewActionType actionType);
	}

	@Override
	protected final void initContentView() {
		View actionView = LayoutInflater.from(context).inflate(R.layout.webview_action_layout, contentLayout, true);
		actionView.findViewById(R.id.button_share_webchat_friend).setOnClickListener(this);
		actionView.findViewById(R.id.button_share_webchat_circle).setOnClickListener(this);
		actionView.findViewById(R.id.button_share_weibo).setOnClickListener(this);
		actionView.findViewById(R.id.button_share_qq_friend).setOnClickListener(this);
		actionView.findViewById(R.id.button_share_qzone).setOnClickListener(this);
		actionView.findViewById(R.id.button_copy_url).setOnClickListener(this);
		actionView.findViewById(R.id.button_refresh).setOnClickListener(this);
		actionView.findViewById(R.id.button_open_in_browser).setOnClickListener(this);
		actionView.findViewById(R.id.share_to_zone_inside).setOnClickListener(this);
	}

	@Override
	protected final void applySettings() {
	}

	@Override
	public void onClick(View v) {
		// Ids are matched one by one; an unlisted id reaches only super.onClick, which runs after
		// every dispatch.
		int id = v.getId();
		if (id == R.id.button_share_webchat_friend) {
			shareCallback.onShare(ShareSelectDialog.ShareType.WEIXIN_FRIEND);
		} else if (id == R.id.button_share_webchat_circle) {
			shareCallback.onShare(ShareSelectDialog.ShareType.WEIXIN_CIRCLE);
		} else if (id == R.id.button_share_weibo) {
			shareCallback.onShare(ShareSelectDialog.ShareType.SINA_WEIBO);
		} else if (id == R.id.button_copy_url) {
			actionListener.onAction(WebViewActionType.COPY_URL);
		} else if (id == R.id.button_refresh) {
			actionListener.onAction(WebViewActionType.REFRESH);
		} else if (id == R.id.button_open_in_browser) {
			actionListener.onAction(WebViewActionType.OPEN_IN_BROWSER);
		} else if (id == R.id.button_share_qq_friend) {
			shareCallback.onShare(ShareSelectDialog.ShareType.QQ_FRIEND);
		} else if (id == R.id.button_share_qzone) {
			shareCallback.onShare(ShareSelectDialog.ShareType.QQ_ZONE);
		} else if (id == R.id.share_to_zone_inside) {
			shareCallback.onShare(ShareSelectDialog.ShareType.ZONE_INSIDE);
		}
		super.onClick(v);
	}
}
