package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.CurrencyGuideActivity;
import torvafen.android.db.table.AppPermission;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.pinnedheader.SectionedBaseAdapter;

/**
 * The currency guide's sections (daily, weekly), each listing the actions that earn currency and
 * how much.
 */
public class CurrencyGuideAdapter extends SectionedBaseAdapter {
    private final Context context;
    private List<CurrencyGuideActivity.GuideGroup> groups = new ArrayList<CurrencyGuideActivity.GuideGroup>();

    public CurrencyGuideAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CurrencyGuideActivity.GuideGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return groups.get(section).getPermissions().size();
    }

    @Override
    public View getItemView(int section, int row, View convertView, ViewGroup parent) {
        AppPermission permission = groups.get(section).getPermissions().get(row);
        TextView item = new TextView(context);
        int pad = DeviceUtil.dpToPx(context, 10);
        item.setPadding(pad, pad, pad, pad);
        item.setText(permission.getKeyword() + "  +" + permission.getCurrency());
        return item;
    }

    @Override
    public View getSectionHeaderView(int section) {
        TextView header = new TextView(context);
        header.setText(groups.get(section).getTitle());
        return header;
    }
}
