/*
 * Shows a checkable list of classes to choose from. The row whose classId equals
 * Uris.getCurrentClass() has its checkbox disabled and ignores taps. A first entry with classId -1
 * acts as an all-classes choice: while it is selected, taps on other rows change nothing, and
 * toggling it rewrites the isShow flag of every row. Row state lives in each model's isSelect and
 * isShow fields, which getView reads back on every refresh.
 */
package torvafen.android.activity.classgroup.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.model.ClassInfoModle;

public class SelectClassAdapter extends ExtendBaseAdapter<ClassInfoModle> {

    public SelectClassAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are reused when given; the child views are fetched through GlobalHolder.get on
        // every bind rather than from a holder kept here.
        if (view == null)
            view = inflater.inflate(R.layout.adapter_report_item, null);

        TextView mReportComent = GlobalHolder.get(view, R.id.mReportComent);
        final CheckBox mReportCheck = GlobalHolder.get(view, R.id.mReportCheck);
        final ClassInfoModle info = items.get(position);

        if (info != null) {
            if (info.classId == Uris.getCurrentClass()) {
                mReportCheck.setEnabled(false);
            } else {
                mReportCheck.setEnabled(true);
            }
            // The checkbox's visibility follows isShow, which the -1 entry's handler sets for all
            // rows.
            ViewUtil.setInvisible(mReportCheck, info.isShow);

            mReportCheck.setChecked(info.isSelect);
            mReportComent.setText(info.className);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info.classId != Uris.getCurrentClass()) {
                        // the entry with classId -1 sits first; selecting it hides the checkboxes of the other rows
                        if (info.classId == -1) {
                            if (info.isSelect) {
                                // Deselecting the entry sets isShow back to true on every row.
                                info.isSelect = false;
                                if (items != null) {
                                    for (int i = 0; i < items.size(); i++) {
                                        ClassInfoModle m = items.get(i);
                                        m.isShow = true;
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                // Selecting the entry sets isShow false on every row except index
                                // 0, so only the first row keeps isShow true.
                                info.isSelect = true;
                                if (items != null) {
                                    for (int i = 0; i < items.size(); i++) {
                                        ClassInfoModle m = items.get(i);
                                        if (i != 0) {
                                            m.isShow = false;
                                        } else {
                                            m.isShow = true;
                                        }
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        } else {
                            // While the first entry is -1 and selected, this branch does nothing,
                            // so individual classes cannot be toggled until that entry is cleared.
                            if (items != null && items.get(0).classId == -1 && items.get(0).isSelect == true) {

                            } else {
                                if (info.isSelect) {
                                    info.isSelect = false;
                                } else {
                                    info.isSelect = true;
                                }
                                // After a row toggle, the -1 entry is forced to unselected and
                                // every other row to isShow true; items.get(0) is safe here
                                // because the tapped row came from this list.
                                if (items != null && items.get(0).classId == -1 && items.get(0).isSelect != true) {
                                    for (ClassInfoModle m : items) {
                                        if (m.classId == -1) {
                                            m.isSelect = false;
                                        } else {
                                            m.isShow = true;
                                        }
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        }
                        // Syncing the tapped row's box directly gives immediate feedback alongside
                        // the notifyDataSetChanged refresh.
                        mReportCheck.setChecked(info.isSelect);
                    }
                }
            });
        }
        return view;
    }
}
