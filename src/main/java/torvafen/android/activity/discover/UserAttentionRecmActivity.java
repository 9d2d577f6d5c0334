/*
 * Shows a list of recommended users and lets the signed-in user follow or unfollow each one. The
 * list loads once, after the first service bind; each follow or unfollow toggle calls the loader
 * and, only when the response counts as success, updates the item and marks the screen as changed.
 * On stop, a changed screen asks the bound service to sync attention data.
 */
package torvafen.android.activity.discover;

import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import com.torvafen.hedone.model.UserAttentionDTO;

import torvafen.android.data.loader.AttentionLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public class UserAttentionRecmActivity extends BaseActivity {

	HeaderFooterGridView mGridView;
	View noMoreStateView;
	View loadingStateView;
	TextView noMoreStateText;
	AttentionLoader attentionLoader;
	RecmAdapter recmAdapter;
	ActivityHelper activityHelper;
	private boolean firstLoad = true;
	private boolean changed;

	@Override
	protected void onBindService(IServiceAIDL service) {
		super.onBindService(service);
		noMoreStateText.setText(R.string.already_show_all);
		UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
		if (currentUser != null) {
			// The adapter uses this id for the current user; without a signed-in profile it keeps
			// its default.
			recmAdapter.currentUserId = currentUser.getId();
		}
		// firstLoad keeps a later rebind from loading and appending the recommendations a second
		// time.
		if (firstLoad) {
			firstLoad = false;
			noMoreStateView.setVisibility(View.INVISIBLE);
			loadingStateView.setVisibility(View.VISIBLE);
			loadRecommendData();
		}
	}

	void addAttention(UserAttentionDTO dto) {
		String result = attentionLoader.follow(dto.attentionUserId);
		onAttentionAdded(result, dto);
	}

	void onAttentionAdded(String result, UserAttentionDTO dto) {
		// A failed response changes nothing, so the item keeps its previous follow state and
		// changed stays as it was.
		if (StringDefs.isHttpSucceed(result)) {
			changed = true;
			dto.follow = true;
			recmAdapter.updateItem(dto);
		}
	}

	@Override
	protected void onStop() {
		// The sync runs only if some toggle succeeded and the service is bound; a RemoteException
		// is swallowed so that stopping goes on.
		if (changed && serviceAidl != null) {
			try {
				serviceAidl.syncUserAttentionInfo();
			} catch (RemoteException e) {
			}
		}
		super.onStop();
	}

	void removeAttention(UserAttentionDTO dto) {
		String result = attentionLoader.unfollow(dto.attentionUserId);
		onAttentionRemoved(result, dto);
	}

	void onAttentionRemoved(String result, UserAttentionDTO dto) {
		if (StringDefs.isHttpSucceed(result)) {
			changed = true;
			dto.follow = false;
			recmAdapter.updateItem(dto);
		}
	}

	void loadRecommendData() {
		List<UserAttentionDTO> result = attentionLoader.getRecommendList();
		showRecommendList(result);
	}

	void showRecommendList(List<UserAttentionDTO> result) {
		loadingStateView.setVisibility(View.INVISIBLE);
		// An empty or null result only shows noMoreStateView; otherwise the items are created on
		// first use and the results appended.
		if (CheckUtil.isEmpty(result)) {
			noMoreStateView.setVisibility(View.VISIBLE);
		} else {
			RecmAdapter listAdapter = this.recmAdapter;
			if (listAdapter.items == null) {
				listAdapter.items = new ArrayList<UserAttentionDTO>();
			}
			listAdapter.items.addAll(result);
			listAdapter.notifyDataSetChanged();
			noMoreStateView.setVisibility(View.INVISIBLE);
		}
	}
}
