/*
 * Static logging helpers over one shared SLF4J logger named ImSdk. Each level method formats the
 * message through format, which also pulls out a trailing Throwable, and passes both to the
 * matching SLF4J level; only trace appends the caller's location from getCallingMethod.
 */
package com.im.android.sdk;

import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;

/**
 * android logger util
 */
public class Logger {
	public static org.slf4j.Logger logger = LoggerFactory.getLogger("ImSdk");

	public static void debug(String msg, Object... objs) {
		FormattingTuple ft = format(msg, objs);
		logger.debug(ft.getMessage(), ft.getThrowable());
	}

	public static void error(String msg, Object... objs) {
		FormattingTuple ft = format(msg, objs);
		logger.error(ft.getMessage(), ft.getThrowable());
	}

	/**
	 * Uses printf-style placeholders, not SLF4J braces, and returns the format string unchanged
	 * when there are no arguments. A trailing Throwable also counts as a format argument, so
	 * format("fail %s", ex) puts ex into the text and also returns it as the throwable.
	 */
	public static FormattingTuple format(String format, Object[] argArray) {
		Throwable throwableCandidate = getThrowableCandidate(argArray);
		if (format == null) {
			return new FormattingTuple(null, argArray, throwableCandidate);
		}
		if (argArray == null || argArray.length == 0) {
			return new FormattingTuple(format);
		}
		String formattedMessage = String.format(format, argArray);
		return new FormattingTuple(formattedMessage, argArray, throwableCandidate);
	}

	public static String getCallingMethod() {
		// Finds the first stack frame after the Logger frames and describes it as " Class.line.method"
		String sLoggerClassName = "";
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Each frame's class name is remembered, so the first non-Logger frame that directly
		// follows a Logger frame is taken as the caller.
		for (StackTraceElement traceElement : stackTrace) {
			if (sLoggerClassName.endsWith("Logger")
					&& !traceElement.getClassName().endsWith("Logger")) {
				String[] className = StringUtils.split(traceElement.getClassName(), ".");
				if (className.length > 1) {
					return new StringBuilder(" ")
							.append(className[className.length - 1])
							.append(".")
							.append(traceElement.getLineNumber())
							.append(".")
							.append(traceElement.getMethodName())
							.toString();
				}
				return "";
			}
			sLoggerClassName = traceElement.getClassName();
		}
		return "";
	}

	public static Throwable getThrowableCandidate(Object[] argArray) {
		if (argArray == null || argArray.length == 0) {
			return null;
		}

		// Only the last argument is checked.
		final Object lastEntry = argArray[argArray.length - 1];
		if (lastEntry instanceof Throwable) {
			return (Throwable) lastEntry;
		}
		return null;
	}

	public static void info(String msg, Object... objs) {
		FormattingTuple ft = format(msg, objs);
		logger.info(ft.getMessage(), ft.getThrowable());
	}

	public static void trace(String msg, Object... objs) {
		FormattingTuple ft = format(msg, objs);
		logger.trace(ft.getMessage() + getCallingMethod(), ft.getThrowable());
	}

	public static void warn(String msg, Object... objs) {
		FormattingTuple ft = format(msg, objs);
		logger.warn(ft.getMessage(), ft.getThrowable());
	}
}
