// Stand-in for ExoPlayer 2's bandwidth meter (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
