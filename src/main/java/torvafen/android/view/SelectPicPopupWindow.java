/*
 * Popup offering camera, gallery and video buttons; each button passes its click to the caller's
 * listener and then dismisses the popup. The public constructor always passes false, so it hides
 * the video option. A touch released above the container layout also dismisses the popup, and
 * every touch on the content is consumed.
 */
package torvafen.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.ViewUtil;

public class SelectPicPopupWindow extends PopupWindow {

    private View contentView;

    public SelectPicPopupWindow(Activity context, final View.OnClickListener l) {
        this(context, l, false);
    }

    private SelectPicPopupWindow(Activity context, final View.OnClickListener l, boolean canChooseVideoRecord) {
        super(context);
        // Inflating with a null parent drops the layout root's own size params, so the
        // WRAP_CONTENT size set below is what applies.
        this.contentView = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_select_image, null);
        final View containerLayout = contentView.findViewById(R.id.container_layout);
        containerLayout.setBackgroundResource(R.drawable.bg_select_to_send_left);
        contentView.findViewById(R.id.button_select_from_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // l receives the button view itself, so one listener can serve all three buttons
                // by checking the id of v.
                l.onClick(v);
                dismiss();
            }
        });
        contentView.findViewById(R.id.button_select_from_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onClick(v);
                dismiss();
            }
        });
        // The video row is shown only when canChooseVideoRecord is true, but its button still gets
        // a listener either way.
        ViewUtil.setVisible(contentView.findViewById(R.id.button_select_from_video_layout), canChooseVideoRecord);
        contentView.findViewById(R.id.button_select_from_video).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onClick(v);
                dismiss();
            }
        });
        // 设置PopupWindow的View
        this.setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        // 触摸其他区域消失
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 点击p区域，popup消失
                final int height = containerLayout.getTop();
                final int y = (int) event.getY();
                // getTop is read on every event, so it follows layout changes; e.g. with a top of
                // 300, lifting the finger at y = 120 dismisses the popup, while lifting at y = 450
                // does not.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {

                        dismiss();
                    }
                }
                // Returned for every action, DOWN included, which is what lets this listener
                // receive the later UP.
                return true;
            }
        });

    }
}
