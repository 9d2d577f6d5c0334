/*
 * Shows an address on a map on top of MechanismMapActivity. onCreate reads the city and address
 * extras before the superclass runs, and then sets the layout, which fires onViewChanged. There
 * the MapView is bound and given its onCreate call, the activity title is set to the address, and
 * an asynchronous POI search for that address is started. The search reports back to this activity
 * as its listener. Unlike the other screens, no background executor or handler is used; the
 * asynchronous work belongs to the search library.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;
import com.amap.api.services.poisearch.PoiSearch;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class MechanismMapActivity_
        extends MechanismMapActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Fired from every setContentView overload so onViewChanged runs once the map layout exists.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static MechanismMapActivity_.IntentBuilder intent(Context context) {
        return new MechanismMapActivity_.IntentBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so city and address are set before onViewChanged
        // builds the search query.
        OnViewChangedNotifier previouscontentViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previouscontentViewNotifier);
        setContentView(R.layout.activity_mechanism_map);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling only for SDK levels below 5 and only on the first, non-repeated press.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        // Pass-through used as the HasViews lookup.
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The view is used without a null check, so the layout must contain mMapView.
        mapView = ((MapView) hasViews.findViewById(R.id.mMapView));
        setTitle(this.address);
        // MapView must get onCreate, with the saved state kept by the superclass, before getMap is
        // called; the later lifecycle calls are left to the superclass.
        mapView.onCreate(savedState);
        map = mapView.getMap();
        String address = this.address;
        // look up the first POI for the address within the given city
        PoiSearch.Query query = new PoiSearch.Query(address,
                "\u6c7d\u8f66\u670d\u52a1|\u6c7d\u8f66\u9500\u552e|\u6c7d\u8f66\u7ef4\u4fee|\u6469\u6258\u8f66\u670d\u52a1|\u9910\u996e\u670d\u52a1|\u8d2d\u7269\u670d\u52a1|\u751f\u6d3b\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u4f4f\u5bbf\u670d\u52a1|\u98ce\u666f\u540d\u80dc|\u5546\u52a1\u4f4f\u5b85|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u4ea4\u901a\u8bbe\u65bd\u670d\u52a1|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u516c\u53f8\u4f01\u4e1a|\u9053\u8def\u9644\u5c5e\u8bbe\u65bd|\u5730\u540d\u5730\u5740\u4fe1\u606f|\u516c\u5171\u8bbe\u65bd",
                city);
        // A page size of 1 on page 1 asks for only the best match. Results arrive later in this
        // activity's listener callback, not in this method.
        query.setPageSize(1);
        query.setPageNum(1);
        PoiSearch search = new PoiSearch(this, query);
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    /**
     * Both extras are optional; a missing key leaves the field at its previous value, and a null
     * address also reaches setTitle and the query.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mCity")) {
                city = extras_.getString("mCity");
            }
            if (extras_.containsKey("mAddress")) {
                address = extras_.getString("mAddress");
            }
        }
    }

    @Override
    public final void setIntent(Intent intent) {
        // A new intent updates city and address, but no new search runs until onViewChanged fires
        // again.
        super.setIntent(intent);
        loadExtras();
    }

    /**
     * Launch builder for the map screen; callers add "mCity" and "mAddress" as extras.
     */
    public static final class IntentBuilder
            extends ActivityIntentBuilder<MechanismMapActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MechanismMapActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Uses a fragment launcher if one is set, and otherwise the context. Only an Activity
            // context can get a result back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
