/*
 * Binds one file path to a square thumbnail row, or binds a null item to an add-more placeholder.
 * init picks the image source from item. setDeletable shows the delete icon only for real files
 * and sends its tap to the given OnRemoveItemClickListener.
 */
package com.mirotix.android.wahoo.ui.adapter.feedback

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.mirotix.android.wahoo.R
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder
import java.io.File

class ImageHolder(itemView: View) : BaseViewHolder<String>(itemView) {
    var image: SimpleDraweeView? = itemView.findViewById(R.id.image)
    var ivDelete: ImageView? = itemView.findViewById(R.id.iv_delete)
    override fun init() {
        // Files are cropped to fill the square, while the placeholder icon is kept whole and
        // loaded through Glide.
        if (item != null) {
            image!!.scaleType = ImageView.ScaleType.CENTER_CROP
            image!!.setImageURI(Uri.fromFile(File(item)))
        } else {
            image!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
            Glide.with(itemView.context)
                .load(R.drawable.ic_add_more)
                .into(image!!)
        }
    }

    fun setDeletable(deleteable: Boolean, listener: OnRemoveItemClickListener) {
        if (item != null) {
            ivDelete!!.visibility = if (deleteable) View.VISIBLE else View.GONE
            // item is read when the tap happens, so after a rebind the currently bound path is
            // removed.
            ivDelete!!.setOnClickListener {
                listener.removeItem(item!!)
            }
        } else {
            ivDelete!!.visibility = View.GONE
        }
    }

    companion object {
        fun newHolder(viewGroup: ViewGroup): ImageHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_photo_square,
                viewGroup,
                false
            )
            return ImageHolder(view)
        }
    }
}
