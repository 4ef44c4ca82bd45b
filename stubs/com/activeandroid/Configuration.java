/* Stand-in for ActiveAndroid, written for this project: which database file to open and where the models are. */
package com.activeandroid;

import android.content.Context;

public final class Configuration {
    final Context context;
    final String databaseName;
    final String scanPackage;
    final int databaseVersion;

    private Configuration(Builder b) {
        context = b.context;
        databaseName = b.databaseName;
        scanPackage = b.scanPackage;
        databaseVersion = b.databaseVersion;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";
        private String scanPackage;
        private int databaseVersion = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDatabaseName(String name) {
            databaseName = name;
            return this;
        }

        /** Package whose Model classes get their tables when the database opens. */
        public Builder setScanPackage(String pkg) {
            scanPackage = pkg;
            return this;
        }

        public Builder setDatabaseVersion(int version) {
            databaseVersion = version;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
