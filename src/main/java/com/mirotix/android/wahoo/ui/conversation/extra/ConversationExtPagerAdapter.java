/*
 * Splits the plugin list into pages of up to eight for a ViewPager, each page a RecyclerView with
 * a four-column grid showing one slice of the list. A page is built the first time the pager asks
 * for it and cached by position in itemViews. When the pager destroys a page, only its view leaves
 * the container, and the same RecyclerView is put back when the user scrolls to it again.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.mirotix.android.wahoo.ui.adapter.chat.PluginsAdapter;

import java.util.List;

public class ConversationExtPagerAdapter extends PagerAdapter {
    /**
     * Eight per page in four columns gives two rows a page.
     */
    public static final int EXT_PER_PAGE = 8;
    public SparseArray<RecyclerView> itemViews = new SparseArray<>();
    public List<Plugin> plugins;

    public ConversationExtPagerAdapter(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    @Override
    public int getCount() {
        // Rounds up: 9 plugins give (9 + 7) / 8 = 2 pages, 8 give 1, and an empty or null list
        // gives 0.
        return plugins == null ? 0 : (plugins.size() + EXT_PER_PAGE - 1) / EXT_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = itemViews.get(position);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(container.getContext());
            recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 4));
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // For page 1 of 9 plugins: start = 8, end = min(16, 9) = 9, so the page holds one
            // plugin. The slice is taken only when the page is first built.
            int start = position * EXT_PER_PAGE;
            int end = Math.min(start + EXT_PER_PAGE, plugins.size());
            recyclerView.setAdapter(new PluginsAdapter(plugins.subList(start, end)));
            itemViews.put(position, recyclerView);
        }
        // A new page, or a cached one that destroyItem removed, goes into the container.
        if (recyclerView.getParent() == null) {
            container.addView(recyclerView);
        }

        return recyclerView;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the cached RecyclerView and its adapter stay in itemViews for
        // reuse.
        container.removeView((View) object);
    }
}
