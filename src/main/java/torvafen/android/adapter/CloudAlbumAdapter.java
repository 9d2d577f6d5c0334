/*
 * Lists monthly cloud album entries, each with a cover thumbnail, a month title, descriptions and
 * an optional video duration. A year header appears above the first entry of each year. The
 * SectionIndexer methods drive that header: a section is the hashCode of an entry's year string,
 * and the first position with that hash shows it. Tapping an entry opens the month's detail
 * screen, or follows the entry's route when it has one.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.MonthAlbumDTO;

import torvafen.android.activity.CloudAblumDetailActivity;
import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class CloudAlbumAdapter extends ExtendBaseAdapter<MonthAlbumDTO> implements SectionIndexer {
    /**
     * Passed to the detail screen on tap. It is read when the row is clicked, so a value set after
     * binding is still used.
     */
    public long selectedTime;

    public CloudAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_cloud_album_item, null);
        }
        LinearLayout mLinearLayout = (LinearLayout) GlobalHolder.get(convertView, R.id.mCloudItemViewYearLay);
        TextView mTextView = (TextView) GlobalHolder.get(convertView, R.id.mCloudItemViewYear);
        ImageView mImageView = (ImageView) GlobalHolder.get(convertView, R.id.mCloudItemViewIcom);
        LinearLayout mVideoLinearLayout = (LinearLayout) GlobalHolder.get(convertView, R.id.mCloudItemVideoLay);
        TextView mVideoTextView = (TextView) GlobalHolder.get(convertView, R.id.mCloudItemVideoTime);
        TextView mTitleTv = (TextView) GlobalHolder.get(convertView, R.id.mCloudItemViewTitle);
        TextView mSubTitleTv = (TextView) GlobalHolder.get(convertView, R.id.mCloudItemViewSubTitle);
        TextView mDespTv = (TextView) GlobalHolder.get(convertView, R.id.mCloudItemViewDesp);
        final MonthAlbumDTO ablumDTO = this.items.get(position);

        // The cover URL is turned into a square quarter-size variant before loading.
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(ablumDTO.picture), mImageView);
        mTitleTv.setText(ablumDTO.month);
        mSubTitleTv.setText(ablumDTO.desp);
        mDespTv.setText(ablumDTO.bottomDesp);
        // The year appears only on the first entry of its year: for years "A", "A", "B", positions
        // 0 and 2 show the header and position 1 hides it. The lookup scans from the start, so
        // each bind costs time in proportion to the list length.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            mTextView.setText(ablumDTO.year);
            mLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mLinearLayout.setVisibility(View.GONE);
        }

        // The video bar is hidden explicitly for non-video entries, so recycled rows drop a
        // previous duration.
        if (ablumDTO.video) {
            mVideoLinearLayout.setVisibility(View.VISIBLE);
            mVideoTextView.setText(ablumDTO.duration);
        } else {
            mVideoLinearLayout.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast picks the CharSequence overload of CheckUtil.isEmpty. An empty route
                // opens the detail screen with the month timestamp, selectedTime and a title
                // joined from year and month; otherwise the route goes to NativeUrlParser with no
                // callback.
                if (CheckUtil.isEmpty((CharSequence) ablumDTO.route)) {
                    CloudAblumDetailActivity.start(context,
                            ablumDTO.monthTime,
                            selectedTime,
                            ablumDTO.year + ablumDTO.month);
                } else {
                    NativeUrlParser.handleUrl(context, ablumDTO.route, (NativeUrlParser.CallbackHandler) null);
                }
            }
        });

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; sections exist only as year hash codes used for the
        // headers.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first index whose year hash equals section, or -1 if none matches.
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).year.hashCode() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).year.hashCode();
    }

}
