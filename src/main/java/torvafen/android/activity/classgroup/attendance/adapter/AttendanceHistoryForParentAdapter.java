/*
 * Binds ChildCheck records into rows that show the formatted check time and the content text. When
 * the content is empty, a localized unknown-reason string is shown instead. Rows are reused
 * through a holder stored in each view's tag.
 */
package torvafen.android.activity.classgroup.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.db.po.ChildCheck;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;

public class AttendanceHistoryForParentAdapter extends ExtendBaseAdapter<ChildCheck> {

    public AttendanceHistoryForParentAdapter(Context context) {
        super(context);
        // Resolved once here, so getView does not look up the resource for every row.
        unknownReason = context.getResources().getString(R.string.reason_unknown);
    }

    private String unknownReason;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildCheck item = this.items.get(position);
        ChildHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // two text views are cached in a holder; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = this.inflater.inflate(R.layout.adapter_section_non_arrival_child, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.na_date);
            holder.content = (TextView) convertView.findViewById(R.id.na_content);
            convertView.setTag(holder);
        } else holder = (ChildHolder) convertView.getTag();
        String strDate= DateUtil.formatDate(item.checkTime);
        holder.date.setText(strDate);
        holder.content.setText(CheckUtil.isEmpty((CharSequence) item.content) ? unknownReason : item.content);
        return convertView;
    }

    private static class ChildHolder {
        TextView date;
        TextView content;
    }
}
