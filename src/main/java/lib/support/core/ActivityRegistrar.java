/*
 * A callback contract with one method that receives the created activity.
 */
package lib.support.core;

import android.app.Activity;

/** Told about a screen when it is created (VideoPlayerActivity hands itself over). */
public interface ActivityRegistrar {
    void register(Activity activity);
}
