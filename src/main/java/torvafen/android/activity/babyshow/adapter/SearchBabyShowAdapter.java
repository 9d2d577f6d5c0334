/*
 * Shows search results as an expandable list whose groups are result categories and which has no
 * child rows. setItems stores the keyword and the four result lists, then rebuilds groupTitles
 * from the non-empty lists. getGroupView maps a group's title back to its list and fills a nested
 * ExpandListView with a new SearchItemAdapter for that category. Titles double as keys, so
 * tabTitles must stay in the same order as the lists in setItems. setItems itself does not call
 * notifyDataSetChanged.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.torvafen.hedone.model.QustionSearchDTO;
import com.torvafen.hedone.model.TopicPostSearchDTO;
import com.torvafen.hedone.model.WaWaShowMineSearchDTO;
import com.torvafen.hedone.model.WaWaShowUserSearchDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandListView;

public class SearchBabyShowAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Search term passed to every category adapter.
     */
    public String keyword;
    /**
     * These lists start empty and are replaced by reference in setItems.
     */
    public List<QustionSearchDTO> questions = new ArrayList();
    public List<TopicPostSearchDTO> topics = new ArrayList();
    public List<WaWaShowMineSearchDTO> babyShows = new ArrayList();
    public List<WaWaShowUserSearchDTO> users = new ArrayList();
    /**
     * Titles of the categories that have results, in tab order; its size is the group count.
     */
    public List<String> groupTitles = new ArrayList();
    /**
     * Category titles indexed in the order topics, questions, babyShows, users, matching the lists
     * in setItems and the branches in getGroupView.
     */
    public String[] tabTitles = {"帖子", "问题", "娃娃秀", "用户"};

    public SearchBabyShowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the results of one search and lists a group for each non-empty list, in tab order.
     */
    public final void setItems(String keyword, List<TopicPostSearchDTO> topics, List<QustionSearchDTO> questions,
            List<WaWaShowMineSearchDTO> babyShows, List<WaWaShowUserSearchDTO> users) {
        this.keyword = keyword;
        this.topics = topics;
        this.questions = questions;
        this.babyShows = babyShows;
        this.users = users;
        this.groupTitles.clear();
        // Same order as tabTitles, so index i links each list to its title. Example: if only
        // questions and users have results, groupTitles becomes [tabTitles[1], tabTitles[3]],
        // giving two groups.
        List<?>[] lists = {topics, questions, babyShows, users};
        for (int i = 0; i < lists.length; i++) {
            if (!CheckUtil.isEmpty(lists[i])) {
                this.groupTitles.add(this.tabTitles[i]);
            }
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public int getChildrenCount(int groupPosition) {
        // Always 0: all results are drawn inside the group view, so there are no child rows.
        return 0;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override // android.widget.ExpandableListAdapter
    public long getGroupId(int groupPosition) {
        return 0L;
    }

    @Override // android.widget.ExpandableListAdapter
    public long getChildId(int groupPosition, int childPosition) {
        return 0L;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The holder is reused on recycled views, but a new SearchItemAdapter is built on every call.
     * The title at groupPosition selects the list and the search-more label. A title matching none
     * of the four leaves the nested list as it was.
     */
    @Override // android.widget.ExpandableListAdapter
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout_ attributes from XML are not
            // applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_search_listview, null);
            holder.listView = (ExpandListView) convertView.findViewById(R.id.mListView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (this.tabTitles[0].equals(this.groupTitles.get(groupPosition))) {
            SearchItemAdapter topicAdapter = new SearchItemAdapter(this.context, this.tabTitles[0], "搜索更多帖子", this.keyword);
            holder.listView.setAdapter(topicAdapter);
            topicAdapter.setItems(this.topics);
        } else if (this.tabTitles[1].equals(this.groupTitles.get(groupPosition))) {
            SearchItemAdapter qustionAdapter = new SearchItemAdapter(this.context, this.tabTitles[1], "搜索更多问题", this.keyword);
            holder.listView.setAdapter(qustionAdapter);
            qustionAdapter.setItems(this.questions);
        } else if (this.tabTitles[2].equals(this.groupTitles.get(groupPosition))) {
            SearchItemAdapter babyShowAdapter = new SearchItemAdapter(this.context, this.tabTitles[2], "搜索更多娃娃秀", this.keyword);
            holder.listView.setAdapter(babyShowAdapter);
            babyShowAdapter.setItems(this.babyShows);
        } else if (this.tabTitles[3].equals(this.groupTitles.get(groupPosition))) {
            SearchItemAdapter userAdapter = new SearchItemAdapter(this.context, this.tabTitles[3], "搜索更多用户", this.keyword);
            holder.listView.setAdapter(userAdapter);
            userAdapter.setItems(this.users);
        }
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Returns the given view unchanged; with zero children per group there are no child rows
        // to draw.
        return convertView;
    }

    @Override // android.widget.ExpandableListAdapter
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Keeps the nested list found in a group view, so recycled views skip findViewById.
     */
    class ViewHolder {
        ExpandListView listView;
    }
}
