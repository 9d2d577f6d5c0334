// Stand-in for Tencent GDT ads' error (the ad SDK is not served).
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** What every stand-in ad request answers: there is no ad. */
    public static AdError noAd() {
        return new AdError(5004, "no ad");
    }
}
