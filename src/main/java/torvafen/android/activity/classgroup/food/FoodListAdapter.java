/*
 * Binds each school food menu entry to a list row showing the sender's picture, name, update time,
 * optional text and a non-interactive grid of attachment thumbnails. getView reuses the row passed
 * in when there is one and looks up its child views through GlobalHolder. A click anywhere on the
 * row is passed to the FoodListItemListen supplied at construction, along with the menu id.
 */
package torvafen.android.activity.classgroup.food;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.adapter.AlbumGridAdapter;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.util.CaptureImageLoader;

/**
 * 校园食谱列表适配器
 */
public class FoodListAdapter extends ExtendBaseAdapter<SchoolFoodMenuResponse> {
	private final int maxPreviewCount = 6;
	
	/**
	 * Receives row clicks; it must be non-null, because onClick calls it without a check.
	 */
	private FoodListItemListen listener;

	public interface FoodListItemListen {
		/**
		 * action is 0 when the entry's type is 0 and 1 for any other type; menuId is the entry's
		 * id.
		 */
		public void onItemAction(int action, long menuId);
	}
	
	public FoodListAdapter(Context context, FoodListItemListen listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//初始化内容视图
		if (convertView == null) {
			// Inflating with a null parent means the row is built without the ListView's layout
			// params.
			convertView = inflater.inflate(R.layout.item_food_list_adapter, null);
		}
		
		//初始化UI组件
		final ImageView captureImage = (ImageView) GlobalHolder.get(convertView, R.id.album_image_capture);
		TextView nameText = (TextView) GlobalHolder.get(convertView, R.id.album_text_name);
		TextView dateText = (TextView) GlobalHolder.get(convertView, R.id.album_text_date);
		TextView descText = (TextView) GlobalHolder.get(convertView, R.id.album_text_desp);
		ExpandGridView previewGrid = (ExpandGridView) GlobalHolder.get(convertView, R.id.album_grid_preview);
		View mainLayout = GlobalHolder.get(convertView, R.id.mMainLayout);
		
		//更新UI界面
		previewGrid.setClickable(false);
		// The preview grid is disabled and unpressed so that touches on the thumbnails do not
		// start their own clicks and the row's click listener still handles them.
		previewGrid.setPressed(false);
		previewGrid.setEnabled(false);
		final SchoolFoodMenuResponse item = items.get(position);
		// A new AlbumGridAdapter is created on every bind, so a recycled row never shows
		// attachments left from an earlier item.
		AlbumGridAdapter adapter = new AlbumGridAdapter(context);
		CaptureImageLoader.displayImageAlt(item.senderPicture, captureImage);
		if (!CheckUtil.isEmpty(item.attaches)) {
			previewGrid.setVisibility(View.VISIBLE);
			previewGrid.setAdapter(adapter);
			adapter.setData(item.attaches);
		} else {
			// Rows with a null or empty attachment list hide the grid completely, and it takes up
			// no space.
			previewGrid.setVisibility(View.GONE);
		}
		ViewUtil.setTextOrHide(descText, item.content);
		nameText.setText(item.senderName);
		dateText.setText(DateUtil.formatTime(item.updateTime));
		
		//更新点击事件
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only type 0 maps to action 0. Any other value, including unexpected ones, maps
				// to action 1.
				if (item.type == 0) {
					listener.onItemAction(0, item.id);
				} else {
					listener.onItemAction(1, item.id);
				}
			}
		});
		
		return convertView;
	}
}
