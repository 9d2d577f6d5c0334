/*
 * List adapter that renders one user's replies. Every row shows the same profile's picture and
 * name, plus the reply's time, its text, the title of the replied item and an optional picture. A
 * tap opens the baby-show or topic post the reply belongs to, chosen by the reply's type string. A
 * long-press hands the reply to the delete listener when one is set; callers assign userProfile
 * and deleteListener directly through the public fields.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.discover.topic.TopicDetailActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.UserReply;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.CaptureImageLoader;

public class UserReplyAdapter extends ExtendBaseAdapter<UserReply> {

	public interface ReplyDeleteListener {
		void onDelete(UserReply data);
	}

	/**
	 * Must be set before any row is drawn, because every row reads its picture and name from it
	 * without a null check.
	 */
	public UserProfile userProfile;
	public ReplyDeleteListener deleteListener;

	public UserReplyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are reused, and the holder keeps the looked-up child views so findViewById
		// runs only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_user_card_reply, parent, false);
			holder.container = convertView.findViewById(R.id.container_layout);
			holder.senderImage = (ImageView) convertView.findViewById(R.id.reply_sender_image);
			holder.senderName = (TextView) convertView.findViewById(R.id.reply_sender_name);
			holder.sendTime = (TextView) convertView.findViewById(R.id.reply_send_time);
			holder.replyTitle = (TextView) convertView.findViewById(R.id.reply_title);
			holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.reply_content_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserReply reply = items.get(position);
		CaptureImageLoader.displayImageAlt(userProfile.getPicture(), holder.senderImage);
		holder.senderName.setText(userProfile.getDisplayName());
		holder.sendTime.setText(DateUtil.formatTime(reply.createTime));
		holder.replyTitle.setText(reply.content);
		holder.replyContent.setText(reply.dataTitle);
		// The picture view is hidden when the reply has no picture, which also clears it on a
		// reused row that previously showed one.
		if (!CheckUtil.isEmpty(reply.picture)) {
			holder.contentImage.setVisibility(View.VISIBLE);
			ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(reply.picture), holder.contentImage);
		} else {
			holder.contentImage.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any type other than these two leaves the tap with no effect.
				if ("BABY_SHOW".equals(reply.type)) {
					BabyShowDetailActivity.start(context, reply.dataId, 0, null);
				} else if ("TOPIC_POST".equals(reply.type)) {
					context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("key_postId", reply.dataId));
				}
			}
		});
		// The long-press handler is attached only if a delete listener is present at the time the
		// row is bound.
		if (deleteListener != null) {
			holder.container.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					deleteListener.onDelete(reply);
					return true;
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		View container;
		ImageView senderImage;
		TextView senderName;
		TextView sendTime;
		TextView replyTitle;
		TextView replyContent;
		ImageView contentImage;
	}
}
