/* Stand-in for ActiveAndroid, written for this project: opens and closes the database and runs transactions. */
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** Opens the configured database, closing any one opened before. */
    public static void initialize(Configuration configuration, boolean loggingEnabled) {
        // Reopens on every call, unlike ActiveAndroid, which ignores a repeated initialize.
        Cache.open(configuration, loggingEnabled);
    }

    public static void beginTransaction() {
        Cache.db().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.db().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.db().endTransaction();
    }

    public static void clearCache() {
        Cache.clear();
    }

    public static void dispose() {
        Cache.close();
    }
}
