/*
 * Binds recommended content entries to a card layout. Each card shows a title, an optional colored
 * tag, a description line and the first picture if there is one. Tapping a card hands the entry's
 * route to NativeUrlParser. A header text view is shown only on the first row, and every field is
 * read afresh from the ContentEntity on each bind.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.ContentEntity;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.NativeUrlParser;

public class RecommendStreamAdapter extends ExtendBaseAdapter<ContentEntity> {
    public RecommendStreamAdapter(Context context) {
        super(context);
    }

    @Override // android.widget.Adapter
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // There is only one row layout, so any recycled view can be rebound.
        View view = convertView == null ? this.inflater.inflate(R.layout.item_baby_recommend_content, viewGroup, false) : convertView;
        final ContentEntity item = getItemAt(i);
        ImageView mRelationsRecommendImg = (ImageView) GlobalHolder.get(view, R.id.mRelationsRecommendImg);
        TextView mTagNameTextView = (TextView) GlobalHolder.get(view, R.id.mTagNameTextView);
        TextView mRelationsRecommendTag = (TextView) GlobalHolder.get(view, R.id.mRelationsRecommendTag);
        TextView mRelationsRecommendActivity = (TextView) GlobalHolder.get(view, R.id.mRelationsRecommendActivity);
        TextView mRelationContent = (TextView) GlobalHolder.get(view, R.id.mRelationContent);
        mTagNameTextView.setText(item.title);
        // The tag is hidden when tagName is empty; otherwise tagColor picks both the text color
        // and the border color.
        if (CheckUtil.isEmpty((CharSequence) item.tagName)) {
            ViewUtil.setVisible(mRelationsRecommendTag, false);
        } else {
            ViewUtil.setVisible(mRelationsRecommendTag, true);
            TextView textView = mRelationsRecommendTag;
            Context context = this.context;
            String desp = item.tagName;
            String color = item.tagColor;
            // RED and GRAY pick their own colors; any other value, null included, falls back to
            // the blue tag color.
            if ("RED".equals(color)) {
                // The background is mutated before its 1 px stroke is set, so the change stays
                // with this view's drawable instead of the state shared by other rows using the
                // same resource. This relies on the background being a GradientDrawable.
                textView.setTextColor(context.getResources().getColor(R.color.red_500));
                ((GradientDrawable) textView.getBackground().mutate()).setStroke(1, context.getResources().getColor(R.color.red_500));
            } else if ("GRAY".equals(color)) {
                textView.setTextColor(context.getResources().getColor(R.color.black_50));
                ((GradientDrawable) textView.getBackground().mutate()).setStroke(1, context.getResources().getColor(R.color.black_50));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.blue_for_tag));
                ((GradientDrawable) textView.getBackground().mutate()).setStroke(1, context.getResources().getColor(R.color.blue_for_tag));
            }
            textView.setText(desp);
        }
        // Only position 0 shows this text. Other rows hide it again, because a view first drawn at
        // position 0 may be reused further down.
        if (i == 0) {
            mRelationContent.setVisibility(0);
        } else {
            mRelationContent.setVisibility(8);
        }
        // Only the first picture is shown, converted to a display URL.
        if (!CheckUtil.isEmpty(item.pictures)) {
            mRelationsRecommendImg.setVisibility(0);
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(item.pictures.get(0)), mRelationsRecommendImg);
        } else {
            mRelationsRecommendImg.setVisibility(8);
        }
        mRelationsRecommendActivity.setText(item.bottomDesp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // No callback handler is passed along with the route.
                NativeUrlParser.handleUrl(RecommendStreamAdapter.this.context, item.route, (NativeUrlParser.CallbackHandler) null);
            }
        });
        return view;
    }
}
