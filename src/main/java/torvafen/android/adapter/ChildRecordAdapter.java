/*
 * Binds child record entries to list rows, reusing each row's views through a ViewHolder stored in
 * the row tag. A row shows the date, age, send time, tagged text, public or private state, sender
 * and like count. It then shows either a video cover or a picture grid whose width is measured in
 * quarter-screen cells. A row gets the first-of-group gap only when it holds the first record with
 * that date, so records sharing a date are expected to sit next to each other. Callers fill the
 * public records list and can flip a record's visibility through updatePublicState; row taps open
 * the detail screen, and the play button starts playback from that row onward.
 */
package torvafen.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.ChildRecordPictureDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.babyshow.adapter.ChildRecordListGridAdapter;
import torvafen.android.activity.childrecord.RecordPlayActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.ChildRecordWrap;
import torvafen.android.db.po.ShowIDModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.AttachTypeForTopic;

/**
 * 儿童档案的adapter
 */
public class ChildRecordAdapter extends BaseAdapter {

    private IServiceAIDL service = null;
    private Context context = null;
    /**
     * A quarter of the screen width in pixels, set once in the constructor; it is the unit in
     * which the picture grid width is measured.
     */
    private int cellWidth = 0;
    /**
     * Assigned directly by callers; while it is null getCount reports zero rows, so getView is
     * only reached once it holds data.
     */
    public ArrayList<ChildRecordWrap> records = null;
    private String babyId;

    /**
     * 记录
     *
     * @param context
     * @param babyId
     * @param serviceAIDL
     */
    public ChildRecordAdapter(Context context, String babyId, IServiceAIDL serviceAIDL) {
        this.context = context;
        this.service = serviceAIDL;
        this.babyId = babyId;
        // For example, a 1080-pixel-wide screen gives a cell of 270 pixels.
        cellWidth = DeviceUtil.getScreenSize(context).x / 4;
    }

    /**
     * 修改开放状态
     */
    public final void updatePublicState(long recordId, boolean publicFlag) {
        if (records == null) {
            return;
        }

        // Only the first record with a matching id is changed before the loop stops and the list
        // is refreshed; if no id matches, nothing changes and no refresh is issued.
        for (ChildRecordWrap wrap : records) {
            if (wrap.id == recordId) {
                wrap.isPublic = publicFlag;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? position : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Taken from the record list rather than from getItem, so records must be non-null here,
        // which getCount guarantees for any row the list asks for.
        final ChildRecordWrap record = records.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_child_record, parent, false);

            holder.clickableLayout = convertView.findViewById(R.id.rd_layout_clickable);
            holder.firstGap = convertView.findViewById(R.id.rd_gap_first);
            holder.notFirstGap = convertView.findViewById(R.id.rd_gap_not_first);
            holder.dateText = (TextView) convertView.findViewById(R.id.rd_text_date);
            holder.ageText = (TextView) convertView.findViewById(R.id.rd_text_age);
            holder.publicText = (TextView) convertView.findViewById(R.id.rd_text_isopen);
            holder.heightText = (TextView) convertView.findViewById(R.id.rd_text_height);
            holder.weightText = (TextView) convertView.findViewById(R.id.rd_text_weight);
            holder.sendTimeText = (TextView) convertView.findViewById(R.id.rd_text_sendtime);
            holder.contentText = (TagEnableTextView) convertView.findViewById(R.id.rd_text_content);
            holder.publicIcon = (ImageView) convertView.findViewById(R.id.rd_image_isopen);
            holder.senderText = (TextView) convertView.findViewById(R.id.rd_text_from);
            holder.pictureGrid = (GridView) convertView.findViewById(R.id.rd_picture_grid);
            holder.likeButton = (TextView) convertView.findViewById(R.id.rd_button_like);

            // One grid adapter is created per recycled row and kept in the holder, so rebinding
            // only swaps its image paths.
            holder.gridAdapter = new ChildRecordListGridAdapter(context, false, 9, true);
            // The grid is made unclickable and disabled so it does not handle taps itself, leaving
            // taps on the row to the surrounding views' listeners.
            holder.pictureGrid.setClickable(false);
            holder.pictureGrid.setPressed(false);
            holder.pictureGrid.setEnabled(false);
            holder.pictureGrid.setAdapter(holder.gridAdapter);

            holder.publicLayout = (LinearLayout) convertView.findViewById(R.id.rd_image_isopenLay);
            holder.playButton = convertView.findViewById(R.id.play_from_this);

            // 视频
            holder.videoLayout = convertView.findViewById(R.id.mVideoLayout);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.mVideoImg);
            holder.videoDuration = (TextView) convertView.findViewById(R.id.mVideoDesp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 需要显示分类头的Item
        int findFirst = findFirstPositionInGroup(records.get(position).date);
        if (position == findFirst) {
            holder.firstGap.setVisibility(View.VISIBLE);
            holder.notFirstGap.setVisibility(View.GONE);
        } else {
            holder.firstGap.setVisibility(View.GONE);
            holder.notFirstGap.setVisibility(View.VISIBLE);
        }

        holder.dateText.setText(record.date);
        holder.ageText.setText(record.age);
        holder.sendTimeText.setText(record.time);

        String tag = record.lable;

        // 隐藏空的内容
        if (CheckUtil.isEmpty((CharSequence) record.content)
                && CheckUtil.isEmpty((CharSequence) tag)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            // The label is passed along with the content so the view can render both. The link
            // listener does nothing, so link taps have no effect here.
            holder.contentText.setTaggedText(record.content, tag, 0L);
            holder.contentText.setFocusView(holder.clickableLayout);
            holder.contentText.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
                @Override
                public void onLinkClicked() {
                }
            });
        }

