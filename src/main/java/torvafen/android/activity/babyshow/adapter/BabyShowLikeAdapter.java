/*
 * Lists users who liked content, each with an avatar, name, counts and a follow control. getView
 * hides the visitor views this list does not use and saves the follow view's original text colours
 * once. It also tags the follow view with the bound item, so the asynchronous follow result
 * restyles the view only while the row still shows that item. Tapping the row opens the user's
 * centre page after a login check.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.WaWaShowLikeDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;

public class BabyShowLikeAdapter extends ExtendBaseAdapter<WaWaShowLikeDTO> {
	
	public BabyShowLikeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflated with a null root, and only when no view is offered for reuse.
			convertView = View.inflate(context, R.layout.babyshow_recent_visitors_adapter, null);
		}
		ImageView picture = GlobalHolder.get(convertView, R.id.visitor_picture) ;
		TextView name = GlobalHolder.get(convertView, R.id.visitor_name);
		TextView time = GlobalHolder.get(convertView, R.id.visitor_time);
		TextView content = GlobalHolder.get(convertView, R.id.visitor_content);
		ImageView ref_picture = GlobalHolder.get(convertView, R.id.visitor_ref_picture);
		TextView ref_content = GlobalHolder.get(convertView, R.id.visitor_ref_content);
		final TextView concernView = GlobalHolder.get(convertView, R.id.show_liker_concern);
		ImageView like = GlobalHolder.get(convertView, R.id.visitor_like);
		// Reads the backing list directly by position rather than through getItemAt.
		final WaWaShowLikeDTO item = items.get(position);
		
		like.setVisibility(View.GONE) ;
		content.setVisibility(View.GONE);
		ref_picture.setVisibility(View.GONE);
		ref_content.setVisibility(View.GONE);
		concernView.setVisibility(View.VISIBLE) ;
		// The first bind stores the view's original ColorStateList under its own id key, and later
		// binds keep that value. An unfollowed row can then restore the original colours even
		// after the view was restyled as followed.
		if (concernView.getTag(R.id.show_liker_concern) == null) {
			concernView.setTag(R.id.show_liker_concern, concernView.getTextColors());
		}
		// The plain tag holds the bound item; the follow callback compares it by identity to tell
		// whether the row has since been rebound to another user.
		concernView.setTag(item);
		
		CaptureImageLoader.displayImageAlt(item.pictrue, picture);
		name.setText(item.userName) ;
		// Both counts go on one line, so recordCount 4 and topicCount 2 give "娃娃秀 4话题 2".
		time.setText("娃娃秀 "+ item.recordCount +"话题 "+ item.topicCount);
		if (item.attention) {
			concernView.setText("已关注");
			concernView.setTextColor(context.getResources().getColor(R.color.black_60));
			concernView.setBackgroundResource(R.drawable.dragable_grid_item_bg);
		}else {
			concernView.setText("+关注");
			concernView.setTextColor((ColorStateList) concernView.getTag(R.id.show_liker_concern));
			concernView.setBackgroundResource(R.drawable.shape_rect_red_border_btn_style);
		}
		// On success the item is marked as followed and, while the row still shows that item, the
		// follow view is restyled, including the black_60 text colour.
		concernView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关注
				UserAttentionResourceImpl.getInstance().addAttention(item.userId, new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean result, Object data) {
						if (result) {
							item.attention = true;
							if (concernView.getTag() == item) {
								concernView.setText("已关注") ;
								concernView.setTextColor(context.getResources().getColor(R.color.black_60));
								concernView.setBackgroundResource(R.drawable.dragable_grid_item_bg);
							}
						}
					}
				});
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening the user centre depends on the login check; when the check fails, this
				// listener does nothing more.
				if(UserLoginUtil.checkLogin(context)){
					UserCenterActivity.start(context, item.userId);
				}
			}
		});
		
		
		return convertView;
	}
}
