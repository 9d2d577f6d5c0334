/*
 * Builds styled text for TextViews. It offers regex-based red highlighting, HTML conversion, HTML
 * colour markup for fromHtml, format-then-colour spans and underlining. Empty input is handled per
 * method: it gives an empty result, clears the view or hides it.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//TextView内容设置工具类
public class TextUtilTools {

    /**
     *
     * @param text     输入的内容
     * @param matchStr 需要换色的关键字
     * @return
     */
    public static SpannableStringBuilder highlightText(String text,
                                                       String matchStr) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // matchStr is compiled as a regular expression, not literal text. For example, "." colours
        // every character, and invalid syntax throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(matchStr);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(Color.RED),
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static CharSequence fromHtml(String source){
        if(CheckUtil.isEmpty(source)){
            return "";
        }
        // Returns "" for empty input instead of an empty Spanned.
        return Html.fromHtml(source);
    }

    public static String formatRedText(String title,String text){
        if(CheckUtil.isEmpty(text)){
            // Only text is checked. A null title is concatenated as the word "null".
            return "";
        }
        // The markup only takes effect when the result is passed through fromHtml.
        return "<font color='#c75858'>" + title + "</font> " + text;
    }

    /**
     * 内容关键字高亮显示
     * @param tv
     * @param content
     * @param text
     */
    public static void setHighlightedText(TextView tv,String content,String text){
    	if(CheckUtil.isEmpty(content) || CheckUtil.isEmpty(text)){
    		tv.setText("");
    		return;
    	}
    	// text is appended after content and then highlighted wherever it matches. For content "a
    	// cat" and text "cat", the result "a catcat" gets two red spans. text is treated as a
    	// regex here too.
    	tv.setText(highlightText(content + text,text));
    }

    /**
     * 格式化字符串（部分标红或者字体颜色）
     * @param text
     * @param args
     * @param colors
     * @param themeId
     * @return
     */
    public static SpannableStringBuilder formatColoredText(Context context,String text,Object[] args,String[] colors,int themeId){
        // Formatting happens first, so the spans are located in the final string rather than at
        // the placeholder positions.
        String strText = String.format(text, args);

        SpannableStringBuilder builder = new SpannableStringBuilder(strText);

        // colors needs at least args.length entries, each parsed by Color.parseColor. Each arg's
        // toString() is matched as literal text, and every occurrence gets both the colour and the theme
        // appearance.
        if (args!=null&&colors!=null) {
           int len = args.length;
           for (int i = 0; i < len; i++) {
                String key = args[i].toString();
                // Matches are found anywhere, even inside other values. For "%s of %s" with args
                // {1, 10}, the result "1 of 10" colours "1" at index 0 and also the "1" inside
                // "10".
                Pattern pattern = Pattern.compile(Pattern.quote(key));
                Matcher matcher = pattern.matcher(strText);
                while(matcher.find()){
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(colors[i])),matcher.start(),matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(context,themeId),matcher.start(),matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
           }
        }
        return builder;
    }

    /**
     * 设置带有下划线的文本
     * @param tv
     * @param content
     */
    public static void setUnderlineText(TextView tv,String content){
        if(CheckUtil.isEmpty(content)){
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(content);
        // The underline bit is ORed into the paint's existing flags, so anti-alias and other flags
        // are kept.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
