/*
 * manage sends the whole group as JSON, and afterCreated rebuilds a UMSGroup from it. afterCreated
 * also wires five menu buttons to other screens by group id and shows the two switches from the
 * group's settings and attributes. A tap on a switch sends the matching SDK call through update,
 * which keeps the returned group and redraws both switches from it. After every call the switches
 * therefore show the last known group, not just the user's tap.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.widget.Switch;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.UMSGroup;
import com.bean.group.model.GroupFileUploadTypeEnums;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.conversation.group.robot.RobotSettingActivity;

import app.common.CommonUtils;

/**
 * The group owner's menu: admins, removing members, the join question, the group robot, member protection
 * (settings.protect 0 = on) and who may upload group files (attributes.file_upload).
 */
public class GroupManageActivity extends BaseActivity {

    /**
     * This is a copy decoded from the intent; only results passed to update replace it, and sync
     * changes do not.
     */
    public UMSGroup group;
    public Switch switchProtect;
    public Switch switchFileUpload;

    public static void manage(UMSGroup group) {
        Intent intent = new Intent(Utils.getApp(), GroupManageActivity.class);
        intent.putExtra("group", group.toJSONString());
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_manage;
    }

    @Override
    public void afterCreated() {
        group = new UMSGroup();
        group.initWithJSON(UMSJSONObject.fromString(getIntent().getStringExtra("group")));
        // gid is captured once for all the click and switch lambdas below.
        String gid = group.objectId;

        findViewById(R.id.btnSetAdmins).setOnClickListener(v -> GroupMemberActivity.setAdmins(gid));
        findViewById(R.id.btnRevokeAdmins).setOnClickListener(v -> GroupMemberActivity.revokeAdmin(gid));
        findViewById(R.id.btnDeleteMembers).setOnClickListener(v -> GroupMemberActivity.deleteMembers(gid));
        findViewById(R.id.btnJoinQuestion).setOnClickListener(v -> QuestionSetActivity.setQuestion(this, gid));
        findViewById(R.id.btnGroupRobot).setOnClickListener(v -> RobotSettingActivity.set(gid));

        switchProtect = findViewById(R.id.switchProtect);
        switchFileUpload = findViewById(R.id.switchFileUpload);
        showSettings();
        // isPressed() tells a tap from the setChecked calls of showSettings.
        switchProtect.setOnCheckedChangeListener((button, checked) -> {
            if (button.isPressed()) {
                // checked true turns protection on; the server's answer then decides what
                // showSettings shows.
                update(GroukSdk.getInstance().updateGroupProtect(gid, checked));
            }
        });
        switchFileUpload.setOnCheckedChangeListener((button, checked) -> {
            if (button.isPressed()) {
                // Checked sends BY_ADMIN_CREATOR and unchecked sends ALL, the reverse of the test
                // in showSettings.
                update(GroukSdk.getInstance().updateFileUploadType(
                        checked ? GroupFileUploadTypeEnums.BY_ADMIN_CREATOR : GroupFileUploadTypeEnums.ALL, gid));
            }
        });
    }

    private void showSettings() {
        // A missing settings object or "protect" key reads as 1, so the switch is off; only
        // protect 0 turns it on.
        switchProtect.setChecked(group.settings != null && group.settings.getValueAsInt("protect", 1) == 0);
        // Checked whenever file_upload differs from the number of ALL; with no attributes the
        // switch is off, and a missing key reads as 1.
        switchFileUpload.setChecked(group.attributes != null
                && group.attributes.getValueAsInt("file_upload", 1) != GroupFileUploadTypeEnums.ALL.getNumber());
    }

    /**
     * On success the returned group is kept; on failure the switch goes back to the stored state.
     */
    private void update(UMSPromise<UMSGroup> promise) {
        startLoading("");
        promise.done(updated -> runOnUiThread(() -> {
            stopLoading();
            // A null result keeps the old group, so showSettings moves the switch back to the
            // stored state.
            if (updated != null) {
                group = updated;
            }
            showSettings();
        }));
        promise.fail(e -> runOnUiThread(() -> {
            stopLoading();
            // Redrawing from the unchanged group undoes the toggle the user just made.
            showSettings();
            ToastUtils.showShort(e.getMessage());
        }));
    }
}
