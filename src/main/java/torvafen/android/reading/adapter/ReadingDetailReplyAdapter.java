/*
 * Renders each Reply as a comment row with an avatar, sender name, formatted time, like count with
 * a liked or unliked icon, honors and content, and routes interactions to ReadingReplyCallBack. A
 * tap on the row reports whether the reply is the signed-in user's own. A long press copies the
 * content. A tap on the like count either warns that it is already liked or asks the callback to
 * like it, and a tap on the avatar opens the sender's user center. getLatestCreateTime and
 * removeById work on the same item list.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.Reply;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.ClipUtils;

public class ReadingDetailReplyAdapter extends ExtendBaseAdapter<Reply> {

	/**
	 * Called from click listeners without a null check, so the constructor must receive a non-null
	 * callback.
	 */
	private ReadingReplyCallBack callback;
	
	public interface ReadingReplyCallBack {

		/**
		 * 回复
		 * 
		 * @param replyId
		 * @param isReply 是否是我的评论
		 */
		void onReplyClick(long replyId, boolean isReply);

		/**
		 * 点赞
		 * 
		 * @param replyId
		 * @param position
		 */
		void onLike(long replyId, int position);
	}
	
	public ReadingDetailReplyAdapter(Context context, ReadingReplyCallBack replyCallBack) {
		super(context);
		callback = replyCallBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_book_reply, parent,
					false);
		}
		View containerLayout = GlobalHolder.get(convertView, R.id.container_layout);
		ImageView senderImage = GlobalHolder.get(convertView, R.id.reply_sender_image);
		TextView senderNameTv = GlobalHolder.get(convertView, R.id.reply_sender_name);
		TextView sendTimeTv = GlobalHolder.get(convertView, R.id.reply_send_time);
		TextView likeTv = GlobalHolder.get(convertView, R.id.reply_like);
		TextView contentTv = GlobalHolder.get(convertView, R.id.reply_content);
		ImageView hotImg = GlobalHolder.get(convertView, R.id.iv_hot);
		LinearLayout mTalentLay = GlobalHolder.get(convertView, R.id.mAudioReplyTalentLay);

		// The hot marker is hidden on every bind; nothing here shows it.
		hotImg.setVisibility(View.GONE);
		
        final Reply reply = items.get(position);
        Drawable drawable;
        if(reply.liked){
            drawable=context.getResources()
                    .getDrawable(R.drawable.icon_topic_like_grey_pressed);
        } else {
            drawable=context.getResources()
                    .getDrawable(R.drawable.icon_topic_like_grey);
        }
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first; without this the icon would have no size.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        likeTv.setCompoundDrawables(drawable, null, null, null);
		
		// 点赞
		likeTv.setText("" + MathUtils.formatCount(reply.likeCount));

		// 才艺
		ViewUtil.showHonors(context, mTalentLay, reply.honors);
		
		// 用户头像昵称和时间
		CaptureImageLoader.displayImageAlt(reply.senderPicture, senderImage);
		senderNameTv.setText(reply.senderName);
		sendTimeTv.setText(DateUtil.formatTime(reply.createTime));
		
		// 内容
		contentTv.setText(reply.content);
		
		// 监听评论回复
		containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the stored login user id with the sender to tell the user's own replies
				// apart; this flag is the only difference between the two calls.
				if (LoginResultDAO.getSqlManager().getUserId() == reply.senderId) {//自己的评论
				    callback.onReplyClick(reply.id, true);
				} else {
				    callback.onReplyClick(reply.id, false);
				}
			}
		});

		// 长按复制内容
		containerLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
			    ClipUtils.copyToClipboard(context, reply.content);
				// Returning true consumes the long press, so a normal click is not also fired.
				return true;
			}
		});
		// 点赞
		likeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reply.liked) {
					AlertUtil.showToast("您已赞过该评论");
				} else {
				    // The position captured when this row was bound is passed along with the reply
				    // id.
				    callback.onLike(reply.id, position);
				}
			}
		});

		// 头像
		senderImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterActivity.start(context, reply.senderId);
			}
		});
		
		return convertView;
	}
	
	public final long getLatestCreateTime() {
		// Uses the last item in list order, so it gives the latest time only if replies are kept
		// in ascending time order; 0 stands for no item.
		Reply reply = getLastItem();
		return reply == null ? 0 : reply.createTime;
	}

	/**
	 * Removes the reply with this id; an id not listed changes nothing.
	 */
	public final void removeById(long id) {
		// Stops after the first reply with a matching id; any later duplicates stay.
		for (int i = 0; i < getItemCount(); i++) {
			if (items.get(i).id == id) {
				removeItem(i);
				return;
			}
		}
	}
}
