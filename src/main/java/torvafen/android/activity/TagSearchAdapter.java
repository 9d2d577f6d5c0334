/*
 * Expandable-list adapter with a single group. Its header shows either the keyword with a
 * create-topic control or a hot-topics title, and its children are the strings in items, each
 * drawn with keyword highlighted. items and keyword are read on every bind, and getChildrenCount
 * calls items.size(), so items must be assigned before the list asks for counts. All ids are 0 and
 * not stable, getGroup and getChild return null, and no child is selectable.
 */
package torvafen.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.text.HighlightTextView;

public class TagSearchAdapter extends BaseExpandableListAdapter {
	public interface CreateNewTopic{}
	public interface ClickCallBack{}	
	private Context context;	
	List<String> items;
	private String keyword;

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return items.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {		
		// A new group view is inflated on every call, and convertView is never reused here.
		final View groupView = View.inflate(parent.getContext(), R.layout.item_group_tag_search_result,null);
		TextView titleText = (TextView) groupView.findViewById(R.id.mTitle);
		View createTopic = groupView.findViewById(R.id.mCreateNewTopic);
		// Empty items or a non-empty keyword show the keyword as title with the create control;
		// only non-empty items with an empty keyword show the hot-topics title.
		if(CheckUtil.isEmpty(items)){
			createTopic.setVisibility(View.VISIBLE);
			titleText.setText(keyword);
		}else{
			if(!CheckUtil.isEmpty(keyword)){
				createTopic.setVisibility(View.VISIBLE);
				titleText.setText(keyword);
			}else{
				titleText.setText("热门话题");
				createTopic.setVisibility(View.GONE);
			}
		}
		
		createTopic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
			}
		});
		
		return groupView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// Recycled rows carry their ChildHolder as the view tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {// 如果view为空
			// 构建一个holder对象来持有item视图元素
			childHolder = new ChildHolder();
			// 根据布局和它的parent为我们inflate一个新的view
			int layoutId = R.layout.item_tag_search;
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
			// 使用holder变量获取item视图的元素对象
			childHolder.textView = (HighlightTextView) convertView.findViewById(R.id.item_topicsearch_content);
			// view添加一个tag对象，tag对象是holder，holder包含了item视图的元素对象
			convertView.setTag(childHolder);
		} else {
			// 界面元素bean不为空 则直接获取holde的元素对象
			childHolder = (ChildHolder) convertView.getTag();
		}

		// 获取对应位置的动态bean对象数据
		if (groupPosition == 0) {
			if (items.size() > 0 && items != null) {
				// 设置元素对应的值
				String tagName = items.get(childPosition);			
				childHolder.textView.setHighlightText(tagName, keyword);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String tagName = items.get(childPosition);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false marks every child as not selectable, so an ExpandableListView delivers
		// no child clicks for these rows.
		return false;
	}
	
	private class ChildHolder {
		private HighlightTextView textView;
	}
}
