/*
 * Binds four switches to SpUtils preferences. Each switch starts from its stored value and writes
 * every change back through the matching setter.
 */
package com.mirotix.android.wahoo.ui.setting;

import android.widget.Switch;

import androidx.core.util.Consumer;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.SpUtils;

/**
 * Notification settings kept on this phone: notify, show the content, sound and vibrate.
 */
public class NewsRemindSettingActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_news_remind_setting;
    }

    @Override
    public void afterCreated() {
        bindSwitch(R.id.switchNotice, SpUtils.isNoticeRemindable(), SpUtils::enableNotice);
        bindSwitch(R.id.switchNoticeDetail, SpUtils.isShowNoticeDetails(), SpUtils::enableShowNoticeDetails);
        bindSwitch(R.id.switchVoice, SpUtils.isVoiceRemindEnable(), SpUtils::enableVoiceRemid);
        bindSwitch(R.id.switchVibrate, SpUtils.isVibrateRemindEnable(), SpUtils::enableVibrateRemind);
    }

    /**
     * The stored value is set before the listener is attached, so loading it does not trigger a
     * write back.
     */
    private void bindSwitch(int id, boolean checked, Consumer<Boolean> store) {
        Switch view = findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener((button, isChecked) -> store.accept(isChecked));
    }
}
