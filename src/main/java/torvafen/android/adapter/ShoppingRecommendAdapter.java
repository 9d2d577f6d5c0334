/*
 * Shows recommended goods on the shopping cart page, each row with a cover, a name, a current
 * price and a struck-through original price. Tapping the add icon hands the whole item to
 * AddShoppingListen. Tapping anywhere else on the row opens AudioPlayActivity for the item's id
 * with the "book" type.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.RecommendGoodsDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.reading.AudioPlayActivity;

/**
 * 购物车页面的推荐
 * 
 * @ClassName: ShoppingRecommendAdapter
 */
public class ShoppingRecommendAdapter extends ExtendBaseAdapter<RecommendGoodsDTO> {

	private final AddShoppingListen addListener;

	public ShoppingRecommendAdapter(Context context, AddShoppingListen addListener) {
		super(context);
		this.addListener = addListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_shoppingcart_item, null);
		}
		ImageView bookIcon = (ImageView) GlobalHolder.get(convertView, R.id.bookIcon);
		TextView bookName = (TextView) GlobalHolder.get(convertView, R.id.bookName);
		TextView bookPrice = (TextView) GlobalHolder.get(convertView, R.id.bookPrice);
		TextView bookCost = (TextView) GlobalHolder.get(convertView, R.id.bookCost);
		ImageView mAddShoppingCart = (ImageView) GlobalHolder.get(convertView, R.id.addShoppingCart);
		// bookCost holds the original price, struck through, and bookPrice holds the current cost,
		// so the two fields show the reverse of what their names suggest.
		bookCost.getPaint().setFlags(bookCost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		final RecommendGoodsDTO item = items.get(position);
		ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(item.cover), bookIcon);
		bookName.setText(item.name);
		bookPrice.setText("￥" + item.cost);
		bookCost.setText("￥" + item.price);
		// The add icon has its own click listener, so a tap on it goes to the listener instead of
		// opening the player through the row listener.
		mAddShoppingCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter does not change the cart; the listener decides what adding means.
				addListener.onRecommendAdded(item);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AudioPlayActivity.start(context, item.id, "book");			}
		});
		return convertView;
	}

	/**
	 * 添加到购物车监听
	 * 
	 * @ClassName: AddShoppingListen
	 */
	public interface AddShoppingListen {
		/**
		 * Receives the tapped recommendation as its DTO, not as an id.
		 */
		void onRecommendAdded(RecommendGoodsDTO item);
	}
}
