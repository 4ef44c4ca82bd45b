/*
 * Items that can be ordered and can be compared for equal shown content.
 */
package com.mirotix.android.wahoo.ui.adapter;

public interface Sortable<T> extends Comparable<T> {
    boolean areContentsTheSame(T item);

}
