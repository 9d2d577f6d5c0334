// Stand-in for X5's SslErrorHandler (the X5 SDK is not used here).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
