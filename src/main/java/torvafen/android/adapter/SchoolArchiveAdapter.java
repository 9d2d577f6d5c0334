/*
 * Renders school archive entries, such as class albums and class notices, as list rows with an
 * optional cover, a month header, a class name and a time. The action type and delete flag fixed
 * at construction decide which row control shows: a delete control, or a checkbox that marks
 * entries to add. Checked state lives in checkedItems, keyed by list position, and each join tap
 * toggles it and rebinds the list. Tapping a row opens the album or notice detail screen chosen by
 * the item's type. Delete taps go to deleteListener, which the owner sets.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.SchoolArchiveDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.ClassAlbumDetailActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeDetailActivity;
import torvafen.android.activity.school.SchoolArchiveActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;

/**
 * Album Adapter
 */
public class SchoolArchiveAdapter extends ExtendBaseAdapter<SchoolArchiveDTO> {
	
	/**
	 * Only DELETE and ADD are handled when binding; any other value, including null, makes getView
	 * throw IllegalArgumentException.
	 */
	private SchoolArchiveActivity.ArchiveActionType actionType;
	
	/**
	 * Holds only checked positions, each mapped to true; unchecked positions have no entry. The
	 * keys are positions, not item ids, so after the list is replaced or reordered the checks stay
	 * on the same row numbers.
	 */
	public Map<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();
	/**
	 * Read only when actionType is DELETE; when true, each row shows its delete control.
	 */
	private boolean deleteMode;
	public SchoolArchiveAdapter(Context context, SchoolArchiveActivity.ArchiveActionType type, boolean delMode) {
		super(context);
		this.actionType = type;
		this.deleteMode = delMode;
	}
	
	/** The launch classes' form: mode 2 picks archives to add, mode 1 lists them with the delete control, mode 0 only lists them. */
	public SchoolArchiveAdapter(Context context, int mode) {
		this(context, mode == 2 ? SchoolArchiveActivity.ArchiveActionType.ADD : SchoolArchiveActivity.ArchiveActionType.DELETE, mode == 1);
	}

	/**
	 * Caches the row's child views once per inflated row, so that recycled rows skip the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		View container;
		ImageView coverImage;
		TextView timeText;
		TextView titleText;
		/** mClassField */
		TextView classNameText;
		/** mSortMonth */
		TextView monthText;
		/** 选中删除 */
		View deleteContainer;
		/** 添加到校园档案 */
		View joinContainer;
		CheckBox joinCheckBox;
		
		View videoContainer;
		ImageView videoImage;

