/*
 * Packs a seconds-based timestamp, a server number, an object type and a sequence into one long,
 * encodes it as base 62, and reads the type back from an id.
 */
package app.util;

import app.log.UMSLogger;
import com.bean.core.sync.SyncObjectType;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.math.NumberUtils;

public class ObjectIdGenerator {

	/**
	 * Read once from the server_num system property; missing or non-numeric values give 0.
	 */
	public static final int serverNum = NumberUtils.toInt(System.getProperty("server_num"), 0); //$NON-NLS-1$

	public static final AtomicInteger sequence = new AtomicInteger(0);

	public static String encodeLong(long value) {
		return Base62Codec.encodeBigInteger(BigInteger.valueOf(value));
	}

	public static String newCommunityId() {
		return newObjectId(SyncObjectType.COMMUNITY);
	}

	public static String newMessageId() {
		return newObjectId(SyncObjectType.MESSAGE);
	}

	public static SyncObjectType objectTypeOf(String id) {
		try {
			BigInteger value = Base62Codec.decodeBigInteger(id);
			value = value.clearBit(63);
			// Shifting left 45 then unsigned right 60 keeps only bits 15-18, the type field; type
			// number 3 comes back as 3.
			return SyncObjectType.valueOf((int) (value.longValue() << 45 >>> 60));
		} catch (Exception e) {
			UMSLogger.error("getObjectTypeById", e); //$NON-NLS-1$
		}
		return SyncObjectType.UNKNOWN;
	}

	public static String newTeamId() {
		return newObjectId(SyncObjectType.TEAM);
	}

	public static String newUserId() {
		return newObjectId(SyncObjectType.USER);
	}

	public static String newObjectId(SyncObjectType type) {
		// Layout from the low end: bits 0-14 hold the sequence mod 32768, bits 15-18 the type
		// number, bits from 19 the server number, and bits from 29 the seconds offset.
		long id = (System.currentTimeMillis() / 1000 - 1420329600) << 29;
		id += serverNum << 19;
		id += (byte) type.getNumber() << 15;
		id += sequence.incrementAndGet() % (1 << 15);
		BigInteger value = BigInteger.valueOf(id).add(BigInteger.valueOf(0).shiftLeft(63));
		return Base62Codec.encodeBigInteger(value);
	}

	public static List<String> systemAccountIds() {
		return Arrays.asList("h32", "h34", "h35", "h36", "h37", "h38", "h39"); //$NON-NLS-1$
	}

}
