/*
 * Adapter for topic search rows that shows each string from the inherited items list and colours
 * every occurrence of keyword inside it. TagSearchActivity sets keyword together with the items,
 * so the highlight follows the query that produced the rows.
 */
package torvafen.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 话题Adapter
 */
public class TagSearchResultAdapter extends ExtendBaseAdapter<String> {

    String keyword;

    public TagSearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A new row is inflated only when there is no view to recycle, and the parent is
            // passed for layout params without attaching the row to it.
            convertView = inflater.inflate(R.layout.item_tag_search, parent, false);
        }
        EmojiconTextView topicSearchContent = GlobalHolder.get(convertView, R.id.item_topicsearch_content);
        String word = items.get(position);

        // For an empty entry, the row's text is cleared and the row is returned.
        if(CheckUtil.isEmpty(word)){
            topicSearchContent.setText("");
            return convertView;
        }
        else{
            if (keyword == null || "".equals(keyword)){
                topicSearchContent.setText(word);
            }
            else {
                if(word == null || "".equals(word)){
                    topicSearchContent.setText(word);
                }
                else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(word);
                    // 关键词按原文匹配
                    Pattern pStr=Pattern.compile(Pattern.quote(keyword));
                    Matcher mStr=pStr.matcher(word);
                    while(mStr.find()){
                        // Each match needs its own span object, since setting one span instance
                        // again on the same text moves it instead of adding a second range.
                        ForegroundColorSpan sp = new ForegroundColorSpan(Color.parseColor("#ff5829"));
                        builder.setSpan(sp, mStr.start(), mStr.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    topicSearchContent.setText(builder);
                }
            }
        }
        return convertView;
    }
}
