/*
 * Screen that compares the device's current location with a stored point and, once hasLocated is
 * set, saves a new fix as the school location through TeacherCheckApi. LocationUtil callbacks
 * drive it: onLocationSuccess updates latitude and longitude, then either shows the distance or
 * calls submitRequest, whose reply string goes to showResult. Failures, rejected replies and
 * permission changes all switch the view to the retry state. onConfirmLocation returns the current
 * coordinates to the caller.
 */
package torvafen.android.activity.common.map;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.teacherattendance.SchoolLocationRequest;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.data.api.TeacherCheckApi;

/**
 * 使用设备当前位置设置园所定位
 */
public class MapSelectPointActivity extends BaseActivity implements LocationUtil.OnLocationCallBack {

	double longitude;
	double latitude;
	int hour;
	int minute;
	long userId;

	ActivityHelper locator;

	TextView statusText;

	Button retryButton;

	TextView resultText;

	ImageView successIcon;

	TeacherCheckApi schoolService;

	/** 是否已经执行过一次定位 */
	boolean hasLocated;

	void submitRequest() {
		SchoolLocationRequest slr = new SchoolLocationRequest();
		slr.latitude = latitude;
		slr.longitude = longitude;
		slr.hour = hour;
		slr.minute = minute;
		slr.location = "-1";
		showResult(schoolService.setSchoolLocation(userId + "", slr));
	}

	/**
	 * The status "ok" shows the success view; any other value, null included, shows the failure
	 * view with the retry button.
	 */
	void showResult(String status) {
		if ("ok".equals(status)) {
			statusText.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			successIcon.setVisibility(View.VISIBLE);
			resultText.setText("定位成功, 已将您当前位置设置为园所定位");
		} else {
			onLocationFailed();
		}
	}

	@Override
	public void onPermissionChanged() {
		// A permission change is shown the same way as a failed fix.
		onLocationFailed();
	}

	public void onLocationFailed() {
		retryButton.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.GONE);
		successIcon.setVisibility(View.GONE);
		statusText.setText("定位失败");
		retryButton.setText("重新定位");
	}

	@Override
	public void onLocationSuccess(AMapLocation aMapLocation) {
		// The distance is taken before latitude and longitude are overwritten, so it measures from
		// the stored point to the new fix; swapping these lines would always give a distance of
		// zero.
		double dis = LocationUtil.getDistance(latitude, longitude, aMapLocation.getLatitude(), aMapLocation.getLongitude());
		latitude = aMapLocation.getLatitude();
		longitude = aMapLocation.getLongitude();
		if (hasLocated) {
			submitRequest();
		} else {
			// The distance is shown to two decimals, e.g. 123.456 becomes "123.46".
			statusText.setText("您当前位置距离园所定位"+ String.format("%.2f",dis) +"米,点击重新定位,可将当前位置保存为新的园所定位.");
			retryButton.setText("重新定位");
		}
	}

	public void onConfirmLocation() {
		Intent intent = new Intent();
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("pointName", "-1");
		setResult(100001, intent);
		finish();
	}

}
