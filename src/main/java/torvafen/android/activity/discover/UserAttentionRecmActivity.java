package torvafen.android.activity.discover;

import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.api.UserHouseService;
import torvafen.android.db.dao.ClassModelDao;
import torvafen.android.db.po.UserAttentionPO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;

public class UserAttentionRecmActivity extends BaseActivity {

	HeaderFooterGridView gridView;
	View empty;
	View relationshipSwitchLoading;
	TextView errorHit;
	UserHouseService attentionApi;
	RecmAdapter listAdapter;
	LoadingDialog loader;
	/**
	 * Keeps a repeated onBindService from loading and appending the list twice.
	 */
	private boolean firstLoad = true;
	private boolean changed;

	@Override
	protected void onBindService(IServiceAIDL service) {
		super.onBindService(service);
		errorHit.setText(R.string.already_show_all);
		UserProfile currentUser = ClassModelDao.getInstance().getCurrentUser();
		if (currentUser != null) {
			// Set on every bind. If no user is signed in, the previous value is kept.
			listAdapter.currentUserId = currentUser.getId();
		}
		if (firstLoad) {
			firstLoad = false;
			empty.setVisibility(View.INVISIBLE);
			relationshipSwitchLoading.setVisibility(View.VISIBLE);
			loadData();
		}
	}

	void follow(UserAttentionPO dto) {
		String result = attentionApi.follow(dto.attentionUserId);
		onFollowResult(result, dto);
	}

	void onFollowResult(String result, UserAttentionPO dto) {
		if (StringDefs.isHttpSucceed(result)) {
			// Records any successful change so onStop syncs once instead of per tap.
			changed = true;
			// The shared item is changed in place, then the adapter redraws it.
			dto.follow = true;
			listAdapter.updateItem(dto);
		}
	}

	@Override
	protected void onStop() {
		// Syncs only if something changed and the service is bound. A RemoteException is ignored
		// so stopping still completes.
		if (changed && serviceAidl != null) {
			try {
				serviceAidl.syncUserAttentionInfo();
			} catch (RemoteException e) {
			}
		}
		super.onStop();
	}

	void unfollow(UserAttentionPO dto) {
		String result = attentionApi.unfollow(dto.attentionUserId);
		onUnfollowResult(result, dto);
	}

	void onUnfollowResult(String result, UserAttentionPO dto) {
		if (StringDefs.isHttpSucceed(result)) {
			changed = true;
			dto.follow = false;
			listAdapter.updateItem(dto);
		}
	}

	void loadData() {
		List<UserAttentionPO> result = attentionApi.getRecommendList();
		onDataLoaded(result);
	}

	void onDataLoaded(List<UserAttentionPO> result) {
		relationshipSwitchLoading.setVisibility(View.INVISIBLE);
		// An empty result shows the empty view. There is no retry path.
		if (CheckUtil.isEmpty(result)) {
			empty.setVisibility(View.VISIBLE);
		} else {
			RecmAdapter listAdapter = this.listAdapter;
			if (listAdapter.items == null) {
				listAdapter.items = new ArrayList<UserAttentionPO>();
			}
			listAdapter.items.addAll(result);
			listAdapter.notifyDataSetChanged();
			empty.setVisibility(View.INVISIBLE);
		}
	}
}
