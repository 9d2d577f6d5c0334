package torvafen.android.activity.teacherattendance;

import android.view.View;

/**
 * 当前位置点击事件
 */
class CheckSetAddressActivity$1 implements View.OnClickListener {
    final CheckSetAddressActivity this$0;

    CheckSetAddressActivity$1(CheckSetAddressActivity checksetaddressactivity) {
        this$0 = checksetaddressactivity;
    }

    @Override
    public void onClick(View view) {
        // Asks for a fresh fix; onLocationSuccess then moves the marker and the camera.
        this$0.requestLocation();
    }
}
