/*
 * Loads the saved clear setting from GroukSdk and checks the matching radio button. Clicking a
 * different button sends that choice to the server. current holds the setting the server last
 * accepted, and show uses it to restore the check after a failure.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.widget.RadioGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.enums.MessageSetting;
import com.mirotix.android.wahoo.ui.BaseActivity;

/**
 * How long messages are kept (MessageSetting, stored on the server as the user's ClearConfig).
 */
public class MessageAutoClearSettingActivity extends BaseActivity {
    /** The choices in MessageSetting order. */
    private static final int[] CHOICES = {R.id.msgKeep, R.id.msgThreeDays, R.id.msgOneWeek};

    public RadioGroup radioGroup;
    /**
     * Null when the server returned no config; in that case no button is checked.
     */
    public MessageSetting current;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_msg_auto_clear_setting;
    }

    @Override
    public void afterCreated() {
        radioGroup = findViewById(R.id.radioGroup);
        for (MessageSetting setting : MessageSetting.values()) {
            // Adds one click listener per MessageSetting constant, so CHOICES must hold an id for
            // every constant. If it does not, the index is out of bounds.
            findViewById(CHOICES[setting.ordinal()]).setOnClickListener(v -> choose(setting));
        }
        GroukSdk.getInstance().getUserMessageSetting().done(config -> runOnUiThread(() -> {
            // A non-null config must be the name of a MessageSetting constant for valueOf to map
            // it.
            current = config == null ? null : MessageSetting.valueOf(config);
            show(current);
        }));
    }

    private void show(MessageSetting setting) {
        if (setting == null) {
            radioGroup.clearCheck();
        } else {
            radioGroup.check(CHOICES[setting.ordinal()]);
        }
    }

    /** A failed change puts the check back on the kept setting. */
    private void choose(MessageSetting setting) {
        // Clicking the choice that is already saved sends no request.
        if (setting == current) {
            return;
        }
        startLoading("");
        GroukSdk.getInstance().setUserMessageSetting(setting.getClearType(), setting.getTimeInterval())
                .done(result -> runOnUiThread(() -> {
                    stopLoading();
                    // current changes only after the server accepts the new setting.
                    current = setting;
                }))
                .fail(e -> runOnUiThread(() -> {
                    stopLoading();
                    show(current);
                    ToastUtils.showShort(e.getMessage());
                }));
    }
}
