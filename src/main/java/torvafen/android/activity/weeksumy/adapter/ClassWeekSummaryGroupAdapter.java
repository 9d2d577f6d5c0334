/*
 * Fills the grid with one cell per child summary, showing the child's icon and name. Tapping a
 * cell copies that summary's child fields into a ChildWeekSummaryBean and starts
 * ClassWeekSummaryActivity for a result, passing the bean together with the week time and class id
 * given at construction. The list is kept by reference rather than copied, and a null list counts
 * as empty.
 */
package torvafen.android.activity.weeksumy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.WeekSummaryDTO;

import java.io.Serializable;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.weeksumy.ClassWeekSummaryActivity;
import torvafen.android.db.po.classmoment.ChildWeekSummaryBean;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.util.CaptureImageLoader;

/**
 * 孩子周报列表适配器
 *
 */
public class ClassWeekSummaryGroupAdapter extends BaseAdapter {
    private List<WeekSummaryDTO> weekSummaries = null;
    private Context context;
    private long weekTime;
    private long classId;

    public ClassWeekSummaryGroupAdapter(Context context, List<WeekSummaryDTO> weekSummaries, long weekTime, long classId) {
        this.context = context;
        this.weekSummaries = weekSummaries;
        this.weekTime = weekTime;
        this.classId = classId;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so getView is not asked to bind a cell; getView itself
        // indexes the list with no null check.
        return weekSummaries == null ? 0 : weekSummaries.size();
    }

    @Override
    public Object getItem(int pos) {
        return weekSummaries == null ? null : weekSummaries.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so ids shift whenever the list changes.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_journal_child, null);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.child_picture_home_journal);
            holder.nameView = (TextView) convertView.findViewById(R.id.child_name_home_journal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final for the click listener, and each bind replaces the listener, so a
        // recycled cell always opens the child it currently shows.
        final WeekSummaryDTO summary = weekSummaries.get(position);
        CaptureImageLoader.displayImage(summary.childIcon, holder.pictureView);
        holder.nameView.setText(summary.childName);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is built when the cell is tapped, from the summary this cell was bound
                // to, and carries its id, picture, name and status.
                ChildWeekSummaryBean bean = new ChildWeekSummaryBean();
                bean.childId = summary.childId;
                bean.childPicture = summary.childIcon;
                bean.childName = summary.childName;
                bean.status = summary.status;
                Intent intent = new Intent(context, ClassWeekSummaryActivity.class);
                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("mChildWeekSummary", (Serializable) bean);
                intent.putExtra("weekTime", weekTime);
                intent.putExtra("mClassId", classId);
                // Only an Activity can start another screen for a result, so with any other
                // context the tap does nothing. The 129 is the request code that comes back with
                // the result.
                if (context instanceof Activity) {
                    IntentBridge.startActivityForResultWithBridge(((Activity) context), intent, 129);
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        ImageView pictureView;
        TextView nameView;
    }
}
