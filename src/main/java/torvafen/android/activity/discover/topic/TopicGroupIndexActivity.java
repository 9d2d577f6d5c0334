/*
 * Shows one topic group: a header with the group's icon, title, description, post and member
 * counts, a join button and a hot-post list, above a pull-to-refresh list of general posts. Each
 * refresh, whether pulled, started by a segment change, or started after a join or a returning
 * screen, clears mTopicIndex and fetches the whole group index for mCurrentPostOrder. The result
 * then rebinds the header, both adapters and the options menu. Reaching the last item fetches
 * posts older than the adapter's minimum time and appends them. Click handlers, the menu and
 * message handling all read mTopicIndex and skip their work while it is null.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.topic.TopicGroup;
import torvafen.android.db.po.topic.TopicIndex;
import torvafen.android.db.po.topic.TopicJoindState;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.switcher.SegmentedGroup;
import torvafen.android.modules.business.TypeDefine;

/**
 * 话题小组页面。
 */
public class TopicGroupIndexActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * 话题小组的id。
	 */
	public static final String KEY_GROUP_ID = "key_group_id";
	/**
	 * 全部
	 */
	final static int SWITCHER_ALL = R.id.switcher_all;
	/**
	 * 最新
	 */
	final static int SWITCHER_NEW = R.id.switcher_new;
	/**
	 * 精华
	 */
	final static int SWITCHER_BEST = R.id.switcher_best;
	/**
	 * 打开贴子或发表贴子的请求代码。
	 */
	final int REQ_CODE = 9;
	/**
	 * 刷新view
	 */
	private PullToRefreshListView mPullToRefreshView;
	/**
	 * 小组图标。
	 */
	private ImageView mTopicGroupIcon;
	/**
	 * 小组标题。
	 */
	private TextView mTopicGroupTitle;
	/**
	 * 小组简介
	 */
	private TextView mTopicGroupDesp;
	/**
	 * 加入小组
	 */
	private ImageView mTopicGroupJoin;
	/**
	 * 贴子数量
	 */
	private TextView mTopicPostCount;
	/**
	 * 成员数量
	 */
	private TextView mTopicMemberCount;
	/**
	 * 小组热帖。
	 */
	private ListView mTopPostList;
	/**
	 * 小组id。
	 */
	private long mTopicGroupId;
	/**
	 * 热帖适配器。
	 */
	private TopPostAdapter mTopPostListAdapter;
	/**
	 * 普通贴子适配器。
	 */
	private GeneralPostAdapter mGeneralPostAdapter;
	/**
	 * 小组热帖容器。
	 */
	private View mTopicTopContainer;
	/**
	 * 底部正在加载的view。
	 */
	private View mFooterLoadingView;
	/**
	 * 小组详情信息。
	 */
	private TopicIndex mTopicIndex;
	/**
	 * 当前排序方式
	 */
	private TopicPostOrder mCurrentPostOrder = TopicPostOrder.POST_UPDATE;

	/**
	 * 话题小组贴子的点击事件监听器。
	 */
	public interface PostClickedListener {
		/**
		 * 点击了小组贴子。
		 * 
		 * @param topicPost
		 *            小组贴子。
		 */
		void onClick(TopicPost topicPost);
	}

	/**
	 * 贴子点击事件。
	 */
	private PostClickedListener mPostClickedListener = new PostClickedListener() {
		@Override
		public void onClick(TopicPost topicPost) {
			// Does nothing until a group index has loaded; copies the group's joined flag onto the
			// clicked post object, then opens the post screen by id with REQ_CODE so
			// onActivityResult can refresh when it returns RESULT_OK.
			if (topicPost != null && mTopicIndex != null && mTopicIndex.topicGroup != null) {
				topicPost.joined = mTopicIndex.topicGroup.joined;
				TopicPostIndexActivity.startActivityForResult(TopicGroupIndexActivity.this, topicPost.id, true, REQ_CODE);
			}
		}
	};

	/**
	 * The id must be positive, otherwise onCreate finishes the activity at once.
	 */
	public static void startActivity(Context context, long topicGroupId) {
		Intent intent = new Intent(context, TopicGroupIndexActivity.class);
		intent.putExtra(KEY_GROUP_ID, topicGroupId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_group_index);
		// mTopicIndex is still null here, so onPrepareOptionsMenu inflates only the empty menu
		// until a group index loads.
		invalidateOptionsMenu();
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnRefreshListener(this);
		// 获取小组id，如果没有，直接退出这个页面。
		mTopicGroupId = getIntent().getLongExtra(KEY_GROUP_ID, -1);
		// A missing extra defaults to -1, so both an absent id and a non-positive id close the
		// page; the header, footer and adapters are never set up in that case.
		if (mTopicGroupId <= 0) {
			finish();
		} else {
			// 设置刷新视图的头部。
			View mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_topic_index, null);
			mTopicGroupIcon = (ImageView) mHeaderView.findViewById(R.id.topic_group_icon);
			mTopicGroupTitle = (TextView) mHeaderView.findViewById(R.id.topic_group_title);
			mTopicGroupDesp = (TextView) mHeaderView.findViewById(R.id.topic_group_desp);
			mTopicGroupJoin = (ImageView) mHeaderView.findViewById(R.id.topic_group_join);
			mTopicPostCount = (TextView) mHeaderView.findViewById(R.id.topic_post_count);
			mTopicMemberCount = (TextView) mHeaderView.findViewById(R.id.topic_member_count);
			mTopPostList = (ListView) mHeaderView.findViewById(R.id.top_post_list);
			mTopicTopContainer = mHeaderView.findViewById(R.id.topic_top_container);
			mTopPostListAdapter = new TopPostAdapter(this, mPostClickedListener);
			mTopPostList.setAdapter(mTopPostListAdapter);
			// 设置刷新视图的底部。
			mFooterLoadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
			// The footer and header are added before setAdapter, which ListView requires on older
			// Android versions; the footer starts INVISIBLE because its visibility is the
			// load-more guard used in onLastItemVisible.
			mPullToRefreshView.getRefreshableView().addFooterView(mFooterLoadingView);
			mFooterLoadingView.setVisibility(View.INVISIBLE);
			mPullToRefreshView.getRefreshableView().addHeaderView(mHeaderView);
			mGeneralPostAdapter = new GeneralPostAdapter(this, mPostClickedListener);
			mPullToRefreshView.setAdapter(mGeneralPostAdapter);
			mPullToRefreshView.setOnLastItemVisibleListener(this);
			// Tapping the header opens the group detail screen, but only once a group index has
			// loaded.
			mHeaderView.findViewById(R.id.container_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mTopicIndex != null && mTopicIndex.topicGroup != null) {
						TopicGroupDetailActivity.startActivity(TopicGroupIndexActivity.this, mTopicIndex.topicGroup);
					}
				}
			});
			buildSegmentGroup();
		}
	}

	/**
	 * The segment ids are the same R ids that onSegmentChanged compares against.
	 */
	private void buildSegmentGroup() {
		List<SegmentedGroup.SegmentItem> buttons = new ArrayList<SegmentedGroup.SegmentItem>();
		buttons.add(new SegmentedGroup.SegmentItem(SWITCHER_ALL, getString(R.string.switcher_all)));
		buttons.add(new SegmentedGroup.SegmentItem(SWITCHER_NEW, getString(R.string.switcher_new)));
		buttons.add(new SegmentedGroup.SegmentItem(SWITCHER_BEST, getString(R.string.switcher_best)));
		super.setSegments(buttons);
	}

	@Override
	protected void onSegmentChanged(RadioGroup group, int checkedId) {
		super.onSegmentChanged(group, checkedId);
		// An unmatched id leaves the order unchanged, yet the list is still disabled and refreshed
		// with that order.
		if (checkedId == R.id.switcher_all) {
			mCurrentPostOrder = TopicPostOrder.POST_UPDATE;
		} else if (checkedId == R.id.switcher_new) {
			mCurrentPostOrder = TopicPostOrder.POST_CREATE;
		} else if (checkedId == R.id.switcher_best) {
			mCurrentPostOrder = TopicPostOrder.POST_BEST;
		}
		// The segments stay disabled until handleLoadTopicGroupResult re-enables them, which
		// prevents overlapping order switches.
		setSegmentButtonsEnable(false);
		mPullToRefreshView.setRefreshing();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the index first makes the menu, post clicks and join-state messages ignore
		// stale data while the request is running.
		mTopicIndex = null;
		// The order goes to the server as the enum's name, for example POST_BEST for the best
		// segment.
		HttpUIExecuter.execute(new Get(Uris.getTopicGroup(mTopicGroupId, mCurrentPostOrder.name())), new HttpUIExecuter.HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean succeed, String data) {
				TopicIndex index = null;
				if (succeed) {
					index = JsonUtil.toObject(data, TopicIndex.class);
				}
				// A failed request reaches the handler with null, which takes its error path.
				handleLoadTopicGroupResult(index);
			}
		});
	}

	@Override
	public void onLastItemVisible() {
		// INVISIBLE means no load-more request is running; the footer is shown before the request
		// and hidden only in handleLoadMorePostsResult, so repeated last-item callbacks send no
		// duplicate requests.
		if (mFooterLoadingView.getVisibility() == View.INVISIBLE) {
			mFooterLoadingView.setVisibility(View.VISIBLE);
			// The cursor is the smallest time the adapter holds for the current order, so the next
			// page continues after the oldest post shown.
			long createdLastTime = mGeneralPostAdapter.getMinDataTime(mCurrentPostOrder);
			HttpUIExecuter.execute(new Get(Uris.getTopicPostList(mTopicGroupId, createdLastTime, mCurrentPostOrder)), new HttpUIExecuter.HttpExecuteResult() {
				@Override
				public void onHttpResult(boolean succeed, String data) {
					List<TopicPost> postList = null;
					if (succeed) {
						postList = JsonUtil.toObject(data, TypeDefine.TYPE_TOPIC_POST.getType());
					}
					handleLoadMorePostsResult(postList);
				}
			});
		}
	}

	/**
	 * 处理加载更多贴子的结果。
	 * 
	 * @param moreTopicPosts
	 */
	private void handleLoadMorePostsResult(List<TopicPost> moreTopicPosts) {
		// The footer is hidden first so the next load can start; a failed request passes null to
		// the adapter with the append flag set.
		mFooterLoadingView.setVisibility(View.INVISIBLE);
		mGeneralPostAdapter.updateData(moreTopicPosts, true, null);
	}

	/**
	 * 处理获取话题小组的结果。
	 * 
	 * @param topicIndex
	 */
	private void handleLoadTopicGroupResult(TopicIndex topicIndex) {
		// Null is stored too, so after a failure the menu, clicks and join handling stay inactive
		// until a later refresh succeeds.
		mTopicIndex = topicIndex;
		if (topicIndex == null) {
			AlertUtil.showNoNetworkToast();
			// On failure the refresh ends at once and the segments are re-enabled without any
			// delay.
			mPullToRefreshView.onRefreshComplete();
			setSegmentButtonsEnable(true);
		} else {
			// The menu is rebuilt because hasSenderRole can now decide whether the publish item
			// appears.
			invalidateOptionsMenu();
			final TopicGroup topicGroup = topicIndex.topicGroup;
			if (topicGroup != null) {
				ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(topicGroup.iconPath), mTopicGroupIcon);
				mTopicGroupTitle.setText(topicGroup.title);
				mTopicGroupDesp.setText(topicGroup.shortDesp);
				// The join button and its listener are set up only when the user has not joined;
				// the listener captures this group's id.
				ViewUtil.setVisible(mTopicGroupJoin, !topicGroup.joined);
				if (!topicGroup.joined) {
					mTopicGroupJoin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleJoinTopicGroup(topicGroup.id);
						}
					});
				}
			}
			// Concatenating with an empty string turns the counts into text.
			mTopicPostCount.setText("" + topicIndex.postCount);
			mTopicMemberCount.setText("" + topicIndex.memberCount);
			// The hot-post container is hidden when CheckUtil reports topPosts empty.
			ViewUtil.setVisible(mTopicTopContainer, !CheckUtil.isEmpty(topicIndex.topPosts));
			// 热帖
			mTopPostListAdapter.setItems(topicIndex.topPosts);
			// 一般贴子
			mGeneralPostAdapter.updateData(topicIndex.generalPosts, false, mCurrentPostOrder);
			// The refresh indicator stops and the segments are re-enabled only 500 ms after
			// binding, which also ends the lock set in onSegmentChanged.
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshView.onRefreshComplete();
					setSegmentButtonsEnable(true);
				}
			}, 500);
		}
	}

	/**
	 * 加入小组。
	 * 
	 * @param groupId
	 */
	private void handleJoinTopicGroup(long groupId) {
		// The loading dialog is dismissed whether the request succeeds or fails.
		loadingDialog.showLoading();
		HttpUIExecuter.execute(new Post(Uris.postJoinTopicGroup(groupId)), new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean succeed, String data) {
				loadingDialog.dismiss();
				if (succeed) {
					// The toast and the service broadcast need a loaded index; the response body
					// is passed along as the member's role.
					if (mTopicIndex != null) {
						AlertUtil.showToast(getString(R.string.topic_group_joined_succeed, mTopicIndex.topicGroup.title));
						sendJoinedGroupMessage(data);
					}
					mTopicGroupJoin.setVisibility(View.GONE);
					// Refreshing reloads the index, so the new joined flag and role reach the
					// menu.
					mPullToRefreshView.setRefreshing();
				}
			}
		});
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		// 贴子更新
		case Msg.BL.BL_TOPIC_POST_UPDATE:
			// The updated post replaces the entry with the same id in both the hot list and the
			// general list.
			TopicPost post = (TopicPost) msg.obj;
			mTopPostListAdapter.updateData(post);
			mGeneralPostAdapter.updateData(post);
			break;
		// 加入小组状态更新
		case Msg.BL.BL_TOPIC_GROUP_JOIN_STATE_UPDATE:
			// Updates are ignored before the index loads, for another group, or when they match
			// the current joined flag, so a repeated notice does no work.
			if (mTopicIndex == null || mTopicIndex.topicGroup == null) {
				return;
			}
			TopicJoindState joinedState = (TopicJoindState) msg.obj;
			if (joinedState == null || joinedState.groupId != mTopicIndex.topicGroup.id || joinedState.joined == mTopicIndex.topicGroup.joined) {
				return;
			}
			// Both the joined flag and the role are updated, because the menu's sender check and
			// the publish action read them.
			mTopicIndex.topicGroup.joined = joinedState.joined;
			mTopicIndex.currentUserRole = joinedState.currentUserRole;
			invalidateOptionsMenu();
			ViewUtil.setVisible(mTopicGroupJoin, !joinedState.joined);
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch each time; the publish item, with id Menu.FIRST + 1,
		// appears only when the index is loaded and hasSenderRole is true, otherwise the empty
		// menu resource is used.
		menu.clear();
		if (mTopicIndex != null && mTopicIndex.topicGroup != null) {
			if (mTopicIndex.hasSenderRole()) {
				MenuItem addToMenu = menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.topic_post_publish);
				addToMenu.setIcon(R.drawable.action_create);
				addToMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				getMenuInflater().inflate(R.menu.menu_empty, menu);
			}
		} else {
			getMenuInflater().inflate(R.menu.menu_empty, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1001 triggers a refresh whatever the request code was.
		if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
			mPullToRefreshView.setRefreshing();
		} else if (resultCode == 1001) {
			mPullToRefreshView.setRefreshing();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// A joined user opens the post composer with the group id, while anyone else gets a prompt
		// whose confirm button runs the join request.
		if (item.getItemId() == Menu.FIRST + 1 && mTopicIndex != null) {
			if (mTopicIndex.topicGroup.joined) {
				// The item is disabled for 2 seconds to block double taps; the footer view only
				// supplies a handler for the delayed re-enable.
				item.setEnabled(false);
				startActivityForResult(new Intent(this, TopicSenderActivity.class).putExtra("topicGroupId", mTopicIndex.topicGroup.id), REQ_CODE);
				overridePendingTransition(R.anim.slide_in_bottom, 0);
				// 防止重复点击，延迟恢复菜单项
				mFooterLoadingView.postDelayed(new Runnable() {
					@Override
					public void run() {
						item.setEnabled(true);
					}
				}, 2 * 1000);
			} else {
				PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
					@Override
					public void onConfirm() {
						handleJoinTopicGroup(mTopicIndex.topicGroup.id);
					}
				}, null, getString(R.string.dialog_alert_title), getString(R.string.prompt_join_first), R.string.action_join_rightnow, R.string.cancel);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 发送加入小组消息。
	 * 
	 * @param role
	 *            在小组的角色
	 */
	private void sendJoinedGroupMessage(String role) {
		// Nothing is sent while the service binding is null, and a RemoteException is silently
		// swallowed.
		if (serviceAidl != null) {
			try {
				serviceAidl.sendTopicGroupJoinStateUpdate(mTopicIndex.topicGroup.id, true, role);
			} catch (RemoteException e) {

			}
		}
	}

	/**
	 * 热帖的适配器。
	 */
	static class TopPostAdapter extends ExtendBaseAdapter<TopicPost> {
		/**
		 * Hot posts: each row shows a post title, and a tap is forwarded to the activity's
		 * listener.
		 */
		private PostClickedListener mPostClickedListener;

		public TopPostAdapter(Context context, PostClickedListener postClickedListener) {
			super(context);
			mPostClickedListener = postClickedListener;
		}

		public void updateData(TopicPost topicPost) {
			// Finds the first post with the same id and swaps in the new object; for example, with
			// ids [3, 7, 9] an update for 7 replaces position 1 and redraws, while an unknown id
			// changes nothing.
			if (CheckUtil.isEmpty(items) || topicPost == null) {
				return;
			}
			int index = -1;
			for (TopicPost post : items) {
				if (post.id == topicPost.id) {
					index = items.indexOf(post);
					break;
				}
			}
			if (index != -1) {
				items.set(index, topicPost);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder caches the title view across recycled rows; the click listener is rebound
			// on every call because a recycled row may now show a different post.
			final TopicPost model = items.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_top_post, parent, false);
				holder.topPostTitle = (TextView) convertView.findViewById(R.id.top_post_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.topPostTitle.setText(model.title);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPostClickedListener.onClick(model);
				}
			});
			return convertView;
		}

		private static final class ViewHolder {
			TextView topPostTitle;
		}
	}
}
