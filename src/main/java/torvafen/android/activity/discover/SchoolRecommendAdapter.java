/*
 * Backs the school search grid with a list of SchoolDTO. setData swaps in a whole new list, and
 * appendData adds a page to the list currently held. Each row shows the school's name, distance
 * and address, and rows are reused through a ViewHolder kept in the view's tag.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvafen.hedone.model.SchoolDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 根据关键字搜索推荐幼儿园列表
 * 
 */
public class SchoolRecommendAdapter extends BaseAdapter {

    private Context context;
    private List<SchoolDTO> items = null;

    public SchoolRecommendAdapter(Context context) {
        this.context = context;
        items = new ArrayList<SchoolDTO>();
    }
    
    /**
     * Keeps the caller's list reference without copying it, so a later appendData changes that
     * same list. A null list is allowed, and getCount reports 0 for it.
     */
    public final void setData(List<SchoolDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page is ignored and does not trigger a refresh.
     */
    public final void appendData(List<SchoolDTO> items) {
        if (!CheckUtil.isEmpty(items)) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_school_recommend, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.school_name);
            holder.addressView = (TextView)convertView.findViewById(R.id.mSchoolAddress);            
            holder.distanceView = (TextView)convertView.findViewById(R.id.mSchoolDistance);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached views, and all three texts are overwritten below so
            // no stale values remain.
            holder = (ViewHolder)convertView.getTag();
        }
        SchoolDTO item = items.get(position);
        holder.nameView.setText(item.name);
        holder.distanceView.setText(item.distance);
        holder.addressView.setText(item.address);
		return convertView;
    }
    
    private final class ViewHolder {
        TextView nameView;
        TextView distanceView;
        TextView addressView;
    }
}
