/*
 * Shows one day's recipe lines in a list and applies edits that come back from the line-edit
 * screen. The page's SchoolFoodItem is wrapped into rows for SchoolFoodFragmentAdapter, with a
 * trailing add row when the page is editable. Row actions start SchoolFoodEditItemActivity through
 * the host activity with request code 131. The activity then forwards the result to every page's
 * onActivityResult, which keeps only the result for this day. Edits stay in the adapter's rows
 * until the editor's publish unwraps them into item.recipes.
 */
package torvafen.android.activity.classgroup.food;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.db.po.SchoolFoodItem;
import torvafen.android.db.po.TypeContentUpperCaseModel;
import torvafen.android.db.po.TypeContentUpperCaseModelWrap;

public class SchoolFoodFragment extends BaseFragment {

    /**
     * 食谱内容
     */
    SchoolFoodItem item = null;

    /**
     * 当前是星期几的食谱
     */
    int position = -1;
    
    /**
     * fragment是否可编辑
     */
    boolean editable;  

    private ListView listView;

    SchoolFoodFragmentAdapter adapter;

    /**
     * Fields are set directly; setItem, called from onCreateView, renders the item once the view
     * exists.
     */
    public static SchoolFoodFragment newInstance(final SchoolFoodItem item, final int position, final boolean editable) {
    	final SchoolFoodFragment f = new SchoolFoodFragment();
    	f.item = item;
    	f.position = position;
    	f.editable = editable;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (131 == requestCode) {
			if(resultCode != Activity.RESULT_OK){
				return ;
			}
			if(data == null || !data.hasExtra("dayOfWeek")){
				return ;
			}
			// 只处理本页对应那天的编辑结果
			if(item == null || item.week == null || !item.week.equals(data.getStringExtra("dayOfWeek"))){
				return ;
			}
			// A pos of -1 marks a new line; otherwise it is the index of the row that was tapped.
			int pos = data.getIntExtra("position", -1);
			String title = data.getStringExtra("title");
			String content = data.getStringExtra("content");
			if(adapter != null){
				TypeContentUpperCaseModel model = new TypeContentUpperCaseModel(title, content);
				if(adapter.items != null && adapter.items.size() > pos){
					if(pos == -1){//新增
						// New lines go before the trailing add row. For example, rows [A, B, add]
						// have size 3, so the new row lands at index 2, giving [A, B, new, add].
						adapter.items.add(adapter.items.size() - 1, new TypeContentUpperCaseModelWrap(model));
					}else{//替换编辑过的行
						// Replacing puts a new wrapper at the same index, so the row order is
						// kept.
						adapter.items.remove(pos);
						adapter.items.add(pos, new TypeContentUpperCaseModelWrap(model));
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_food, container, false);
        listView = (ListView) view.findViewById(R.id.mDataListView);
        adapter = new SchoolFoodFragmentAdapter(this.getHostFragmentManager(),this.getHostActivity(), editable, new SchoolFoodFragmentAdapter.EditFoodLineListener() {

			@Override
			public void onEditFood(int indexInList, TypeContentUpperCaseModel foodItem, String foodItemIndex, String title) {
				Intent editItemIntent = new Intent(getHostActivity(), SchoolFoodEditItemActivity.class);
				editItemIntent.putExtra("position", indexInList);
				editItemIntent.putExtra("title", foodItem.type);
				editItemIntent.putExtra("content", foodItem.content);
				editItemIntent.putExtra("pageTitle", foodItemIndex);
				editItemIntent.putExtra("dayOfWeek", item.week);
				editItemIntent.putExtra("editTitle", title);
				getHostActivity().startActivityForResult(editItemIntent, 131);
			}
        });
        listView.setAdapter(adapter);
        if (item != null) {
            setItem(item);
        }
        return view;
    }

    public final void setItem(final SchoolFoodItem item) {
        // A null item is ignored, and the previous item stays.
        if (item == null) {
            return;
        } else {
            this.item = item;
        }
        // Before onCreateView the adapter is null, so the item is only stored, and onCreateView
        // calls setItem again. Rebuilding the rows from item.recipes discards any row edits not
        // yet unwrapped by publish.
        if (adapter != null) {
            adapter.items = SchoolFoodFragmentAdapter.wrapModels(this.item.recipes);
            // 可编辑时末尾追加一行添加按钮
            if (adapter.editable) {
                adapter.items.add(new TypeContentUpperCaseModelWrap(true));
            }
            adapter.notifyDataSetChanged();
        }
    }
}
