/*
 * Shows a list of file paths as square thumbnails in a RecyclerView, with one delete mode shared
 * by all rows. Each row is an ImageHolder bound to one path. When delete mode is on, the holder's
 * delete icon calls back into removeItem, which drops the matching path and animates its removal.
 * A normal tap leaves delete mode and reports the row's current position to listener. Paths can be
 * appended, or the list can be replaced by a single entry.
 */
package com.mirotix.android.wahoo.ui.adapter.feedback

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.mirotix.android.wahoo.ui.BaseActivity
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter
import com.mirotix.android.wahoo.utils.FileUtil

class FeedBackFilesAdapter(
    val activity: BaseActivity,
    var files: ArrayList<String> = arrayListOf(),
) :
    RecyclerView.Adapter<ViewHolder>(),
    OnRemoveItemClickListener {
    /**
     * Shared by all rows; each bind passes it to the holder to show or hide that row's delete
     * icon.
     */
    var deleteAble = false
    var listener: BaseAdapter.OnItemClickListener<Int>? = null

    // View type 2 for video files, 1 for everything else
    private fun getFileType(filePath: String): Int {
        val mimeType = FileUtil.getMimeType(filePath)
        return if (mimeType != null && mimeType.contains("video")) {
            2
        } else {
            1
        }
    }

    private fun setDeleteable(deleteable: Boolean) {
        this.deleteAble = deleteable
        notifyDataSetChanged()
    }

    fun addItems(items: List<String>) {
        files.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list with the single path s, so ["a","b"] becomes ["s"].
     */
    fun addOneAfterclear(s: String) {
        files.clear()
        files.add(s)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun getItemViewType(position: Int): Int {
        return getFileType(files[position])
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imageHolder = holder as ImageHolder
        imageHolder.bind(files[position])
        imageHolder.init()
        imageHolder.setDeletable(deleteAble, this)
        // The position is read at click time, so rows shifted by removeItem report their
        // current index even before they are rebound.
        holder.itemView.setOnClickListener {
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            setDeleteable(false)
            listener?.onItemClick(clickedPosition)
        }

        // A long press flips delete mode for every row at once and rebinds all rows so each delete
        // icon updates; returning true consumes the event.
        holder.itemView.setOnLongClickListener {
            deleteAble = !deleteAble
            notifyDataSetChanged()
            true
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder {
        return ImageHolder.newHolder(parent)
    }

    /**
     * Removes only the first entry equal to item, and later duplicates stay; break stops the loop
     * right after removeAt has shifted the later indices.
     */
    override fun removeItem(item: String) {
        for ((i, f) in files.withIndex()) {
            if (f == item) {
                files.removeAt(i)
                notifyItemRemoved(i)
                break
            }
        }
    }
}
