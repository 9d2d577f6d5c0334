// Stand-in for AMap search's geocode result (the search SDK is not served; the app asks for none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
