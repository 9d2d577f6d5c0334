package torvafen.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvafen.android.view.layout.SpannableClickable;

public class UrlUtils {
    public static SpannableStringBuilder linkify(final Context context, final String text) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder summary = new SpannableStringBuilder(text);
            // 匹配网址
            try {
                String regex = "(http|https|ftp|svn)://([a-zA-Z0-9]+[/?.?])+[a-zA-Z0-9]*\\??([a-zA-Z0-9]*=[a-zA-Z0-9]*&?)*";
                Pattern urlPattern = Pattern.compile(regex);
                Matcher matcher = urlPattern.matcher(text);
                while (matcher.find()) {
                    final String url = matcher.group();
                    if (!TextUtils.isEmpty(url)) {
                        SpannableClickable clickable = new SpannableClickable(context) {
                            @Override
                            public void onClick(View widget) {
                                Uri uri = Uri.parse(url);
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Sets the calling package as the browser application id, so the
                                // browser can reuse its own window for links from this app.
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                                context.startActivity(intent);
                            }
                        };
                        summary.setSpan(clickable, matcher.start(),
                                matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                }
                //匹配手机号码
                String regex2 = ("[1][34578][0-9]{9}");
                // Matches 11 digits starting with 1 followed by one of 3, 4, 5, 7 or 8, as in
                // "13812345678". There are no boundaries, so the first 11 digits of a longer digit
                // run also match.
                Pattern phonePattern = Pattern.compile(regex2);
                matcher = phonePattern.matcher(text);
                while (matcher.find()) {
                    final String phone = matcher.group();
                    if (!TextUtils.isEmpty(phone)) {
                        SpannableClickable clickable = new SpannableClickable(context) {
                            @Override
                            public void onClick(View widget) {
                                Context context = widget.getContext();
                                Uri uri = Uri.parse("tel:" + phone);
                                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                // NEW_TASK lets the dialer start even when the widget's context is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        };
                        summary.setSpan(clickable, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return summary;
        } else {
            return new SpannableStringBuilder();
        }
    }
}
