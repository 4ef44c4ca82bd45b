/*
 * Keeps a RecyclerView's rows in a SortedList whose order and change checks come from the items'
 * own Sortable methods, so callers only add, update or delete items and the list places them and
 * notifies this adapter. Subclasses supply view types and binding, while this class gives position
 * lookups, bounds-checked access and batched updates. Each beginBatchedUpdates call must be paired
 * with endBatchedUpdates so the list's deferred notifications are dispatched.
 */
package com.mirotix.android.wahoo.ui.adapter.chat;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.mirotix.android.wahoo.ui.adapter.Sortable;

import java.util.Collection;

public abstract class BaseSortableAdapter<T extends Sortable<T>> extends RecyclerView.Adapter {
    public SortedList<T> mItems;

    public BaseSortableAdapter(Class<T> clazz) {
        // The SortedListAdapterCallback turns each insert, remove, move and change in the list
        // into the matching notify call on this adapter.
        mItems = new SortedList<>(clazz, new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T o1, T o2) {
                return o1.compareTo(o2);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return oldItem.areContentsTheSame(newItem);
            }

            // Row identity is equals, so getPosition finds a row through an equal instance, and
            // add replaces an equal item instead of adding a second row.
            @Override
            public boolean areItemsTheSame(T item1, T item2) {
                return item1.equals(item2);
            }
        });
    }

    /**
     * The caller's list is kept as given; its own callback decides which notifications reach this
     * adapter.
     */
    public BaseSortableAdapter(SortedList<T> list) {
        mItems = list;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    public void addItems(Collection<T> items) {
        if (items != null && items.size() > 0) {
            mItems.addAll(items);
        }
    }

    /**
     * An item already present is updated in place and its position returned; a new item is added
     * and 0 is returned. The second lookup inside the lock stops a double add when another caller
     * inserts the same item between the two checks.
     */
    public int addOrUpdateItem(T item) {
        int p = getPosition(item);
        if (p >= 0) {
            updateItem(p, item);
            return p;
        } else {
            synchronized (this) {
                if (getPosition(item) < 0) {
                    addItem(item);
                }
                return 0;
            }
        }
    }

    public void beginBatchedUpdates() {
        mItems.beginBatchedUpdates();
    }

    public void deleteItem(T item) {
        if (mItems != null) {
            mItems.remove(item);
        }
    }

    public void deleteItem(int i) {
        // Does nothing on an empty list or an index past the last row.
        if (getItemCount() > 0 && i <= getItemCount() - 1) {
            mItems.removeItemAt(i);
        }
    }

    public void endBatchedUpdates() {
        mItems.endBatchedUpdates();
    }

    public int getDataSize() {
        return mItems == null ? 0 : mItems.size();
    }

    public T getItem(int i) {
        return i >= 0 && i < mItems.size() ? mItems.get(i) : null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getPosition(T item) {
        return mItems.indexOf(item);
    }


    /**
     * Replaces every item inside one batch, then reports the first min(old, new) rows as changed
     * and the difference as inserted or removed; for example, old 5 and new 8 report rows 0 to 4
     * changed and 3 rows inserted at 5. A null collection throws at items.size().
     */
    public void reload(Collection<T> items) {
        beginBatchedUpdates();
        int oldCount = getItemCount();
        int newCount = items.size();
        mItems.clear();
        mItems.addAll(items);
        if (oldCount == newCount) {
            notifyItemRangeChanged(0, newCount);
        } else if (oldCount < newCount) {
            notifyItemRangeChanged(0, oldCount);
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else {
            notifyItemRangeChanged(0, newCount);
            notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
        endBatchedUpdates();
    }

    /**
     * Swaps the list without any notify call, so the view shows the old rows until the adapter is
     * notified.
     */
    public void setData(SortedList<T> datas) {
        this.mItems = datas;
    }

    public void updateItem(int i, T item) {
        if (i >= 0 && i < mItems.size()) {
            mItems.updateItemAt(i, item);
        }
    }

    public void updateItem(int i) {
        if (i >= 0 && i < mItems.size()) {
            updateItem(i, getItem(i));
        }
    }

}
