/*
 * Lists child records, one row each, showing tagged content text, date and time, an open or
 * private marker, a flower count button and a picture grid whose column count depends on how many
 * pictures the record has. Records arrive through setRecords, which replaces the list, or
 * appendRecords, which adds to it. Both trigger a rebind. Each click handler captures the record
 * and position of its row: a flower click calls the server and, on success, raises the count in
 * memory and rebinds. A row click opens the detail screen with the ids of all records, and the
 * play button passes this record and every record after it.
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

import com.torvafen.http.api.WaWaShowResource;
import torvafen.android.db.table.ChildRecord;
import torvafen.android.db.table.ChildRecordPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.babyshow.adapter.ChildRecordListGridAdapter;
import torvafen.android.activity.childrecord.RecordPlayActivity;
import torvafen.android.db.po.ShowIDModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.TagEnableTextView;

/**
 * 老师编辑的秀展列表
 */
public class TeacherShowAdapter extends BaseAdapter {
    /**
     * Null until setRecords is called. While it is null, getCount reports 0.
     */
    private List<ChildRecord> records = null;
    private String title;
    private int columnWidth;
	Context context;
	public TeacherShowAdapter(Context c , String title) {
		context = c;
		this.title = title;
        // One quarter of the screen width in pixels, used as the unit for grid widths. For
        // example, a screen 1080 px wide gives 270.
        columnWidth = DeviceUtil.getScreenSize(context).x / 4;
	}

    /**
     * Returns the recordTime of the last record in list order, or 0 when the list is null or
     * empty.
     */
    public final long getLastRecordTime() {
        if (!CheckUtil.isEmpty(records)) {
            return records.get(records.size() - 1).recordTime;
        }
        return 0L;
    }

