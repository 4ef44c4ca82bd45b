/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class.
 */
package lib.rom.device;

public class RomChecker {

    /** A system property such as "ro.miui.ui.version.name"; "" when it is not set. */
    public static String getSystemProperty(String name) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            // Any failure in lookup or invocation, such as the class being absent, also yields "".
            return "";
        }
    }
}
