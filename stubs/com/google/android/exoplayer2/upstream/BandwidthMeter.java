// Stand-in for ExoPlayer 2's bandwidth meter type (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
