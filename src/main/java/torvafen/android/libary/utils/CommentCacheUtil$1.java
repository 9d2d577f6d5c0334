package torvafen.android.libary.utils;

import android.text.Editable;
import android.text.TextWatcher;

import torvafen.android.model.ReplyContentModel;

/**
 * Text watcher that stores the edited text as the cached draft for replyId each time the text
 * changes.
 */
public class CommentCacheUtil$1 implements TextWatcher {
	final CommentCacheUtil cacheUtil;
	final long replyId;

	public CommentCacheUtil$1(CommentCacheUtil commentCacheUtil, long replyId) {
		this.cacheUtil = commentCacheUtil;
		this.replyId = replyId;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2,
			int i3) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (CheckUtil.isEmpty(this.cacheUtil.replies)) {
			ReplyContentModel replyContentModel = new ReplyContentModel();
			replyContentModel.replyId = this.replyId;
			// Empty text is stored as an empty string, not removed.
			replyContentModel.content = editable.toString();
			this.cacheUtil.replies.add(replyContentModel);
			return;
		}
		// 已缓存该回复时只更新内容，否则追加
		boolean found = false;
		// Updates every entry with this id and appends only when none matched, so this watcher
		// adds at most one entry per id.
		for (int i = 0; i < this.cacheUtil.replies.size(); i++) {
			ReplyContentModel replyContentModel2 = (ReplyContentModel) this.cacheUtil.replies
					.get(i);
			if (replyContentModel2.replyId == this.replyId) {
				found = true;
				replyContentModel2.content = editable.toString();
			}
		}
		if (!found) {
			ReplyContentModel replyContentModel3 = new ReplyContentModel();
			replyContentModel3.replyId = this.replyId;
			replyContentModel3.content = editable.toString();
			this.cacheUtil.replies.add(replyContentModel3);
		}
	}
}
