package torvafen.android.activity.classgroup.course;

import com.torvafen.hedone.model.ClassWeeklyTaskReplyDTO;

import java.util.Iterator;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * After a successful delete, removes the first reply with the matching id and refreshes the list.
 */
final class ClassWeekTaskDetailActivity$7 implements HttpUIExecuter.ExecuteResultListener {

	@Override
	public void onHttpResult(boolean success, Object obj) {
		if (success) {
			ClassWeekTaskDetailActivity.PageDataAdapter adapter = activity.adapter;
			if (!CheckUtil.isEmpty(adapter.items)) {
				int target = -1;
				Iterator<ClassWeeklyTaskReplyDTO> iterator = adapter.items.iterator();
				while (iterator.hasNext()) {
					ClassWeeklyTaskReplyDTO item = iterator.next();
					// Matched by id, since the list can change between the tap and the response.
					if (item.id == replyId) {
						target = adapter.items.indexOf(item);
						break;
					}
				}
				if (target != -1) {
					adapter.items.remove(target);
					adapter.notifyDataSetChanged();
				}
			}
			// Runs even when the list is empty or the id was not found.
			activity.onPermissionChanged();
		}
	}

	ClassWeekTaskDetailActivity$7(ClassWeekTaskDetailActivity activity, long l) {
		super();
		this.activity = activity;
		replyId = l;
	}

	private final ClassWeekTaskDetailActivity activity;
	private final long replyId;
}
