// Stand-in for X5's JsResult (the X5 SDK is not used here).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
