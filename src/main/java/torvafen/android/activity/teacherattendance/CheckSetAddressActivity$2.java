package torvafen.android.activity.teacherattendance;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;

import torvafen.android.activity.R;

class CheckSetAddressActivity$2 implements AMap.OnCameraChangeListener {
    final CheckSetAddressActivity this$0;

    CheckSetAddressActivity$2(CheckSetAddressActivity checksetaddressactivity) {
        this$0 = checksetaddressactivity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraposition) {
        // clear() removes every overlay, the circle included, so the position marker is re-added
        // straight away from currentLatLng.
        this$0.map.clear();
        this$0.showCurrentMarker(this$0.currentLatLng);
        // Hidden while the map moves; it is shown again when the icon animation ends.
        this$0.mapText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraposition) {
        // With a saved point (both coordinates nonzero), the first settle only clears pendingInit.
        // Otherwise every settle marks the change as unsaved.
        if (this$0.pendingInit) {
            if (this$0.schoolLat != 0.0D && this$0.schoolLng != 0.0D) {
                this$0.pendingInit = false;
            } else {
                this$0.dirty = true;
            }
        } else {
            this$0.dirty = true;
        }
        this$0.targetLat = cameraposition.target.latitude;
        this$0.targetLng = cameraposition.target.longitude;
        // The camera centre becomes the point that submit saves.
        this$0.schoolLat = this$0.targetLat;
        this$0.schoolLng = this$0.targetLng;
        this$0.drawRadiusCircle(cameraposition.target);
        // 位置选取图标跳动动画
        Animation animation = AnimationUtils.loadAnimation(this$0, R.anim.shake_y);
        animation.reset();
        animation.setFillAfter(true);
        this$0.mapIcon.startAnimation(animation);
        animation.setAnimationListener(new CheckSetAddressActivity$3(this$0));
    }
}
