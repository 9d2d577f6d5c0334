/*
 * Shows search results as an expandable list with exactly two fixed groups: group 0 lists the
 * videos in response.vedios and group 1 lists the news items in response.infos. Each group header
 * names its section and hides itself when its list is empty, and each child row highlights keyWord
 * in its title and subtitle. Tapping a row opens the video or news detail screen, while the last
 * row of each group shows a check-more link that opens OnlySearchResultActivity for that section.
 * The response and both of its lists must be non-null, since counts and rows read their sizes
 * directly.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.TeacherRemitSearchDTO;
import com.torvafen.hedone.model.TeacherRemitSearchResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherNewsInfoActivity;
import torvafen.android.activity.childteacher.ChildTeacherVideoDetailActivity;
import torvafen.android.activity.childteacher.OnlySearchResultActivity;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.text.HighlightTextView;

public class SearchResultAdapter extends BaseExpandableListAdapter{
    private Context context;
    /**
     * Held by reference and read on every count and bind call, so the rows always reflect its two
     * lists as they are at bind time.
     */
    private TeacherRemitSearchResponse response;
    private String keyWord;
    public SearchResultAdapter(Context context, TeacherRemitSearchResponse response,String keyWord) {
        super();
        this.context = context;
        this.response = response;
        this.keyWord = keyWord;
    }

    @Override
    public int getGroupCount() {
        // The count stays 2 even when a list is empty; an empty section then has zero children and
        // a hidden header, so group 0 always means videos and group 1 always means news.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any position other than 0 maps to the news list, which is correct only because there are
        // just groups 0 and 1.
        if(groupPosition == 0){
            return response.vedios.size();
        }else {
            return response.infos.size();
        }
    }

    /**
     * No group or child objects or ids are exposed; rows are built straight from response by
     * position in getGroupView and getChildView.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh header is inflated on each call instead of using convertView, so visibility set
        // for one group cannot carry over to the other.
        convertView = View.inflate(context, R.layout.item_group_child_teacher_search_result, null);
        TextView mTitle = (TextView) convertView.findViewById(R.id.mTitle);
        View mViewLine = convertView.findViewById(R.id.mViewLine);
        // Video header: titled only when there are videos, and its divider is always hidden since
        // it is the top section.
        if(groupPosition == 0){
            if (response.vedios.size()>0){
                mTitle.setText("视频");
            }else {
                mTitle.setVisibility(View.GONE);
            }
            mViewLine.setVisibility(View.GONE);
        }else if (response.infos.size()>0){
            mTitle.setText("资讯");
            if (response.vedios.size()>0){
                mViewLine.setVisibility(View.VISIBLE);
            }else {
                mViewLine.setVisibility(View.GONE);
            }
        }else {
            mTitle.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Group 0 binds a video row; any other group binds a news row, matching the split in
        // getChildrenCount.
        if (groupPosition == 0){
            TrainViewHolder trainViewHolder = new TrainViewHolder();
            convertView = View.inflate(context, R.layout.item_child_teacher_search_result_train, null);
            trainViewHolder.contentView = (LinearLayout) convertView.findViewById(R.id.mContentView);
            trainViewHolder.checkMore =(TextView) convertView.findViewById(R.id.mCheckMore);
            trainViewHolder.videoTitle =(HighlightTextView) convertView.findViewById(R.id.mSearchResultVideoTitle);
            trainViewHolder.videoDesp =(HighlightTextView) convertView.findViewById(R.id.mSearchResultVideoDesp);
            trainViewHolder.videoTime =(TextView) convertView.findViewById(R.id.mSearchResultVideoTime);
            trainViewHolder.videoIcon =(ImageView) convertView.findViewById(R.id.mSearchResultVideoIcon);
            convertView.setTag(trainViewHolder);
            // Only the final row of the section shows the check-more link; with 3 videos,
            // childPosition 2 equals 3 - 1, so that row gets it and rows 0 and 1 do not.
            if(childPosition ==getChildrenCount(0) - 1){
                trainViewHolder.checkMore.setVisibility(View.VISIBLE);
            }else {
                trainViewHolder.checkMore.setVisibility(View.GONE);
            }
            final TeacherRemitSearchDTO item = response.vedios.get(childPosition);
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(item.cover),trainViewHolder.videoIcon);
            trainViewHolder.videoDesp.setHighlightText(item.subtiTle,keyWord);
            // Video rows show the creation time formatted by DateUtil, while news rows show the
            // raw duration string in their time field.
            trainViewHolder.videoTime.setText(DateUtil.formatTime(item.createTime));
            trainViewHolder.videoTitle.setHighlightText(item.title,keyWord);

            trainViewHolder.checkMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OnlySearchResultActivity.class);
                    // 1 selects the video section and 2 the news section in
                    // OnlySearchResultActivity, and the keyword travels with it.
                    intent.putExtra("mPosition",1);
                    intent.putExtra("mKeyWord",keyWord);
                    context.startActivity(intent);
                }
            });
            // Row taps go through this listener on the content view rather than list selection,
            // which isChildSelectable turns off; the video detail screen receives item.id under
            // mVideoID.
            trainViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChildTeacherVideoDetailActivity.class);
                    intent.putExtra("mVideoID",item.id);
                    context.startActivity(intent);
                }
            });
        }else{
            InfoViewHolder infoViewHolder = new InfoViewHolder();
            convertView = View.inflate(context, R.layout.item_information_one_image, null);
            infoViewHolder.onePicView = (LinearLayout) convertView.findViewById(R.id.mOnePicView);
            infoViewHolder.checkMore = (TextView) convertView.findViewById(R.id.mCheckMore);
            infoViewHolder.title =(HighlightTextView) convertView.findViewById(R.id.mTitleOnePic);
            infoViewHolder.picture =(ImageView) convertView.findViewById(R.id.mPicOnePic);
            infoViewHolder.content =(HighlightTextView) convertView.findViewById(R.id.mContentOnePic);
            infoViewHolder.time =(TextView) convertView.findViewById(R.id.mOnePicTime);
            convertView.setTag(infoViewHolder);
            if(childPosition ==getChildrenCount(1) -1){
                infoViewHolder.checkMore.setVisibility(View.VISIBLE);
            }else {
                infoViewHolder.checkMore.setVisibility(View.GONE);
            }
            final TeacherRemitSearchDTO item = response.infos.get(childPosition);
            infoViewHolder.title.setHighlightText(item.title,keyWord);
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(item.cover),infoViewHolder.picture);
            infoViewHolder.content.setHighlightText(item.subtiTle,keyWord);
            infoViewHolder.time.setText(item.duration);
            infoViewHolder.checkMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OnlySearchResultActivity.class);
                    intent.putExtra("mPosition",2);
                    intent.putExtra("mKeyWord",keyWord);
                    context.startActivity(intent);
                }
            });
            infoViewHolder.onePicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChildTeacherNewsInfoActivity.class);
                    // The news detail screen gets both a URL built by Uris from item.id and the
                    // raw id, the same extras SearchNewsAdapter sends.
                    intent.putExtra("EXTRA_KEY_URL", Uris.buildChildTeacherInfoUrl(item.id).toString());
                    intent.putExtra("mDataId",item.id);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps on a row reach only the click listeners set in
        // getChildView.
        return false;
    }

    /**
     * Holds the views of one video row and is stored as that row's tag when the row is inflated.
     */
    class TrainViewHolder{
        private View contentView;
        private TextView checkMore;
        private HighlightTextView videoTitle;
        private HighlightTextView videoDesp;
        private TextView videoTime;
        private ImageView videoIcon;
    }
    /**
     * Holds the views of one news row and is stored as that row's tag in the same way.
     */
    class InfoViewHolder{
        private LinearLayout onePicView;
        private TextView checkMore;
        private HighlightTextView title;
        private ImageView picture;
        private HighlightTextView content;
        private TextView time;
    }
}
