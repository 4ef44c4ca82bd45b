/*
 * Shows the find-type choices in one list, and a tap sends the chosen type as findType in a
 * profile update through GroukSdk. A loading indicator covers the request. On success the list is
 * redrawn; on failure the error message is toasted. Both callbacks go back to the UI thread before
 * they touch views.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.AddWaysListAdapter;
import com.mirotix.android.wahoo.widget.Titlebar;

/**
 * How others may find me (UserFindType); the checked row is the profile's findType, which a tap
 * changes on the server and in the stored profile.
 */
public class WayToAddMeActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_settings_list;
    }

    @Override
    public void afterCreated() {
        ((Titlebar) findViewById(R.id.titleBar)).setTitle(getString(R.string.setting_ways_to_add_me));
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        AddWaysListAdapter adapter = new AddWaysListAdapter();
        // The listener receives the tapped choice. Only its type goes to the server.
        adapter.setOnItemClickListener(way -> {
            startLoading("");
            // The update carries only the findType field. Nothing else changes in this method, and
            // the adapter is only asked to redraw after the server accepts it.
            GroukSdk.getInstance().updateUserInfo(UMSJSONObject.newObject().append("findType", way.getType()))
                    .done(result -> runOnUiThread(() -> {
                        stopLoading();
                        adapter.notifyDataSetChanged();
                    }))
                    .fail(e -> runOnUiThread(() -> {
                        stopLoading();
                        ToastUtils.showShort(e.getMessage());
                    }));
        });
        list.setAdapter(adapter);
    }
}
