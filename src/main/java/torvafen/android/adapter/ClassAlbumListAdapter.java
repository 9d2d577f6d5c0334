/*
 * Shows class album posts in a list, reusing each row's views through a ViewHolder kept in the row
 * tag. Each row shows the sender's avatar and name, the update time, the text and a like/reply
 * summary. It then shows either a video cover or a preview grid of attachments with a total count.
 * Taps on the avatar, on the row layout and, while detailMode is set, on grid items go to the
 * OpenAlbumDetailListener given at construction; setAlbums replaces or extends the data and
 * refreshes the list.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ClassAlbumDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.SeeAlbumPhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.AlbumGridAdapter;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class ClassAlbumListAdapter extends BaseAdapter {

    /**
     * 附件数超过该值时显示总数
     */
    private final int previewLimit = 6;

    private static final class ViewHolder {
        ImageView senderImage;
        TextView senderName;
        TextView dateText;
        TextView contentText;
        GridView previewGrid;
        TextView countText;
        TextView interactiveText;
        ImageView videoImage;
        FrameLayout videoFrame;
        View mainLayout;
    }

    private Context context;
    public List<ClassAlbumDTO> albums = null;
    /**
     * Chooses what a tap on a preview-grid item does: open the album through the listener, or open
     * a swipeable photo preview of that album's attachments.
     */
    private boolean detailMode = false;
    private OpenAlbumDetailListener detailListener;

    /**
     * 用于列表中
     *
     * @param context
     * @param albums
     * @param openAlbum
     */
    public ClassAlbumListAdapter(Context context, List<ClassAlbumDTO> albums,
                                 OpenAlbumDetailListener openAlbum) {
        this.context = context;
        this.albums = albums;
        // This constructor always turns on detail mode, so grid taps go to the listener.
        detailMode = true;
        detailListener = openAlbum;
    }

    /**
     * 替换或追加相册数据
     *
     * @param albums
     * @param replace
     */
    public final void setAlbums(List<ClassAlbumDTO> albums, boolean replace) {
        // Replacing stores whatever list is given, null included. Appending needs both lists to be
        // non-null and adds into the list already held, which may be the same list object the
        // caller passed in. Both paths refresh the list.
        if (replace) {
            this.albums = albums;
        } else if (this.albums != null && albums != null) {
            this.albums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ClassAlbumDTO album = albums.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated without a parent, so the layout's root layout parameters are not
            // applied from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_album_list, null);
            holder.senderImage = (ImageView) convertView.findViewById(R.id.album_image_capture);
            holder.senderName = (TextView) convertView.findViewById(R.id.album_text_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.album_text_date);
            holder.contentText = (TextView) convertView.findViewById(R.id.album_text_desp);
            holder.countText = (TextView) convertView.findViewById(R.id.album_text_count);
            holder.previewGrid = (GridView) convertView.findViewById(R.id.album_grid_preview);
            holder.interactiveText = (TextView) convertView.findViewById(R.id.tvInteractive);

            // 视频相关
            holder.videoImage = (ImageView) convertView.findViewById(R.id.album_video_img);
            holder.mainLayout = convertView.findViewById(R.id.mMainLay);
            holder.videoFrame = (FrameLayout) convertView.findViewById(R.id.album_video_frag);
            holder.previewGrid.setClickable(false);
            holder.previewGrid.setPressed(false);
            holder.previewGrid.setEnabled(false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An attachType of 1 is treated as a video post; any other value shows the picture preview
        // grid.
        if (album.attachType == 1) {
            // 视频view开启
            holder.videoFrame.setVisibility(View.VISIBLE);
            holder.previewGrid.setVisibility(View.GONE);
            // Covers that already contain "http" are displayed as given, and others are first
            // passed through ImageUtil.to16x9Url. The cover must be non-null for video posts, or
            // this check throws.
            if (album.cover.contains("http")) {
                ImageHope.getInstance().display(album.cover, holder.videoImage);
            } else {
                ImageHope.getInstance().display(ImageUtil.to16x9Url(album.cover), holder.videoImage);
            }

        } else {
            //默认时是图片
            holder.previewGrid.setVisibility(View.VISIBLE);
            holder.videoFrame.setVisibility(View.GONE);
            // A new grid adapter is created on every bind, so its click listener always captures
            // the album of the current row rather than one from an earlier use of the recycled
            // view.
            AlbumGridAdapter galleryAdapter = new AlbumGridAdapter(context);
            holder.previewGrid.setAdapter(galleryAdapter);
            galleryAdapter.setData(album.attachs);

            ViewUtil.setInvisible(holder.countText, album.attachsCount > previewLimit);
            // 记录个数
            holder.countText.setText(context.getString(R.string.hint_count, album.attachsCount));
            galleryAdapter.itemClickListener = new AlbumGridAdapter.ItemClickListener() {

                @Override
                public void onItemClick(int index, List<AttachDTO> attachList) {
                    // With detailMode off, the tap builds the URL list from the attachments the
                    // grid reports and opens the photo preview at the tapped index.
                    if (detailMode) {
                        detailListener.openAlbum(album);
                    } else {
                        ArrayList<String> picUrls = new ArrayList<String>();
                        for (AttachDTO dto : attachList) {
                            picUrls.add(dto.addr);
                        }
                        BasePhotoSwapActivity.startPreview(context,
                                SeeAlbumPhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(picUrls), index);
                    }
                }
            };
        }
        CaptureImageLoader.displayImageAlt(album.senderPicture, holder.senderImage);
        holder.senderName.setText(album.senderName);
        holder.dateText.setText(DateUtil.formatTime(album.updateTime));
        holder.contentText.setText(album.content);
        // The summary is shown when either count is positive, and its format is picked by which
        // counts are positive. For example, 3 likes and 0 replies use like_only with 3, while 3
        // likes and 2 replies use like_and_reply.
        ViewUtil.setVisible(holder.interactiveText, album.likeCount > 0 || album.replyCount > 0);
        if (album.likeCount > 0 && album.replyCount > 0) {
            holder.interactiveText.setText(context.getString(R.string.like_and_reply, album.likeCount, album.replyCount));
        } else if (album.likeCount > 0) {
            holder.interactiveText.setText(context.getString(R.string.like_only, album.likeCount));
        } else if (album.replyCount > 0) {
            holder.interactiveText.setText(context.getString(R.string.reply_only, album.replyCount));
        }

        // 监听头像
        holder.senderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the same album detail as tapping the row, whatever
                // detailMode is.
                detailListener.openAlbum(album);
            }
        });

        // 监听主布局
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailListener.openAlbum(album);
            }
        });

        return convertView;
    }

    /**
     * 处理点击事件
     */
    public interface OpenAlbumDetailListener {
        /**
         * Called with the album of the tapped row; the adapter calls it without a null check, so a
         * listener must be supplied.
         */
        void openAlbum(ClassAlbumDTO album);
    }
}
