/*
 * Binds shopping cart items to rows showing the cover, title, current price, struck-through
 * original price and quantity, with decrease, increase and delete controls. The adapter never
 * changes quantities itself. Each control reports an ActionType and the product id to the
 * ActionListener, which must update the data and refresh the list. The public editMode flag
 * controls whether delete controls show, and it takes effect on the next bind.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.ShoppingCartItem;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;

/**
 * 购物车
 *
 */
public class ShoppingCartAdapter extends ExtendBaseAdapter<ShoppingCartItem> {
	
	/** 删除视图是否显示 */
	public boolean editMode;

	private final ActionListener actionListener;

	public ShoppingCartAdapter(Context context, ActionListener actionListener) {
		super(context);
		this.actionListener = actionListener;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_shopping_cart, parent,false);
		}
		ImageView bookCover = (ImageView) GlobalHolder.get(convertView, R.id.mBookDetailCover);
		TextView bookName = (TextView) GlobalHolder.get(convertView, R.id.mBookDetailTitle);
		TextView currentPrice = (TextView) GlobalHolder.get(convertView, R.id.mCurrentPrice);
		TextView oldPrice = (TextView) GlobalHolder.get(convertView, R.id.mOldPrice);
		final View minusArea = GlobalHolder.get(convertView, R.id.mConfirmPayClassMinus);
		final View addArea = GlobalHolder.get(convertView, R.id.mConfirmPayClassAdd);
		ImageView minusImg = (ImageView) GlobalHolder.get(convertView, R.id.mConfirmMinusImg);
		TextView mConfirmPayClassCount = (TextView) GlobalHolder.get(convertView, R.id.mConfirmPayClassCount);
		View deleteImg = GlobalHolder.get(convertView, R.id.mDeleteItem);
		final ShoppingCartItem item = getItemAt(position);
		// A missing item leaves the row as it was, without binding it.
		if (item == null) {
			return convertView;
		}

		ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.getCover()), bookCover);
		bookName.setText(item.getTitle());
		currentPrice.setText("￥" + item.getCost());
		// The strike-through flag is ORed into the existing paint flags, so applying it again on
		// every bind has no further effect.
		oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		oldPrice.setText("￥" + item.getPrice());
		mConfirmPayClassCount.setText(item.count + "");
		
		
		// At count 1 or below the minus icon shows its normal state and the tap below is ignored.
		// The quantity cannot drop below 1 here; removal goes through DELETE.
		minusImg.setImageResource((item.count <= 1) ? R.drawable.minus_normal : R.drawable.minus_press);
		
		ViewUtil.setVisible(deleteImg, editMode);
		
		// Each listener captures this bind's item, so a recycled row reports the product it
		// currently shows.
		minusArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item.count <= 1) {
					return;
				} 
				
				ActionType type = ActionType.DECREASE;
				actionListener.onItemAction(type, item.getProductID());
			}
		});
		addArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionType type = ActionType.INCREASE;
				actionListener.onItemAction(type, item.getProductID());
			}
		});
		deleteImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionType type = ActionType.DELETE;
				actionListener.onItemAction(type, item.getProductID());
			}
		});
		return convertView;
	}
	
	public interface ActionListener{
		void onItemAction(ActionType type, long id);
	}
	
	/**
	 * INCREASE and DECREASE ask for a change of one unit; DELETE asks for removal of the product.
	 */
	public enum ActionType{
		/** 数量+-1 */
		INCREASE,DECREASE,
		/** 删除商品 */
		DELETE,
	}
}
