/*
 * Menu screen for a group's robot settings: it reads the group id from the Intent built by set and
 * passes it on to the welcome-message screen or the keyword-reply list, depending on which row is
 * tapped.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.common.CommonUtils;

/**
 * 描述: 机器人设置,欢迎词
 */
public class RobotSettingActivity extends BaseActivity {

    @BindView(R.id.newMemberWelcome)
    public RelativeLayout newMemberWelcome;
    @BindView(R.id.timeIntervalMessage)
    public RelativeLayout timeIntervalMessage;
    @BindView(R.id.keywordsReply)
    public RelativeLayout keywordsReply;


    /**
     * Group id taken from the Intent; every screen opened from here receives it unchanged.
     */
    public String gid;


    public static void set(String gid) {
        Intent intent = new Intent(Utils.getApp(), RobotSettingActivity.class);
        intent.putExtra("gid", gid);
        CommonUtils.startActivity(intent);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_robot_settings;
    }

    @Override
    public void afterCreated() {
        gid = getIntent().getStringExtra("gid");

        // Opens welcome-message settings for the same group.
        newMemberWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeMessageSettingActivity.setWelcome(gid);
            }
        });


        // Opens the keyword reply list, where replies can be added, edited and deleted.
        keywordsReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotReplyListActivity.showList(gid);
            }
        });
    }
}
