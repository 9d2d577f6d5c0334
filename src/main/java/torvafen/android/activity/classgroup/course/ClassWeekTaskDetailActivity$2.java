package torvafen.android.activity.classgroup.course;

import android.view.View;

import torvafen.android.activity.UserCardActivity;

final class ClassWeekTaskDetailActivity$2 implements android.view.View.OnClickListener {

	@Override
	public void onClick(View view) {
		// Does nothing until the task has loaded. Otherwise it opens the task sender's user card.
		if (activity.task != null) {
			UserCardActivity.start(activity, activity.task.senderId);
		}
	}

	ClassWeekTaskDetailActivity$2(ClassWeekTaskDetailActivity activity) {
		super();
		this.activity = activity;
	}

	private ClassWeekTaskDetailActivity activity;
}
