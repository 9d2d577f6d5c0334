/*
 * Lists circle groups, either the user's own circles or recommended ones, as chosen by the
 * AttentionType given at construction. getView reuses a CircleHolder kept in each row's tag and
 * fills the text and icon. Only the first row shows a section label. In the recommended list, each
 * row also shows a subscribe button that joins the group and then reports the group to listener2.
 * remove and addChild change the backing items and refresh the list at once.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.model.GroupDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.AttentionType;
import torvafen.android.activity.me.BabyAttentionAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;

public class BabyCircleAdapter extends ExtendBaseAdapter<GroupDTO>{
	/**
	 * Fixed for the adapter's lifetime; it sets the first row's label text and whether subscribe
	 * buttons appear.
	 */
	private AttentionType attentionType;
	
	public BabyCircleAdapter(Context context, AttentionType attentionType) {
		super(context);
		this.attentionType = attentionType;
	}

	public final void remove(GroupDTO group) {
		items.remove(group);
		notifyDataSetChanged();
	}

	public final void addChild(GroupDTO group) {
		items.add(group);
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views so that findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	static class CircleHolder {
		RoundedImageView portrait;  // 头像
		TextView title;             // 圈子名
		TextView updateCount;       // 今日更新
		TextView desc;
		TextView commentCount;
		TextView subscribeButton;
		TextView typeLabel;
		View bottomLayout;

		CircleHolder(View layout) {
			portrait = (RoundedImageView) layout.findViewById(R.id.baby_circle_portrait);
			title = (TextView) layout.findViewById(R.id.baby_circle_title);
			updateCount =  (TextView) layout.findViewById(R.id.baby_circle_updateCount);
			desc =  (TextView) layout.findViewById(R.id.baby_circle_desc);
			commentCount =  (TextView) layout.findViewById(R.id.byby_circle_commentCounts);
			subscribeButton = (TextView) layout.findViewById(R.id.mSubscribeCircle);                 // 订阅按钮
			typeLabel = (TextView) layout.findViewById(R.id.mCircleType);                          // 圈子 标签
			bottomLayout = layout.findViewById(R.id.mBottomLayout);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_baby_circle, parent, false);
			holder = new CircleHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CircleHolder) convertView.getTag();
		}
		
		final GroupDTO item = getItemAt(position);
		
		holder.desc.setText(item.desp);
		ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.iconPath), holder.portrait);
		holder.title.setText(item.title);
		
		// The daily count is shown only when it is positive, so 3 gives "今日:3"; zero or a negative
		// count hides the view.
		if (item.todayTopicCount > 0) {
			ViewUtil.setVisible(holder.updateCount, true);
			holder.updateCount.setText("今日:" + item.todayTopicCount);
		} else {
			ViewUtil.setVisible(holder.updateCount, false);
		}
		
		holder.commentCount.setText("" + item.totalTopicCount);
		
		// Position 0 serves as the section header, so that row shows the label and every other row
		// hides it. This also clears a label left on a row recycled from position 0.
		if (attentionType == AttentionType.MINE) {
			if (position == 0) {
				holder.typeLabel.setVisibility(View.VISIBLE);
				holder.typeLabel.setText("我的圈子");
			} else {
				holder.typeLabel.setVisibility(View.GONE);
			}
			holder.subscribeButton.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				holder.typeLabel.setVisibility(View.VISIBLE);
				holder.typeLabel.setText("推荐圈子");
			} else {
				holder.typeLabel.setVisibility(View.GONE);
			}
			ViewUtil.setVisible(holder.subscribeButton, true);
		}
		
		// A new listener on each bind captures this row's group. The join request runs only after
		// the login check passes, and listener2 is called only when the request succeeds and a
		// listener is set.
		holder.subscribeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserLoginUtil.checkLogin(context)) {
					TopicGroupResourceImpl.getInstance().joinGroup(item.id, new HttpUIExecuter.ExecuteResultListener() {

						@Override
						public void onHttpResult(boolean success, Object result) {
							if (success && null != listener2) {
								listener2.onDataTypeLoaded(item);
							}
						}
					});
				}

			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NativeUrlParser.handleUrl(context, item.route, null);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Assigned from outside; while it is null, successful joins are not reported.
	 */
	public BabyAttentionAdapter.OnLoadDataTypeListener listener2;
}
