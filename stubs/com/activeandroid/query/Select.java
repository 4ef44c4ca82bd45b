/* Stand-in for ActiveAndroid, written for this project: starts a SELECT of all columns of a Model table. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
