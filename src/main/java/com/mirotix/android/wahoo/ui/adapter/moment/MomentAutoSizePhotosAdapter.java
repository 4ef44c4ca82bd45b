/*
 * Shows the photos of one moment in a grid, sized by a column count. The list of image strings is
 * the adapter's data, and `convert` loads each path into its holder. When `clickable` is set,
 * tapping a photo opens a full-screen browser over all of `imgs`, starting at that photo. As pages
 * turn in the browser, the top activity is told which grid cell is the shared element, using the
 * stored `layoutManager`. Holders are released through `recycler()` when they leave the screen.
 */
package com.mirotix.android.wahoo.ui.adapter.moment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.MomentAutoSizeViewHolder;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.ui.image.listeners.OnPageChangeListener;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import app.common.CommonUtils;

import app.common.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class MomentAutoSizePhotosAdapter extends BaseQuickAdapter<String, MomentAutoSizeViewHolder> {
    /**
     * Column count, passed to each holder; a value of 1 also switches to the single scalable image
     * view in `onCreateDefViewHolder`.
     */
    public int colums;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * The same array backs both the adapter data and the browser's page list, so page N in the
     * browser is item N in the grid.
     */
    public UMSJSONArray imgs;
    public boolean clickable = true;

    public MomentAutoSizePhotosAdapter(RecyclerView rv, int colums, UMSJSONArray imgs) {
        // Layout id 0 is passed because `onCreateDefViewHolder` builds the views itself instead of
        // inflating from a resource id.
        super(0, (List) imgs);
        this.imgs = imgs;
        this.recyclerView = rv;
        this.layoutManager = rv.getLayoutManager();
        this.colums = colums;
    }

    /**
     * Sets no data, no `imgs` and no layout manager; `setLayoutManager` is the only way this
     * adapter gets one afterwards.
     */
    public MomentAutoSizePhotosAdapter(RecyclerView rv, int colums) {
        super(0);
        this.recyclerView = rv;
        this.colums = colums;
    }

    public MomentAutoSizePhotosAdapter(RecyclerView rv, int colums, UMSJSONArray imgs, boolean clickable) {
        // The third constructor is the only one that can turn `clickable` off; the others keep the
        // default `true`.
        super(0, (List) imgs);
        this.imgs = imgs;
        this.recyclerView = rv;
        this.layoutManager = rv.getLayoutManager();
        this.colums = colums;
        this.clickable = clickable;
    }

    /**
     * Replaces the manager that `onPageSelected` queries for the shared element view.
     */
    public void setLayoutManager(GridLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    @Override
    public void convert(@NotNull final MomentAutoSizeViewHolder momentAutoSizeViewHolder, @Nullable String imgUrl) {
        // Raw strings are normalised by `FileUtil.getUsefulPath` before the holder loads them.
        momentAutoSizeViewHolder.init(FileUtil.getUsefulPath(imgUrl));
        if (clickable) {
            momentAutoSizeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured once per click, and also used inside `onPageSelected` below, so
                    // browser page changes update the activity that was on top at the moment of
                    // the tap.
                    Activity activity = CommonUtils.getTopActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).setShareElementView(momentAutoSizeViewHolder.itemView);
                    }
                    MNImageBrowser.with(CommonUtils.getTopActivity())
                            .setOnPageChangeListener(new OnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    // `position` is the browser page, used as a child index of the
                                    // layout manager; for example, turning to page 2 marks the
                                    // third child view as the shared element.
                                    if (activity instanceof BaseActivity) {
                                        ((BaseActivity) activity).setShareElementView(layoutManager.getChildAt(position));
                                    }
                                }
                            }).browserImages(imgs, momentAutoSizeViewHolder.itemView, momentAutoSizeViewHolder.getAdapterPosition());
                }
            });
        } else {
            // The else branch only sets the view not clickable; it does not remove a listener.
            momentAutoSizeViewHolder.itemView.setClickable(false);
        }
    }

    @NotNull
    @Override
    public MomentAutoSizeViewHolder onCreateDefViewHolder(@NotNull ViewGroup parent, int viewType) {
        // With one column, the whole cell is a `ScaleImageView` created in code, with no inflated
        // layout around it.
        if (colums == 1) {
            ScaleImageView scaleImageView = new ScaleImageView(getContext());
            return new MomentAutoSizeViewHolder(scaleImageView, colums);
        }
        // Attached with `false` so that the RecyclerView, and not the inflater, adds the cell to
        // `parent`.
        return new MomentAutoSizeViewHolder(StringUtil.inflate(parent, R.layout.moment_photo_item, parent, false), colums);
    }

    @Override
    public void onViewRecycled(@NonNull MomentAutoSizeViewHolder holder) {
        super.onViewRecycled(holder);
        // Called after the superclass step, so the holder's own cleanup runs last.
        holder.recycler();
    }
}
