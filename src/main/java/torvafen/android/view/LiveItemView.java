/*
 * Builds one live-cast list row entirely in its constructor: it inflates the row layout and then
 * fills it by build type, using VersionDefine.isParentVersion. The parent branch reads
 * parentLiveData and the teacher branch reads the teacherLiveData passed in. Each branch shows or
 * hides its own set of views and, when its data is non-null, makes a click on the row report that
 * data's live-cast id to the listener.
 */
package torvafen.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.db.table.ParentLivelistData;
import torvafen.android.db.table.TeacherLivelistData;
import torvafen.android.libary.R;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;

/**
 * 直播列表数据
 */
public class LiveItemView extends LinearLayout {
    private ParentLivelistData parentLiveData;
    private TeacherLivelistData teacherLiveData;
    /**
     * Called on a row click without a null check, so it must be non-null whenever a row with data
     * can be clicked.
     */
    private OnLiveItemClickListen clickListener;
    private Context context;

    /**
     * 讲座列表点击接口
     */
    public interface OnLiveItemClickListen {
        /**
         * 参数为直播Id
         */
        void onLiveCastClick(long liveCastId);
    }

    public LiveItemView(Context context, TeacherLivelistData teacherLiveData, OnLiveItemClickListen clickListener) {
        super(context);
        this.context = context;
        this.teacherLiveData = teacherLiveData;
        this.clickListener = clickListener;
        // Inflating with this as the root attaches the layout's views to this LinearLayout and
        // returns this. So view is the row itself, and the click listeners set below cover the
        // whole row.
        View view = View.inflate(this.context, R.layout.view_live_item, this);
        TextView title = (TextView) findViewById(R.id.live_item_title);
        TextView subtitle = (TextView) findViewById(R.id.live_item_subtitle);
        ImageView pic = (ImageView) findViewById(R.id.live_item_pic);
        TextView count = (TextView) findViewById(R.id.live_item_count);
        TextView arrow = (TextView) findViewById(R.id.live_item_arrow);
        TextView start = (TextView) findViewById(R.id.live_item_start);
        View ongoing = findViewById(R.id.live_parent_status_ongoing);
        View applying = findViewById(R.id.live_parent_status_applying);
        TextView startTime = (TextView) findViewById(R.id.live_item_start_time);
        // Views that the chosen branch does not touch keep the visibility they have in the
        // inflated layout.
        if (VersionDefine.isParentVersion()) {
            if (parentLiveData != null) {
                arrow.setVisibility(View.VISIBLE);
                pic.setVisibility(View.VISIBLE);
                title.setText(parentLiveData.getTitle());
                // For example, a watch count of 35 is shown as 35人.
                count.setText(parentLiveData.getWatchCount() + "人");
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(parentLiveData.getSubTitle());
                startTime.setText(parentLiveData.getFromTime());
                // The two calls get opposite flags, so status 2 selects the ongoing badge and
                // every other status selects the applying badge.
                ViewUtil.setVisible(ongoing, parentLiveData.getStatus() == 2);
                ViewUtil.setVisible(applying, !(parentLiveData.getStatus() == 2));
                ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(parentLiveData.getPicture()), pic);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveItemView.this.clickListener.onLiveCastClick(LiveItemView.this.parentLiveData.getLiveCastId());
                    }
                });
            }
        } else {
            if (this.teacherLiveData != null) {
                arrow.setVisibility(View.GONE);
                pic.setVisibility(View.GONE);
                start.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.GONE);
                title.setText(this.teacherLiveData.getTitle());
                start.setText(this.teacherLiveData.getButtonName());
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LiveItemView.this.clickListener.onLiveCastClick(LiveItemView.this.teacherLiveData.getLiveCastId());
                    }
                });
            }
        }
    }
}
