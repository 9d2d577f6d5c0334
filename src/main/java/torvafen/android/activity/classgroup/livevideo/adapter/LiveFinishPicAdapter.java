/*
 * Shows captured image paths with a checkbox on each row and reports selection changes to a
 * SaveShotPicListen callback. The check state lives in the public checkedStates map, keyed by list
 * position, which the caller fills. A tap flips that entry, tells the listener the path was
 * selected or deselected, and redraws the list so the checkbox matches the map.
 */
package torvafen.android.activity.classgroup.livevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

/**
 * 直播结束截图获取到得图片列表
 * **/
public class LiveFinishPicAdapter extends ExtendBaseAdapter<String> {
    /**
     * The map is keyed by position, not by path, so it must be rebuilt whenever items change order
     * or count.
     */
    public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private List<String> picPaths = new ArrayList<String>();
    private SaveShotPicListen saveShotPicListener;

    public LiveFinishPicAdapter(Context context, SaveShotPicListen saveShotPicListener) {
        super(context);
        this.saveShotPicListener = saveShotPicListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.live_finish_adapter, parent,
                    false);
        }

        ImageView iv = GlobalHolder.get(convertView, R.id.list_item_iv);
        final CheckBox cb = GlobalHolder.get(convertView, R.id.list_item_cb);

        final String picPath = items.get(position);
        cb.setVisibility(View.VISIBLE);
        // The Boolean from the map is unboxed here. Every position needs an entry before binding,
        // or a NullPointerException is thrown.
        cb.setChecked(checkedStates.get(position));

        ImageHope.getInstance().displayWithPlaceholder(picPath, iv, R.drawable.image_loading);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is computed first so the listener learns which way the tap went.
                // The map is written after the callback, and notifyDataSetChanged then rebinds the
                // checkbox from it.
                final boolean checked = !checkedStates.get(position);
                if (checked) {
                    saveShotPicListener.onPicSelected(picPath);
                } else {
                    saveShotPicListener.onPicDeselected(picPath);
                }
                checkedStates.put(position, checked);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Callback that receives the image path whenever a row's check state flips on or off.
     */
    public interface SaveShotPicListen {
        void onPicSelected(String imgPath);

        void onPicDeselected(String imgPath);
    }

}
