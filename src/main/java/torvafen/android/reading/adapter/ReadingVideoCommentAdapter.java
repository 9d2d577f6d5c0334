/*
 * List adapter over Reply items: each row shows the sender's avatar, the sender's name followed by
 * " 说: ", and the reply content. The headerText label appears above the row at position 0 only.
 */
package torvafen.android.reading.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.Reply;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class ReadingVideoCommentAdapter extends ExtendBaseAdapter<Reply>{
	private String headerText;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows. Header visibility is reset on every call because a recycled view
		// may come from position 0.
		if( null == convertView ){
			convertView = inflater.inflate( R.layout.layout_video_comment_item, parent, false);
		}
		Reply reply = getItemAt( position );
		TextView mVideoCommentHeaderText = (TextView) GlobalHolder.get(convertView, R.id.mVideoCommentHeaderText);
		RoundedImageView mVideoCommentHeader = (RoundedImageView) GlobalHolder.get(convertView, R.id.mVideoCommentHeader);
		TextView mVideoCommentName = (TextView) GlobalHolder.get(convertView, R.id.mVideoCommentName);
		TextView mVideoCommentContent = (TextView) GlobalHolder.get(convertView, R.id.mVideoCommentContent);

		// Only the first row shows headerText; all other rows hide the label.
		if(position == 0) {
			ViewUtil.setVisible(mVideoCommentHeaderText, true);
			mVideoCommentHeaderText.setText(headerText);
		} else {
			ViewUtil.setVisible(mVideoCommentHeaderText, false);
		}

		CaptureImageLoader.displayImageAlt(reply.senderPicture, mVideoCommentHeader);
		mVideoCommentName.setText(reply.senderName + " 说: ");
		mVideoCommentContent.setText(reply.content);
		return convertView;
	}
	/**
	 * Passes null to the base adapter, so this constructor starts with no data list.
	 */
	protected ReadingVideoCommentAdapter() {
		super(null);
	}

}
