package torvafen.android.activity.discover;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.api.UserHouseService;
import torvafen.android.db.dao.ClassModelDao;
import torvafen.android.db.dao.UserSessionManager;
import torvafen.android.db.po.UserAttentionPO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;

public class UserAttentionFragment extends BaseFragment implements
		HeaderFooterGridView.LoadMoreListener {

	HeaderFooterGridView gridView;
	View emptyView;
	View loadingView;
	TextView endText;
	UserHouseService adapter;
	UserAttentionAdapter listAdapter;
	boolean attentionOrFans;
	long userId;
	private long myUserId;
	/**
	 * Cleared while a request is in flight and after an empty page. Only a non-empty page sets it
	 * back.
	 */
	private boolean loadable = true;
	LoadingDialog loader;

	/**
	 * The argument keys must match the field names the builder injects.
	 */
	protected static UserAttentionFragment newInstance(boolean attention,
			long userId) {
		UserAttentionFragment_.FragmentBuilder_ builder = UserAttentionFragment_.builder()
				.arg("attentionOrFans", attention).arg("mUserId", userId);
		UserAttentionFragment_ fragment = new UserAttentionFragment_();
		fragment.setArguments(builder.args);
		return fragment;
	}

	@Override
	protected void onBindService(IServiceAIDL service) {
		super.onBindService(service);
		gridView.setEnableBottomLoadMore(true);
		endText.setText(R.string.already_show_all);
		UserProfile currentUser = ClassModelDao.getInstance().getCurrentUser();
		if (currentUser != null && currentUser.getId() == userId) {
			// Only set for the current user's own list; otherwise it stays 0.
			myUserId = UserSessionManager.getInstance().getAttentionTime();
		}
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		if (loadable) {
			loadable = false;
			emptyView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			requestData();
		}
	}

	void requestData() {
		List<UserAttentionPO> list;
		if (attentionOrFans) {
			// The offset comes from the adapter, so each page continues after the items already
			// shown.
			list = adapter.getAttentionList(userId, myUserId, listAdapter.getLoadOffset());
		} else {
			list = adapter.getFansList(userId, listAdapter.getLoadOffset());
		}
		onDataLoaded(list);
	}

	void onDataLoaded(List<UserAttentionPO> list) {
		loadingView.setVisibility(View.INVISIBLE);
		// An empty page stops further loading and shows emptyView even if earlier pages are
		// listed.
		if (CheckUtil.isEmpty(list)) {
			loadable = false;
			emptyView.setVisibility(View.VISIBLE);
		} else {
			loadable = true;
			UserAttentionAdapter listAdapter = this.listAdapter;
			// The list is created on first load; later pages append to it.
			if (listAdapter.items == null) {
				listAdapter.items = new ArrayList<UserAttentionPO>();
			}
			listAdapter.items.addAll(list);
			listAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.INVISIBLE);
		}
	}
}
