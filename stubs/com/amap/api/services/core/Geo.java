// Part of the AMap search stand-in (the search SDK and its servers are not available): lookups go
// to the platform Geocoder and answer on the main thread; rCode 0 is success, 27 a failed lookup.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class Geo {
    public interface Answer {
        void answer(List<Address> found, int rCode);
    }

    public static void find(final Context context, final String name, final LatLonPoint near, final int max, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> found = Collections.emptyList();
                int code = 0;
                try {
                    Geocoder g = new Geocoder(context);
                    List<Address> r = near != null ? g.getFromLocation(near.getLatitude(), near.getLongitude(), max)
                            : g.getFromLocationName(name, max);
                    if (r != null) {
                        found = r;
                    }
                } catch (Exception e) {
                    code = 27;
                }
                final List<Address> result = found;
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.answer(result, rCode);
                    }
                });
            }
        }).start();
    }

    public static String line(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            sb.append(a.getAddressLine(i));
        }
        return sb.toString();
    }
}
