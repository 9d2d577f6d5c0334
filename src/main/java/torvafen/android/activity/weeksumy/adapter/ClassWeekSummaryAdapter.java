/*
 * Shows a class's child week summaries as one row that holds an expanding grid, and a new grid
 * adapter is built on each bind from the public weekSummaries list, weekTime and the class id.
 * Assigning weekSummaries does not refresh anything by itself, so callers set it and then call
 * setWeekTime, which stores the week and rebinds the row.
 */
package torvafen.android.activity.weeksumy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvafen.hedone.model.WeekSummaryDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.view.ExpandGridView;

/**
 * 孩子周报列表适配器
 *
 */
public class ClassWeekSummaryAdapter extends BaseAdapter {
    private final long classId;
    public List<WeekSummaryDTO> weekSummaries;
    public long weekTime;
    private Context context;

    public ClassWeekSummaryAdapter(Context context, long classId) {
        this.context = context;
        this.classId = classId;
    }

    @Override
    public int getCount() {
        // Always one row: each child is a cell in the nested grid, not a separate list row.
        return 1;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    public final void setWeekTime(long weekTime) {
        this.weekTime = weekTime;
        // Rebinds the single row, so the next grid adapter picks up the new week and whatever
        // weekSummaries holds at that moment.
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_home_journal, null);
            holder.statusView = (TextView) convertView.findViewById(R.id.home_journal_status);
            holder.childGrid = (ExpandGridView) convertView.findViewById(R.id.home_journal_childs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind, so a recycled row shows the grid and never the status
        // text.
        holder.statusView.setVisibility(View.GONE);
        holder.childGrid.setVisibility(View.VISIBLE);
        // The same list reference is handed down each time, and a null weekSummaries gives an
        // empty grid because the group adapter counts a null list as zero cells.
        holder.childGrid.setAdapter(new ClassWeekSummaryGroupAdapter(context, weekSummaries, weekTime, classId));
        return convertView;
    }

    private static class ViewHolder {
        TextView statusView;
        ExpandGridView childGrid;
    }

}
