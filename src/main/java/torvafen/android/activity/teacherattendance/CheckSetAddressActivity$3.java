package torvafen.android.activity.teacherattendance;

import android.view.View;
import android.view.animation.Animation;

class CheckSetAddressActivity$3 implements Animation.AnimationListener {
    final CheckSetAddressActivity this$0;

    CheckSetAddressActivity$3(CheckSetAddressActivity checksetaddressactivity) {
        this$0 = checksetaddressactivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Brings back the label that onCameraChange hid, once the bounce has finished.
        this$0.mapText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
