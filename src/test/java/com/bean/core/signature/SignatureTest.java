/*
 * Tests Signature: the digest over the payload and extra is tied to a time window, and the header
 * form is Base64 of JSON.
 */
package com.bean.core.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bean.core.json.UMSJSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class SignatureTest {
  /**
   * A negative window leaves the builder's default timestamp in place. Otherwise the window is set
   * explicitly, so a signature can be recomputed for the same window.
   */
  private static Signature sign(String payload, String extra, long window) {
    Signature.SignatureBuilder builder = new Signature.SignatureBuilder(payload);
    builder.extra = extra;
    if (window >= 0) {
      builder.timestamp = window;
    }
    return builder.build();
  }

  @Test
  public void signatureVerifiesInItsWindowOnly() {
    Signature s = sign("udid-1", "[{\"a\":1}]", -1);
    // a verifier recomputes the digest for the window the signature names
    assertEquals(s, sign("udid-1", "[{\"a\":1}]", s.timestamp));
    // 32 characters, the length of an MD5 digest in hex; the header names md5 as its algorithm.
    assertEquals(32, s.signature.length());
    // Changing either the extra or the payload changes the signature.
    assertNotEquals(s, sign("udid-1", "[{\"a\":2}]", s.timestamp));
    assertNotEquals(s, sign("udid-2", "[{\"a\":1}]", s.timestamp));
    // one built two windows ago no longer matches the current one
    assertNotEquals(sign("udid-1", "[{\"a\":1}]", s.timestamp - 2), s);
  }

  @Test
  public void headerFormIsBase64OfTheJson() {
    // Decoding the header gives JSON with the signature, algorithm md5, the window 1000 and
    // version 0.
    Signature s = sign("udid-1", "", 1000);
    UMSJSONObject json = UMSJSONObject.fromString(
        new String(Base64.getDecoder().decode(s.toString()), StandardCharsets.UTF_8));
    assertEquals(s.signature, json.getString("signature"));
    assertEquals("md5", json.getString("algorithm"));
    assertEquals(1000L, json.getLong("timestamp"));
    assertEquals(0, json.getInt("version"));
  }
}
