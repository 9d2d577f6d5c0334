/*
 * Shows groups of selectable tags: each LeafTags item is a titled row whose leaves become
 * ReadTagTextView chips in a wrapping layout. Selection state lives in the ReadPlanTagModel
 * objects in selectedTags. getView looks these up by tag id, chip clicks update them, and the
 * whole list is then reported to the listener. updateData replaces that list together with the
 * rows.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.LeafTags;
import com.torvafen.hedone.model.TagDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.WordWrapView;
import torvafen.android.model.ReadPlanTagModel;
import torvafen.android.reading.view.ReadTagTextView;

public class ReadDemandListAdapter extends ExtendBaseAdapter<LeafTags> {

    private  OnSubmitButtonStateChange submitListener;
    /**
     * With mode 1, an unselected model is built once for each leaf and reused on rebind. Any other mode reuses the
     * matching models from selectedTags.
     */
    private int mode;
   
    public interface OnSubmitButtonStateChange{
        void onSelectionChanged(List<ReadPlanTagModel> selectedTags);
    }
    
    /**
     * Public and shared with chip callbacks; updateData swaps the list object, so a caller holding
     * the old reference sees it emptied.
     */
    public List<ReadPlanTagModel> selectedTags = new ArrayList<ReadPlanTagModel>();
    
    public ReadDemandListAdapter(Context context, OnSubmitButtonStateChange listener,int mode) {
        super(context);
        this.submitListener = listener;
        this.mode = mode;
    }
    
    public final void updateData(List<LeafTags> list,List<ReadPlanTagModel> toTop){
        // The previous list is cleared before toTop replaces it, and toTop itself is kept, not
        // copied, so later selection changes write into the caller's list.
        selectedTags.clear();
        selectedTags = toTop;
        // Creates the backing list when none exists yet, then refills it with the given rows.
        if(items==null){
            items = new ArrayList<LeafTags>();
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_readplan_list_item, null);
        }
        final LeafTags leafTags = items.get(position);
        WordWrapView mReadItemGridView = GlobalHolder.get(convertView, R.id.mReadItemGridView);
        TextView mDemandName = GlobalHolder.get(convertView, R.id.mDemandName);
        mDemandName.setText(leafTags.root.name);
        List<LeafTags> leaves = leafTags.leaves;
        // Chips from a recycled row are cleared before the leaves are added again.
        mReadItemGridView.removeAllViews();
        if (!CheckUtil.isEmpty(leaves)) {
            for (int i = 0; i < leaves.size(); i++) {
                LeafTags leaf = leaves.get(i);
                TagDTO t = leaf.root;
                ReadTagTextView tagView = null;
                ReadPlanTagModel readPlanTagModel = null;
                if(mode==1){
                    // Every model is checked and the last one with this id wins, since the loop
                    // does not stop at a match.
                    for(ReadPlanTagModel tag : selectedTags){
                        if(t.id==tag.id){
                            readPlanTagModel = tag;
                        }
                    }
                    if(readPlanTagModel==null){
                        readPlanTagModel = new ReadPlanTagModel();
                        readPlanTagModel.parentId = leafTags.root.id;
                        readPlanTagModel.id = t.id;
                        readPlanTagModel.name = t.name;
                        readPlanTagModel.isSelect = false;
                        // The new model joins selectedTags, so it is also sent to the listener
                        // with every later change.
                        this.selectedTags.add(readPlanTagModel);
                    }
                } else if(!CheckUtil.isEmpty(this.selectedTags)){
                    for(ReadPlanTagModel tag : selectedTags){
                        if(t.id==tag.id){
                            readPlanTagModel = tag;
                        }
                    }
                }
                tagView = new ReadTagTextView(context,readPlanTagModel,true,new ReadTagTextView.OnTagItemClickListen() {
                    @Override
                    public final void onTagClick(ReadPlanTagModel readTagModel,boolean isSelect) {
                        // Every entry sharing the clicked id gets the new state. The full list,
                        // with selected and unselected entries alike, then goes to the listener.
                        for(ReadPlanTagModel tag:selectedTags){
                          if(tag.id==readTagModel.id){
                              tag.isSelect=isSelect;
                          }
                        }
                        submitListener.onSelectionChanged(selectedTags);
                    }
                });
                mReadItemGridView.addView(tagView);
            }
        }

        return convertView;
    }
}
