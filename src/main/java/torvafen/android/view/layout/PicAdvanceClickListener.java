/*
 * Pages through the guide images one per tap. Past the last image it resets the index, closes the
 * popup and stores false under the guide's key, so the guide is not shown again.
 */
package torvafen.android.view.layout;

import android.view.View;

import torvafen.android.libary.utils.SharedPreferencesUtil;

class PicAdvanceClickListener implements View.OnClickListener {

    final WindowsFloatView wmfv;

    PicAdvanceClickListener(WindowsFloatView wmfv) {
        this.wmfv = wmfv;
    }

    @Override
    public void onClick(View v) {
        wmfv.picIndex = ++wmfv.picIndex;
        // With two images, taps move the index from 0 to 1, then to 2, which equals the length and
        // ends the guide.
        if (wmfv.picIndex >= wmfv.pics.length) {
            wmfv.picIndex = 0;
            if (wmfv.popupWindow != null) {
                wmfv.popupWindow.dismiss();
                wmfv.popupWindow = null;
                // 看完全部引导图，以后不再显示该页面
                SharedPreferencesUtil.saveValue(wmfv.activity, wmfv.prefKey, Boolean.valueOf(false));
            }
            return;
        }
        if (wmfv.imageView != null) {
            wmfv.imageView.setImageResource(wmfv.pics[wmfv.picIndex]);
        }
    }
}
