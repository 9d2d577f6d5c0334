/*
 * Builds and immediately shows a list dialog, either of strings under a title or of score
 * descriptions under a header with a close button. Each constructor creates a ListView, attaches
 * an adapter and wraps it in an AlertDialog stored in dialog. In the string form, tapping a row
 * reports the row's index to PopupSelectListener and then dismisses dialog through the adapter's
 * owner reference. In the score form, rows have no click handler and the header's close view
 * dismisses closeDialog, which points to the same dialog.
 */
package torvafen.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.healthscore.HealthyScoreDesc;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;

public class SwichStringPopupUpSelect {
    private int titleResId;
    private Context context;

    private PopupSelectListener listener;
    private ClassLineAdapter lineAdapter;
    private List<String> items;
    private Dialog dialog;
    private dialogWithCloseAdapter closeAdapter;
    private List<HealthyScoreDesc> scoreDescs;
    /**
     * Set only by the score-description constructor; the close button's handler reads it.
     */
    Dialog closeDialog;

    public interface PopupSelectListener {
        void onItemSelected(int index);
    }

    /**
     * The dialog is shown from inside the constructor, so creating the object is enough to display
     * it.
     */
    public SwichStringPopupUpSelect(int titleResId, Context context, List<String> items, PopupSelectListener listener) {
        this.titleResId = titleResId;
        this.context = context;
        this.listener = listener;
        this.items = items;

        ListView lv = new ListView(this.context);

        // density is cast to int before multiplying: a density of 2.75 gives 2 * 10 = 20, not 27.
        int layoutPadding = (int) this.context.getResources().getDisplayMetrics().density * 10;

        TextView mTitletextView = new TextView(this.context);
        mTitletextView.setTextSize(16);
        // titleResId is used as a string resource id.
        mTitletextView.setText(this.titleResId);
        mTitletextView.setPadding(layoutPadding, layoutPadding * 2, layoutPadding, layoutPadding * 2);
        mTitletextView.setTextColor(this.context.getResources().getColor(R.color.main_color));

        // The title header is not selectable, and the index passed to the listener comes from the
        // adapter position, so it matches the position in items.
        lv.addHeaderView(mTitletextView, null, false);
        // The adapter keeps the owner so row clicks can reach listener and dialog.
        lineAdapter = new ClassLineAdapter(this.context, this);
        lv.setAdapter(lineAdapter);
        lv.setPadding(layoutPadding, 0, layoutPadding, 0);

        lineAdapter.setItems(this.items);
        dialog = new AlertDialog.Builder(this.context).setView(lv).create();
        dialog.show();
    }

    private static class ClassLineAdapter extends ExtendBaseAdapter<String> {

        /**
         * Back reference used by the click handler; the adapter does not own the dialog.
         */
        SwichStringPopupUpSelect owner;

        public ClassLineAdapter(Context context, SwichStringPopupUpSelect owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_fragment_group_string, parent, false);
                holder.contentText = (TextView) convertView.findViewById(R.id.text_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Padding is recomputed on each bind; a layoutPadding of 20 gives a left padding of 4.
            int layoutPadding = (int) this.context.getResources().getDisplayMetrics().density * 10;
            convertView.setPadding(layoutPadding / 5, layoutPadding, 0, layoutPadding);
            convertView.setBackgroundResource(R.drawable.bg_layout_clickable);
            // Here items is the adapter's inherited list, not the outer field, since a static
            // nested class cannot reach the outer instance's fields.
            String item = items.get(position);
            holder.contentText.setText(item);
            // The click listener is set on every bind, so a recycled row always reports its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // listener may be null; the dialog is still dismissed after a tap.
                    if (owner.listener != null) {
                        owner.listener.onItemSelected(position);
                    }
                    owner.dialog.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private TextView contentText;
        }

    }

    /**
     * Raw adapter, so each item is cast to HealthyScoreDesc when bound; the list must hold only
     * that type.
     */
    private static class dialogWithCloseAdapter extends ExtendBaseAdapter {

        public dialogWithCloseAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_dialog_with_close, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HealthyScoreDesc scoreDesc = (HealthyScoreDesc) getItemAt(position);
            holder.scopeText.setText(scoreDesc.title);
            holder.scopeDescText.setText(scoreDesc.description);

            return convertView;
        }

        static class ViewHolder {
            TextView scopeText;
            TextView scopeDescText;

            ViewHolder(View view) {
                scopeText = (TextView) view.findViewById(R.id.mtvScope);
                scopeDescText = (TextView) view.findViewById(R.id.mtvScopeDesc);
            }
        }

    }

    /**
     * Score-description dialog: listener stays null and rows get no click handler, so it only
     * shows each entry's title and description until closed.
     */
    public SwichStringPopupUpSelect(Context context, List<HealthyScoreDesc> scoreDescs) {
        titleResId = 0;
        this.context = context;
        this.scoreDescs = scoreDescs;
        ListView lv = new ListView(this.context);
        // Inflated with a null parent because the view is added as a ListView header, not into a
        // view group.
        View headerView = LayoutInflater.from(this.context).inflate(R.layout.layout_header_with_close, null);
        View mView = headerView.findViewById(R.id.mCloseView);
        // Enlarges the small close view's tap area by 5 on each side.
        ViewUtil.expandTouchArea(mView, 5, 5, 5, 5);
        mView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Dismissing only a showing dialog makes repeated taps harmless.
                if (closeDialog != null && closeDialog.isShowing()) {
                    closeDialog.dismiss();
                }

            }
        });
        lv.addHeaderView(headerView);
        closeAdapter = new dialogWithCloseAdapter(this.context);
        lv.setAdapter(closeAdapter);

        closeAdapter.setItems(this.scoreDescs);
        closeDialog = new AlertDialog.Builder(this.context).setView(lv).create();
        // Both dialog fields refer to one dialog, so either can be used to dismiss it.
        this.dialog = closeDialog;
        dialog.show();
    }

}
