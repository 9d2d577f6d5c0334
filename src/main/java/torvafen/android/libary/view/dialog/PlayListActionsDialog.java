/*
 * Shows a bottom-aligned list of media with a title giving the count. The adapter shows the
 * "playing" layout for the row whose dataId matches the current media and the normal layout for
 * every other row. A row tap goes to a wrapper listener, which dismisses the dialog first and then
 * passes the media to the caller's listener. initContentView connects the list to the adapter and
 * gives the adapter the playlist.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.R;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.view.listview.BottomLoadMoreListView;

public class PlayListActionsDialog extends BaseActionsDialog {

    private TextView titleView;
    private BottomLoadMoreListView listView;
    private List<MediaPlayModel> playList;
    private PlayListAdapter adapter;
    private MediaPlayModel currentMedia;

    public PlayListActionsDialog(Context context, List<MediaPlayModel> playList,
            MediaPlayModel currentMedia, final OnChangePlayListener listener) {
        super(context);
        this.currentMedia = currentMedia;
        this.playList = playList;
        // The wrapper closes the dialog before the caller hears the choice. The adapter gets
        // currentMedia once here and keeps it.
        this.adapter = new PlayListAdapter(this.context, this.currentMedia, new OnChangePlayListener() {
            public void onMediaSelected(MediaPlayModel media) {
                dismiss();
                listener.onMediaSelected(media);
            }
        });
        super.setDialogGravity(Gravity.BOTTOM);
    }

    @Override
    protected final void initContentView() {
        LayoutInflater.from(context).inflate(R.layout.view_playlist, contentLayout, true);
        titleView = (TextView) contentLayout.findViewById(R.id.text_title);
        listView = (BottomLoadMoreListView) contentLayout.findViewById(R.id.playlist);
        listView.setAdapter(adapter);
        adapter.setItems(playList);
        titleView.setText("播放列表(" + playList.size() + ")");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected final void initExtraViews() {

    }

    static class PlayListAdapter extends ExtendBaseAdapter<MediaPlayModel> {

        /**
         * Set only in the constructor, so the highlighted row stays fixed while this adapter
         * lives.
         */
        private MediaPlayModel playingMedia;
        private OnChangePlayListener listener;

        public PlayListAdapter(Context context, MediaPlayModel playing, OnChangePlayListener listener) {
            super(context);
            this.playingMedia = playing;
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both containers' visibility is set on every call to stop a
            // reused row from keeping an earlier playing state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_playitem, parent, false);
            }

            final MediaPlayModel media = items.get(position);

            View view_normal_container = GlobalHolder.get(convertView,
                    R.id.normal_container);
            TextView view_normal_title = GlobalHolder.get(convertView, R.id.normal_title);
            View view_playing_container = GlobalHolder.get(convertView,
                    R.id.playing_container);
            TextView view_playing_title = GlobalHolder.get(convertView, R.id.playing_title);

            // Rows match on dataId compared with ==, not on the object reference. A null
            // playingMedia marks no row.
            boolean playing = playingMedia != null && (media.dataId == playingMedia.dataId);

            ViewUtil.setVisible(view_normal_container, !playing);
            ViewUtil.setVisible(view_playing_container, playing);

            // Only the visible title is written; the hidden one keeps whatever text it last had.
            if (playing)
                view_playing_title.setText(media.name);
            else
                view_normal_title.setText(media.name);

            // A new listener is attached on each call and captures this position's media, so a
            // recycled row reports its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMediaSelected(media);
                }
            });

            return convertView;
        }

    }

    /**
     * Used both by the caller and by the wrapper that dismisses the dialog.
     */
    public interface OnChangePlayListener {

        void onMediaSelected(MediaPlayModel media);

    }

}
