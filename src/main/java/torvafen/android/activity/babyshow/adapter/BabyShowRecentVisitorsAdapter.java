/*
 * Builds one list row per visit message, showing the visitor's avatar, name and formatted update
 * time, plus a reference to the visited child record as either a picture or text. The visitType
 * given to the constructor decides which extra view each row shows and whether tapping a row opens
 * the visitor's user center. getMinDataId scans the loaded messages for the smallest id, which
 * serves as the cursor for loading the next page.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.ChildShowVisitMessage;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class BabyShowRecentVisitorsAdapter extends ExtendBaseAdapter<ChildShowVisitMessage> {

    /**
     * Row mode, fixed at construction: 1 shows the like marker, 3 shows the message text, and 2
     * makes a row tap open the visitor's user center.
     */
    private int visitType ;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is passed in; the child views are looked up through
        // GlobalHolder on every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.babyshow_recent_visitors_adapter, null);
        }
        ImageView visitPicture = (ImageView) GlobalHolder.get(convertView, R.id.visitor_picture);
        TextView visitName = (TextView) GlobalHolder.get(convertView, R.id.visitor_name);
        TextView visitTime = (TextView) GlobalHolder.get(convertView, R.id.visitor_time);
        TextView visitContent = (TextView) GlobalHolder.get(convertView, R.id.visitor_content);
        ImageView visitRefPicture = (ImageView) GlobalHolder.get(convertView, R.id.visitor_ref_picture);
        TextView visitRefContent = (TextView) GlobalHolder.get(convertView, R.id.visitor_ref_content);
        View visitLike = GlobalHolder.get(convertView, R.id.visitor_like);

        final ChildShowVisitMessage item = items.get(position);

        CaptureImageLoader.displayImageAlt(item.userPicture , visitPicture);
        visitName.setText(item.userName);
        visitTime.setText(DateUtil.formatTime(item.updateTime));

        // Both visibilities depend only on visitType, so with visitType 2 the like marker and the
        // message text are both hidden in every row.
        ViewUtil.setVisible(visitLike , visitType == 1 ? true : false);
        ViewUtil.setVisible(visitContent , visitType == 3 ? true : false);
        visitContent.setText(item.message);
        // The picture wins over the text: a record with both shows only the picture. A record with
        // neither hides both views, so a recycled row keeps nothing from its previous item.
        if (!CheckUtil.isEmpty(item.childRecordPicture)) {
            visitRefPicture.setVisibility(View.VISIBLE);
            visitRefContent.setVisibility(View.GONE);
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(item.childRecordPicture), visitRefPicture);
        } else if (!CheckUtil.isEmpty(item.childRecordContent)) {
            visitRefPicture.setVisibility(View.GONE);
            visitRefContent.setVisibility(View.VISIBLE);
            visitRefContent.setText(item.childRecordContent);
        } else {
            visitRefPicture.setVisibility(View.GONE);
            visitRefContent.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so it always captures the item now shown in this
        // row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visitType == 2) {
                    //主页
                    UserCenterActivity.start(context, item.userId);
                } else {
                    //作品
                    if (item.childRecordId > 0l ) {
                    }
                }
            }});

        return convertView;
    }

    /**
     * Leaves visitType at 0, which matches none of the row modes.
     */
    protected BabyShowRecentVisitorsAdapter() {
        super(null);
    }

    public BabyShowRecentVisitorsAdapter(Context context, int visitType) {
        super(context);
        this.visitType = visitType;
    }

    /** The smallest message id shown, the cursor of the next page; 0 while empty. */
    public final long getMinDataId() {
        // Zero doubles as "nothing seen yet", so the first id is taken as is. For example, ids 30,
        // 12 and 45 go 30, then 12, then 12, and the method returns 12.
        long min = 0;
        for (ChildShowVisitMessage m : items) {
            min = min == 0 ? m.id : Math.min(min, m.id);
        }
        return min;
    }

}
