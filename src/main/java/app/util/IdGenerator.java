/*
 * Produces ids "prefix_n" from an atomic counter seeded with the current Unix seconds; seed 1000
 * and prefix "u" give "u_1001", then "u_1002".
 */
package app.util;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator implements Marker {

	public String prefix;

	public AtomicLong counter;

	public IdGenerator(String prefix) {
		this.prefix = prefix;
		counter = new AtomicLong(System.currentTimeMillis() / 1000);
	}

	public String nextId() {
		return String.format("%s_%s", prefix, counter.incrementAndGet()); //$NON-NLS-1$
	}

}
