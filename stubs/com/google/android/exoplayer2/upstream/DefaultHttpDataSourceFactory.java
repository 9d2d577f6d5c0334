// Stand-in for ExoPlayer 2's HTTP source factory (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
    }
}
