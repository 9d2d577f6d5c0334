/*
 * Binds video search hits into list rows, each showing a cover image, a title and subtitle with
 * keyWord highlighted, and a duration, and opens the video detail screen for the hit when the row
 * is tapped. It uses the items, inflater and context of ExtendBaseAdapter and the same row layout
 * as the video section of SearchResultAdapter.
 */
package torvafen.android.activity.childteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.TeacherRemitSearchDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.ChildTeacherVideoDetailActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.text.HighlightTextView;

public class SearchVideoAdapter extends ExtendBaseAdapter<TeacherRemitSearchDTO> {
    /**
     * Set by the caller before rows are bound; each getView call highlights whatever value it
     * holds at that moment.
     */
    public String keyWord;
    public SearchVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every shown field is rebound below, so no old text or
        // image remains.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_child_teacher_search_result_train,null);
        }
        HighlightTextView mSearchResultVideoTitle = (HighlightTextView) convertView.findViewById(R.id.mSearchResultVideoTitle);
        HighlightTextView mSearchResultVideoDesp = (HighlightTextView) convertView.findViewById(R.id.mSearchResultVideoDesp);
        TextView mSearchResultVideoTime = (TextView) convertView.findViewById(R.id.mSearchResultVideoTime);
        ImageView mSearchResultVideoIcon = (ImageView) convertView.findViewById(R.id.mSearchResultVideoIcon);
        final TeacherRemitSearchDTO item = items.get(position);
        ImageHope.getInstance().display(ImageUtil.toDisplayUrl(item.cover),mSearchResultVideoIcon);
        mSearchResultVideoDesp.setHighlightText(item.subtiTle,keyWord);
        mSearchResultVideoTime.setText(item.duration);
        mSearchResultVideoTitle.setHighlightText(item.title,keyWord);
        // The listener covers the whole row and is replaced on each bind, so a recycled row always
        // opens the item now at its position, passing its id under mVideoID.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChildTeacherVideoDetailActivity.class);
                intent.putExtra("mVideoID",item.id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
