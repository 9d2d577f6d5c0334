// Stand-in for ExoPlayer 2's data source factory (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, BandwidthMeter listener, DataSource.Factory baseFactory) {
    }
}
