/*
 * Fills one list row per news search hit with a title and subtitle highlighted for keyWord and a
 * cover image, and opens the news detail screen when the row's content area is tapped. getView
 * draws on the items, inflater and context supplied by ExtendBaseAdapter, and keyWord is a public
 * field that callers set so every row highlights the same term.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.TeacherRemitSearchDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherNewsInfoActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.text.HighlightTextView;

public class SearchNewsAdapter extends ExtendBaseAdapter<TeacherRemitSearchDTO> {
    /**
     * Read on each getView call, so a new value only shows in rows bound after it is set.
     */
    public String keyWord;
    public SearchNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates the one-image layout only
        // otherwise; every shown field is then looked up and rebound, so a recycled row does not
        // keep text or images from its old position.
        if (convertView== null){
            convertView = inflater.inflate(R.layout.item_information_one_image,null);
        }
        HighlightTextView mTitleOnePic = (HighlightTextView) convertView.findViewById(R.id.mTitleOnePic);
        ImageView mPicOnePic = (ImageView) convertView.findViewById(R.id.mPicOnePic);
        HighlightTextView mContentOnePic = (HighlightTextView) convertView.findViewById(R.id.mContentOnePic);
        LinearLayout mContentView = (LinearLayout) convertView.findViewById(R.id.mContentView);
        convertView.findViewById(R.id.mOnePicTime);
        final TeacherRemitSearchDTO item = items.get(position);
                    mTitleOnePic.setHighlightText(item.title,keyWord);
        ImageHope.getInstance().display(ImageUtil.toDisplayUrl(item.cover),mPicOnePic);
                    mContentOnePic.setHighlightText(item.subtiTle,keyWord);
                    // A new listener is set on each bind and captures this position's item, so a
                    // recycled row opens the item now at its position; the detail screen receives
                    // both a URL built from item.id and the raw id.
                    mContentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ChildTeacherNewsInfoActivity.class);
                            intent.putExtra("EXTRA_KEY_URL", Uris.buildChildTeacherInfoUrl(item.id).toString());
                            intent.putExtra("mDataId",item.id);
                            context.startActivity(intent);
                        }
                    });
        return convertView;
    }

}
