/*
 * Shows the school's location on an AMap 2D map. readIntentExtras fills the school coordinates
 * before the base onCreate, which calls initMap. initMap sets the layout, and the notifier then
 * runs onViewChanged. onViewChanged binds the map, starts a repeating timer task, draws a
 * 200-radius circle and a marker at the school, and centres the camera there. setIntent re-reads
 * the extras into the same fields.
 */
package torvafen.android.activity.teacherattendance;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.LocationUtil;

public final class TeacherAttendanceMapActivity_
  extends TeacherAttendanceMapActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Made current during onCreate and fired by every setContentView overload.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  
  public static TeacherAttendanceMapActivity_.IntentBuilder intent(Context context)
  {
    return new TeacherAttendanceMapActivity_.IntentBuilder(context);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // mapView is used below without a null check, so the layout must contain the map view.
    this.mapView = ((MapView)hasViews.findViewById(R.id.mMapView));
    this.locateBtn = ((ImageView)hasViews.findViewById(R.id.mLocationBtn));
    // Sets the base's firstLocate flag, then requests a new fix with the same arguments the main
    // screen uses.
    if (this.locateBtn != null) {
      this.locateBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          TeacherAttendanceMapActivity activity = TeacherAttendanceMapActivity_.this;
          activity.firstLocate = true;
          LocationUtil.getInstance(activity).requestLocation(activity, true);
        }
      });
    }
    // The MapView receives onCreate with the saved state before getMap is called.
    this.mapView.onCreate(this.savedState);
    this.map = this.mapView.getMap();
    // refreshTask runs immediately and then every 2000 ms on the timer's thread.
    this.timer.schedule(this.refreshTask, 0L, 2000L);
    // The circle radius of 200 equals the distance limit the main screen checks before submitting;
    // AMap circle radii are in metres.
    LatLng schoolLocation = new LatLng(this.schoolLatitude, this.schoolLongitude);
    this.map.addCircle(new CircleOptions().center(schoolLocation).radius(200.0D).strokeColor(Color.parseColor("#42c2f3"))
      .fillColor(Color.parseColor("#3311b9ff")).strokeWidth(3.0F));
    // The marker is draggable and its info window opens at once. The camera then jumps, without
    // animation, to zoom 18 on the school.
    MarkerOptions options = new MarkerOptions();
    options.position(schoolLocation);
    options.title("\u56ed\u6240\u4f4d\u7f6e");
    options.draggable(true);
    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red));
    this.map.addMarker(options).showInfoWindow();
    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(schoolLocation, 18.0F));
  }
  
  /**
   * Extras are read before super.onCreate because the base's onCreate calls initMap, and the
   * resulting onViewChanged draws with schoolLatitude and schoolLongitude. No layout is set
   * directly in this method.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readIntentExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  /** Called by the base's onCreate: the layout set here runs onViewChanged, which sets the map up once. */
  @Override
  final void initMap()
  {
    setContentView(R.layout.activity_teacher_attendance_map);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Older platforms do not call onBackPressed() for the back key themselves
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      // Key code 4 is KEYCODE_BACK, and a repeat count of 0 means the first press only.
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Each key is copied only if present, so a missing coordinate keeps its field's current value.
   * Null extras leave both fields untouched.
   */
  private void readIntentExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("schoolLongitude")) {
        this.schoolLongitude = extras.getDouble("schoolLongitude");
      }
      if (extras.containsKey("schoolLatitude")) {
        this.schoolLatitude = extras.getDouble("schoolLatitude");
      }
    }
  }
  
  /**
   * Each overload fires the notifier after the base sets the layout; this is how initMap's call
   * reaches onViewChanged.
   */
  @Override
  public final void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewNotifier.notifyViewChanged(this);
  }
  
  /**
   * A replacement intent updates the coordinate fields only; nothing here redraws the map.
   */
  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    readIntentExtras();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<TeacherAttendanceMapActivity_.IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, TeacherAttendanceMapActivity_.class);
    }
    
    /**
     * Same priority as elsewhere: support fragment, then platform fragment, then an Activity
     * context, then any Context. Options are passed only on API 16 and up, and a non-Activity
     * context starts without a result.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
