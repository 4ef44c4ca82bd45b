/*
 * Sets up the plugin panel of a conversation screen: initPlugins has a PluginsManager register
 * plugins for the conversation type, shows them in a ViewPager with one indicator dot per page,
 * then binds each plugin to the context and fragment. It also launches plugin activities through
 * the fragment with an encoded request code, tracks whether the panel may hide on scroll, and
 * forwards onDestroy to every plugin. initPlugins must run before onDestroy, since both read the
 * plugins list it sets.
 */
package com.mirotix.android.wahoo.ui.conversation.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;
import com.mirotix.android.wahoo.ui.conversation.extra.ConversationExtPagerAdapter;
import com.mirotix.android.wahoo.ui.conversation.extra.GalleryExt;
import com.mirotix.android.wahoo.ui.conversation.extra.Plugin;

import java.util.List;

public class ConversationPlugins {

    //私有的 requestCode 的最小值
    public final static int REQUEST_CODE_MIN = 0x00008000;
    /**
     * Starts true, cleared by disableHideOnScroll and restored by reset.
     */
    public boolean hideOnScroll = true;
    public Context context;
    public ConversationFragment fragment;
    public FrameLayout containerLayout;
    public LinearLayout indicatorContainer;
    public ViewPager pluginsViewpager;
    public PluginsManager pluginsManager;
    public List<Plugin> plugins;

    public ConversationPlugins(ConversationFragment fragment, FrameLayout container,
                               LinearLayout indicatorContainer, ViewPager pluginsViewpager) {
        this.fragment = fragment;
        // Holds the activity the fragment is attached to at construction time.
        this.context = fragment.getActivity();
        this.containerLayout = container;
        this.indicatorContainer = indicatorContainer;
        this.pluginsViewpager = pluginsViewpager;
    }

    /**
     * Registration must come before setupExtViewPager, which reads the manager's list into
     * plugins; binding runs after the pager is set.
     */
    public void initPlugins(int conversationType) {
        pluginsManager = PluginsManager.newInstance();
        pluginsManager.registerPlugins(conversationType);
        setupExtViewPager();
        // With no supported plugins the list is empty, so nothing is bound.
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).bind(context, fragment);
        }
    }

    public void onDestroy() {
        for (int i = 0; i < plugins.size(); i++) {
            plugins.get(i).onDestroy();
        }
    }

    private void onConversationExtClick(Plugin pluginExt) {
        pluginExt.onClick();
    }

    public boolean canHideOnScroll() {
        return hideOnScroll;
    }

    public void startActivityForResult(Intent intent, int pluginId, int requestCode) {
        // Packs pluginId above bit 7 and sets bit 15; e.g. pluginId 3, requestCode 5 gives (384 |
        // 32768) + 5 = 33157. A requestCode from 0 to 127 stays in the low seven bits, clear of
        // the pluginId bits.
        int targetCode = ((pluginId << 7) | REQUEST_CODE_MIN) + requestCode;
        fragment.startActivityForResult(intent, targetCode);
    }

    public void disableHideOnScroll() {
        hideOnScroll = false;
    }


    /**
     * Removes every child except the first, walking from the end so each removal leaves lower
     * indices in place; with 3 children it removes index 2, then 1.
     */
    public void reset() {
        int count = containerLayout.getChildCount();
        for (int i = count - 1; i > 0; i--) {
            containerLayout.removeViewAt(i);
        }
        hideOnScroll = true;
    }

    private void setupExtViewPager() {
        plugins = pluginsManager.getPlugins();
        // An empty list leaves the pager without an adapter and the old indicator dots in place.
        if (plugins.isEmpty()) return;
        ConversationExtPagerAdapter adapter = new ConversationExtPagerAdapter(plugins);
        pluginsViewpager.setAdapter(adapter);
        indicatorContainer.removeAllViews();
        // A single page gets no dots; the container was already cleared above.
        if (adapter.getCount() <= 1) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_indicator, null, false);
            // MarginLayoutParams sizes are in pixels: 16 by 16 dots, 16 pixels apart on each side.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(16, 16);
            layoutParams.setMargins(16, 0, 16, 0);
            view.setLayoutParams(layoutParams);
            indicatorContainer.addView(view);
        }
        // Marks page 0 before any swipe, since the listener fires only on later page changes.
        changeIndicator(0);
        pluginsViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the dot at currentIndex the selected background and all others the unselected one;
     * e.g. selecting page 1 of 3 marks dots 0 and 2 unselected and dot 1 selected.
     */
    private void changeIndicator(int currentIndex) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            if (i != currentIndex) {
                indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.indicator_unselected);
            } else {
                indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.indicator_selected);
            }
        }
    }

    private void register(Class<? extends Plugin> clazz, int roomType) {
        try {
            Plugin plugin = clazz.getConstructor().newInstance();
            if (plugin.isSupport(roomType))
                plugins.add(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPlugins(int roomType) {
        register(GalleryExt.class, roomType);
    }

}
