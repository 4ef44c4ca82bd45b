/*
 * Shows a contact group's firstLetter in a section header row and looks up the TextView again on
 * each init call. resId gives the row layout, and JvmField makes it a plain static field for Java
 * code.
 */
package com.mirotix.android.wahoo.ui.adapter.holder

import android.view.View
import android.widget.TextView
import com.mirotix.android.wahoo.R
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder
import com.mirotix.android.wahoo.ui.adapter.contact.ExpandableContactAdapter

open class ContactSectionHolder(itemView: View) : BaseViewHolder<ExpandableContactAdapter.GroupBean>(itemView) {
    private fun getSectionView(): TextView {
        return itemView.findViewById(R.id.section)
    }

    override fun init() {
        getSectionView().text = item.firstLetter
    }

    companion object {
        @JvmField
        val resId: Int = R.layout.item_contact_section
    }
}
