/*
 * Binds a list of news entries to list rows. Each row shows a title, subtitle, description,
 * distance and up to four picture thumbnails, and only the last row shows a bottom view. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and on
 * every bind resets the four image slots before filling as many as the entry has pictures. Tapping
 * a visible thumbnail opens BasePhotoSwapActivity's preview over the entry's whole picture list,
 * starting at that slot's index. The entry list is read directly on each call, so it must stay
 * non-null for the adapter's lifetime.
 */
package torvafen.android.activity.books.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.PictureBookServiceNewsResponse;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.common.DefaultPhotoSwapActivity;
import torvafen.android.libary.utils.ImageUtil;

public class BookReceiveTrendsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor, not copied; getCount and getView read it at call
     * time.
     */
    private List<PictureBookServiceNewsResponse> newsList;

    public BookReceiveTrendsAdapter(Activity activity, List<PictureBookServiceNewsResponse> newsList) {
        this.context = activity;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View dispView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse; a reused row hands back its
        // cached holder through the tag, which avoids repeated findViewById lookups.
        if (dispView == null) {
            dispView = View.inflate(context, R.layout.item_book_receive, null);
            holder = new ViewHolder();
            holder.distanceText = ((TextView) dispView.findViewById(R.id.mDistance));
            holder.titleText = ((TextView) dispView.findViewById(R.id.mTitle));
            holder.subtitleText = ((TextView) dispView.findViewById(R.id.mSubtitle));
            holder.despText = ((TextView) dispView.findViewById(R.id.mDesp));

            holder.image1 = ((ImageView) dispView.findViewById(R.id.mImageview1));
            holder.image2 = ((ImageView) dispView.findViewById(R.id.mImageview2));
            holder.image3 = ((ImageView) dispView.findViewById(R.id.mImageview3));
            holder.image4 = ((ImageView) dispView.findViewById(R.id.mImageview4));

            holder.picRegion = dispView.findViewById(R.id.mPicRegion);
            holder.bottomView = dispView.findViewById(R.id.mViewButtom);
            dispView.setTag(holder);
        } else {
            holder = (ViewHolder) dispView.getTag();
        }

        // Every slot is disabled and hidden before binding because a reused row keeps the state of
        // its previous entry. A row that showed three pictures and is rebound to an entry with one
        // would otherwise still show slots two and three.
        holder.image1.setEnabled(false);
        holder.image2.setEnabled(false);
        holder.image3.setEnabled(false);
        holder.image4.setEnabled(false);

        // INVISIBLE, unlike GONE, keeps the empty slots' space in the layout, so the filled
        // thumbnails stay in their positions.
        holder.image1.setVisibility(View.INVISIBLE);
        holder.image2.setVisibility(View.INVISIBLE);
        holder.image3.setVisibility(View.INVISIBLE);
        holder.image4.setVisibility(View.INVISIBLE);

        // A null or empty picture list hides the whole picture region with GONE instead.
        if (newsList.get(position).pictureList != null && newsList.get(position).pictureList.size() > 0) {
            holder.picRegion.setVisibility(View.VISIBLE);
            // The loop index selects the slot, and indices from 4 upward hit the default branch.
            // An entry with six pictures therefore shows the first four, while the preview still
            // pages through all six.
            for (int i = 0; i < newsList.get(position).pictureList.size(); i++) {
                switch (i) {
                    case 0:
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(newsList.get(position).pictureList.get(i)), holder.image1);
                    		holder.image1.setEnabled(true);
                    		holder.image1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(newsList.get(position).pictureList.get(i)), holder.image2);
                    		holder.image2.setEnabled(true);
                    		holder.image2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(newsList.get(position).pictureList.get(i)), holder.image3);
                    		holder.image3.setEnabled(true);
                    		holder.image3.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(newsList.get(position).pictureList.get(i)), holder.image4);
                    		holder.image4.setEnabled(true);
                    		holder.image4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            holder.picRegion.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so a reused row never keeps an old position. Each
        // one reads the list again at click time and passes its fixed slot index (0 to 3) as the
        // preview's start. Slots left disabled by the reset above do not fire clicks. The cast
        // requires pictureList to be an ArrayList at runtime.
        holder.image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pictureList = (ArrayList<String>) newsList.get(position).pictureList;
                if(null != pictureList && pictureList.size() > 0){
                    BasePhotoSwapActivity.startPreview(context, DefaultPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(pictureList), 0);
                }
            }
        });
        holder.image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pictureList = (ArrayList<String>) newsList.get(position).pictureList;
                if(null != pictureList && pictureList.size() > 0){
                    BasePhotoSwapActivity.startPreview(context, DefaultPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(pictureList), 1);
                }
            }
        });
        holder.image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pictureList = (ArrayList<String>) newsList.get(position).pictureList;
                if(null != pictureList && pictureList.size() > 0){
                    BasePhotoSwapActivity.startPreview(context, DefaultPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(pictureList), 2);
                }
            }
        });
        holder.image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pictureList = (ArrayList<String>) newsList.get(position).pictureList;
                if(null != pictureList && pictureList.size() > 0){
                    BasePhotoSwapActivity.startPreview(context, DefaultPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(pictureList), 3);
                }
            }
        });

        // Only the final entry shows the bottom view; with five entries that is position 4.
        if (position == getCount() - 1) {
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }

        holder.titleText.setText(newsList.get(position).title);
        holder.despText.setText(newsList.get(position).desp);
        holder.subtitleText.setText(newsList.get(position).subtitle);
        // The distance is placed between a leading label and a trailing km unit, so a distance of
        // 1.5 yields the label followed by 1.5km.
        holder.distanceText.setText("距" + newsList.get(position).distance + "km");
        return dispView;
    }

    /**
     * Holds one row's child views; it is created once per inflated row and reused through the view
     * tag.
     */
    public static class ViewHolder {
        public TextView distanceText;
        public TextView titleText;
        public TextView subtitleText;

        public TextView despText;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public View picRegion;
        public View bottomView;
    }

}
