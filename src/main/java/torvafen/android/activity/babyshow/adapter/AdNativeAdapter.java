/*
 * Binds ad records to rows of one shared item layout, showing only the child views that the ad's
 * layout code calls for. getView looks up every child view through GlobalHolder. It then fills the
 * title, description and bottom line and styles the optional tag. A branch chosen by the layout
 * value sets which image, video and grid areas are visible and loads pictures into them. Tapping
 * the row hands the ad's route to NativeUrlParser.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AdDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.LayoutEnum;
import torvafen.android.util.NativeUrlParser;

public class AdNativeAdapter extends ExtendBaseAdapter<AdDTO>{
	public AdNativeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The ad is final so the click listener created at the end of this call can capture it.
		final AdDTO ad = getItemAt(position);
		// A row is inflated only when the list offers no view to recycle; a recycled row is
		// rebound in full by the code below.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_ad_layout, parent, false);
		}
		TagEnableTextView mTitle = GlobalHolder.get(convertView, R.id.mTitle);
		TextView mContent = GlobalHolder.get(convertView, R.id.mContent);
		ImageView mOneRightImg = GlobalHolder.get(convertView, R.id.mOneRightImg);
		View mVideoLayout = GlobalHolder.get(convertView, R.id.mVideoLayout);
		ImageView mVideoImg = GlobalHolder.get(convertView, R.id.mVideoImg);
		TextView mPhotoNum = GlobalHolder.get(convertView, R.id.mPhotoNum);
		ExpandGridView mGridView = GlobalHolder.get(convertView, R.id.mGridView);
		TextView mBottomDesc = GlobalHolder.get(convertView, R.id.mBottomDesc);
		TextView mBottomTag = GlobalHolder.get(convertView, R.id.mBottomTag);
		View mClickLayout = GlobalHolder.get(convertView, R.id.mClickLayout);
		View mTextBottomGap = GlobalHolder.get(convertView, R.id.mTextBottomGap);
		View mVideoPlayButton = GlobalHolder.get(convertView, R.id.mVideoPlayButton);
		
		if (CheckUtil.isEmpty(ad.title)) {
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(ad.title);
		}
		ViewUtil.setTextOrHide(mContent, ad.desc);
		// The bottom line is the company name passed through CheckUtil.truncate with 5, then two
		// spaces, then the bottom description. With both fields empty it is set to an empty
		// string, which also clears text left from a previous ad.
		String bottomStr = "";
		if (!CheckUtil.isEmpty(ad.companyName)) {
			bottomStr = CheckUtil.truncate(5, ad.companyName) + "  ";
		}
		if (!CheckUtil.isEmpty(ad.buttomDesc)) {
			bottomStr += ad.buttomDesc;
		}
		mBottomDesc.setText(bottomStr);
		// The gap view is hidden for every ad and turned back on only in the right-picture branch,
		// so a recycled row does not keep it.
		ViewUtil.setVisible(mTextBottomGap, false);
		if (CheckUtil.isEmpty(ad.tag)) {
			ViewUtil.setVisible(mBottomTag, false);
		} else {
			ViewUtil.setVisible(mBottomTag, true);
			String tag = ad.tag;
			String tagColor = ad.tagColor;
			if(CheckUtil.isEmpty(tag)) {
				mBottomTag.setText("广告");
			} else {
				// With no colour given, the text and the stroke both use the same fixed default; a
				// non-empty colour that Color.parseColor cannot read makes it throw
				// IllegalArgumentException.
				boolean colorEmpty = CheckUtil.isEmpty(tagColor);
				mBottomTag.setTextColor(colorEmpty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
				// mutate() gives this view its own drawable state, so changing the stroke does not
				// recolour other views that share the background resource. The cast requires the
				// background to be a GradientDrawable.
				GradientDrawable drawable = (GradientDrawable) mBottomTag.getBackground().mutate();
				drawable.setStroke(1, colorEmpty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
				mBottomTag.setText(tag);
			}
		}
		
		//1.文本,标题,内容,广告标识
		if (ad.layout == LayoutEnum.TITLE.getValue()) {
			ViewUtil.setVisible(mOneRightImg, false);
			ViewUtil.setVisible(mVideoLayout, false);
			ViewUtil.setVisible(mGridView, false);
			ViewUtil.setVisible(mPhotoNum, false);
		}
		//2.文本,标题,内容
		else if (ad.layout == LayoutEnum.TITLE_CONTENT.getValue()) {
			ViewUtil.setVisible(mPhotoNum, false);
			ViewUtil.setVisible(mOneRightImg, false);
			ViewUtil.setVisible(mVideoLayout, false);
			ViewUtil.setVisible(mGridView, false);
		}
		//3.图片底图,标题,内容,广告标识
		else if (ad.layout == LayoutEnum.ONE_PIC_BOTTOM.getValue()) {
			ViewUtil.setVisible(mVideoPlayButton, false);
			ViewUtil.setVisible(mOneRightImg, false);
			ViewUtil.setVisible(mVideoLayout, true);
			ViewUtil.setVisible(mGridView, false);
			ViewUtil.setVisible(mVideoPlayButton, false);
			// With no picture list, or an empty first entry, the loader receives null instead of a
			// converted URL; only the first picture is ever used.
			if (CheckUtil.isEmpty(ad.pics)) {
				ImageHope.getInstance().display(null, mVideoImg);
			} else {
				ImageHope.getInstance().display(CheckUtil.isEmpty(ad.pics.get(0)) ? null : ImageUtil.to16x9Url(ad.pics.get(0)), mVideoImg);
			}
			ViewUtil.setVisible(mPhotoNum, false);
		}
		//4.文本,标题,内容,图片右边,广告标识
		else if (ad.layout == LayoutEnum.ONE_PIC_RIGHT.getValue()) {
			ViewUtil.setVisible(mPhotoNum, false);
			ViewUtil.setVisible(mOneRightImg, true);
			ViewUtil.setVisible(mVideoLayout, false);
			ViewUtil.setVisible(mGridView, false);
			ViewUtil.setVisible(mTextBottomGap, true);
			// The right-hand thumbnail is the first picture converted through toSquareQuarterUrl,
			// with the same null handling as the big-picture branches.
			if (CheckUtil.isEmpty(ad.pics)) {
				ImageHope.getInstance().display(null, mOneRightImg);
			} else {
				ImageHope.getInstance().display(CheckUtil.isEmpty(ad.pics.get(0)) ? null : ImageUtil.toSquareQuarterUrl(ad.pics.get(0)), mOneRightImg);
			}
		}
		//5.文本,标题,内容,多图,3图
		else if (ad.layout == LayoutEnum.THREE_PIC.getValue() || ad.layout == LayoutEnum.MULTI_PIC.getValue()) {
			ViewUtil.setVisible(mOneRightImg, false);
			ViewUtil.setVisible(mVideoLayout, false);
			ViewUtil.setVisible(mPhotoNum, false);
			ViewUtil.setVisible(mGridView, true);
			// A null picture list is swapped for an empty one so the size and adapter calls below
			// still work. The column count is capped at three, so 5 pictures give 3 columns, 2
			// give 2 and none gives 0.
			List<String> picsData = ad.pics == null ? new ArrayList<String>() : ad.pics;
			final int picSize = picsData.size();
			mGridView.setNumColumns(picSize >= 3 ? 3 : picSize);
			// A new WawaPicAdapter is built on each bind with the ad's route, and its
			// picture-click callback is empty.
			WawaPicAdapter adapter = new WawaPicAdapter(context, ad.route,new WawaPicAdapter.OnPicClicklisten() {
				
				@Override
				public void onPicClick() {
					//9图和3图都不要跳转到大图
				}
			});
			mGridView.setAdapter(adapter);
			adapter.setItems(picsData);
		}
		//6.视频
		else if (ad.layout == LayoutEnum.VIDEO.getValue()){
			ViewUtil.setVisible(mOneRightImg, false);
			ViewUtil.setVisible(mVideoLayout, true);
			ViewUtil.setVisible(mGridView, false);
			ViewUtil.setVisible(mVideoPlayButton, true);
			if (CheckUtil.isEmpty(ad.pics)) {
				ImageHope.getInstance().display(null, mVideoImg);
			} else {
				ImageHope.getInstance().display(CheckUtil.isEmpty(ad.pics.get(0)) ? null : ImageUtil.to16x9Url(ad.pics.get(0)), mVideoImg);
			}
			ViewUtil.setVisible(mPhotoNum, false);
		} else {
			ViewUtil.setVisible(mOneRightImg, false);
			ViewUtil.setVisible(mVideoLayout, true);
			ViewUtil.setVisible(mGridView, false);
			ViewUtil.setVisible(mVideoPlayButton, false);
			if (CheckUtil.isEmpty(ad.pics)) {
				ImageHope.getInstance().display(null, mVideoImg);
			} else {
				ImageHope.getInstance().display(CheckUtil.isEmpty(ad.pics.get(0)) ? null : ImageUtil.to16x9Url(ad.pics.get(0)), mVideoImg);
			}
			ViewUtil.setVisible(mPhotoNum, false);
		}
		// The listener is replaced on every bind, so a recycled row opens the route of the ad it
		// currently shows.
		mClickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NativeUrlParser.handleUrl(context, ad.route, null);
			}
		});
		
		return convertView;
	}
}
