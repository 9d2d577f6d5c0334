// Stand-in for the Alipay SDK and app (they can't be had): a payment never goes through. It
// answers with Alipay's result string, by default status 6001 (the user cancelled), unless a
// test sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = orderInfo == null || orderInfo.isEmpty() ? "4000" : resultStatus;
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
