// Stand-in for X5's SslError (the X5 SDK is not used here).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
