/*
 * Drives a grid of channel pictures, each cell showing a square thumbnail loaded through
 * ImageHope. Tapping a cell opens the detail screen with the tapped picture's id, its position,
 * and the ids of every picture currently loaded, so the detail screen knows the whole list. Paging
 * goes through addData, which either replaces the list or appends a page, and through
 * getBoundaryTime, which reads the createTime of the first or last item.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.ChannelPictureDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.ShowIDModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * 宝乐秀集合
 */
public class BabyShowsAdapter extends ExtendBaseAdapter<ChannelPictureDTO> {
    private Animation sendAnimation;

    public BabyShowsAdapter(Context context) {
        super(context);
        this.sendAnimation = AnimationUtils.loadAnimation(context, R.anim.send_chan);
    }

    /**
     * Returns 0 when empty. Otherwise isDown reads the first item and any other value reads the
     * last: for items created 500, 400 and 300, true gives 500 and false gives 300.
     */
    public final long getBoundaryTime(boolean isDown) {
        if (CheckUtil.isEmpty(items)) { return 0L; }
        return isDown ? items.get(0).createTime : items.get(items.size() - 1).createTime;
    }

    /** Replaces the pictures with the page, or appends it. */
    @SuppressWarnings("unchecked")
    public final void addData(List<? extends ChannelPictureDTO> page, boolean replace) {
        // The cast is unchecked; the page is handed to the base class typed as
        // List<ChannelPictureDTO>.
        if (replace) {
            setItems((List<ChannelPictureDTO>) page);
        } else {
            appendItems((List<ChannelPictureDTO>) page);
        }
    }

    static final class ViewHolder {
        ImageView pictureView;
        TextView tipView;
        Button actionButton;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_babyshow, parent, false);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_gridview_item);
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_gridview_item);
            holder.actionButton = (Button) convertView.findViewById(R.id.bt_gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChannelPictureDTO picture = getItemAt(position);
        // Only the picture is bound here; the tip view and the action button get no values from
        // this method.
        String path = ImageUtil.toSquareThreeUrl(picture.picture);
        ImageHope.getInstance().display(path, holder.pictureView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id list is built when the tap happens, not at bind time, so it also includes
                // pages appended after this cell was bound. The position passed along indexes into
                // that list.
                List<ShowIDModel> showIDModels = null;
                if (!CheckUtil.isEmpty(items)) {
                    showIDModels = new ArrayList<ShowIDModel>();
                    for (ChannelPictureDTO um : items) {
                        ShowIDModel m = new ShowIDModel();
                        m.id = um.id;
                        showIDModels.add(m);
                    }
                }
                BabyShowDetailActivity.start(context, picture.id, position, showIDModels);
            }
        });
        return convertView;
    }

}
