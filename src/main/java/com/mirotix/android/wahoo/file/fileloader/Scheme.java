/*
 * Maps uri strings to the loader's schemes and converts between plain paths and scheme-prefixed
 * uris. ofUri tests the prefixes in declaration order and ignores case, wrap adds a prefix, and
 * crop removes it. CACHE and SLICE let cached or sliced files carry their own uri forms next to
 * the network and local ones. No order of calls is needed.
 */
package com.mirotix.android.wahoo.file.fileloader;

import java.util.Locale;

/**
 * URI schemes the file loader knows: those of UIL's ImageDownloader.Scheme plus "cache://" (an entry
 * of the file disk cache) and "slice://" (a file kept as upload slices). UNKNOWN stands for anything
 * else, e.g. a relative server path.
 */
public enum Scheme {
    HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), CACHE("cache"), SLICE("slice"), UNKNOWN("");

    private final String scheme;
    private final String uriPrefix;

    Scheme(String scheme) {
        this.scheme = scheme;
        this.uriPrefix = scheme + "://";
    }

    /**
     * The scheme the uri starts with, ignoring case; UNKNOWN for null or any other uri.
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            for (Scheme s : values()) {
                if (s != UNKNOWN && s.belongsTo(uri)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    private boolean belongsTo(String uri) {
        // Only the uri is lowercased, since every prefix is already lowercase; Locale.US keeps the
        // mapping free of locale rules such as the Turkish dotted i.
        return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
    }

    /**
     * Example: CACHE.wrap("a/b.png") gives "cache://a/b.png".
     */
    public String wrap(String path) {
        return uriPrefix + path;
    }

    /**
     * Removes this scheme's prefix; a uri of another scheme throws IllegalArgumentException.
     */
    public String crop(String uri) {
        if (!belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
        }
        return uri.substring(uriPrefix.length());
    }
}
