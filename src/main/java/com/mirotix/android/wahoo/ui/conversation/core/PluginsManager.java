/*
 * Holds the list of plugins a conversation offers. registerPlugins creates each known plugin class
 * through its public no-argument constructor, in a fixed order, and keeps only those whose
 * isSupport accepts the given room type.
 */
package com.mirotix.android.wahoo.ui.conversation.core;

import com.mirotix.android.wahoo.ui.conversation.extra.CameraPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.CollectionPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.ExchangePlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.FileChoosePlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.GalleryExt;
import com.mirotix.android.wahoo.ui.conversation.extra.GroupMessageExt;
import com.mirotix.android.wahoo.ui.conversation.extra.IdCardPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.LocationPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.Plugin;
import com.mirotix.android.wahoo.ui.conversation.extra.RedPacketPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.VideoCallPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.VoiceCallPlugin;

import java.util.ArrayList;
import java.util.List;

public class PluginsManager {
    /**
     * getPlugins returns this same list, so callers see later registrations and can change it
     * directly.
     */
    public List<Plugin> plugins = new ArrayList<>();

    public PluginsManager() {
        init();
    }

    public static PluginsManager newInstance() {
        return new PluginsManager();
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    private void init() {

    }

    public void unregisterExt(Class<? extends Plugin> clazz) {

    }

    /**
     * A class without a public no-argument constructor, or whose constructor throws, is skipped
     * after its stack trace is printed; the rest still register.
     */
    private void register(Class<? extends Plugin> clazz, int roomType) {
        try {
            Plugin plugin = clazz.getConstructor().newInstance();
            if (plugin.isSupport(roomType))
                plugins.add(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call order here sets the order of the list and so the order of pager pages; calling it
     * again adds a new instance of every supported plugin a second time.
     */
    public void registerPlugins(int roomType) {
        register(GalleryExt.class, roomType);
        register(CameraPlugin.class, roomType);
        register(GroupMessageExt.class, roomType);
        register(VoiceCallPlugin.class, roomType);
        register(VideoCallPlugin.class, roomType);
        register(CollectionPlugin.class, roomType);
        register(FileChoosePlugin.class, roomType);
        register(LocationPlugin.class, roomType);
        register(IdCardPlugin.class, roomType);
        register(RedPacketPlugin.class, roomType);
        register(ExchangePlugin.class, roomType);
    }
}
