/*
 * Tests AesUtils: the output is whole 16-byte blocks, differs from the text and decrypts back to
 * it. Decrypting with a different key fails on padding.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class AesUtilsTest {
  @Test
  public void encryptThenDecryptGivesTheText() throws Exception {
    byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    byte[] text = "消息 text of any length".getBytes(StandardCharsets.UTF_8);
    byte[] secret = AesUtils.encrypt(key, text);
    assertEquals(0, secret.length % 16);
    assertFalse(Arrays.equals(text, Arrays.copyOf(secret, text.length)));
    assertArrayEquals(text, AesUtils.decrypt(key, secret));
    // Encrypting twice gives the same bytes, so one key and text always map to one ciphertext.
    assertArrayEquals(secret, AesUtils.encrypt(key, text));
  }

  @Test(expected = javax.crypto.BadPaddingException.class)
  public void decryptWithAnotherKeyFails() throws Exception {
    byte[] secret = AesUtils.encrypt("0123456789abcdef".getBytes(), new byte[20]);
    AesUtils.decrypt("fedcba9876543210".getBytes(), secret);
  }
}
