/*
 * Returns the SpHelper from SpHelper.global() for preference access.
 */
package app.util;

import im.helper.android.util.SpHelper;

/** The app's default preferences file. */
public class PreferenceHelper {

    public static SpHelper getInstance() {
        return SpHelper.global();
    }
}
