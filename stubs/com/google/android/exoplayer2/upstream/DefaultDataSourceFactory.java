/* Stand-in for ExoPlayer 2.12, written for this project: a data source for local and http(s) URIs; the stand-in
 * player sends its user agent with http requests. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        // The context is ignored here, unlike ExoPlayer, which keeps it to open local URIs.
        this.userAgent = userAgent;
    }
}
