package torvafen.android.activity.classgroup.course;

import com.torvafen.hedone.model.ClassWeeklyTaskResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;

/**
 * Handles the task detail response and fills the page.
 */
final class ClassWeekTaskDetailActivity$4 implements HttpUIExecuter.ExecuteResultListener {

	@Override
	public void onHttpResult(boolean success, Object data) {
		// On failure, no fields or views are changed.
		if (!success)
			return;
		activity.task = (ClassWeeklyTaskResponse) data;

		activity.loadingDialog.dismissLoading();
		// A successful response without a task closes the page.
		if (activity.task == null) {
			activity.finish();
			return;
		}

		activity.titleView6.setText(activity.task.title);
		activity.sendTimeView.setText(DateUtil.formatTime(activity.task.updateTime));
		activity.showAttachments(activity.task.attachs);
		ViewUtil.setTextOrHide(activity.contentView, activity.task.content);

		activity.senderNameView.setText(activity.task.senderName);

		// Items are set before onPermissionChanged, because it reads the count from the adapter.
		activity.adapter.setItems(activity.task.replys);
		activity.onPermissionChanged();

		activity.canOpt = activity.task.canOpt;
		ViewUtil.setVisible(activity.sendCommentView, activity.canOpt);

		// Posted 100 ms later, after the new content has been added, to return the page to the
		// top.
		activity.mainScrollView.postDelayed(new ClassWeekTaskDetailActivity$5(activity), 100);
		// Rebuilds the menu now that canOpt is known.
		activity.invalidateOptionsMenu();
	}

	ClassWeekTaskDetailActivity$4(ClassWeekTaskDetailActivity activity) {
		super();
		this.activity = activity;
	}

	private ClassWeekTaskDetailActivity activity;
}
