// Stand-in for AMap search's input tips (the search SDK is not served): places matching the
// keyword (and city) come from the platform Geocoder (see Geo).
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Geo;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final Context context;
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.isEmpty()) {
            throw new AMapException("invalid keyword");
        }
        Geo.find(context, city == null ? keyword : city + " " + keyword, null, 10, new Geo.Answer() {
            @Override
            public void answer(List<Address> found, int rCode) {
                List<Tip> tips = new ArrayList<>();
                for (Address a : found) {
                    String name = a.getFeatureName() != null ? a.getFeatureName() : Geo.line(a);
                    String district = a.getSubLocality() != null ? a.getSubLocality() : "";
                    tips.add(new Tip(name, district, new LatLonPoint(a.getLatitude(), a.getLongitude())));
                }
                listener.onGetInputtips(tips, rCode);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
