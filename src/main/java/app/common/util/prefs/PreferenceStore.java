package app.common.util.prefs;

import com.blankj.utilcode.util.SPUtils;

/** Preferences files by name. */
public class PreferenceStore {

    public static SPUtils getInstance(String name) {
        return SPUtils.getInstance(name);
    }
}
