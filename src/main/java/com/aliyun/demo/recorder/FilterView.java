/*
 * Builds one filter tile that shows an icon and a name for a filter directory and reports taps to
 * a listener. An empty path gives a built-in icon labelled 原片. Otherwise the icon is decoded from
 * icon.png inside the directory and the name is taken from an EffectFilter built on the path. A
 * tap shows the selection background, then calls the listener with the path and index; setSelect
 * lets the owner set or clear that background later.
 */
package com.aliyun.demo.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.struct.effect.EffectFilter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;

public class FilterView extends LinearLayout {

    private String filterPath;
    TextView nameView;
    ImageView iconView;
    View selectBackground;
    OnFilterSelectListen selectListener;
    private int filterIndex;

    public FilterView(Context context, String path, int filteIndex, OnFilterSelectListen listener){
        super(context);
        this.filterPath = path;
        this.selectListener = listener;
        this.filterIndex = filteIndex;

        View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.adapter_alirecord_filter, this, true);
        iconView = (ImageView) findViewById(R.id.mFilterIcon);
        selectBackground = findViewById(R.id.mFilterSelectBg);
        nameView = (TextView) findViewById(R.id.mFilterName);

        // Built before the emptiness check and used only in the else branch.
        String iconPath = path + "/icon.png";

        if(CheckUtil.isEmpty((CharSequence) filterPath)){
            iconView.setImageResource(R.drawable.aliyun_filter_icon);
            nameView.setText("原片");
        } else {
            FileInputStream iconStream = null;
            try {
                // A missing icon.png is only logged; the tile keeps no image, but its name is
                // still set below.
                iconStream = new FileInputStream(iconPath);
                Bitmap iconBitmap = BitmapFactory.decodeStream(iconStream);
                iconView.setImageBitmap(iconBitmap);
            } catch (FileNotFoundException e) {
                Log.e("Exception", e.getMessage(), e);
            } finally {
                // The stream is closed whether or not decoding succeeded.
                if (iconStream != null) {
                    try {
                        iconStream.close();
                    } catch (IOException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }
                }
            }

            EffectFilter filter = new EffectFilter(path);
            nameView.setText(filter.getName());
        }
        // With attachToRoot true, inflate returns this view, so the whole tile takes the click.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this tile's background is shown here; no other tile is touched.
                ViewUtil.setVisible(selectBackground, true);
                selectListener.onFilterSelected(FilterView.this.filterPath, filterIndex);
            }
        });
    }

    /**
     * 设置选中状态
     * @param visible false:取消选择
     */
    public void setSelect(boolean visible){
        ViewUtil.setVisible(selectBackground, visible);
    }

    public interface OnFilterSelectListen{
        /**
         * 选取滤镜
         * @param path 选中滤镜路径
         * @param index 选中滤镜序号
         */
        void onFilterSelected(String path, int index);
    }
}