    /**
     * Stores the caller's list itself, so later appendRecords calls add to that same list.
     */
    public final void setRecords(List<ChildRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * setRecords must already have been called with a list that allows addAll, because this adds
     * straight into records.
     */
    public final void appendRecords(List<ChildRecord> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
        return records == null ? position : (Serializable) records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no records, a fresh row is inflated and returned without binding any data.
        if (records == null) {
            return LayoutInflater.from(context).inflate(R.layout.adapter_child_record, parent, false);
        }
        final ChildRecord item = records.get(position);
        ViewHolder holder;
        // The picture grid adapter is created once for each new row view and reused when the row
        // is recycled. Only its image paths change per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_child_record, parent, false);
            holder.layoutClickable = convertView.findViewById(R.id.rd_layout_clickable);
            holder.gapFirst = convertView.findViewById(R.id.rd_gap_first);
            holder.gapNotFirst = convertView.findViewById(R.id.rd_gap_not_first);
            holder.dateText = (TextView) convertView.findViewById(R.id.rd_text_date);
            holder.heightText = (TextView) convertView.findViewById(R.id.rd_text_height);
            holder.weightText = (TextView) convertView.findViewById(R.id.rd_text_weight);
            holder.sendTimeText = (TextView) convertView.findViewById(R.id.rd_text_sendtime);
            holder.contentText = (TagEnableTextView) convertView.findViewById(R.id.rd_text_content);
            holder.isOpenImage = (ImageView) convertView.findViewById(R.id.rd_image_isopen);
            holder.fromText = (TextView) convertView.findViewById(R.id.rd_text_from);
            holder.pictureGrid = (GridView) convertView.findViewById(R.id.rd_picture_grid);
            holder.pictureGridAdapter = new ChildRecordListGridAdapter(context);
            holder.pictureGrid.setAdapter(holder.pictureGridAdapter);
            holder.likeButton = (TextView) convertView.findViewById(R.id.rd_button_like);
            holder.isOpenLayout = (LinearLayout) convertView.findViewById(R.id.rd_image_isopenLay);
            holder.playFromButton = convertView.findViewById(R.id.play_from_this);
            holder.isOpenText = (TextView) convertView.findViewById(R.id.rd_text_isopen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //加载内容(有标签内容这里都要判断标签为高亮链接)
        String label = item.getLabel();
        // The content view is hidden only when both content and label are empty. Otherwise the
        // content and label are rendered together, and focus is routed to the clickable layout.
        if (CheckUtil.isEmpty(item.content) && (CheckUtil.isEmpty(label))) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setTaggedText(item.content, label, 0L);
            holder.contentText.setFocusView(holder.layoutClickable);
            holder.contentText.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {

                @Override
                public final void onLinkClicked() {
                }
            });
        }

        //加载发布时间
        holder.dateText.setText(DateUtil.formatDate(item.recordTime));

        holder.sendTimeText.setText(DateUtil.formatTime(item.recordTime));

        //是否公开

        holder.isOpenImage.setImageResource(item.purview == 1 ? R.drawable.lock_open : R.drawable.lock);
        // A purview of 1 shows the open lock and "公开". Any other value shows the lock and "私密".
        holder.isOpenText.setText(item.purview == 1 ? "公开" : "私密");

        //赞按钮
        long flowerCount = item.getFlowers();
        // A count of zero shows the plain like text. Any other count uses the formatted string
        // with the number.
        holder.likeButton.setText(flowerCount == 0 ? context.getString(R.string.text_like) : context.getString(R.string.bs_home_like_count, flowerCount));
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends its own flower request. Only a successful result raises the
                // record's count by one, and notifyDataSetChanged then redraws the label. A failed
                // request leaves the count unchanged.
                WaWaShowResource.getInstance().flower(item.getId(), new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean bSucceed, Object result) {
                        if (bSucceed) {
                            item.setFlowers(item.getFlowers() + 1);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        //设置点击进入详情
        holder.layoutClickable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id list holds every record in its current order, so position indexes the
                // clicked record within that list.
                BabyShowDetailActivity.start(context, item.getRecorderId(), position, getIDList(records, item));
            }
        });
        //点击播放
        holder.playFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subList is a view backed by records, running from this record to the end. It is
                // passed with this record's recorder name.
                RecordPlayActivity.startTeacherShow(context, records.subList(position, records.size()), records.get(position).getRecorderName());
            }
        });
        //根据图片数量确定列数
        int spanCount = 1;
        // One picture or none gives 1 column, exactly four gives 2 (a 2×2 grid), and any other
        // count gives 3. For example, five pictures give 3 columns.
        if (CheckUtil.isEmpty(item.childRecordPictures)) {
            spanCount = 1;
        } else if (item.childRecordPictures.size() == 1) {
            spanCount = 1;
        } else if (item.childRecordPictures.size() == 4) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        //只有一列时宽度占两份
        int gridWidth = spanCount == 1 ? columnWidth * (spanCount + 1) : columnWidth * spanCount;
        // A single column is given two units of width, and otherwise each column gets one unit.
        // With a 270 px unit, one picture gives 540, four give 540, and five give 810.
        LinearLayout.LayoutParams lpara = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.pictureGrid.setNumColumns(spanCount);
        holder.pictureGrid.setLayoutParams(lpara);
        //设置每项
        holder.pictureGridAdapter.setImagePaths(getPictureUrls(position));

        return convertView;
    }

    private static final class ViewHolder {
        View layoutClickable;
        View gapFirst, gapNotFirst;
        View playFromButton;
        TextView dateText, sendTimeText;
        TextView heightText;
        TextView weightText;
        TextView likeButton;
        ImageView isOpenImage;
        TextView isOpenText;
        TextView fromText;
        LinearLayout isOpenLayout;
        TagEnableTextView contentText;
        GridView pictureGrid;
        ChildRecordListGridAdapter pictureGridAdapter;

        private ViewHolder() {
        }
    }

    /**
     * Collects the picture field of each of the record's pictures, in list order, into a new list
     * for the grid adapter.
     */
    private ArrayList<String> getPictureUrls(int position) {
        ArrayList<String> imageUrls = new ArrayList<String>();
        // A null childRecordPictures gives an empty list, as the column check above also
        // tolerates null.
        if (records.get(position).childRecordPictures == null) {
            return imageUrls;
        }
        for (ChildRecordPicture crp : records.get(position).childRecordPictures) {
            imageUrls.add(crp.picture);
        }
        return imageUrls;
    }

    /**
     * Produces one ShowIDModel per record, in list order, each carrying only that record's id.
     */
    private ArrayList<ShowIDModel> getIDList(List<ChildRecord> records, ChildRecord crd) {
        ArrayList<ShowIDModel> list = new ArrayList<ShowIDModel>();
        records.indexOf(crd);
        ShowIDModel showIDModel = null;
        for (int i = 0; i < records.size(); i++) {
            showIDModel = new ShowIDModel();
            showIDModel.id = records.get(i).getId();
            list.add(showIDModel);
        }
        return list;
    }

}
