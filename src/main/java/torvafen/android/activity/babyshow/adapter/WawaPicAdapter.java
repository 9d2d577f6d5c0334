/*
 * Shows a list of picture URLs with a loading placeholder, converting each through
 * ImageUtil.toSquareThreeUrl before loading. Every cell shares one target: a tap first notifies
 * the optional OnPicClicklisten and then hands the url given to the constructor to
 * NativeUrlParser, whichever picture was tapped.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class WawaPicAdapter extends ExtendBaseAdapter<String> {

	/**
	 * The single link opened by every cell, independent of the item strings.
	 */
	private String url;
	private OnPicClicklisten clickListener;

	public WawaPicAdapter(Context context, String url, OnPicClicklisten listener) {
		super(context);
		this.url = url;
		this.clickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The ViewHolder is stored as the view's tag on first inflation so recycled views skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_img, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.mSingleImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String item = getItemAt(position);
		// A null entry becomes an empty string before URL conversion.
		item = item == null ? "" : item;
		item = ImageUtil.toSquareThreeUrl(item);

		ImageHope.getInstance().displayWithPlaceholderOptions(item, holder.image, R.drawable.image_loading);

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is optional; when it is null only the notification is skipped and
				// the url is still handled.
				if(clickListener != null) {
					clickListener.onPicClick();
				}
				NativeUrlParser.handleUrl(context, url, null);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}

	/**
	 * Called before the url is handled, so the owner can react to a tap on any picture.
	 */
	public interface OnPicClicklisten {
		public void onPicClick();
	}
}
