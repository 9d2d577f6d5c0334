/*
 * Receives the reply to a MyTopicActivity page request and updates that activity's paging flag and
 * footer. On success a non-empty list is appended and re-enables loading, while an empty or null
 * list shows the no-more footer. A failed reply changes nothing, so hasMore stays false and the
 * loading footer stays visible.
 */
package torvafen.android.activity.discover;

import android.view.View;

import com.torvafen.http.model.TopicPostListDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * @ClassName: TopicPostResultListener
 */
final class TopicPostResultListener implements HttpUIExecuter.ExecuteResultListener {

	final MyTopicActivity activity;

	TopicPostResultListener(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onHttpResult(boolean success, Object result) {
		@SuppressWarnings("unchecked")
		List<TopicPostListDTO> dataList = (List<TopicPostListDTO>) result;
		if (success) {
			activity.loadingView.setVisibility(View.INVISIBLE);
			if (!CheckUtil.isEmpty(dataList)) {
                activity.hasMore = true;
                activity.adapter.appendItems(dataList);
				activity.noMoreView.setVisibility(View.INVISIBLE);
			} else {
                activity.hasMore = false;
				activity.noMoreView.setVisibility(View.VISIBLE);
			}
		}
	}
}
