package torvafen.android.libary.view.topicmenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.view.item.TopicMenuItem;

/**
 * The topic menus in two sections, joined then not joined, each under a header row (view types 2
 * and 4; the menus are types 1 and 3). A click on a joined menu picks it, a long press drags it to
 * another place, and a click on another menu joins it.
 */
public class TopicMenuAdapter extends RecyclerView.Adapter<TopicMenuAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text_item);
        }
    }

    private final Context context;
    private final ItemTouchHelper touchHelper;
    private final List<TopicMenuItem> joinedMenus;
    private final List<TopicMenuItem> unjoinedMenus;
    private OnItemClickListener itemClickListener;
    private long currentMenuId;

    public TopicMenuAdapter(Context context, ItemTouchHelper touchHelper, List<TopicMenuItem> joinedMenus, List<TopicMenuItem> unjoinedMenus) {
        this.context = context;
        this.touchHelper = touchHelper;
        this.joinedMenus = joinedMenus;
        this.unjoinedMenus = unjoinedMenus;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCurrentMenu(long menuId) {
        currentMenuId = menuId;
    }

    public List<TopicMenuItem> getJoinedMenus() {
        return joinedMenus;
    }

    public List<TopicMenuItem> getUnjoinedMenus() {
        return unjoinedMenus;
    }

    @Override
    public int getItemCount() {
        return joinedMenus.size() + unjoinedMenus.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        if (position <= joinedMenus.size()) {
            return 1;
        }
        return position == joinedMenus.size() + 1 ? 4 : 3;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(context, R.layout.item_topic_group_select_new, null));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == 2 || type == 4) {
            holder.text.setText(type == 2 ? "我的频道" : "点击添加更多频道");
            holder.text.setTextColor(context.getResources().getColor(R.color.black_60));
            return;
        }
        final TopicMenuItem item = type == 1 ? joinedMenus.get(position - 1) : unjoinedMenus.get(position - joinedMenus.size() - 2);
        holder.text.setText(item.name);
        holder.text.setTextColor(context.getResources().getColor(item.id == currentMenuId ? R.color.main_color : R.color.black_60));
        if (type == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - 1);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    touchHelper.startDrag(holder);
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unjoinedMenus.remove(item);
                    joinedMenus.add(item);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /** Moves a joined menu between two adapter positions of the joined section. */
    boolean moveJoined(int from, int to) {
        if (getItemViewType(from) != 1 || getItemViewType(to) != 1) {
            return false;
        }
        joinedMenus.add(to - 1, joinedMenus.remove(from - 1));
        notifyItemMoved(from, to);
        return true;
    }
}
