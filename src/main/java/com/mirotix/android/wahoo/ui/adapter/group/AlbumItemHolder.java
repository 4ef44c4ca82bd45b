/*
 * Shows one album tile or, when bound to null, an add tile. init chooses which views are visible
 * from the bound item, then loads the cover with Glide and fills in the name and item count.
 * unbind clears the Glide request, so a recycled view does not receive an old cover.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.widget.RadiusImageView;

import app.model.group.AlbumInfo;

import app.common.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class AlbumItemHolder extends BaseViewHolder<AlbumInfo> {

    @BindView(R.id.radiusImageView)
    public RadiusImageView imageView;

    @BindView(R.id.addView)
    public LinearLayout addView;

    @BindView(R.id.albumView)
    public RelativeLayout albumView;

    @BindView(R.id.tvAlbumName)
    public TextView tvAlbumName;

    @BindView(R.id.tvCount)
    public TextView tvCount;

    /**
     * Binds the annotated fields to views inside itemView; they must be bound before init runs.
     */
    public AlbumItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static AlbumItemHolder NewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_group_album, parent, false);
        AlbumItemHolder holder = new AlbumItemHolder(view);
        return holder;
    }

    @Override
    public void init() {
        boolean isEmpty = item == null;
        imageView.setVisibility(isEmpty ? View.GONE:View.VISIBLE);
        addView.setVisibility(isEmpty ? View.VISIBLE:View.GONE);
        // INVISIBLE rather than GONE keeps the space of the name and count rows in the add tile.
        tvAlbumName.setVisibility(isEmpty ? View.INVISIBLE :View.VISIBLE);
        tvCount.setVisibility(isEmpty ? View.INVISIBLE:View.VISIBLE);

        if (item != null) {
            RequestBuilder<Drawable> builder = Glide.with(itemView.getContext())
                    .load(FileUtil.getUsefulPath(item.cover));
            // The same drawable serves while loading and when the load fails, so a tile whose
            // cover is missing or unreachable still shows an image.
            builder.apply(RequestOptions.placeholderOf(R.mipmap.ic_holder_small)
                    .error(R.mipmap.ic_holder_small));
            builder.into(imageView);
            tvAlbumName.setText(CommonUtils.nullToEmpty(item.name));
            // The item_count string is used as a format pattern, with the count as its single
            // string argument.
            tvCount.setText(String.format(CommonUtils.getString(R.string.item_count), String.valueOf(item.counts)));
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        if (imageView != null) {
            // Cancels any pending cover load for this view and releases the image it holds.
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }
}
