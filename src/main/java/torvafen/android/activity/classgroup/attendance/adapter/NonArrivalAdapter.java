/*
 * Lists ChildCheck records as rows with the child's picture and name, in one of two modes fixed at
 * construction: either an attendance label or the absence reason. Tapping a row opens
 * AttenceChildInfoActivity for that child and passes its id and name as extras. Row views are
 * recycled through a ViewHolder kept in the tag.
 */
package torvafen.android.activity.classgroup.attendance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.db.po.ChildCheck;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.attendance.AttenceChildInfoActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.util.CaptureImageLoader;

public class NonArrivalAdapter extends ExtendBaseAdapter<ChildCheck> {

    /**
     * Chooses the mode for every row: false shows the content label and hides the reason view, and
     * true does the opposite.
     */
    private boolean showReason = false;


    public NonArrivalAdapter(Context context, boolean showReason) {
        super(context);
        this.showReason = showReason;
        unknownReason = context.getResources().getString(R.string.reason_unknown);
    }
    
    private String unknownReason;
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_non_arrival, parent, false);
            holder = new ViewHolder();
            holder.capture = (ImageView) convertView.findViewById(R.id.na_capture);
            holder.name = (TextView) convertView.findViewById(R.id.na_name);
            holder.content = (TextView) convertView.findViewById(R.id.na_content);
            holder.season = (TextView) convertView.findViewById(R.id.na_season);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChildCheck check = items.get(position);
        CaptureImageLoader.displayImage(check.childPicture, holder.capture);
        holder.name.setText(check.childName);
        // INVISIBLE, not GONE, keeps the hidden view's space, so rows in both modes keep the same
        // layout.
        if (!showReason) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText("已考勤");
            holder.season.setVisibility(View.INVISIBLE);
        } else {
            holder.content.setVisibility(View.INVISIBLE);
            holder.season.setVisibility(View.VISIBLE);
            // An empty or null content shows the unknown-reason string alone, without the prefix
            // that a present reason gets.
            holder.season.setText(CheckUtil.isEmpty((CharSequence) check.content) ? unknownReason : ("缺勤原因:" + check.content));
        }
        holder.content.setText("已考勤");
        // A new listener is set on each bind, so a recycled row opens the child now at this
        // position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AttenceChildInfoActivity.class);
                intent.putExtra("mMyChildId",check.childId);
                intent.putExtra("mMyChildName",check.childName);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView capture;
        public TextView name;
        public TextView content;
        public TextView season;//缺勤原因
    }

}
