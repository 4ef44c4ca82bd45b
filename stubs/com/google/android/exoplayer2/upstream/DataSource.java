/* Stand-in for ExoPlayer 2.12, written for this project: where media bytes come from; the stand-in player reads
 * through Android's MediaPlayer, so a data source factory only carries request settings. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    /**
     * Empty here; ExoPlayer's factory declares createDataSource().
     */
    interface Factory {
    }
}
