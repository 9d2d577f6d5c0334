// Stand-in for AMap search's place search (the search SDK is not served): places matching the
// query text (and city) come from the platform Geocoder (see Geo), one page of pageSize.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.Geo;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String text = query.city == null ? query.query : query.city + " " + query.query;
        Geo.find(context, text, null, query.pageSize, new Geo.Answer() {
            @Override
            public void answer(List<Address> found, int rCode) {
                ArrayList<PoiItem> items = new ArrayList<>();
                for (Address a : found) {
                    String line = Geo.line(a);
                    items.add(new PoiItem(String.valueOf(items.size()), new LatLonPoint(a.getLatitude(), a.getLongitude()),
                            a.getFeatureName() != null ? a.getFeatureName() : line, line));
                }
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(items), rCode);
                }
            }
        });
    }

    public static class Query {
        final String query;
        final String ctgr;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }
}
