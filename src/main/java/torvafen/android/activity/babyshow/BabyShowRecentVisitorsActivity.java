/*
 * Lists the users behind one piece of content, chosen by the mDataType extra: type 1 lists likes
 * on a child record, type 2 likes on a topic post and type 3 readers of a class notice, all keyed
 * by the mDataId extra. onCreate sets the title, attaches a footer holding a loading state and a
 * no-more state, and makes the first request; onLoadMore makes the next request for the same type.
 * Each loader passes the adapter's current item count as the offset and converts the reply into
 * VisitorModel rows with toVisitorModels. The first load replaces the adapter's items and later
 * loads append to them.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ChildRecordLikeResourceImpl;
import com.torvafen.hedone.api.ClassNoticeVisitorResourceImpl;
import com.torvafen.hedone.api.TopicPostLikeResourceImpl;
import com.torvafen.hedone.model.ClassNoticeVisitorDTO;
import com.torvafen.hedone.model.TopicPostLikeResponse;
import com.torvafen.hedone.model.WaWaShowLikeDTO;
import com.torvafen.http.model.ChildShowVisitMessage;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShowRecentVisitorsAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.VisitorModel;
import torvafen.android.activity.classgroup.notice.VisitorAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 访客列表
 */
public class BabyShowRecentVisitorsActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

	HeaderFooterGridView listView;
	VisitorAdapter adapter;
	long dataId;
	int pageSize;
	int visitorType;
	View loadingMoreView;
	View loadingStateView;
	View noMoreView;
	TextView noMoreText;
	/** A child's received likes (1), visitors (2) or comments (3), of all its shows or of show dataId. */
	long childId;
	int dataType;
	BabyShowRecentVisitorsAdapter visitorsAdapter;

	/**
	 * pageSize is passed on only by the class-notice loader; the two like loaders don't send it.
	 */
	public static void start(Context context,long dataId,int pageSize,int type){
		Intent intent = new Intent(context,BabyShowRecentVisitorsActivity.class);
		intent.putExtra("mDataId",dataId);
		intent.putExtra("pageSize",pageSize);
		intent.putExtra("mDataType",type);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyshow_recent_visitors);
		Intent intent = getIntent();
		visitorType = intent.getIntExtra("mDataType", 0);
		dataId = intent.getLongExtra("mDataId", 0);
		pageSize = intent.getIntExtra("pageSize",0);
		String title = "";
		// Types 1 and 2 share the liked-by title and type 3 uses the read-by title; any other type
		// leaves the title empty.
		switch (visitorType){
			case 1:
			case 2:
				title = "赞过的人";
				break;
			case 3:
				title = "已读的人";
				break;
		}
		setTitle(title);

		listView = (HeaderFooterGridView) findViewById(R.id.mListView);

		loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);

		loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
		noMoreView = loadingMoreView.findViewById(R.id.nomore_state);

		noMoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
		noMoreText.setText("没有更多了");

		// Both footer states start hidden; onLoadMore shows the loading state and each response
		// hides it again.
		loadingStateView.setVisibility(View.INVISIBLE);
		noMoreView.setVisibility(View.INVISIBLE);

		listView.setLoadMoreListener(this);
		listView.setEnableBottomLoadMore(true);
		listView.addFooterView(loadingMoreView);

		// The adapter is created before the first load because every loader reads its item count
		// as the paging offset.
		adapter = new VisitorAdapter<>(this,visitorType);
		listView.setAdapter(adapter);

		// An unknown type makes no first request, so the list starts empty.
		switch (visitorType){
			case 3:
				loadClassNoticeVisitors(false);
				break;
			case 1:
				loadChildRecordLikes(false);
				break;
			case 2:
				loadTopicPostLikes(false);
				break;
		}
	}
	/**
	 * Loads class-notice readers starting at the adapter's item count; for example, with 20 rows
	 * shown the next request starts at offset 20. The loading dialog is passed only for the first
	 * load, so a load-more request shows just the footer spinner.
	 */
	private void loadClassNoticeVisitors(final boolean fromLoadMore){
		ClassNoticeVisitorResourceImpl.getInstance().loadNoticeVisitors(dataId, pageSize,adapter.getItemCount(), new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object result) {
				final List<ClassNoticeVisitorDTO> dtos = (List<ClassNoticeVisitorDTO>) result;
				// The spinner is hidden on every reply, including a failed one; on failure the
				// list and the no-more state are left as they were.
				loadingStateView.setVisibility(View.GONE);
				if(success){
					if(fromLoadMore){
						// An empty page shows the no-more footer, and the empty list is still
						// handed to the adapter.
						if(CheckUtil.isEmpty(dtos)){
							noMoreView.setVisibility(View.VISIBLE);
						}else{
							noMoreView.setVisibility(View.GONE);
						}
						adapter.appendItems(toVisitorModels(dtos));
					}else{
						if(CheckUtil.isEmpty(dtos)){
							noMoreView.setVisibility(View.VISIBLE);
						}else{
							noMoreView.setVisibility(View.GONE);
						}
						adapter.setItems(toVisitorModels(dtos));
					}
				}
			}

		},fromLoadMore ? null : loadingDialog);
	}

	/**
	 * Follows the same flow for likes on a child record, except that no loading dialog argument is
	 * passed, even on the first load.
	 */
	final void loadChildRecordLikes(final boolean fromLoadMore) {
		ChildRecordLikeResourceImpl.getInstance().getLikedUsers(
				dataId,
				adapter.getItemCount(),
				new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object result) {
						final List<WaWaShowLikeDTO> likes = (List<WaWaShowLikeDTO>) result;
						loadingStateView.setVisibility(View.GONE);
						if (success) {
							if (fromLoadMore) {
								if(CheckUtil.isEmpty(likes)){
									noMoreView.setVisibility(View.VISIBLE);
								}else{
									noMoreView.setVisibility(View.GONE);
								}
								adapter.appendItems(toVisitorModels(likes));
							} else {
								if(CheckUtil.isEmpty(likes)){
									noMoreView.setVisibility(View.VISIBLE);
								}else{
									noMoreView.setVisibility(View.GONE);
								}
								adapter.setItems(toVisitorModels(likes));
							}
						}
					}
				});
	}

	/**
	 * Maps a raw reply to VisitorModel rows by visitorType, so the list must hold that type's DTO
	 * class or the casts in the loops fail. Types 1 and 2 copy the same profile fields, attention
	 * flag and counts, while type 3 copies only the user id, name, picture and last visit time.
	 * Any other type yields an empty list.
	 */
	private List toVisitorModels(List dtos){
		List results = new ArrayList<>();
		if(visitorType==1){
			for(WaWaShowLikeDTO like : (List<WaWaShowLikeDTO>) dtos){
				VisitorModel visitorModel = new VisitorModel();
				visitorModel.userId = like.userId;
				visitorModel.userPicture = like.pictrue;
				visitorModel.userName = like.userName;
				visitorModel.hasAttention = like.attention;
				visitorModel.babyShowCount = like.recordCount;
				visitorModel.postCount = like.topicCount;
				visitorModel.honors = like.honors;
				results.add(visitorModel);
			}
		}else if(visitorType==2){
			for(TopicPostLikeResponse like : (List<TopicPostLikeResponse>) dtos){
				VisitorModel visitorModel = new VisitorModel();
				visitorModel.userId = like.userId;
				visitorModel.userPicture = like.pictrue;
				visitorModel.userName = like.userName;
				visitorModel.hasAttention = like.attention;
				visitorModel.babyShowCount = like.recordCount;
				visitorModel.postCount = like.topicCount;
				visitorModel.honors = like.honors;
				results.add(visitorModel);
			}
		}else if(visitorType==3){
			for(ClassNoticeVisitorDTO dto : (List<ClassNoticeVisitorDTO>) dtos){
				VisitorModel visitorModel = new VisitorModel();
				visitorModel.userId = dto.userId;
				visitorModel.visitTime = dto.lastVisitorTime;
				visitorModel.userPicture = dto.pictrue;
				visitorModel.userName = dto.userName;
				results.add(visitorModel);
			}
		}
		return results;
	}

	/**
	 * Pages topic-post likes by the adapter's item count like the other loaders; as with class
	 * notices, the loading dialog is shown only for the first load.
	 */
	private void loadTopicPostLikes(final boolean fromLoadMore){
		TopicPostLikeResourceImpl.getInstance().getLikeUserList(dataId, adapter.getItemCount(), new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object result) {

				final List<TopicPostLikeResponse> likes = (List<TopicPostLikeResponse>) result;
				loadingStateView.setVisibility(View.GONE);
				if (success) {
					if (fromLoadMore) {
						if(CheckUtil.isEmpty(likes)){
							noMoreView.setVisibility(View.VISIBLE);
						}else{
							noMoreView.setVisibility(View.GONE);
						}
						adapter.appendItems(toVisitorModels(likes));
					} else {
						if(CheckUtil.isEmpty(likes)){
							noMoreView.setVisibility(View.VISIBLE);
						}else{
							noMoreView.setVisibility(View.GONE);
						}
						adapter.setItems(toVisitorModels(likes));
					}
				}
			}
		},fromLoadMore ? null : loadingDialog);
	}

	/** The next page of the child's likes, visitors or comments, older than the last one shown. */
	final void loadRecentVisitors() {
		// The cursor here is visitorsAdapter.getMinDataId() rather than an item count. The JSON
		// body is parsed only on success, and the reply is appended to visitorsAdapter, not to
		// adapter.
		HttpUIExecuter.execute(new Get(Uris.getBabyShowRecentVisitors(childId, dataId, dataType, visitorsAdapter.getMinDataId())), new HttpUIExecuter.HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean success, String json) {
				List<ChildShowVisitMessage> visitors = success ? JsonUtil.toList(json, ChildShowVisitMessage.class) : null;
				loadingStateView.setVisibility(View.GONE);
				if (success) {
					noMoreView.setVisibility(CheckUtil.isEmpty(visitors) ? View.VISIBLE : View.GONE);
					visitorsAdapter.appendItems(visitors);
				}
			}
		});
	}

	/**
	 * Hides the no-more state and shows the spinner before dispatching by type; the default branch
	 * requests recent visitors only once visitorsAdapter has been set.
	 */
	@Override
	public final void onLoadMore() {
		loadingStateView.setVisibility(View.VISIBLE);
		noMoreView.setVisibility(View.GONE);
		switch (visitorType){
			case 3:
				loadClassNoticeVisitors(true);
				break;
			case 1:
				loadChildRecordLikes(true);
				break;
			case 2:
				loadTopicPostLikes(true);
				break;
			default:
				if (visitorsAdapter != null) {
					loadRecentVisitors();
				}
		}
	}
}
