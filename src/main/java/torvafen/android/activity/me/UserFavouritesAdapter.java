/*
 * Binds favourite records to list rows and passes row gestures back to the FavouriteClickListener
 * supplied at construction. getView takes the row's FavouriteDTO by position, reuses a recycled
 * row's ViewHolder from its tag or inflates a new one, then fills every field from the record. A
 * tap calls the listener with false and a long press calls it with true, each with the same
 * record, so the caller decides what each gesture does.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.FavouriteDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 我的收藏列表Adapter
 */
public class UserFavouritesAdapter extends ExtendBaseAdapter<FavouriteDTO> {

    /**
     * Must be non-null, because both row handlers call it directly; it is set once in the
     * constructor.
     */
    private FavouriteClickListener favouriteListener;

    public UserFavouritesAdapter(Context context, FavouriteClickListener favouriteListener) {
        super(context);
        this.favouriteListener = favouriteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read first, so the click handlers below can capture this exact record.
        final FavouriteDTO favourite = items.get(position);
        ViewHolder holder;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row layout params from the
            // list, while the list itself stays in charge of adding the row.
            convertView = inflater.inflate(R.layout.adapter_user_favourite, parent, false);
            holder.userPicture = (ImageView) convertView.findViewById(R.id.user_picture);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            holder.contentPicture = (ImageView) convertView.findViewById(R.id.content_pciture);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
            holder.fromWhere = (TextView) convertView.findViewById(R.id.fromWhere);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view is written on each bind, because a recycled row still shows whatever the
        // previous record put there.
        CaptureImageLoader.displayImageAlt(favourite.favouriteUserPicture, holder.userPicture);
        holder.userName.setText(favourite.favouriteUserName);
        holder.timeText.setText(DateUtil.formatTime(favourite.createTime));
        holder.fromWhere.setText("来自" + favourite.typeName);
        ViewUtil.setTextOrHide(holder.titleText, favourite.title);
        // The picture view is hidden when the record has no picture, so a recycled row cannot keep
        // showing an older image; otherwise the URL goes through ImageUtil.toSquareThreeUrl before
        // loading.
        if (!CheckUtil.isEmpty((CharSequence) favourite.picture)) {
            ViewUtil.setVisible(holder.contentPicture, true);
            ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(favourite.picture), holder.contentPicture);
        } else {
            ViewUtil.setVisible(holder.contentPicture, false);
        }
        holder.contentText.setText(favourite.content);
        // Listeners are replaced on every bind so they hold this position's record and not the one
        // the recycled view first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouriteListener.onFavouriteClick(false, favourite);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                favouriteListener.onFavouriteClick(true, favourite);
                // Returning true consumes the long press, so the plain click handler does not also
                // fire for the same gesture.
                return true;
            }
        });
        return convertView;
    }

    /**
     * 收藏列表View封装对象
     */
    private static final class ViewHolder {
        ImageView userPicture;
        TextView userName;
        TextView timeText;
        ImageView contentPicture;
        TextView titleText;
        TextView contentText;
        TextView fromWhere;
    }

    /**
     * isDelete is true for a long press and false for a tap.
     */
    public interface FavouriteClickListener {
        void onFavouriteClick(boolean isDelete, FavouriteDTO favourite);
    }
}
