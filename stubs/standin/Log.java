/* Part of the server stand-in (a replacement for the real server, which is not part of this project): its log, printed to
 * stdout and kept in memory so a test can read it the way a person reads the console (e.g. to find a login code). */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Log {
    private static final int KEEP = 10000;
    private static final List<String> lines = new ArrayList<>();

    private Log() {
    }

    public static void info(String format, Object... args) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [standin] "
                + (args.length == 0 ? format : String.format(format, args));
        System.out.println(line);
        synchronized (lines) {
            if (lines.size() >= KEEP) {
                lines.remove(0);
            }
            lines.add(line);
        }
    }

    /** A copy of the lines logged so far, oldest first. */
    public static List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