		public ViewHolder(View convertView) {
			this.container = convertView.findViewById(R.id.mContainerLayout);
			this.coverImage = (ImageView) convertView.findViewById(R.id.mImageView);
			this.timeText = (TextView) convertView.findViewById(R.id.mTimeField);
			this.titleText = (TextView) convertView.findViewById(R.id.mTitleText);
			this.classNameText = (TextView) convertView.findViewById(R.id.mClassField);
			this.monthText = (TextView) convertView.findViewById(R.id.mSortMonth);
			this.joinCheckBox = (CheckBox) convertView.findViewById(R.id.cb_joinArchive);
			this.joinContainer = convertView.findViewById(R.id.notice_join_container);
			this.deleteContainer = convertView.findViewById(R.id.notice_delete_container);
			this.videoImage = (ImageView) convertView.findViewById(R.id.mVideoImg);
			this.videoContainer = convertView.findViewById(R.id.mVideoPicContainer);
		}
	}
	
	@Override
	public final void setItems(List<SchoolArchiveDTO> items) {
        super.setItems(items);
	}
	

    /**
     * When clear is true the given items are appended to the current list; when false the current
     * list is replaced by the given list object itself. A null argument counts as an empty list,
     * so replacing with null leaves the adapter empty.
     */
    public final void setItems(List<SchoolArchiveDTO> items, boolean clear) {
        if (this.items == null) {
            this.items = new ArrayList<SchoolArchiveDTO>();
        }
        if (items == null) {
            items = new ArrayList<SchoolArchiveDTO>();
        }
        if (clear == true) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }
        this.notifyDataSetChanged();
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is inflated without attaching it to the parent, and the holder is stored
		// as the view's tag so that recycled views can reuse it.
		final SchoolArchiveDTO item = getItemAt(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_school_card_album, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleText.setText(item.title);
		// In DELETE mode the join control is always hidden. In ADD mode the delete control is
		// hidden and the checkbox is set from checkedItems, because a recycled row may still carry
		// the check of another position.
		if (actionType == SchoolArchiveActivity.ArchiveActionType.DELETE) {
			if (deleteMode) {
				holder.deleteContainer.setVisibility(View.VISIBLE);
			} else {
				holder.deleteContainer.setVisibility(View.GONE);
			}
			holder.joinContainer.setVisibility(View.GONE);
		} else if (actionType == SchoolArchiveActivity.ArchiveActionType.ADD){
			holder.deleteContainer.setVisibility(View.GONE);
			holder.joinContainer.setVisibility(View.VISIBLE);
			if (checkedItems.get(position) == null) {
				holder.joinCheckBox.setChecked(false);
			} else {
				holder.joinCheckBox.setChecked(true);
			}
		} else {
		    throw new IllegalArgumentException("parameters error,checked it");
		}
		// Media type 0 shows the cover alone; type 1 also shows the video image over it. An empty
		// cover hides the whole image area. The cover URL is turned into its 16:9 form before
		// loading.
		if (!CheckUtil.isEmpty((CharSequence) item.cover) && item.mediaType == 0) {
			ViewUtil.setVisible(holder.videoContainer, true);
			ViewUtil.setVisible(holder.coverImage, true);
			ViewUtil.setVisible(holder.videoImage, false);
			ImageHope.getInstance().display(ImageUtil.to16x9Url(item.cover), holder.coverImage);
		} else if (!CheckUtil.isEmpty((CharSequence) item.cover) && item.mediaType == 1) {
			ViewUtil.setVisible(holder.videoContainer, true);
			ViewUtil.setVisible(holder.coverImage, true);
			ViewUtil.setVisible(holder.videoImage, true);
			ImageHope.getInstance().display(ImageUtil.to16x9Url(item.cover), holder.coverImage);
		} else if (CheckUtil.isEmpty((CharSequence) item.cover)) {
			ViewUtil.setVisible(holder.videoContainer, false);
			ViewUtil.setVisible(holder.coverImage, false);
			ViewUtil.setVisible(holder.videoImage, false);
		}
		// A month header appears on the first row and on every row whose year-month differs from
		// the row above. Items from the same month therefore share one header only if they are
		// next to each other in the list.
		boolean isToViewTitle = position == 0 ? true
				: !DateUtil.formatYearMonth(items.get(position).updateTime).equals(
						DateUtil.formatYearMonth(items.get(position - 1).updateTime));
		if (isToViewTitle) {
			ViewUtil.setVisible(holder.monthText, true);
			// isThisYear is true when the item's year differs from the current year; in that case
			// the header shows year and month, and otherwise it shows the month alone.
			boolean isThisYear = !DateUtil.formatYear(System.currentTimeMillis()).equals(
					DateUtil.formatYear(items.get(position).updateTime));
			if (isThisYear) {
				holder.monthText.setText(DateUtil.formatYearMonth(item.updateTime));
			} else {
				holder.monthText.setText(DateUtil.formatMonth(item.updateTime));
			}
		} else {
			ViewUtil.setVisible(holder.monthText, false);
		}

		holder.timeText.setText(DateUtil.formatTime(item.updateTime));
		holder.classNameText.setText(item.className);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // item.type is compared with ClassGroupMenu ordinals. Albums open
			    // ClassAlbumDetailActivity with replies disabled, notices open through
			    // ClassNoticeDetailActivity.open with true, and any other type ignores the tap.
			    if(ClassGroupMenu.CLASS_ALBUM.ordinal() == item.type){
			        Intent intent = new Intent(context, ClassAlbumDetailActivity.class);
	                intent.putExtra("mClassMomentId", item.id);
	                intent.putExtra("mDisableReply", true);
	                context.startActivity(intent);
			    }else if(ClassGroupMenu.CLASS_NOTICE.ordinal() == item.type){
			        ClassNoticeDetailActivity.open(context, item.id, true);
			    }
			}
		});
		
		holder.deleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched again by position at tap time and passed on only if a
                // listener has been set.
                SchoolArchiveDTO item = getItemAt(position);
                if (deleteListener != null) {
                    deleteListener.onDeleteItem(item);
                }
            }
        });
		
		holder.joinContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the position's entry, then notifyDataSetChanged rebinds the rows so the
                // checkbox redraws from the map.
                if(checkedItems.get(position) == null){
                    checkedItems.put(position, true);
                }else{
                    checkedItems.remove(position);
                }
                notifyDataSetChanged();
            }
        });
		
		return convertView;
	}
	
	public interface OnSetArchiveListener {
	}
	
	public interface OnLongClickItemListener {
	}
	
	public OnClickDeleteItemListener deleteListener;
	public interface OnClickDeleteItemListener {
        void onDeleteItem(SchoolArchiveDTO item);
    }
}
