/*
 * Shows the viewers of a live cast, grouped, in an expandable list inside a dialog. The dialog is
 * built lazily: the first getDialog call inflates the view, expands every group, shows the dialog
 * and returns it; later calls return the same instance without showing it again.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.torvafen.hedone.model.LiveCastViewersGroupDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.livevideo.adapter.WatchPersonAdapter;

public class WatchLiveDialog {
    private Context context;
    private Dialog dialog;
    private List<LiveCastViewersGroupDTO> viewers;
    private WatchPersonAdapter adapter;

    public WatchLiveDialog(Context context, List<LiveCastViewersGroupDTO> viewers) {
        this.context = context;
        this.viewers = viewers;
    }

    public final Dialog getDialog() {
        if (dialog == null) {
            dialog = new Dialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_watch_live_person, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);

            ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.mListView);
            ImageView closeButton = (ImageView) view.findViewById(R.id.mWatchClosed);
            adapter = new WatchPersonAdapter(context);
            adapter.groups = viewers;
            listView.setAdapter(adapter);
            // Every group starts expanded, and the group click handler below returns true to
            // consume clicks, so groups cannot be collapsed.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });

            // Besides the close button, an outside touch also closes the dialog.
            dialog.setCanceledOnTouchOutside(true);
            // Color 0 is fully transparent, so only the inflated layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
