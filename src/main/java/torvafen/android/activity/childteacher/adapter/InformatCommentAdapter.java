/*
 * Renders top-level replies to a news item, each with sender avatar, name, time, floor number,
 * like count and a nested list of sub-replies built as styled, clickable text. User actions are
 * not handled here. They go to the DeleteReplyListener passed in: liking, replying to a comment or
 * to a user, deleting and reporting. Ownership is decided by comparing sender ids with the
 * logged-in user's id, read once in the constructor. That check chooses between delete and reply
 * on sub-replies and picks the value passed to the more-button popup.
 */
package torvafen.android.activity.childteacher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.childteacher.ChildTeacherNewsInfoActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.view.ActionsPopupWindow;

public class InformatCommentAdapter extends BaseAdapter {

	/**
	 * Caches the row's child views so a recycled row skips findViewById; it is stored in the row's
	 * tag.
	 */
	private static final class ViewHolder {
		View dataContainer;
		ImageView senderImage;
		TextView senderName;
		TextView sendTime;
		TextView likeView;
		TextView moreView;
		LinkEnableTextView content;
		TextView tagAdmin;
		TextView tagManager;
		TextView tagLandlord;
		TextView tagTop;
		TextView replyIndex;
		TextView floorCount;
		LinearLayout commentList;
	}

	private Activity activity;
  /**
   * Id of the logged-in user, or 0 when no profile is stored; every ownership check compares
   * sender ids against it.
   */
  private long currentUserId;

	/**
	 * The list is held by reference and read at click time as well as at bind time, so listeners
	 * see whatever the list holds when tapped.
	 */
	private List<TopicPostReplyResponse> replies;


	private ChildTeacherNewsInfoActivity.DeleteReplyListener deleteReplyListener;
	private ActionsPopupWindow actionsPopupWindow;


	public InformatCommentAdapter(Activity activity, List<TopicPostReplyResponse> replies, ChildTeacherNewsInfoActivity.DeleteReplyListener deleteReplyListener) {
		this.activity = activity;
		this.replies = replies;
    this.deleteReplyListener = deleteReplyListener;
    // One popup is shared by every row and reused for each more-button tap.
    this.actionsPopupWindow = new ActionsPopupWindow(activity);

    UserProfile currentUser = LoginResultDAO.getSqlManager().getUserProfile();
    if(currentUser != null){
      currentUserId = currentUser.getId();
	}
}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from replies, so this returns null for every position and
		// getItemId returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_information_comment, parent, false);
			holder.dataContainer = convertView.findViewById(R.id.data_container);
			holder.likeView = (TextView) convertView.findViewById(R.id.topic_post_like);
			holder.commentList = (LinearLayout) convertView.findViewById(R.id.mCommentList);
			holder.moreView = (TextView) convertView.findViewById(R.id.topic_post_more);
			holder.senderName = (TextView) convertView.findViewById(R.id.topic_reply_sender_name);
			holder.sendTime = (TextView) convertView.findViewById(R.id.topic_reply_send_time);
			holder.tagLandlord = (TextView) convertView.findViewById(R.id.topic_reply_tag_landlord);
			holder.tagTop = (TextView) convertView.findViewById(R.id.topic_reply_tag_top);
			holder.content = (LinkEnableTextView) convertView.findViewById(R.id.topic_reply_content);
			holder.tagAdmin = (TextView) convertView.findViewById(R.id.topic_reply_tag_admin);
			holder.tagManager = (TextView) convertView.findViewById(R.id.topic_reply_tag_manager);
			holder.senderImage = (ImageView) convertView.findViewById(R.id.topic_reply_sender_image);
			holder.floorCount = (TextView) convertView.findViewById(R.id.mFloorCount);
			holder.replyIndex = (TextView) convertView.findViewById(R.id.topic_reply_index);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