        // 是否公开
        holder.publicLayout.setVisibility(View.VISIBLE);
        // The lock icon and the 公开/私密 text are both driven by the same isPublic flag, which
        // updatePublicState changes.
        holder.publicIcon.setImageResource(record.isPublic ? R.drawable.lock_open : R.drawable.lock);
        if (record.isPublic) {
            holder.publicText.setText("公开");
        } else {
            holder.publicText.setText("私密");
        }

        // 发表人
        ViewUtil.setTextOrHide(holder.senderText, record.senderName);

        long flowersCount = record.flowers;
        // A flower count of zero or below hides the like button; a count of 5, for example, is
        // shown through the bs_home_like_count format.
        if (flowersCount <= 0) {
            ViewUtil.setVisible(holder.likeButton, false);
        } else {
            ViewUtil.setVisible(holder.likeButton, true);
            holder.likeButton.setText(context.getString(R.string.bs_home_like_count, flowersCount));
        }

        // A final copy of the position for the click listeners below, which use the row's position
        // as it was when the row was bound.
        final int index = position;

        holder.clickableLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id list is built when the tap happens, from every record in its current
                // order, so the detail screen receives all ids plus the tapped row's index within
                // them.
                ArrayList<ShowIDModel> ids = new ArrayList<ShowIDModel>();
                for (ChildRecordWrap model : records) {
                    ShowIDModel idModel = new ShowIDModel();
                    idModel.id = model.id;
                    ids.add(idModel);
                }
                BabyShowDetailActivity.start(context, record.id, index, ids);
            }
        });

        /*
         * 触摸对面按钮，代表想播放
		 */
        holder.playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReport.trackKeyValueEvent(v.getContext(), "wawarecord_main_play", "OK");
                // subList keeps the records from the tapped row to the end in their order, so
                // playback starts here and runs through the rest; the sublist is a view backed by
                // records, not a copy.
                List<ChildRecordWrap> playList = records.subList(index, records.size());
                RecordPlayActivity.startBabyShow(context, playList, babyId);
            }
        });

        // Video records hide the picture grid and show the cover, with the cover URL passed
        // through ImageUtil.to16x9Url, plus the play time when it is present.
        if (record.attachType == AttachTypeForTopic.VIDEO.getValue()) {
            holder.pictureGrid.setVisibility(View.GONE);
            ViewUtil.setVisible(holder.videoLayout, true);
            ImageHope.getInstance().display(ImageUtil.to16x9Url(record.cover), holder.videoImage);
            ViewUtil.setTextOrHide(holder.videoDuration, record.playTime);

        } else {
            holder.pictureGrid.setVisibility(View.VISIBLE);
            ViewUtil.setVisible(holder.videoLayout, false);
            int columnWidth;
            // 算九宫图片宽
            int numColumns;
            // Zero or one picture gives one column two cells wide, four pictures give a two-by-two
            // grid two cells wide, and any other count gives three columns three cells wide. With
            // 270-pixel cells those widths are 540, 540 and 810 pixels.
            if (CheckUtil.isEmpty(record.pictures)) {
                numColumns = 1;
                columnWidth = (numColumns + 1) * cellWidth;
            } else if (record.pictures.size() == 1) {
                numColumns = 1;
                columnWidth = (numColumns + 1) * cellWidth;
            } else if (record.pictures.size() == 4) {
                numColumns = 2;
                columnWidth = numColumns * cellWidth;
            } else {
                numColumns = 3;
                columnWidth = numColumns * cellWidth;
            }
            // 拼图参数
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.pictureGrid.setNumColumns(numColumns);
            holder.pictureGrid.setLayoutParams(param);
            // The grid adapter gets the picture URLs in the same order as the record's picture
            // list.
            holder.gridAdapter.setImagePaths(getPictureUrls(position));
        }
        return convertView;
    }

    /**
     * Collects the picture field of each picture entry of the record at this index, in order, and
     * returns an empty list when the record has no picture list.
     */
    private ArrayList<String> getPictureUrls(int index) {
        ArrayList<String> urls = new ArrayList<String>();
        if (records.get(index).pictures == null) {
            return urls;
        }
        for (ChildRecordPictureDTO dto : records.get(index).pictures) {
            urls.add(dto.picture);
        }
        return urls;
    }

    /**
     * Holds one row's looked-up views and its grid adapter; it is created on first inflation and
     * read back from the row tag on reuse.
     */
    private static final class ViewHolder {
        View clickableLayout;
        /**
         * 第一个gap
         */
        View firstGap;
        /**
         * 非第一个gap
         */
        View notFirstGap;
        /**
         * 播放
         */
        View playButton;
        /**
         * 当天
         */
        TextView dateText;
        /**
         * 宝宝年龄
         */
        TextView ageText;
        /**
         * 公开/私密
         */
        TextView publicText;
        /**
         * 身高
         */
        TextView heightText;
        /**
         * 体重
         */
        TextView weightText;
        /**
         * 发送时间
         */
        TextView sendTimeText;
        /**
         * 内容和标签
         */
        TagEnableTextView contentText;
        /**
         * 公开状态图标
         */
        ImageView publicIcon;
        /**
         * 发表人
         */
        TextView senderText;
        /**
         * 是否公开的view
         */
        LinearLayout publicLayout;
        /**
         * 九宫格
         */
        GridView pictureGrid;

        ChildRecordListGridAdapter gridAdapter;

        View videoLayout;
        ImageView videoImage;
        TextView videoDuration;
        TextView likeButton;
    }

    /**
     * 获取分组中的第一个对象
     *
     * @param date 对象,对应字段
     * @return 在在集合中的位置
     */
    private int findFirstPositionInGroup(String date) {
        // Scans from the top and returns the index of the first record whose non-null date equals
        // the given one, or -1 when there is none. Each call is linear in the list size, and
        // getView calls it once for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            ChildRecordWrap obj = records.get(i);
            if (obj.date != null && obj.date.equals(date)) return i;
        }
        return -1;
    }

}
