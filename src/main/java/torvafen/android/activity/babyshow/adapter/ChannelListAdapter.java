/*
 * Shows one label per HotRoute, with its routeName as text and a background built from routeColor.
 * Tapping the label passes the route's routeURL to NativeUrlParser.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.HotRoute;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.util.DensityUtils;
import torvafen.android.util.DrawableUtil;
import torvafen.android.util.NativeUrlParser;

/**
 * 宝乐圈通道列表adapter
 */

public class ChannelListAdapter extends ExtendBaseAdapter<HotRoute> {

    public ChannelListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_channel_list, parent, false);
        }
        final HotRoute route = getItemAt(position);

        TextView channelView = (TextView) GlobalHolder.get(convertView, R.id.mChannelTextView);
        // Both drawables use the same parsed color and take 25dp converted to pixels for this
        // device.
        GradientDrawable normal = DrawableUtil.createGradientDrawable(DensityUtils.dip2px(context, 25),
                DrawableUtil.parseColor(route.routeColor));
        GradientDrawable focused = DrawableUtil.createGradientDrawable(DensityUtils.dip2px(context, 25),
                DrawableUtil.parseColor(route.routeColor));
        // Alpha 200 of 255 makes the second drawable about 78% opaque; it is passed second to
        // createStateDrawable, and the state it covers is set there.
        focused.setAlpha(200);

        channelView.setText(route.routeName);
        // Background, text and listener are all set on every bind, so a recycled label always
        // reflects its current route.
        channelView.setBackgroundDrawable(DrawableUtil.createStateDrawable(normal, focused));
        channelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeUrlParser.handleUrl(context, route.routeURL, (NativeUrlParser.CallbackHandler) null);
            }
        });
        return convertView;
    }

}
