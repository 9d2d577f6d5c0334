package torvafen.android.activity.discover;

import com.torvafen.hedone.model.UserAttentionDTO;

/**
 * Sends the adapter's toggle to the activity: follow true adds the attention, false removes it.
 */
final class RecmAttentionListener implements RecmAdapter.AttentionListener {
	final UserAttentionRecmActivity activity;

	RecmAttentionListener(UserAttentionRecmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttentionChanged(UserAttentionDTO dto, boolean follow) {
		if (follow) {
			activity.addAttention(dto);
		} else {
			activity.removeAttention(dto);
		}
	}
}
