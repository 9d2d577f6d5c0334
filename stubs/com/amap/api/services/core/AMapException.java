// Stand-in for AMap search's error (the search SDK is not served).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
