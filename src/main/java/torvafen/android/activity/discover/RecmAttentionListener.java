package torvafen.android.activity.discover;

import torvafen.android.db.po.UserAttentionPO;

/**
 * Sends the adapter's toggle to the activity: follow true calls follow, false calls unfollow.
 */
final class RecmAttentionListener implements RecmAdapter.AttentionListener {
	final UserAttentionRecmActivity activity;

	RecmAttentionListener(UserAttentionRecmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttentionChanged(UserAttentionPO dto, boolean follow) {
		if (follow) {
			activity.follow(dto);
		} else {
			activity.unfollow(dto);
		}
	}
}
