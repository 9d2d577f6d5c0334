/*
 * Formats the post type, optionally prefixed by a "#column#" marker, and passes it to
 * setLinkedText; the one-argument form is used when there is no column.
 */
package torvafen.android.libary.view.text;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

import torvafen.android.libary.utils.CheckUtil;

public class TagEnableTextView extends LinkEnableTextView {


    public TagEnableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setTaggedText(String postType, String columnName, long columnId) {
        if (CheckUtil.isEmpty(postType)) {
            postType = "";
        }

        // Column "Tech", id 5 and post type "Hi" become "#Tech#Hi" with the flag true; id 0 or an
        // empty name shows just "Hi".
        if (CheckUtil.isEmpty(columnName) || columnId <= 0) {
            setLinkedText(postType);
        } else {
            String text = String.format(Locale.CHINA, "#%s#%s", columnName, postType);
            setLinkedText(text, true);
        }
    }
}
