/*
 * Renders one row per topic post: an optional menu label, sender avatar, name and time, title and
 * content, a line of read, comment and like counts, and up to three thumbnail pictures. Rows are
 * recycled through convertView, and child views are looked up with GlobalHolder, so every
 * visibility is reset on each bind before being set for the current post. Tapping the menu label
 * passes the row position to OnCallBack, and tapping the data container opens TopicDetailActivity
 * for the post.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconTextViewNoClick;
import com.torvafen.http.model.TopicPostListDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 功能: 话题列表适配器
 * <p>
 */
public class TopicCustemListAdapter extends ExtendBaseAdapter<TopicPostListDTO> {
    /**
     * Used to inflate rows and to start the detail activity; the inherited context field is used
     * for resources.
     */
    private Context activityContext;
    /**
     * Set once in the constructor and applied to every row's menu label.
     */
    private boolean menuVisible;
    private OnCallBack callBack;

    /**
     * Receives the adapter position of the row whose menu label was tapped.
     */
    public interface OnCallBack {
        void onItemClick(int position);
    }

    public TopicCustemListAdapter(Context context, OnCallBack callBack, boolean menuVisible) {
        super(context);
        this.activityContext = context;
        this.callBack = callBack;
        this.menuVisible = menuVisible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled; otherwise the old row is reused and
        // every field below is overwritten.
        if (convertView == null) {
            convertView = View.inflate(activityContext, R.layout.item_topic_custem_list, null);
        }
        final TopicPostListDTO model = items.get(position);
        // When the item is null, the row is returned unchanged, so a recycled row keeps the
        // previous post's content and listeners.
        if (model != null) {
            // 数据容器
            final View mDataContainer = GlobalHolder.get(convertView, R.id.mDataContiner);

            // menuName
            TextView mMenuName = (TextView) GlobalHolder.get(convertView, R.id.mMenuName);
            mMenuName.setText(model.menuName);
            ViewUtil.setVisible(mMenuName, menuVisible);

            // 发送者处理
            ImageView mSenderHeader = (ImageView) GlobalHolder.get(convertView, R.id.mSenderHeader);
            TextView mSenderName = (TextView) GlobalHolder.get(convertView, R.id.mSenderName);
            TextView mSenderTime = (TextView) GlobalHolder.get(convertView, R.id.mSenderTime);

            CaptureImageLoader.displayImageAlt(model.senderPicture, mSenderHeader);
            mSenderName.setText(model.senderName);
            mSenderTime.setText(DateUtil.formatTime(model.createTime));

            // title
            EmojiconTextViewNoClick titleField = (EmojiconTextViewNoClick) GlobalHolder.get(convertView, R.id.mTitleField);

            ViewUtil.setTextOrHide(titleField, model.title);

            // content
            EmojiconTextViewNoClick contentField = (EmojiconTextViewNoClick) GlobalHolder.get(convertView, R.id.mContentField);
            ViewUtil.setTextOrHide(contentField, model.content);

            // 底部文案
            TextView mBottomTip = (TextView) GlobalHolder.get(convertView, R.id.mBottomTip);
            // The format string receives three arguments in this order: read count, comment count,
            // like count.
            String bottomTip = context.getResources().getString(R.string.topic_bottom_tip);
            mBottomTip.setText(String.format(bottomTip,
                                             model.readCount,
                                             model.commentCount,
                                             model.likeCount));

            // 图片处理
            ImageView mSinglePicture = (ImageView) GlobalHolder.get(convertView, R.id.mSinglePicture);
            // All picture views are hidden first because a recycled row may still show the picture
            // layout of a post with a different picture count.
            ViewUtil.setVisible(mSinglePicture, false);

            LinearLayout mThreePictureContainer = (LinearLayout) GlobalHolder.get(convertView, R.id.mThreePictureContainer);
            ImageView mPicThreePic1 = (ImageView) GlobalHolder.get(convertView, R.id.mPicThreePic1);
            ImageView mPicThreePic2 = (ImageView) GlobalHolder.get(convertView, R.id.mPicThreePic2);
            ImageView mPicThreePic3 = (ImageView) GlobalHolder.get(convertView, R.id.mPicThreePic3);

            ViewUtil.setVisible(mThreePictureContainer, false);
            ViewUtil.setVisible(mPicThreePic1, false);
            ViewUtil.setVisible(mPicThreePic2, false);
            ViewUtil.setVisible(mPicThreePic3, false);

            // 处理图片
            List<String> pictureList = model.pictureList;
            // The layout depends on the count. One picture uses the single image. Two pictures
            // show the three-picture container with slots 1 and 2, and slot 3 stays hidden. Five
            // pictures fill all three slots, and the loop breaks at i == 3.
            if (!CheckUtil.isEmpty(pictureList)) {
                if (pictureList.size() == 1) {
                    ViewUtil.setVisible(mSinglePicture, true);

                    // Each URL goes through ImageUtil.toSquareQuarterUrl before it is loaded.
                    ImageHope.getInstance()
                             .display(ImageUtil.toSquareQuarterUrl(pictureList.get(0)),
                                      mSinglePicture);
                } else {
                    ViewUtil.setVisible(mThreePictureContainer, true);

                    for (int i = 0; i < pictureList.size(); i++) {
                        if (i == 0) {
                            ViewUtil.setVisible(mPicThreePic1, true);
                            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pictureList.get(i)), mPicThreePic1);
                        } else if (i == 1) {
                            ViewUtil.setVisible(mPicThreePic2, true);
                            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pictureList.get(i)), mPicThreePic2);
                        } else if (i == 2) {
                            ViewUtil.setVisible(mPicThreePic3, true);
                            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pictureList.get(i)), mPicThreePic3);
                        } else {
                            break;
                        }
                    }
                }
            }

            // 事件绑定
            // 关闭自定义菜单的点击事件
            mMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound.
                    callBack.onItemClick(position);
                }
            });

            // 数据容器点击事件
            mDataContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityContext, TopicDetailActivity.class);

                    // The detail activity receives the title under "mTitleName" and the post id
                    // under "key_postId".
                    intent.putExtra("mTitleName", model.title);
                    intent.putExtra("key_postId", model.id);

                    activityContext.startActivity(intent);
                }
            });
        }

        // The row is returned whether or not the item was null.
        return convertView;
    }

}
