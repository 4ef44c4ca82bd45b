/*
 * A process-wide singleton whose mode field picks the badge mode once, from the running SDK level.
 */
package lib.settings.app.config;

import android.os.Build;

/** App-wide settings. */
public class AppConfig {

    /** How the launcher badge is set: with the notification, or directly. */
    public static final String[] modes = {"notification", "launcher"};

    /**
     * Created eagerly when the class loads, so mode stays fixed for the life of the process.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /** From Android 8 launchers take badges from notifications; older ones need them set. */
    public final String mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? modes[0] : modes[1];

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
