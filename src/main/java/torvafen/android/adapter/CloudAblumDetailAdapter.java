/*
 * Shows one titled group of cloud album items per row, with the group's pictures laid out in an
 * embedded ExpandGridView. Each bind creates a new CloudPicAndVideoAdapter for the grid and hands
 * it the model's picture list.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.model.CloudAblumDetailModel;

public class CloudAblumDetailAdapter extends ExtendBaseAdapter<CloudAblumDetailModel> {

    public CloudAblumDetailAdapter(Context context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_cloudablum_detail_view, null);
        }
        // Child views are fetched through GlobalHolder.get on every bind instead of through a
        // per-class ViewHolder.
        TextView mTitle = (TextView) GlobalHolder.get(convertView, R.id.mCloudDetailItemTitle);
        ExpandGridView mExpandGridView = (ExpandGridView) GlobalHolder.get(convertView, R.id.mCloudDetailItemGridView);
        
        CloudAblumDetailModel model = items.get(position);
        mTitle.setText(model.title);
        // A fresh grid adapter per bind means a recycled row never shows the previous group's
        // pictures.
        CloudPicAndVideoAdapter adapter = new CloudPicAndVideoAdapter(context);
        mExpandGridView.setAdapter(adapter);
        adapter.setItems(model.pictures);
        return convertView;
    }



}
