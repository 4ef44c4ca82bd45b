/*
 * Static logging front end over four SLF4J loggers named debug, info, warn and error. Each message
 * is prefixed with the time of day, an optional tag, and the caller location, which is found by
 * walking the current stack past this class's own frames. The info, warn and error methods also
 * pass the text to writeLog, which assembles a UMSJSONObject record with time, command and caller;
 * the debug methods skip that step. Failures while building that record or a stack trace go to
 * logException instead of being thrown.
 */
package app.log;

import com.bean.core.json.UMSJSONObject;

import app.common.StringUtil;
import app.util.CloneableDateTime;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UMSLogger {
  public static Logger debugLogger = LoggerFactory.getLogger("debug");
  public static Logger infoLogger = LoggerFactory.getLogger("info");
  public static Logger warnLogger = LoggerFactory.getLogger("warn");
  public static Logger errorLogger = LoggerFactory.getLogger("error");

  public static void writeLog(String topic, String callerLocation, String command, String errMsg, String detail) {
    // StringUtil.concat joins errMsg, a space and the old detail into the value stored under the
    // detail key.
    detail = StringUtil.concat(errMsg, " ", detail);
    try {
      // the record is only built here, it is not sent anywhere
      UMSJSONObject jsonObject = UMSJSONObject.newObject();
      jsonObject.append("ums_log_time", new CloneableDateTime().toString());
      jsonObject.append("command", command);
      // sid and detail are added only when non-null; callers pass callerLocation(), which returns
      // an empty string rather than null.
      if (null != callerLocation) {
        jsonObject.append("sid", callerLocation);
      }
      jsonObject.append("server", "server");
      if (null != detail) {
        jsonObject.append("detail", detail);
      }


    } catch (Exception e) {
      logException(e);
    }

  }

  public static void debug(Object log) {
    if (debugLogger.isDebugEnabled()) {
      debugLogger.debug(formatLog(log));
    }
  }

  public static void debugWithTag(String tag, Object log) {
    // Null messages are dropped here, whereas debug formats them as the text null.
    if (log == null) return;
    if (debugLogger.isDebugEnabled()) {
      debugLogger.debug(formatLogWithTag(tag, log));
    }
  }

  public static void error(Object log, Throwable t) {
    String callerSymbol = callerLocation();
    // log must be non-null, since toString is called on it directly.
    String errorMsg = log.toString();
    String stackTrace = stackTraceToString(t);
    writeLog("umslog", callerSymbol, "system.error", errorMsg, stackTrace);
    errorLogger.error(formatLog(log), t);
  }

  public static void errorWithTag(String tag, Object log, Throwable t) {
    errorLogger.error(formatLogWithTag(tag, log), t);
    String callerSymbol = callerLocation();
    String errorMsg = StringUtil.builder(tag, " ").append(log.toString()).toString();
    String stackTrace = stackTraceToString(t);
    writeLog("umslog", callerSymbol, "system.error", errorMsg, stackTrace);
  }


  public static String formatLog(Object log) {
    return String.format("%s\t%s", DateFormatUtils.format(System.currentTimeMillis(), "HH:mm:ss"), StringUtil.builder(log == null ? "null" : log.toString(), " [").append(callerLocation()).append("]").toString());
  }

  public static String formatLogWithTag(String tag, Object log) {
    return String.format("%s\t%s\t%s", DateFormatUtils.format(System.currentTimeMillis(), "HH:mm:ss"), tag, StringUtil.builder(log == null ? "null" : log.toString(), " [").append(callerLocation()).append("]").toString());
  }

  /**
   * 返回第一个非UMSLogger调用者的 "类名.行号.方法名"
   */
  public static String callerLocation() {
    String previousClassName = "";
    // the caller is the first frame that follows a UMSLogger frame
    for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
      // For a stack of Thread.getStackTrace, UMSLogger.callerLocation, UMSLogger.info,
      // app.Foo.run, the match is app.Foo.run, the first frame after a UMSLogger frame that is not
      // itself a UMSLogger frame.
      if (previousClassName.endsWith("UMSLogger") && !ste.getClassName().endsWith("UMSLogger")) {
        String[] splits = StringUtils.split(ste.getClassName(), ".");

        // Keeps only the simple class name, so app.Foo becomes Foo.42.run; a class name with no
        // dot gives an empty string.
        return splits.length > 1 ? splits[splits.length - 1] + "." + ste.getLineNumber() + "." + ste.getMethodName() : "";
      }
      previousClassName = ste.getClassName();
    }
    return "";
  }

  public static String stackTraceToString(Throwable t) {
    // A null throwable gives an empty trace, so the record still gets written.
    if (t == null) return "";
    String result = "";
    try {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.close();
      result = sw.toString();

    } catch (Exception ee) {
      logException(ee);
    }
    return result;
  }

  public static void info(Object log) {
    if (log == null) {
      return;
    }

    if (infoLogger.isInfoEnabled()) {
      infoLogger.info(formatLog(log));
    }
    // The record is written even when the info level is disabled, with an empty detail.
    writeLog("umslog", callerLocation(), "system.info", log.toString(), "");
  }

  public static void infoWithTag(String tag, Object log) {
    if (log == null) {
      return;
    }

    if (infoLogger.isInfoEnabled()) {
      infoLogger.info(formatLogWithTag(tag, log));
    }
    writeLog("umslog", callerLocation(), "system.info", StringUtil.builder(tag, " ").append(log.toString()).toString(), "");

  }

  public static boolean isDebugEnabled() {
    return debugLogger.isDebugEnabled();
  }


  public static void logException(Object ex) {
    errorLogger.error(formatLog(((Throwable) ex).getMessage()), (Throwable) ex);
  }

  public static void warn(Object log) {
    // Unlike info, warn has no null check and no level test, so log must be non-null.
    warnLogger.warn(formatLog(log));
    writeLog("umslog", callerLocation(), "system.warn", log.toString(), "");
  }

  public static void warnWithTag(String tag, Object log) {
    warnLogger.warn(formatLogWithTag(tag, log));
    writeLog("umslog", callerLocation(), "system.warn", StringUtil.builder(tag, " ").append(log.toString()).toString(), "");
  }
}
