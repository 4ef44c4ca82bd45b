/*
 * Stand-in for ActiveAndroid, written for this project: the body of a SELECT or DELETE. Each where()
 * or and() clause is kept as given, in parentheses, joined with AND; its '?' take the given values
 * as bound parameters.
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        Collections.addAll(args, values);
        return this;
    }

    public From and(String clause, Object... values) {
        return where(clause, values);
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public From limit(int count) {
        limit = count;
        return this;
    }

    private String sql(String head) {
        StringBuilder sb = new StringBuilder(head).append(Cache.tableName(type));
        if (where.length() > 0) sb.append(" WHERE ").append(where);
        if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
        if (limit != null) sb.append(" LIMIT ").append(limit);
        return sb.toString();
    }

    /** The matching rows; a DELETE runs and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            Cache.exec(type, sql("DELETE FROM "), args.toArray());
            return null;
        }
        return (List<T>) Cache.rows(type, sql("SELECT * FROM "), args.toArray());
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        limit = 1;
        List<T> rows = execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return Cache.scalar(type, "SELECT EXISTS(" + sql("SELECT 1 FROM ") + ")", args.toArray()) != 0;
    }
}
