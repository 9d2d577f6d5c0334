/*
 * Binds news items to list rows, using one of three layouts held in a single row view: text only,
 * a single picture with a summary, or up to three pictures. The item's type selects which layout
 * is visible, and only that layout's views are filled. Every tap on a row or its title goes
 * through the data container's click listener. That listener opens ChildTeacherNewsInfoActivity
 * with a URL built from the item id and the id itself. The last row also shows a bottom line.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconTextViewNoClick;
import com.torvafen.http.model.TeacherNewsDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherNewsInfoActivity;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.imagepreview.Resiza4x3ImageView;

public class InformationAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to start the detail activity on click.
	 */
	private Context context;
	/**
	 * Held by reference; getCount and getView read it directly, so changes appear once the adapter
	 * is notified.
	 */
	private List<TeacherNewsDTO> newsList;

	public InformationAdapter(Context context, List<TeacherNewsDTO> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read from newsList directly; this returns null for every position and getItemId
		// returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		// All three layouts live in one inflated row, so the holder caches views for every variant
		// and a recycled row can show any type.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_information, null);
			viewholder = new Viewholder();
			viewholder.noPicView = convertView.findViewById(R.id.mNoPicView);
			viewholder.onePicView = convertView.findViewById(R.id.mOnePicView);
			viewholder.threePicView = convertView.findViewById(R.id.mThreePicView);
			viewholder.picOnePic = (Resiza4x3ImageView) convertView.findViewById(R.id.mPicOnePic);
			viewholder.picThreePic1 = (Resiza4x3ImageView) convertView.findViewById(R.id.mPicThreePic1);
			viewholder.picThreePic2 = (Resiza4x3ImageView) convertView.findViewById(R.id.mPicThreePic2);
			viewholder.picThreePic3 = (Resiza4x3ImageView) convertView.findViewById(R.id.mPicThreePic3);
			viewholder.titleOnePic = (EmojiconTextViewNoClick) convertView.findViewById(R.id.mTitleOnePic);
			viewholder.contentOnePic = (EmojiconTextViewNoClick) convertView.findViewById(R.id.mContentOnePic);
			viewholder.replyCountOnePic = (TextView) convertView.findViewById(R.id.mReplyCountOnePic);
			viewholder.readCountOnePic = (TextView) convertView.findViewById(R.id.mReadCountOnePic);
			viewholder.dateOnePic = (TextView) convertView.findViewById(R.id.mDateOnePic);
			viewholder.dateThreePic = (TextView) convertView.findViewById(R.id.mDateThreePic);
			viewholder.titleThreePic = (EmojiconTextViewNoClick) convertView.findViewById(R.id.mTitleThreePic);
			viewholder.replyCountThreePic = (TextView) convertView.findViewById(R.id.mReplyCountThreePic);
			viewholder.readCountThreePic = (TextView) convertView.findViewById(R.id.mReadCountThreePic);
			viewholder.titleNoPic = (EmojiconTextViewNoClick) convertView.findViewById(R.id.mTitleNoPic);
			viewholder.replyCountNoPic = (TextView) convertView.findViewById(R.id.mReplyCountNoPic);
			viewholder.readCountNoPic = (TextView) convertView.findViewById(R.id.mReadCountNoPic);
			viewholder.dateNoPic = (TextView) convertView.findViewById(R.id.mDateNoPic);
			viewholder.lineBottom = convertView.findViewById(R.id.mLineButtom);
			viewholder.dataContainer = (RelativeLayout) convertView.findViewById(R.id.mDataContiner);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		// 获取数据
		final TeacherNewsDTO news = newsList.get(position);
		List<String> pictureList = news.pictureList;

		// 类型 1.单图；3.三图；0.无图
		if (news.type == 1) {
			viewholder.noPicView.setVisibility(View.GONE);
			viewholder.threePicView.setVisibility(View.GONE);
			viewholder.onePicView.setVisibility(View.VISIBLE);
			viewholder.titleOnePic.setText(news.title);// 新闻标题
			// desp must be non-null since trim is called on it; two line breaks are appended after
			// the trimmed summary.
			viewholder.contentOnePic.setText(news.desp.trim() + "\n" + "\n");// 新闻内容
			viewholder.readCountOnePic.setText(news.readCount + "阅读");
			viewholder.replyCountOnePic.setText(news.replyCount + "评论");
			viewholder.dateOnePic.setText(DateUtil.formatDateTime(news.senderTime));
			// Only the first picture is used; with no pictures the image is cleared so a recycled
			// row does not show an old one.
			if (pictureList != null && pictureList.size() > 0) {
				ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(pictureList.get(0)), viewholder.picOnePic);
			} else {
				viewholder.picOnePic.setImageDrawable(null);
			}
		} else if (news.type == 3) {
			viewholder.noPicView.setVisibility(View.GONE);
			viewholder.threePicView.setVisibility(View.VISIBLE);
			viewholder.onePicView.setVisibility(View.GONE);
			viewholder.titleThreePic.setText(news.title);
			viewholder.replyCountThreePic.setText(news.replyCount + "评论");
			viewholder.readCountThreePic.setText(news.readCount + "阅读");
			viewholder.dateThreePic.setText(DateUtil.formatDateTime(news.senderTime));
			// 新闻列表为3张图片显示
			viewholder.picThreePic1.setImageDrawable(null);
			viewholder.picThreePic2.setImageDrawable(null);
			viewholder.picThreePic3.setImageDrawable(null);
			for (int i = 0; i < pictureList.size(); i++) {
				switch (i) {
				case 0:
					ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(pictureList.get(i)), viewholder.picThreePic1);
					break;
				case 1:
					ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(pictureList.get(i)), viewholder.picThreePic2);
					break;
				case 2:
					ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(pictureList.get(i)), viewholder.picThreePic3);
					break;
				default:
					break;
				}
			}
		} else if (news.type == 0) {
			viewholder.noPicView.setVisibility(View.VISIBLE);
			viewholder.threePicView.setVisibility(View.GONE);
			viewholder.onePicView.setVisibility(View.GONE);
			viewholder.titleNoPic.setText(news.title);
			viewholder.replyCountNoPic.setText(news.replyCount + "评论");
			viewholder.readCountNoPic.setText(news.readCount + "阅读");
			viewholder.dateNoPic.setText(DateUtil.formatDateTime(news.senderTime));
		}
		// Only the last row shows the bottom line; the else resets it for recycled rows.
		if (position == getCount() - 1) {
			viewholder.lineBottom.setVisibility(View.VISIBLE);
		} else {
			viewholder.lineBottom.setVisibility(View.GONE);
		}
		// Final copy of the holder so the anonymous listeners below can capture it.
		final Viewholder holder = viewholder;
		// Each title forwards its tap to the data container, so tapping a title opens the same
		// item as tapping the rest of the row.
		viewholder.titleOnePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.dataContainer.performClick();
			}
		});
		viewholder.titleNoPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.dataContainer.performClick();
			}
		});
		viewholder.titleThreePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.dataContainer.performClick();
			}
		});

		// Rebound on each bind so the listener captures the news item currently shown in this row.
		viewholder.dataContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChildTeacherNewsInfoActivity.class);
				// The detail screen receives both the full info URL and the raw id.
				intent.putExtra("EXTRA_KEY_URL", Uris.buildChildTeacherInfoUrl(news.id).toString());
				intent.putExtra("mDataId", news.id);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds views for all three layouts; in a given bind, the title, count, date and picture
	 * fields of the two hidden layouts keep values from earlier binds.
	 */
	public static class Viewholder {
		public TextView replyCountOnePic;
		public TextView readCountOnePic;
		public TextView dateOnePic;
		public TextView replyCountThreePic;
		public TextView replyCountNoPic;
		public TextView readCountNoPic;
		public TextView dateNoPic;
		public TextView dateThreePic;
		public TextView readCountThreePic;
		public EmojiconTextViewNoClick titleOnePic;
		public EmojiconTextViewNoClick titleThreePic;
		public EmojiconTextViewNoClick titleNoPic;
		public EmojiconTextViewNoClick contentOnePic;
		public Resiza4x3ImageView picOnePic;
		public Resiza4x3ImageView picThreePic1;
		public Resiza4x3ImageView picThreePic2;
		public Resiza4x3ImageView picThreePic3;
		public View noPicView;
		public View onePicView;
		public View threePicView;
		public View lineBottom;
		public RelativeLayout dataContainer;
	}

}
