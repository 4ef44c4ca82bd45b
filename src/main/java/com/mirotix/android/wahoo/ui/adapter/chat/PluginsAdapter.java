/*
 * Lists Plugin entries as icon-and-title rows and hands each tap to that plugin's own onClick; a
 * null list shows no rows.
 */
package com.mirotix.android.wahoo.ui.adapter.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.holder.PluginItemHolder;
import com.mirotix.android.wahoo.ui.conversation.extra.Plugin;

import app.common.StringUtil;

import java.util.List;

public class PluginsAdapter extends RecyclerView.Adapter<PluginItemHolder> {
    /**
     * The field is read on every bind and every click, so replacing or editing it needs a notify
     * call for the rows to match.
     */
    public List<Plugin> plugins;


    public PluginsAdapter(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    @Override
    public int getItemCount() {
        return plugins == null ? 0 : plugins.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PluginItemHolder pluginItemHolder, final int position) {
        pluginItemHolder.load(plugins.get(position).getIconResId(), plugins.get(position).getTitle());
        // The listener is set again on each bind, so a recycled row runs the plugin at the
        // position it was last bound to.
        pluginItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    plugins.get(position).onClick();
            }
        });
    }

    @NonNull
    @Override
    public PluginItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PluginItemHolder(StringUtil.inflate(viewGroup, R.layout.item_holer_plugins, viewGroup, false));
    }
}
