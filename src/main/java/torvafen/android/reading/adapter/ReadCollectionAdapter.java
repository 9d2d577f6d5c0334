/*
 * Binds each UnitItem of a reading collection to a row with a square cover, title and statistics
 * text. A tap on the row opens the item's route through NativeUrlParser. The share callback given
 * to the constructor is kept in a field.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.UnitItem;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class ReadCollectionAdapter extends ExtendBaseAdapter<UnitItem> {

    /**
     * 分享
     */
    public interface OnShareReadCallBack {
       
    }
    
    OnShareReadCallBack callback;
    
	public ReadCollectionAdapter(Context context,OnShareReadCallBack cb) {
		super(context);
		this.callback=cb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.adapter_read_collection_content_item, null);
		}
		
		ImageView mReadColletionLeftPic = 
				GlobalHolder.get(convertView, R.id.mReadColletionLeftPic);
		TextView mReadColletionItemTitle = 
				GlobalHolder.get(convertView, R.id.mReadColletionItemTitle);
		TextView mReadColletionStatics = 
				GlobalHolder.get(convertView, R.id.mReadColletionStatics);
		ImageView mReadColletionShare = 
				GlobalHolder.get(convertView, R.id.mReadColletionShare);
		
		// position must be a valid index in items.
		final UnitItem item=items.get(position);
		
		// The cover URL comes from ImageUtil.toSquareSixUrl and loads into the left image.
		ImageHope.getInstance().display(ImageUtil.toSquareSixUrl(item.cover),
		        mReadColletionLeftPic);
		mReadColletionItemTitle.setText(item.title);
		mReadColletionStatics.setText(item.bottomDesp);
		
		// A fresh listener on every bind replaces the one left on the recycled view by its
		// previous row.
		mReadColletionShare.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });
		
		// The whole row opens the item's route, passing no callback handler.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
			}
			
		});
		

		return convertView;
	}

}
