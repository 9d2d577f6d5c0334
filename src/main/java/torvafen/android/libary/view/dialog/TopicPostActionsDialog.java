/*
 * Builds a bottom action sheet for a topic post that offers six share targets, a delete action and
 * three switches for reply filtering and order. The constructor only stores the flags, so callers
 * set the share, setting and delete callbacks through the setters and then call showView. Clicks
 * map button ids either to ShareType values for shareCallback or to deleteCallback. applySettings
 * sends the current switch states to settingCallback. The callback interfaces declared here are
 * also used by ShareSelectDialog and ViewViewActionDialog.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.SlipButton;

public class TopicPostActionsDialog extends BaseActionsDialog {

	public static interface ActionDeleteCallback {
		void onDelete();
	}

	public static interface ActionSettingCallback {
		void onSetting(boolean senderOnly, boolean imageOnly, boolean desc);
	}

	/**
	 * Receives the chosen share target; ShareSelectDialog and ViewViewActionDialog report through
	 * it too.
	 */
	public static interface ActionShareCallback {
		void onShare(ShareSelectDialog.ShareType type);
	}

	private boolean deleteEnabled;
	private View deleteButton;
	private ActionShareCallback shareCallback;
	private boolean senderOnly;
	private boolean orderEnabled;
	private View reverseButton;
	private SlipButton senderOnlySwitch;
	private SlipButton imageOnlySwitch;
	private boolean imageOnly;

	private SlipButton orderSwitch;
	private ActionSettingCallback settingCallback;
	private ActionDeleteCallback deleteCallback;

	/**
	 * deleteEnabled shows the delete action; the three flags are the reply filters and order now
	 * in use, which the switches start from.
	 */
	public TopicPostActionsDialog(Context context, boolean deleteEnabled, boolean senderOnly, boolean imageOnly, boolean orderDesc) {
		super(context);
		this.deleteEnabled = deleteEnabled;
		this.senderOnly = senderOnly;
		this.imageOnly = imageOnly;
		this.orderEnabled = orderDesc;
	}

	public final void setShareCallback(ActionShareCallback shareCallback) {
		this.shareCallback = shareCallback;
	}

	public final void setSettingCallback(ActionSettingCallback settingCallback) {
		this.settingCallback = settingCallback;
	}

	public final void setDeleteCallback(ActionDeleteCallback deleteCallback) {
		this.deleteCallback = deleteCallback;
	}

	/**
	 * Shows the sheet. Call it after the setters, because clicks and applySettings use the
	 * callbacks without null checks.
	 */
	public final void showView() {
		show(Gravity.BOTTOM);
	}

	@Override
	protected final void initContentView() {
		LayoutInflater.from(context).inflate(R.layout.view_topic_actions, contentLayout, true);
		deleteButton = contentLayout.findViewById(R.id.topic_action_delete);
		reverseButton = contentLayout.findViewById(R.id.topic_action_reverse);
		senderOnlySwitch = (SlipButton) contentLayout.findViewById(R.id.topic_action_sender_only);
		imageOnlySwitch = (SlipButton) contentLayout.findViewById(R.id.topic_action_image_only);
		orderSwitch = (SlipButton) contentLayout.findViewById(R.id.topic_action_order);

		// The switches start from the flags given to the constructor.
		senderOnlySwitch.setChecked(senderOnly);
		imageOnlySwitch.setChecked(imageOnly);
		orderSwitch.setChecked(orderEnabled);

		contentLayout.findViewById(R.id.button_share_webchat_friend).setOnClickListener(this);
		contentLayout.findViewById(R.id.button_share_webchat_circle).setOnClickListener(this);
		contentLayout.findViewById(R.id.button_share_weibo).setOnClickListener(this);
		contentLayout.findViewById(R.id.button_share_qq_friend).setOnClickListener(this);
		contentLayout.findViewById(R.id.button_share_qzone).setOnClickListener(this);
		contentLayout.findViewById(R.id.share_zone_inside).setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		ViewUtil.setInvisible(deleteButton, deleteEnabled);
	}

	@Override
	public void onClick(View v) {
		// Only the listed ids reach a callback; any other click goes straight to the base handler,
		// which runs after the dispatch in every case.
		int id = v.getId();
		if (id == R.id.button_share_webchat_friend) {
			shareCallback.onShare(ShareSelectDialog.ShareType.WEIXIN_FRIEND);
		} else if (id == R.id.button_share_webchat_circle) {
			shareCallback.onShare(ShareSelectDialog.ShareType.WEIXIN_CIRCLE);
		} else if (id == R.id.button_share_weibo) {
			shareCallback.onShare(ShareSelectDialog.ShareType.SINA_WEIBO);
		} else if (id == R.id.topic_action_delete) {
			deleteCallback.onDelete();
		} else if (id == R.id.button_share_qq_friend) {
			shareCallback.onShare(ShareSelectDialog.ShareType.QQ_FRIEND);
		} else if (id == R.id.button_share_qzone) {
			shareCallback.onShare(ShareSelectDialog.ShareType.QQ_ZONE);
		} else if (id == R.id.share_zone_inside) {
			shareCallback.onShare(ShareSelectDialog.ShareType.ZONE_INSIDE);
		}
		super.onClick(v);
	}

	@Override
	protected final void applySettings() {
		// Reads the checked field of each switch; orderSwitch supplies the desc argument.
		boolean senderOnlyChecked = senderOnlySwitch.checked;
		boolean imageOnlyChecked = imageOnlySwitch.checked;
		boolean orderChecked = orderSwitch.checked;
		settingCallback.onSetting(senderOnlyChecked, imageOnlyChecked, orderChecked);
	}
}
