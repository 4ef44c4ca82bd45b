package app.log;

/**
 * Level-numbered logging (android.util.Log levels: 2 verbose ... 6 error) routed to UMSLogger.
 */
public class Logger2 {
  public static void log(int level, String msg) {
    if (level >= 6) {
      UMSLogger.error(msg, null);
    } else if (level == 5) {
      UMSLogger.warn(msg);
    } else if (level == 4) {
      UMSLogger.info(msg);
    } else {
      UMSLogger.debug(msg);
    }
  }
}
