/*
 * One static choice on the level; levels 6 and above go to error, so ASSERT (7) is logged as an
 * error.
 */
package app.log;

import android.util.Log;

/**
 * Level-numbered logging (android.util.Log levels: 2 verbose ... 6 error) routed to UMSLogger.
 */
public class Logger2 {
  public static void log(int level, String msg) {
    if (level >= Log.ERROR) {
      UMSLogger.error(msg, null);
    } else if (level == Log.WARN) {
      UMSLogger.warn(msg);
    } else if (level == Log.INFO) {
      UMSLogger.info(msg);
    } else {
      // VERBOSE, DEBUG and any other number end up here.
      UMSLogger.debug(msg);
    }
  }
}