    Drawable drawable;
    // The like icon is chosen on every bind so a recycled row does not keep another reply's liked
    // state. setCompoundDrawables draws with the drawable's own bounds, which is why they are set
    // to its minimum size first.
    if(replies.get(position).liked){
      drawable = activity.getResources().getDrawable(R.drawable.icon_topic_like_grey_pressed);
    }else{
      drawable = activity.getResources().getDrawable(R.drawable.icon_topic_like_grey);
    }
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		holder.likeView.setCompoundDrawables(drawable, null, null, null);
		holder.senderName.setText(replies.get(position).senderName);
		holder.sendTime.setText(DateUtil.formatTime(replies.get(position).createTime));
		holder.content.setText(replies.get(position).content);
		holder.likeView.setText(replies.get(position).likeCount+"");
		holder.floorCount.setText(replies.get(position).index + "楼");
		holder.senderImage.clearColorFilter();
		CaptureImageLoader.displayImageAlt(replies.get(position).senderPicture, holder.senderImage);
		// Sub-reply views are rebuilt from scratch on each bind; without clearing, a recycled row
		// would append its new sub-replies after the old ones.
		holder.commentList.removeAllViews();
		try {
			for (int i = 0; i < replies.get(position).replyComments.size(); i++) {
				View view = View.inflate(activity, R.layout.child_item_comment, null);
				LinkEnableTextView mCommentContent = (LinkEnableTextView) view.findViewById(R.id.topic_reply_content);
				String senderName = replies.get(position).replyComments.get(i).senderName + " ";
				String replyUserName = " " + replies.get(position).replyComments.get(i).replyToUserName + " ";
				String content = replies.get(position).replyComments.get(i).content;

				// The text reads sender, space, the reply marker, space, target name, space,
				// colon, space, content. With sender "Ann" and target "Bob" the pieces cover 0-4,
				// 4-6, 6-11 and 11-13, then the content. So the sender span is 0-4, the target
				// span is 6-11, and the content span runs from length minus content length to the
				// end.
				SpannableStringBuilder mcommend = new SpannableStringBuilder();
				mcommend.append(senderName);
				mcommend.append("回复");
				mcommend.append(replyUserName);
				mcommend.append(": ");
				mcommend.append(content);
				// i is copied into a final local so the span listeners can capture it.
				final int index = i;
				// 1.回复人的监听的时间
        mcommend.setSpan(new ClickableSpan() {
              @Override
              public void onClick(View widget) {
                UserCenterActivity.start(activity, replies.get(position).replyComments.get(index).senderId);
              }

              @Override
              public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ff5829"));
                ds.setUnderlineText(false);
              }
            }, 0, senderName.length(),
            0);
				// 2.第二个用户的监听事件
				ClickableSpan clickable = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
            UserCenterActivity.start(activity, replies.get(position).replyComments.get(index).replyToUserId);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#ff5829"));
						ds.setUnderlineText(false);
					}
				};
				// Offsets come from indexOf, which finds the first match. They land on the
				// intended text only when the sender name holds no "回复" and no earlier text
				// contains the target name.
				int startIndex = mcommend.toString().indexOf("回复");
				int endIndex = startIndex + "回复".length();
				int startTextIndex = mcommend.toString().indexOf(replyUserName);
				int endTextIndex = startTextIndex + replyUserName.length();
				mcommend.setSpan(clickable, endIndex, endTextIndex, 0);

				// 3.内容页面的监听事件
				mcommend.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// Ownership is checked at click time: the user's own sub-reply is deleted,
						// and any other starts a reply to its sender.
						boolean mIsLandLord = replies.get(position).replyComments.get(index).senderId == currentUserId;
						if (mIsLandLord) {
							// For a sub-reply the delete passes its index in replyComments; the
							// top-level delete below passes -1 instead.
							deleteReplyListener.deleteReply(replies.get(position).replyComments.get(index).id, position, index);
						} else {
							deleteReplyListener.replyToUser(position, replies.get(position).id, replies.get(position).replyComments.get(index).senderId,
									replies.get(position).replyComments.get(index).senderName);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#000000"));
						ds.setUnderlineText(false);
					}
				}, mcommend.length() - content.length(), mcommend.length(), 0);

				mCommentContent.setText(mcommend);
				holder.commentList.addView(view);
			}
		} catch (Exception e) {
			Log.e("UI", "[IndexOutOfBoundsException]");
			e.printStackTrace();
		}

//		点赞
		holder.likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteReplyListener.likeReply(replies.get(position), position);
			}
		});

//		回复
		holder.dataContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replying is offered only on other users' comments; tapping one's own does
				// nothing here.
				if (replies.get(position).senderId != currentUserId) { // 不是自己
					deleteReplyListener.replyToComment(position);
				}
			}
		});
//		回复
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the text are forwarded to the container so they take the same reply path
				// as the rest of the row.
				holder.dataContainer.performClick();
			}
		});
		holder.content.setOnLongClickListener(null);

//		2.点击事件
		holder.content.setFocusView(null);
		holder.content.setFocusView(holder.dataContainer);
		// Computed at bind time, unlike the sub-reply checks, which compare at click time.
		final boolean isOwnReply = replies.get(position).senderId==currentUserId;
		holder.moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets 1 for the user's own reply and 2 otherwise. An item id of 1
				// deletes the whole reply, passing -1 as the sub-reply index, and 2 reports it.
				actionsPopupWindow.showAtAnchor(v, isOwnReply ? 1 : 2, new ActionsPopupWindow.OnItemOnClickListener() {
					@Override
					public final void onItemClick(int id) {
						if (id == 1) {
							deleteReplyListener.deleteReply(replies.get(position).id, position, -1);
						} else if (id == 2) {
							deleteReplyListener.reportReply(replies.get(position).id);
						}
					}
				});
			}
		});
		return convertView;
	}
}
