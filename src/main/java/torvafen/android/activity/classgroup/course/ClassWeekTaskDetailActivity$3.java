package torvafen.android.activity.classgroup.course;

import android.content.Intent;
import android.view.View;

final class ClassWeekTaskDetailActivity$3 implements android.view.View.OnClickListener {

	@Override
	public void onClick(View view) {
		// 开始评论
		if (activity.task != null) {
			// Request code 153 is what onExtraActivityResult checks before prepending the returned
			// reply. The task id goes under "mMomentId".
			final Intent intent = new Intent(activity, PublishWeekTaskReplyActivity.class);
			intent.putExtra("mMomentId", activity.task.id);
			activity.startActivityForResult(intent, 153);
		}
	}

	ClassWeekTaskDetailActivity$3(ClassWeekTaskDetailActivity activity) {
		super();
		this.activity = activity;
	}

	private ClassWeekTaskDetailActivity activity;
}
