/* Stand-in for ActiveAndroid, written for this project: an UPDATE of a Model table; '?' take the given values. */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Update {
    private final Class<? extends Model> type;
    private final List<Object> args = new ArrayList<>();
    private String set;
    private String where;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String clause, Object... values) {
        set = clause;
        Collections.addAll(args, values);
        return this;
    }

    /**
     * Values bind in call order here, so set must come first; ActiveAndroid binds set's values
     * before where's whatever the order.
     */
    public Update where(String clause, Object... values) {
        where = clause;
        Collections.addAll(args, values);
        return this;
    }

    public void execute() {
        Cache.exec(type, "UPDATE " + Cache.tableName(type) + " SET " + set + (where == null ? "" : " WHERE " + where), args.toArray());
    }
}
