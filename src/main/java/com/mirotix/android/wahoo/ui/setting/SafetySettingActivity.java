/*
 * Fills the shared settings-list layout with SafetySettingsAdapter in a vertical list under the
 * security and privacy title.
 */
package com.mirotix.android.wahoo.ui.setting;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.SafetySettingsAdapter;
import com.mirotix.android.wahoo.widget.Titlebar;

/**
 * Security and privacy: one row per SafetySettings entry; SafetyItemHolder opens each row's screen
 * or clears the chat history.
 */
public class SafetySettingActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        // BlackListActivity uses the same layout; only the title and the adapter differ.
        return R.layout.activity_settings_list;
    }

    @Override
    public void afterCreated() {
        ((Titlebar) findViewById(R.id.titleBar)).setTitle(getString(R.string.menu_security_and_privacy));
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SafetySettingsAdapter());
    }
}
