/* Stand-in for ExoPlayer 2.12, written for this project: what the player plays. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
