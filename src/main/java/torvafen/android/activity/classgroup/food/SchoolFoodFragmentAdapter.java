/*
 * Supplies the rows of one day's recipe list. Each row is a TypeContentUpperCaseModelWrap that is
 * either a recipe line or, when isAction is set, the add button; getView shows the matching part
 * of the row layout. When the list is editable, the add button runs a type picker and then reports
 * a new line, a row click reports that row for editing, and a long press offers deletion. Inserts
 * and edits go through EditFoodLineListener to the owning page, while deletions happen here
 * directly. wrapModels and unwrapModels convert between recipe lists and row lists.
 */
package torvafen.android.activity.classgroup.food;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.po.TypeContentUpperCaseModel;
import torvafen.android.db.po.TypeContentUpperCaseModelWrap;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ChinaIntegerUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.InputDialog;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.SwichStringPopupUpSelect;

public class SchoolFoodFragmentAdapter extends BaseAdapter {

    private Activity context;
    boolean editable = false;
    List<TypeContentUpperCaseModelWrap> items = new ArrayList<TypeContentUpperCaseModelWrap>();
    /**
     * EditFoodLineListener
     */
    EditFoodLineListener listener;

    FragmentManager fragmentManager;

    public interface EditFoodLineListener {
        /**
         * 点击每一页中的每一行哪一行
         * 
         * @param indexInList 哪一行
         * @param foodItem 该行对应的menu
         * @param foodItemIndex 该行的序号标题
         * @param title 类型标题
         */
        void onEditFood(int indexInList, TypeContentUpperCaseModel foodItem, String foodItemIndex, String title);
    }

    public SchoolFoodFragmentAdapter(FragmentManager fm,Activity context, boolean editable, EditFoodLineListener listener) {
        this.editable = editable;
        this.context = context;
        this.listener = listener;
        fragmentManager = fm;
    }

	/**
	 * Returns an empty, mutable list for null or empty input, so callers can still append the add
	 * row.
	 */
	static List<TypeContentUpperCaseModelWrap> wrapModels(
			List<TypeContentUpperCaseModel> model) {
		List<TypeContentUpperCaseModelWrap> wrap = new ArrayList<TypeContentUpperCaseModelWrap>();
		if (!CheckUtil.isEmpty(model)) {
			for (TypeContentUpperCaseModel item : model) {
				wrap.add(new TypeContentUpperCaseModelWrap(item));
			}
		}
		return wrap;
	}

    static List<TypeContentUpperCaseModel> unwrapModels(List<TypeContentUpperCaseModelWrap> wrapModel) {
    	List<TypeContentUpperCaseModel> model = new ArrayList<TypeContentUpperCaseModel>();
        if (!CheckUtil.isEmpty(wrapModel)) {
            for (TypeContentUpperCaseModelWrap item : wrapModel) {
                // Action rows and rows without a model are dropped, so the add button never
                // reaches the saved recipes.
                if (!item.isAction && item.model != null)
                model.add(item.model);
            }
        }
        return model;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_schoolfood_fragment_adapter, null);
            viewholder = new ViewHolder();
            viewholder.titleView = (TextView) convertView.findViewById(R.id.text_title);
            viewholder.contentView = (TextView) convertView.findViewById(R.id.text_content);
            viewholder.actionView = convertView.findViewById(R.id.action_view);
            viewholder.dataView = convertView.findViewById(R.id.data_view);
            viewholder.addView = convertView.findViewById(R.id.text_add);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        //最后一列显示添加按钮，前面的显示每天对应的食谱内容
        final TypeContentUpperCaseModelWrap foodItem = items.get(position);
        ViewUtil.setVisible(viewholder.actionView, foodItem.isAction);
        ViewUtil.setVisible(viewholder.dataView, !foodItem.isAction);

        // Row labels count from one in Chinese numerals. With two recipe rows, the add row sits at
        // position 2 and is labelled three, the number the new line will take.
        final String foodItemIndex = context.getString(R.string.food_index_format,
                ChinaIntegerUtil.toChineseNumber(position + 1));

        TextView titleView = viewholder.titleView;
        TextView contentView = viewholder.contentView;
        // Action rows keep whatever text a recycled view had, but their data part is hidden.
        if (!foodItem.isAction && foodItem.model != null) {
            titleView.setText(foodItem.model.type);
            contentView.setText(foodItem.model.content);
        }
        final TypeContentUpperCaseModel item = foodItem.model;
        if (editable) {
			viewholder.addView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出选择框选择类型，再弹出编辑页，最后添加到list中
					
					String[] mTypes = context.getResources().getStringArray(
							R.array.foods_type);
					final List<String> itemTitles = new ArrayList<String>();
					Collections.addAll(itemTitles, mTypes);
					// Any chosen type is reported with index -1 and an empty model, which the page
					// treats as an insert. Index 4 first asks for a custom type name.
					new SwichStringPopupUpSelect(R.string.please_input, context, itemTitles, new SwichStringPopupUpSelect.PopupSelectListener() {

						@Override
						public void onItemSelected(int index) {
							if(index == 4){//(自定义)
								dialog = InputDialog.showInputDialog(fragmentManager, new InputDialog.InputCallback(){
									@Override
									public void onInputEntered(String inputContent) {
										dialog.dismiss();
										listener.onEditFood(-1,new TypeContentUpperCaseModel(),foodItemIndex, inputContent);
									}
								},"",R.string.school_food,R.string.school_food_type);
							}else{
								listener.onEditFood(-1,
										new TypeContentUpperCaseModel(),
										foodItemIndex, itemTitles.get(index));
							}	
						}
					});
				}
			});
			if (item != null) {

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passing the row position lets the page replace this exact row when the
                        // edit returns.
                        listener.onEditFood(position, item, foodItemIndex, foodItem.model.type);
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String[] itemTitles = {context.getString(R.string.delete) + "::1"};
                        new PopupUpSelect(context, itemTitles, new PopupUpSelect.PopupSelectListener() {
                            @Override
							public void onSelect(int index) {
								// Only index 1, the number written after the delete label, removes
								// the row.
								if (index == 1) {
									// The position was captured when the row was bound, so the
									// size check guards against rows removed since then.
									if (items.size() > position) {
										items.remove(position);
										notifyDataSetChanged();
									}
								}
							}
                        }, item.type);
                        return true;
                    }
                });
            } else {
                // Clearing the handlers keeps a recycled view from acting on a previous row.
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        View actionView;
        View dataView;
        View addView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0L;
    }
    
    /**
     * Stored so the input callback can dismiss its own dialog.
     */
    DialogFragment dialog;
}
