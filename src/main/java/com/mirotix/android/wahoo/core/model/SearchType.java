/*
 * Defines three search kinds, each bound to a SyncObjectType, a key, an optional filter and a
 * sort, plus two serializable map wrappers for filter and sort terms. File and Message both target
 * SyncObjectType.MESSAGE. Every kind starts with an empty key, no filter and a createTime
 * descending sort. The enum fields are public and mutable, and each constant is one shared
 * instance, so assigning key, filter or sort on a constant changes it for every holder of that
 * constant.
 */
package com.mirotix.android.wahoo.core.model;

import com.bean.core.sync.SyncObjectType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum SearchType {
    File(SyncObjectType.MESSAGE, "", null, new SearchSort("createTime", "desc")),
    Message(SyncObjectType.MESSAGE, "", null, new SearchSort("createTime", "desc")),
    Group(SyncObjectType.GROUP, "", null, new SearchSort("createTime", "desc"));

    public String key;
    public SyncObjectType objectType;
    public SearchFilter filter;
    public SearchSort sort;

    private SearchType(final SyncObjectType objectType, final String key, final SearchFilter filter, final SearchSort sort) {
        this.objectType = objectType;
        this.key = key;
        this.filter = filter;
        this.sort = sort;
    }

    public static class SearchFilter implements Serializable {

        /**
         * Adding an existing key replaces its value, and every value must be Serializable for the
         * wrapper to serialize.
         */
        public Map<String, Object> filters = new HashMap<>();

        public SearchFilter() {
        }

        public SearchFilter(final String key, final Object value) {
            this();
            filters.put(key, value);
        }

        public void add(String key, Object value) {
            this.filters.put(key, value);
        }

        public boolean containsKey(String key) {
            return this.filters.containsKey(key);
        }

        public Object get(String key) {
            return this.filters.get(key);
        }

        public void remove(String key) {
            this.filters.remove(key);
        }

        @Override
        public String toString() {
            // Joins entries as key:value pairs separated by commas, e.g. {type=1, owner=a} gives
            // "type:1,owner:a" or the reverse, since a HashMap has no fixed order; an empty map
            // gives an empty string.
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : filters.entrySet()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(entry.getKey());
                builder.append(":");
                builder.append(entry.getValue());
            }
            return builder.toString();
        }

        /**
         * Merges another filter in; its values overwrite same-named keys here, and a null argument
         * is ignored.
         */
        public void add(SearchFilter filter) {
            if (filter != null) {
                this.filters.putAll(filter.filters);
            }
        }

    }

    public static class SearchSort implements Serializable {

        public Map<String, Object> sorts = new HashMap<>();

        public SearchSort() {
        }

        public SearchSort(final String key, final Object value) {
            this();
            sorts.put(key, value);
        }

        public void add(String key, Object value) {
            this.sorts.put(key, value);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : sorts.entrySet()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(entry.getKey());
                builder.append(":");
                builder.append(entry.getValue());
            }
            return builder.toString();
        }

        /**
         * The argument must be non-null because its map is read directly; same-named keys take the
         * incoming value.
         */
        public void add(SearchSort sort) {
            this.sorts.putAll(sort.sorts);
        }

    }
}
