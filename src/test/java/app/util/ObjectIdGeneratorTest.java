/*
 * Tests that generated IDs are distinct and encode their object type, and that base62 encoding of
 * longs reverses exactly.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bean.core.sync.SyncObjectType;

import java.math.BigInteger;

import org.junit.Test;

public class ObjectIdGeneratorTest {
  @Test
  public void newIdsAreDistinctAndTellTheirType() {
    String group = ObjectIdGenerator.newObjectId(SyncObjectType.GROUP);
    String message = ObjectIdGenerator.newMessageId();
    assertNotEquals(message, ObjectIdGenerator.newMessageId());
    assertEquals(SyncObjectType.GROUP, ObjectIdGenerator.objectTypeOf(group));
    assertEquals(SyncObjectType.MESSAGE, ObjectIdGenerator.objectTypeOf(message));
    assertEquals(SyncObjectType.USER, ObjectIdGenerator.objectTypeOf(ObjectIdGenerator.newUserId()));
  }

  @Test
  public void base62ParsesBack() {
    // 0, 61 and 62 cover the last one-digit value and the first two-digit value, and
    // Long.MAX_VALUE the upper end. Each must decode to the same long and BigInteger.
    for (long v : new long[] {0, 61, 62, 9999999, 10000000, Long.MAX_VALUE}) {
      String s = ObjectIdGenerator.encodeLong(v);
      assertEquals(v, Base62Codec.decodeLong(s));
      assertEquals(BigInteger.valueOf(v), Base62Codec.decodeBigInteger(s));
    }
    // The string overload takes a decimal number: 62 is 1×62 + 0, written "10", and
    // base62ToLong("10") gives 62 back.
    assertEquals("10", Base62Codec.encodeLong("62"));
    assertEquals(62, Base62Codec.base62ToLong("10"));
  }
}
