/*
 * Lists either the users a person follows or that person's fans, loaded page by page into a grid
 * as the user scrolls to the bottom. After the service binds, the fragment enables bottom loading
 * and requests the first page; each later page starts at the number of items already shown. The
 * loadable flag gates requests so that only one is in flight at a time, and an empty page ends the
 * loading for good.
 */
package torvafen.android.activity.discover;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.aidl.IServiceAIDL;
import com.torvafen.hedone.model.UserAttentionDTO;

import torvafen.android.data.loader.AttentionLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.UserAttentionDataDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public class UserAttentionFragment extends BaseFragment implements
		HeaderFooterGridView.BottomLoadMoreListener {

	HeaderFooterGridView mGridView;
	View noMoreStateView;
	View loadingStateView;
	TextView noMoreStateText;
	AttentionLoader attentionLoader;
	UserAttentionAdapter attentionAdapter;
	boolean attentionOrFans;
	long mUserId;
	private long myUserId;
	private boolean loadable = true;
	ActivityHelper activityHelper;

	/**
	 * Stores the tab kind and user id as arguments under "attentionOrFans" and "mUserId", which
	 * the UserAttentionFragment_ instance reads back into these fields.
	 */
	protected static UserAttentionFragment newInstance(boolean attention,
			long userId) {
		UserAttentionFragment_.UserAttentionFragmentBuilder builder = UserAttentionFragment_.newBuilder()
				.arg("attentionOrFans", attention).arg("mUserId", userId);
		UserAttentionFragment_ fragment = new UserAttentionFragment_();
		fragment.setArguments(builder.args());
		return fragment;
	}

	@Override
	protected void onBindService(IServiceAIDL service) {
		super.onBindService(service);
		mGridView.setEnableBottomLoadMore(true);
		noMoreStateText.setText(R.string.already_show_all);
		UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
		// Only for the signed-in user's own list does myUserId receive getAttentionSyncTime(); for
		// anyone else it stays 0 when passed to getAttentionList.
		if (currentUser != null && currentUser.getId() == mUserId) {
			myUserId = UserAttentionDataDAO.getSqlManager().getAttentionSyncTime();
		}
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		if (loadable) {
			// Cleared before the request so a second bottom-reached event during loading is
			// ignored; showAttentionList sets it again.
			loadable = false;
			noMoreStateView.setVisibility(View.INVISIBLE);
			loadingStateView.setVisibility(View.VISIBLE);
			loadData();
		}
	}

	void loadData() {
		List<UserAttentionDTO> list;
		if (attentionOrFans) {
			// The current item count is the offset, so with 20 rows shown the next request starts
			// at 20.
			list = attentionLoader.getAttentionList(mUserId, myUserId, attentionAdapter.getItemCount());
		} else {
			list = attentionLoader.getFansList(mUserId, attentionAdapter.getItemCount());
		}
		showAttentionList(list);
	}

	void showAttentionList(List<UserAttentionDTO> list) {
		loadingStateView.setVisibility(View.INVISIBLE);
		// An empty page stops further loading and shows noMoreStateView even if earlier pages are
		// listed.
		if (CheckUtil.isEmpty(list)) {
			loadable = false;
			noMoreStateView.setVisibility(View.VISIBLE);
		} else {
			// Items are created on first use and then appended, never replaced, so earlier pages
			// stay in the grid.
			loadable = true;
			UserAttentionAdapter listAdapter = this.attentionAdapter;
			if (listAdapter.items == null) {
				listAdapter.items = new ArrayList<UserAttentionDTO>();
			}
			listAdapter.items.addAll(list);
			listAdapter.notifyDataSetChanged();
			noMoreStateView.setVisibility(View.INVISIBLE);
		}
	}
}
