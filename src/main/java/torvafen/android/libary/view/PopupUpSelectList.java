/*
 * Shows a dialog listing strings with one entry marked as selected as soon as it is constructed,
 * and reports the 0-based index of the tapped entry. The constructor wraps each string in a
 * SelectModel holding its position and whether it matches selectIndex. SelectAdapter binds these
 * to inflated rows and puts a click listener on each row's container that calls the listener and
 * then dismisses the dialog. A non-null title is added as a non-selectable header.
 */
package torvafen.android.libary.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.R;
import torvafen.android.libary.utils.ViewUtil;

public class PopupUpSelectList {
    private Context context;
    private List<SelectModel> models;
    private String title;
    private PopupSelectListener listener;

    private Dialog dialog;

    /**
     * Not the top-level SelectModel of this package: this one is an inner class, so each instance
     * is tied to its PopupUpSelectList.
     */
    public class SelectModel {
        String text;
        int index;
        boolean selected;

        public SelectModel(String v, int index , boolean selected) {
            this.text = v;
            this.index = index;
            this.selected = selected;
        }
    }

    public PopupUpSelectList(Context context, PopupSelectListener listener, String title, int selectIndex , String... items) {
        super();

        List<SelectModel> modelList = new ArrayList<SelectModel>();
        for (int i = 0; i < items.length; i++) {
            // Only the entry at selectIndex is flagged; a selectIndex of -1 or past the end flags
            // none.
            modelList.add(new SelectModel(items[i], i , i == selectIndex));
        }

        this.context = context;
        this.listener = listener;
        this.models = modelList;
        this.title = title;

        ListView mListview = new ListView(this.context);

        // Truncated as in PopupUpSelect: a density of 1.5 counts as 1, giving 10px padding.
        final int density = (int) this.context.getResources().getDisplayMetrics().density;
        int light_5 = 5 * 2 * density;
        int defaultColor = this.context.getResources().getColor(R.color.main_color);

        if (title != null) {
            TextView view =  new TextView(this.context);

            view.setTextSize(18);
            view.setText(title);
            view.setPadding(light_5, light_5 * 2, light_5, light_5 * 2);
            view.setTextColor(defaultColor);

            mListview.addHeaderView(view, null, false);
        }


        SelectAdapter adapter = new SelectAdapter(this.context);
        mListview.setAdapter(adapter);
        adapter.setItems(this.models);

        mListview.setSelector(R.drawable.bg_layout_clickable);

        mListview.setPadding(light_5, 0, light_5, 0);

        dialog = new AlertDialog.Builder(context).setView(mListview).create();
        dialog.show();

    }

    private class SelectAdapter extends ExtendBaseAdapter<SelectModel> {


        public SelectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_popup_select, parent, false);
            }

            View imageView = GlobalHolder.get(convertView, R.id.mPopupSelectImage);
            TextView textView = (TextView) GlobalHolder.get(convertView, R.id.mPopupSelectText);
            View view = GlobalHolder.get(convertView, R.id.mPopupContainer);

            final SelectModel model = items.get(position);
            
            // The check image is visible only on the flagged row.
            ViewUtil.setVisible( imageView , model.selected);
            textView.setText(model.text);
            
            
            // The listener is set anew on every bind, so a recycled row reports the model it
            // currently shows rather than the one it was first built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PopupUpSelectList.this.listener != null) {
                        PopupUpSelectList.this.listener.onSelect(model.index);
                    }
                    dialog.dismiss();
                }
            });


            return convertView;
        }
    }


    /**
     * 弹出框单选接口
     */
    public interface PopupSelectListener {
        public void onSelect(int postion);
    }

}
