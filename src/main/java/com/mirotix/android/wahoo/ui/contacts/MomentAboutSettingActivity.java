/*
 * Lets the user change two moment-privacy settings for one friend and returns the updated profile
 * to the caller. show() puts the profile as JSON into the intent and starts the screen for a
 * result. afterCreated parses the profile into userVo and sets the two switches from it. Touch
 * toggles enable the title bar button only while the switches differ from the stored values.
 * Pressing the button sends both values to the SDK, and on success the screen returns the profile
 * with the new values and closes.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AllowMomentEnums;
import com.bean.pagasus.core.FriendMomentEnums;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.friend.bean.UserProfile;

import com.blankj.utilcode.util.ToastUtils;

public class MomentAboutSettingActivity extends BaseActivity {


    /**
     * Request code under which show() starts this screen. The calling activity matches it when the
     * result comes back.
     */
    public static final int REQUEST_EDIT_MOMENT = 2020;

    @BindView(R.id.switchForbidIt)
    public Switch switchForbidIt;

    @BindView(R.id.switchWatchIt)
    public Switch switchWatchIt;

    @BindView(R.id.titleBar)
    public Titlebar titlebar;

    /**
     * Stays null when the intent has no "userString" extra. userVo then stays null as well, and
     * ifEdit and setMoment both read it.
     */
    public UMSJSONObject object;

    public UserProfile userVo;

    /**
     * A checked switch means the restrictive value. A checked forbid switch maps to
     * NOT_ALLOW_VISIT_MOMENT, and a checked watch switch maps to NOT_SHOW_MOMENT.
     */
    private void setMoment() {
        startLoading("");
        AllowMomentEnums allMomentState;
        if (switchForbidIt.isChecked()) {
            allMomentState = AllowMomentEnums.NOT_ALLOW_VISIT_MOMENT;
        } else {
            allMomentState = AllowMomentEnums.ALLOW_VISIT_MOMENT;
        }
        FriendMomentEnums friendMomentState;
        if (switchWatchIt.isChecked()) {
            friendMomentState = FriendMomentEnums.NOT_SHOW_MOMENT;
        } else {
            friendMomentState = FriendMomentEnums.SHOW_MOMENT;
        }
        // Both settings are always sent together, whichever switch changed, and userVo.id names
        // the friend.
        UMSPromise<Boolean> promise = GroukSdk.getInstance().setFriendMomentState(userVo.id , allMomentState , friendMomentState);
        Promise<Boolean> deferred = (Promise) promise;
        deferred.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                runOnUiThread(() ->{
                    stopLoading();
                    // When the call resolves to false, loading stops but the screen stays open
                    // with userVo unchanged.
                    if (success) {
                        userVo.allowMomentSet = allMomentState;
                        userVo.friendMomentSet = friendMomentState;
                        // The result is the launching intent with a "result" extra added, so it
                        // still also carries the old "userString" value.
                        setResult(RESULT_OK, getIntent().putExtra("result", userVo.toJSONString()));
                        finish();
                    }
                });
            }
        });
        // On failure, the exception message appears as a toast and the screen stays open, so the
        // user can try again.
        deferred.fail(e->{
            runOnUiThread(()->{
                stopLoading();
                ToastUtils.showShort(e.getMessage());
            });
        });
    }

    public static void show(Activity context, UserProfile profile) {
        // The intent is built from the application context. The passed activity only starts it, so
        // that the result comes back to that activity.
        Intent intent = new Intent(Utils.getApp(), MomentAboutSettingActivity.class);
        intent.putExtra("userString", profile.toJSONString());
        CommonUtils.startActivityForResult(context, intent, REQUEST_EDIT_MOMENT);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_moment_about_setting;
    }

    @Override
    public void afterCreated() {
        if(getIntent().getStringExtra("userString")!=null)
            object = new UMSJSONObject(getIntent().getStringExtra("userString"));
        if (object != null){
            userVo = new UserProfile();
            userVo.initWithJSON(object);

            // Each switch is checked exactly when the stored value is not the permissive one,
            // which matches the mapping setMoment uses.
            switchForbidIt.setChecked(!(userVo.allowMomentSet == AllowMomentEnums.ALLOW_VISIT_MOMENT));
            switchWatchIt.setChecked(!(userVo.friendMomentSet == FriendMomentEnums.SHOW_MOMENT));

        }
        switchForbidIt.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The change is acted on only when the view reports being pressed, so
                // checked-state changes made from code do not re-run ifEdit.
                if (buttonView.isPressed()) {
                    ifEdit();
                }
            }
        });
        switchWatchIt.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {

                    ifEdit();
                }
            }
        });

        titlebar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMoment();
            }
        });
    }

    /**
     * The button is enabled only when at least one switch differs from userVo. For example, with
     * stored allow and show, both switches match when unchecked. Checking forbid enables the
     * button, and unchecking it again disables the button.
     */
    public void ifEdit(){
        boolean checkForbidIt;
        boolean checkWatchIt;
        checkForbidIt = !(userVo.allowMomentSet == AllowMomentEnums.ALLOW_VISIT_MOMENT);
        checkWatchIt = !(userVo.friendMomentSet == FriendMomentEnums.SHOW_MOMENT);
        titlebar.setEnableTextBtn(!((switchForbidIt.isChecked()==checkForbidIt)&&(switchWatchIt.isChecked()==checkWatchIt)));
    }
}
