/*
 * Binds one row of a mixed search result list whose items may be TopicPostSearchDTO,
 * QustionSearchDTO, WaWaShowMineSearchDTO or WaWaShowUserSearchDTO objects. getView first uses the
 * row position to decide whether the row shows a section header, a "more" link or neither. It then
 * fills the image, highlighted text and time according to the item's runtime class, and wires a
 * tap on the content to the matching detail screen. The more area opens SearchMoreBabyActivity for
 * the category of that row's item, sending the keyword field as it stands when tapped.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.QustionSearchDTO;
import com.torvafen.hedone.model.TopicPostSearchDTO;
import com.torvafen.hedone.model.WaWaShowMineSearchDTO;
import com.torvafen.hedone.model.WaWaShowUserSearchDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.babyshow.SearchMoreBabyActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.discover.questionandanswer.QuestionDetailActivity;
import torvafen.android.activity.discover.topic.TopicDetailActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.util.CaptureImageLoader;

public class SearchItemAdapter extends ExtendBaseAdapter {
	/**
	 * headerTitle is shown above the first row and moreText labels the link on the last row; an
	 * empty string for either keeps that element hidden.
	 */
	private String headerTitle,moreText;
	/**
	 * Public so callers can change it after construction; it is read for highlighting on each bind
	 * and again by the more-link listener at tap time.
	 */
	public String keyword;
	
	public SearchItemAdapter(
			Context context,String headerTitle,String moreText,String keyword) {
		super(context);
		this.headerTitle = headerTitle;
		this.moreText = moreText;
		this.keyword = keyword;
	}
	
	/**
	 * Sent as the "type" extra to SearchMoreBabyActivity; enum constants are Serializable, so
	 * Intent.putExtra accepts them.
	 */
	public enum SearchEnum{
		TOPIC,QUESTION,WAWAXIU,USER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so visibilities, texts and listeners below are reassigned on every
		// call rather than only when the row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_homeadapter, parent, false);
		}	
		
		View headerView = GlobalHolder.get(convertView, R.id.mSearchHeaderView);
		TextView headerText = GlobalHolder.get(convertView, R.id.mSearchTitle);
		RoundedImageView HeaderImg = GlobalHolder.get(convertView, R.id.mSearchImg);
		HighlightTextView content = GlobalHolder.get(convertView, R.id.mSearchContent);
		View timeView = GlobalHolder.get(convertView, R.id.mSearchTimeView);
		TextView time = GlobalHolder.get(convertView, R.id.mSearchTime);
		View moreView = GlobalHolder.get(convertView, R.id.mSearchRootView);
		TextView more = GlobalHolder.get(convertView, R.id.mSearchMore);
		final View searchContentView = GlobalHolder.get(convertView, R.id.mSearchContentView);
		View searchMoreView = GlobalHolder.get(convertView, R.id.mSearchMoreView);
		// The adapter is untyped, so the item's class alone decides how the row is rendered below.
		final Object item = getItemAt(position);


		//header显示逻辑
		if(position == 0) {
			// A lone row is both first and last, so it gets the more link instead of the header.
			// With one item and a non-empty moreText, position 0 hides the header and shows the
			// link; with an empty moreText it hides both the header and the whole more area.
			if(getItemCount() <= 1) { //更多
				if("".equals(moreText)) {
					ViewUtil.setVisible(headerView,false);
					ViewUtil.setVisible(searchMoreView,false);
				} else {
					ViewUtil.setVisible(headerView,false);
					ViewUtil.setVisible(moreView,true);
					more.setText(moreText);
				}
			} else {
				// With several rows, position 0 gets the header only when a title was supplied,
				// and the more link is left to the last row.
				if(!"".equals(headerTitle)) {
					ViewUtil.setVisible(headerView, true);
					ViewUtil.setVisible(moreView, false);
					headerText.setText(headerTitle);
				} else {
					ViewUtil.setVisible(headerView,false);
					ViewUtil.setVisible(moreView,false);
				}
			}
		}else if(position == getCount()-1) {
			if(!"".equals(moreText)) {
				ViewUtil.setVisible(headerView,false);
				ViewUtil.setVisible(moreView,true);
				more.setText(moreText);
			} else {
				ViewUtil.setVisible(headerView,false);
				ViewUtil.setVisible(moreView,false);
			}
		}else {
			ViewUtil.setVisible(headerView, false);
			ViewUtil.setVisible(moreView, false);
		}

		String urls = "";
		    // 内容显示逻辑
			if(item instanceof TopicPostSearchDTO) {
				ViewUtil.setVisible(timeView, true);
                final TopicPostSearchDTO topic = (TopicPostSearchDTO) item;
                urls = topic.picture;
                urls = ImageUtil.toSquareQuarterUrl(urls);
                ImageHope.getInstance().displayWithPlaceholderOptions(urls, HeaderImg,
                        R.drawable.image_loading);
                content.setHighlightText(topic.title, keyword);
                time.setText(DateUtil.formatTime(topic.createTime));
                // The listener is replaced on every bind so a recycled row never opens the
                // previous item's detail screen.
                searchContentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The topic detail screen receives the post id under the "key_postId"
                    	// extra.
                    	context.startActivity(new Intent(context,TopicDetailActivity.class)
								.putExtra("key_postId",topic.id));
                    }
                });
            }else if(item instanceof QustionSearchDTO) {
				ViewUtil.setVisible(timeView, true);
                final QustionSearchDTO question = (QustionSearchDTO) item;
                urls = question.picture;
                urls = ImageUtil.toSquareQuarterUrl(urls);
                ImageHope.getInstance().displayWithPlaceholderOptions(urls, HeaderImg,
                        R.drawable.image_loading);
                content.setHighlightText(question.content, keyword);
                time.setText(DateUtil.formatTime(question.createTime));
                searchContentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The question detail screen receives the question id under the "data"
                        // extra.
                        context.startActivity(new Intent(context, QuestionDetailActivity.class)
								.putExtra("data", question.id));
                    }
                });
            }else if(item instanceof WaWaShowMineSearchDTO) {
				ViewUtil.setVisible(timeView, true);
                final WaWaShowMineSearchDTO mine = (WaWaShowMineSearchDTO) item;
                urls = mine.picture;
                urls = ImageUtil.toSquareQuarterUrl(urls);
                ImageHope.getInstance().displayWithPlaceholderOptions(urls, HeaderImg,
                        R.drawable.image_loading);
                content.setHighlightText(mine.content, keyword);
                time.setText(DateUtil.formatTime(mine.create_time));
                searchContentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	BabyShowDetailActivity.start(context, mine.id,0,null);
                    }
                });
            }else {
				// Any item that is not one of the three classes above is treated as a user, and an
				// object of another class would throw ClassCastException at the cast. User rows
				// hide the time and load the picture through CaptureImageLoader without the square
				// URL conversion.
				ViewUtil.setVisible(timeView,false);
                final WaWaShowUserSearchDTO user = (WaWaShowUserSearchDTO) item;
                CaptureImageLoader.displayImageAlt(user.picture, HeaderImg);
                content.setHighlightText(user.name, keyword);
                searchContentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         UserCenterActivity.start(context,user.id);
                    }
                });
            }
		  
		  // The category comes from this row's item, while keyword is read when tapped, so a
		  // keyword changed after binding is the one sent.
		  searchMoreView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchMoreBabyActivity.class);
				intent.putExtra("keyWord", keyword);
				if(item instanceof TopicPostSearchDTO) {
					intent.putExtra("type", SearchEnum.TOPIC);
				}else if(item instanceof QustionSearchDTO) {
					intent.putExtra("type", SearchEnum.QUESTION);
				}else if(item instanceof WaWaShowMineSearchDTO){
					intent.putExtra("type", SearchEnum.WAWAXIU);
				}else {
					intent.putExtra("type", SearchEnum.USER);
				}
				context.startActivity(intent);
			}
		});
		  
		return convertView;
	}

}
