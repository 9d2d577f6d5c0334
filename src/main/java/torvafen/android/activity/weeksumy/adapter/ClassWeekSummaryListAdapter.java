/*
 * Lists week summaries with the child's name, avatar, coloured description and a star total, and
 * groups rows by week through SectionIndexer. A row's section is the hash code of a string built
 * from the week key and week title of its weekTime. getView shows the week header only on the
 * first row that has that section, so rows of one week must sit next to each other to get a single
 * header. Tapping a row passes the summary id to the OpenDetailListener given at construction.
 */
package torvafen.android.activity.weeksumy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.FormatArg;
import com.torvafen.hedone.model.WeekSummaryDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.util.CaptureImageLoader;

/**
 * 周报列表适配器
 */
public class ClassWeekSummaryListAdapter extends ExtendBaseAdapter<WeekSummaryDTO> implements SectionIndexer {

    private OpenDetailListener listener;

    @Override
    public Object[] getSections() {
        // No section objects are exposed; sections exist only as hash values, used to decide where
        // week headers go.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top, so the first row with a matching hash wins. Each call is linear in
        // the list size, and getView makes one call per bind.
        for (int i = 0; i < getCount(); i++) {
            long weekTime = items.get(i).weekTime;
            String hashString = String.format(Locale.CHINA, "%s-%s"
                    , DateUtil.formatWeekKey(weekTime)
                    , DateUtil.formatWeekTitle(weekTime));
            if (hashString.hashCode() == section) {
                return i;
            }
        }
        // Returns -1 when no row matches, but getView always passes a section taken from a real
        // row, so the scan finds at least that row.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        WeekSummaryDTO weekSummaryDTO = items.get(position);
        // This must build exactly the same string as getPositionForSection, or the two hashes
        // never compare equal.
        String hashString = String.format(Locale.CHINA, "%s-%s"
                , DateUtil.formatWeekKey(weekSummaryDTO.weekTime)
                , DateUtil.formatWeekTitle(weekSummaryDTO.weekTime));
        return hashString.hashCode();
    }

    public interface OpenDetailListener {
        void onOpenDetail(long weekSummaryId);
    }

    public ClassWeekSummaryListAdapter(Context context, OpenDetailListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_week_summary_list, parent, false);
        }
        final WeekSummaryDTO summary = items.get(position);
        TextView weekTimeTitle = (TextView) GlobalHolder.get(convertView, R.id.weekTimeTitle);
        RoundedImageView weekTimeHead = (RoundedImageView) GlobalHolder.get(convertView, R.id.weekTimeHead);
        TextView weekTimeName = (TextView) GlobalHolder.get(convertView, R.id.weekTimeName);
        TextView weekTimeDetail = (TextView) GlobalHolder.get(convertView, R.id.weekTimeDetail);
        TextView weekStarCount = (TextView) GlobalHolder.get(convertView, R.id.weekStarCount);

        weekTimeName.setText(summary.childName);
        if (summary.desp != null) {
            // values and colors are parallel arrays built from the same args, so index i in each
            // describes the same argument.
            String[] values = getFormatArgValues(summary.desp.args, false);
            String[] colors = getFormatArgValues(summary.desp.args, true);
            weekTimeDetail.setText(TextUtilTools.formatColoredText(context, summary.desp.content, values, colors, 0));
        } else {
            // Cleared so a recycled row does not keep the previous description.
            weekTimeDetail.setText("");
        }

        // 每周第一项显示周标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            weekTimeTitle.setText(DateUtil.formatWeekTitle(summary.weekTime));
            weekTimeTitle.setVisibility(View.VISIBLE);
        } else {
            weekTimeTitle.setVisibility(View.GONE);
        }

        CaptureImageLoader.displayImage(summary.childIcon, weekTimeHead);

        if (summary.weekDetail != null) {
            // weekDetail holds semicolon-separated numbers, and empty parts are skipped. For
            // example, "1.5;2;;1" adds up to 4.5 and is shown as "4". A part that is not a number
            // makes Float.valueOf throw NumberFormatException.
            String[] weekDetails = summary.weekDetail.split(";");
            if (weekDetails != null) {
                float stars = 0.0f;
                for (String weekDetail : weekDetails) {
                    if (!CheckUtil.isEmpty((CharSequence) weekDetail)) {
                        stars += Float.valueOf(weekDetail);
                    }
                }
                // intValue truncates toward zero, so the fractional part is dropped from the
                // display.
                weekStarCount.setText("" + Float.valueOf(stars).intValue());
            }
        } else {
            // Cleared so a recycled row does not show another child's star count.
            weekStarCount.setText("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启详情
                listener.onOpenDetail(summary.id);
            }
        });
        return convertView;
    }

    /**
     * Pulls one field from each FormatArg in order, the colour when isColor is true and the string
     * otherwise. An empty arg list gives an empty array instead of null.
     */
    private static String[] getFormatArgValues(List<FormatArg> args, boolean isColor) {
        String[] ret;
        if (CheckUtil.isEmpty(args)) {
            ret = new String[0];
        } else {
            ret = new String[args.size()];
            int length = args.size();
            for (int i = 0; i < length; i++) {
                FormatArg arg = args.get(i);
                if (isColor) {
                    ret[i] = arg.color;
                } else {
                    ret[i] = arg.str;
                }
            }
        }
        return ret;
    }
}
