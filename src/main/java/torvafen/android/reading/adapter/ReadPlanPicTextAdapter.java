/*
 * Binds each UnitItem to a picture-and-text row: a title, desp in the books-number view, bottom
 * text, and a cover loaded from the URL that ImageUtil.to3x1Url builds. Only the image is
 * clickable, and it opens the item's route through NativeUrlParser.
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

public class ReadPlanPicTextAdapter extends ExtendBaseAdapter<UnitItem> {

    public ReadPlanPicTextAdapter(Context context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the row's layout parameters from
            // the XML and leaves attachment to the list.
            convertView = inflater.inflate(R.layout.adapter_read_plan_pic_text, parent,false);
        }
        ImageView mPlanPicImg = GlobalHolder.get(convertView, R.id.mPlanPicImg);
        TextView mPicTitle = GlobalHolder.get(convertView, R.id.mPicTitle);
        TextView mPlanPicBooksNum = GlobalHolder.get(convertView, R.id.mPlanPicBooksNum);
        TextView mPicBottomDesc = GlobalHolder.get(convertView, R.id.mPicBottomDesc);
        final UnitItem unit = getItemAt(position);
        mPicTitle.setText(unit.title);
        mPlanPicBooksNum.setText(unit.desp);
        mPicBottomDesc.setText(unit.bottomDesp);
        ImageHope.getInstance().display(ImageUtil.to3x1Url(unit.cover), mPlanPicImg);
        // The listener sits on the image rather than the row and is replaced on each bind to carry
        // this position's unit; no callback handler is passed.
        mPlanPicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeUrlParser.handleUrl(context, unit.route, (NativeUrlParser.CallbackHandler) null);
            }
        });
        return convertView;
    }

}
