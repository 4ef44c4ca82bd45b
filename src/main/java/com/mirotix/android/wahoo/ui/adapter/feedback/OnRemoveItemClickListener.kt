/*
 * Callback a row uses to ask its owner to remove one path.
 */
package com.mirotix.android.wahoo.ui.adapter.feedback

interface OnRemoveItemClickListener {
    fun removeItem(item: String)
}
