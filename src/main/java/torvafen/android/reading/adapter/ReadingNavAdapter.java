/*
 * Shows navigation entries as a rounded icon above a name. Tapping either the row or the icon
 * opens the entry's route with NativeUrlParser, without a login check.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.NavItem;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

/**
 * 阅读界面导航栏
 */
public class ReadingNavAdapter extends ExtendBaseAdapter<NavItem> {

    public ReadingNavAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reading_nav, parent, false);
        }
        final NavItem item = getItemAt(position);
        RoundedImageView mReadingNavPic = GlobalHolder.get(view, R.id.mReadingNavPic);
        // The icon URL is converted to the quarter-size square form before loading.
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(item.icon), mReadingNavPic);
        TextView mReadingNavnDesc = GlobalHolder.get(view, R.id.mReadingNavDesc);
        mReadingNavnDesc.setText(item.name);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
            }
        });
        // The icon gets its own listener, which opens the same route as the row.
        mReadingNavPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
            }
        });
        return view;
    }
}
