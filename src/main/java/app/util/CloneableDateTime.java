/*
 * Holds a Joda DateTime, set to the current instant in UTC, and adds cloning and an ISO-8601
 * string form with milliseconds and offset. clone copies the object shallowly, then re-zones the
 * same instant to UTC, so a clone is in UTC.
 */
package app.util;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class CloneableDateTime implements Cloneable {

	public static DateTimeFormatter FORMATTER = ISODateTimeFormat.dateTime();

	static {
		new LocalDateTime(1970, 1, 1, 0, 0);
	}

	public DateTime dateTime;

	public CloneableDateTime() {
		dateTime = new DateTime(DateTimeZone.UTC);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		CloneableDateTime that = (CloneableDateTime) super.clone();
		that.dateTime = this.dateTime.toDateTime(DateTimeZone.UTC);
		return that;
	}

	@Override
	public String toString() {
		return FORMATTER.print(dateTime);
	}

}
