/*
 * Shows a ranking of users with their honours, avatar, name and last message, and lets the viewer
 * follow each one. listType picks one of two views: the activity view shows the activity degree in
 * larger orange text, and the default view shows the short description. A follow tap checks login
 * and calls addAttention. On success it marks the item as followed and redraws the list, so the
 * button switches to its followed style.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.TopicGroupVipResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleTarentoFragment;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;

@SuppressWarnings("FieldCanBeLocal")
public class BabyCircleTarentoAdapter extends ExtendBaseAdapter<TopicGroupVipResponse> {

	public BabyCircleTarentoAdapter(Context context) {
		super(context);
	}

	/**
	 * Compared only against BabyCircleTarentoFragment.TYPE_ACTIVE; any other value selects the
	 * short-description view.
	 */
	public int listType;	//区分人气榜和活跃榜
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_baby_attention, parent, false);
		}
		TextView mFansNum = GlobalHolder.get(convertView, R.id.baby_attention_fansNum);
		TextView mTagName = GlobalHolder.get(convertView, R.id.baby_attention_tagName);
		EmojiconTextView mTagDesc = GlobalHolder.get(convertView, R.id.baby_attention_tagDesc);
		Button mFollow = GlobalHolder.get(convertView, R.id.baby_attention_follow);
		RoundedImageView mPortrait = GlobalHolder.get(convertView, R.id.baby_attention_portrait);
		TextView mAttentionType = GlobalHolder.get(convertView, R.id.mAttentionType);
		LinearLayout layoutLay = GlobalHolder.get(convertView,R.id.baby_attention_talent_lay);
		TextView mBottomDesp = GlobalHolder.get(convertView,R.id.baby_attention_bottomDesc);
		TextView mHuoyue = GlobalHolder.get(convertView,R.id.baby_attention_huoyue);
		// Reset to visible on every bind, because setTextOrHide below may have hidden it for an
		// earlier item in this recycled row.
		mBottomDesp.setVisibility(View.VISIBLE);
		final TopicGroupVipResponse item = getItemAt(position);
		
		ViewUtil.setVisible(mAttentionType, false);
		
		ViewUtil.showHonors(context,layoutLay,item.honors);
		CaptureImageLoader.displayImageAlt(item.userIcon, mPortrait);
		ViewUtil.setVisible(mFansNum, false);
		ViewUtil.setTextOrHide(mTagDesc, item.lastDesp); // 历史消息
		mTagName.setText(item.userName); // 用户名
		// Both branches set the text colour and size, since a recycled row may still carry the
		// other style; an activity degree of 42 shows as "42" at size 15.
		if(listType == BabyCircleTarentoFragment.TYPE_ACTIVE) {
			mHuoyue.setVisibility(View.VISIBLE);
			mBottomDesp.setTextColor(context.getResources().getColor(R.color.orange_color));
			mBottomDesp.setTextSize(15);
			ViewUtil.setTextOrHide(mBottomDesp, item.activeDegree+"");// 活跃度
		}else {
			mHuoyue.setVisibility(View.GONE);
			mBottomDesp.setTextColor(context.getResources().getColor(R.color.black_40));
			mBottomDesp.setTextSize(12);
			ViewUtil.setTextOrHide(mBottomDesp, item.shortDesp);
		}

		// 本人不显示关注按钮
		if (item.userId == LoginResultDAO.getSqlManager().getUserId()) {
			mFollow.setVisibility(View.GONE);
		} else {
			mFollow.setVisibility(View.VISIBLE);
		}
		// Each of the two states sets the text, text colour and background, so a recycled row
		// never mixes the two styles.
		if (item.attention) {
			mFollow.setText("已关注");
			mFollow.setTextColor(context.getResources().getColor(R.color.white));
			mFollow.setBackgroundResource(R.drawable.shape_rect_red_corners);

		} else {
			mFollow.setText("+ 关注");
			mFollow.setTextColor(context.getResources().getColor(R.color.main_color));
			mFollow.setBackgroundResource(R.drawable.shape_rect_red_border_btn_style);
		}
		// Tapping elsewhere on the row opens the user centre for this item's user id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				UserCenterActivity.start(context, item.userId);
			}
		});
		mFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserLoginUtil.checkLogin(context)) {
					UserAttentionResourceImpl.getInstance().addAttention(item.userId, new HttpUIExecuter.ExecuteResultListener() {

						@Override
						public void onHttpResult(boolean result, Object data) {
							if (result) {
								 AlertUtil.showToast("关注成功");
								// The item is updated and notifyDataSetChanged is called so that
								// getView redraws the button from item.attention. This avoids
								// editing a view that may since show another user.
								item.attention = true;
								notifyDataSetChanged();
							}
						}
					});
				}
			}
		});

		return convertView;
	}}
