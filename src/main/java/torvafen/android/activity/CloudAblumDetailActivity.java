/*
 * Shows one month of a child's cloud pictures and videos in a paged grid, merging back-to-back
 * items that share a date into one row model. start() packs the month, child id and title into the
 * intent, and onCreate reads them and builds the grid with a loading/no-more footer. Pull-down
 * refresh and the empty layout's reload call loadPictures(false), which resets offset and replaces
 * the list. Reaching the grid bottom calls loadPictures(true), which appends. The shared offset
 * counts the pictures fetched so far and is sent as the paging position of the next request.
 */
package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.AlbumPictureListResult;
import com.torvafen.hedone.model.AlbumPictureDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childrecord.RecordPlayActivity;
import torvafen.android.adapter.CloudAblumDetailAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.model.CloudAblumDetailModel;
import torvafen.android.model.CloudDetailPicModel;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 
 * Description:云相册二级列表
 * 
 */
public class CloudAblumDetailActivity extends BaseActivity implements
		HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
	private EmptyLayout emptyLayout;
	private PullToRefreshView refreshView;
	private HeaderFooterGridView gridView;
	private View footerView;
	private CloudAblumDetailAdapter adapter;
	/**
	 * Holds the groups of the last full load; only a non-paging load clears and refills it, while
	 * later pages go straight to the adapter.
	 */
	List<CloudAblumDetailModel> ablumList = new ArrayList<CloudAblumDetailModel>();
	View loadingView;
	View noMoreView;
	TextView noMoreText;

	private long monthTime;
	private long childId;
	private String title;
	/**
	 * Counts pictures, not groups, received since the last refresh; e.g. two pages of 20 pictures
	 * leave it at 40 even if they formed only five date groups.
	 */
	private int offset;

	public static void start(Context activity, long monthTime, long childId,
			String title) {
		Intent intent = new Intent(activity, CloudAblumDetailActivity.class);
		intent.putExtra("mMonthTime", monthTime);
		intent.putExtra("mChildId", childId);
		intent.putExtra("mTitle", title);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_list);
		monthTime = getIntent().getLongExtra("mMonthTime", 0);
		childId = getIntent().getLongExtra("mChildId", 0);
		title = getIntent().getStringExtra("mTitle");
		setTitle(title);
		emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
		refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);

		gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.loading_more_layout, null);
		loadingView = footerView.findViewById(R.id.loading_state);
		noMoreView = footerView.findViewById(R.id.nomore_state);
		noMoreText = (TextView) footerView.findViewById(R.id.nomore_state_text);
		noMoreText.setText("已显示全部");
		// Both footer states start hidden; onLoadMore shows the spinner and every response hides
		// it again.
		loadingView.setVisibility(View.INVISIBLE);
		noMoreView.setVisibility(View.INVISIBLE);
		gridView.addFooterView(footerView);
		emptyLayout.contentView = refreshView;
		refreshView.setOnHeaderRefreshListener(this);
		// Paging comes from the grid's bottom listener; the refresh view only handles pull-down
		// refresh.
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setEnablePullTorefresh(true);
		gridView.setEnableBottomLoadMore(true);
		gridView.setLoadMoreListener(this);

		emptyLayout.setOnReload(new EmptyLayout.OnReload() {

			@Override
			public void onReload() {
				loadPictures(false);
			}
		});
		adapter = new CloudAblumDetailAdapter(this);
		gridView.setAdapter(adapter);
		refreshView.headerRefreshing();
	}

	/**
	 * With loadMore false the offset is reset to 0 first, so the first page is requested and
	 * replaces the adapter's items; with loadMore true the current offset is sent and the new
	 * groups are appended.
	 */
	private void loadPictures(final boolean loadMore) {
		if (!loadMore) {
			offset = 0;
		}
		FamilySquareResourceImpl impl = FamilySquareResourceImpl.getInstance();
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean isSuccess, Object data) {
				List<AlbumPictureDTO> result = (List<AlbumPictureDTO>) data;
				// Runs on every outcome, so the pull-down indicator and footer spinner stop even
				// on failure.
				refreshView.onHeaderRefreshComplete();
				loadingView.setVisibility(View.INVISIBLE);
				if (isSuccess) {
					emptyLayout.showContent();
					// On a refresh an empty page means there are no pictures at all; on a paging
					// call it means the end has been reached.
					if (!CheckUtil.isEmpty(result)) {
						List<CloudAblumDetailModel> loadList = null;
						if (!loadMore) {
							ablumList.clear();
						} else {
							loadList = new ArrayList<CloudAblumDetailModel>();
						}

						// 按日期分组，同一天的图片归入同一个相册项
						CloudAblumDetailModel ablumModel = null;
						// temp starts null for each response, so a page whose first date equals
						// the previous page's last date opens a new group rather than extending
						// it.
						String temp = null;
						for (AlbumPictureDTO model : result) {
							String date = model.date;
							// Only adjacent items merge: dates A, A, B, A give three groups, A
							// with two pictures, then B with one, then A with one.
							if (date.equals(temp)) {
								if (ablumModel == null) {
									ablumModel = new CloudAblumDetailModel();
								}
								CloudDetailPicModel picModel = new CloudDetailPicModel();
								picModel.isVideo = model.video;
								picModel.picture = model.picture;
								picModel.time = model.duration;
								picModel.videoPath = model.videoUrl;
								ablumModel.pictures.add(picModel);
							} else {
								// A new date opens a group titled with that date, holding this
								// first picture; following pictures of the same date go into this
								// same object.
								ablumModel = new CloudAblumDetailModel();
								ablumModel.title = date;

								CloudDetailPicModel picModel = new CloudDetailPicModel();
								picModel.isVideo = model.video;
								picModel.picture = model.picture;
								picModel.time = model.duration;
								picModel.videoPath = model.videoUrl;
								ablumModel.pictures.add(picModel);
								if (loadMore) {
									loadList.add(ablumModel);
								} else {
									ablumList.add(ablumModel);
								}
							}
							temp = date;
						}
						if (loadMore) {
							adapter.appendItems(loadList);
						} else {
							adapter.setItems(ablumList);
						}
						// Advances by the pictures in this page, e.g. from 0 to 18 after a first
						// page of 18, so the next paging request starts at 18.
						offset += result.size();
					} else {
						if (loadMore) {
							noMoreView.setVisibility(View.VISIBLE);
						} else {
							emptyLayout.showEmpty("暂无照片");
						}
					}
				} else {
					emptyLayout.showError();
				}
			}
		};
		String path = "/classsquare/family/album/picture/{childId}".replace("{childId}", String.valueOf(childId));
		// offset is read here at send time, after the reset above.
		String query = String.format(Locale.CHINA, "monthTime=%s&offset=%s&sessionKey=%s", String.valueOf(monthTime),
				String.valueOf(offset), Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new AlbumPictureListResult(impl, listener));
	}

	@Override
	public void onLoadMore() {
		loadingView.setVisibility(View.VISIBLE);
		noMoreView.setVisibility(View.INVISIBLE);
		loadPictures(true);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadPictures(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("播放").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu.add(CharSequence) gives its item id 0, so this matches the play entry; it passes
		// the adapter's current groups to RecordPlayActivity.
		if (item.getItemId() == 0) {
			if (adapter != null) {
				RecordPlayActivity.startCloudAlbum(this, adapter.items,
						"宝宝");
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
