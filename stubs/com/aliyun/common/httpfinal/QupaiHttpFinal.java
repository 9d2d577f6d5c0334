// Stand-in for the Aliyun/Qupai SDK's HTTP helper (closed, not served): the app only asks it to
// set up its client; the recorder stand-in needs no HTTP.
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private boolean inited;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        inited = true;
    }
}
