/*
 * Builds the general settings screen: a language list from LanguageListAdapter, a row that opens
 * FeedBackActivity, and a logout button. Logout asks for confirmation, calls GroukSdk, and then
 * restarts the app on LoginActivity.
 */
package com.mirotix.android.wahoo.ui.setting;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.LanguageListAdapter;
import com.mirotix.android.wahoo.ui.login.LoginActivity;

import app.common.CommonUtils;

/**
 * General settings: the app language (LanguageItemHolder applies a choice and relaunches the app),
 * feedback, and logging out.
 */
public class DefaultSettingsActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_default_settings;
    }

    @Override
    public void afterCreated() {
        RecyclerView languages = findViewById(R.id.languageList);
        languages.setLayoutManager(new LinearLayoutManager(this));
        languages.setAdapter(new LanguageListAdapter());
        findViewById(R.id.layoutFeedback).setOnClickListener(v -> CommonUtils.startActivity(FeedBackActivity.class));
        // logout runs only from the confirm action of the dialog.
        findViewById(R.id.btnLogout).setOnClickListener(v ->
                showConfirm(getString(R.string.logout_confirm), getString(R.string.logout), confirm -> logout()));
    }

    /** The session ends here even when the server cannot be told; the login screen replaces the task. */
    private void logout() {
        startLoading("");
        // always runs on both success and failure, so every outcome ends on the login screen.
        GroukSdk.getInstance().logout().always((state, done, error) -> runOnUiThread(() -> {
            stopLoading();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one
            // included, so back cannot return to the settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }));
    }
}
