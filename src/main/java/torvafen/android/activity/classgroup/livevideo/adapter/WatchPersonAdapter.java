/*
 * Adapts viewer groups to an ExpandableListView: each group header shows a class name and each
 * child shows one viewer's name and avatar. The public groups list is filled by the caller, and
 * every group's viewers list must be non-null because the counts and lookups call into it
 * directly. Group headers reuse the viewer row layout with the avatar hidden and a dark
 * background. Child rows cache their views in a ViewHolder stored as the view tag. All ids are 0,
 * hasStableIds is false and no child is selectable.
 */
package torvafen.android.activity.classgroup.livevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.LiveCastViewersDTO;
import com.torvafen.hedone.model.LiveCastViewersGroupDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;

public class WatchPersonAdapter extends BaseExpandableListAdapter {
    public List<LiveCastViewersGroupDTO> groups = new ArrayList<LiveCastViewersGroupDTO>();
    private Context context;

    public WatchPersonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).viewers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).viewers.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are always 0; hasStableIds returns false, so the list does not rely
        // on them.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group headers look up their views on every bind and restyle them each time, since no
        // holder is kept for this view type.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_watch_live_item, null);
        }
        LinearLayout mContentView = (LinearLayout) convertView.findViewById(R.id.mContentView);
        RoundedImageView userHeader = (RoundedImageView) convertView.findViewById(R.id.mUserHeader);
        TextView userName = (TextView) convertView.findViewById(R.id.mUserName);
        // Hiding the avatar and switching size, background and colour turns the shared viewer row
        // layout into a section header.
        userHeader.setVisibility(View.GONE);
        userName.setTextSize(13);
        mContentView.setBackgroundResource(R.color.main_bg_black_color);
        userName.setTextColor(context.getResources().getColor(R.color.black_80));
        userName.setText(groups.get(groupPosition).className);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First inflation stores a ViewHolder in the tag, and later binds read it back instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_watch_live_item, null);
            holder = new ViewHolder();
            holder.userHeader = (RoundedImageView) convertView.findViewById(R.id.mUserHeader);
            holder.userName = (TextView) convertView.findViewById(R.id.mUserName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveCastViewersDTO viewer = groups.get(groupPosition).viewers.get(childPosition);
        holder.userName.setText(viewer.name);
        // The avatar is loaded from viewer.picture into the rounded image view through
        // CaptureImageLoader.
        CaptureImageLoader.displayImageAlt(viewer.picture, holder.userHeader);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches a child row's avatar and name views.
     */
    class ViewHolder {
        private RoundedImageView userHeader;
        private TextView userName;
    }

}
