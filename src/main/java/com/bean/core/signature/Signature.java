/*
 * Produces and carries a hex HMAC signature over a timestamped payload. SignatureBuilder joins the
 * current two-minute window index, the payload and an optional extra string, then has Algorithm
 * compute the MAC with the key bytes of a SignatureSecret. The resulting Signature records the
 * secret version, algorithm name and window, so a checker can pick the same secret and rebuild the
 * input. It can be rendered as JSON or as the Base64 form of that JSON.
 */
package com.bean.core.signature;

import com.bean.core.json.UMSJSONObject;

import app.json.JsonObjectConvertible;
import app.json.JsonSerializable;
import app.util.AppStringUtils;
import app.util.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class Signature implements JsonObjectConvertible, JsonSerializable {

  /**
   * The secret that new builders start with, and the fallback that getByVersion returns for an
   * unmatched version.
   */
  public static final SignatureSecret defaultSecret = SignatureSecret.v0;

  public String signature;
  public int version;
  public String algorithm;
  public long timestamp;

  public Signature(String signature, int version, String algorithm, long timestamp) {
    this.signature = signature;
    this.version = version;
    this.algorithm = algorithm;
    this.timestamp = timestamp;
  }

  /**
   * Compares signature, version and algorithm but not timestamp; hashCode leaves timestamp out as
   * well, so the two stay consistent.
   */
  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Signature)) {
      return false;
    }

    Signature signature1 = (Signature) o;

    if (version != signature1.version) {
      return false;
    }
    if (!Objects.equals(signature, signature1.signature)) {
      return false;
    }
    return Objects.equals(algorithm, signature1.algorithm);
  }

  @Override public int hashCode() {
    int result = signature != null ? signature.hashCode() : 0;
    result = 31 * result + version;
    result = 31 * result + (algorithm != null ? algorithm.hashCode() : 0);
    return result;
  }

  @Override public UMSJSONObject toJSONObject() {
    UMSJSONObject object = new UMSJSONObject();
    object.append("signature", signature);
    object.append("algorithm", algorithm);
    object.append("version", version);
    object.append("timestamp", timestamp);
    return object;
  }

  @Override public String toJSONString() {
    return toJSONObject().toJSONString();
  }

  /**
   * Returns the JSON form encoded by Base64Codec with flag 2 and read as US-ASCII; Java always
   * provides that charset, so the AssertionError branch is not expected to run.
   */
  @Override public String toString() {
    String jsonString = toJSONString();
    byte[] bytes = AppStringUtils.stringToBytes(jsonString);
    try {
      return new String(Base64Codec.encode(bytes, 2), "US-ASCII");
    }
    catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  public static class SignatureBuilder {
    public SignatureSecret secret;
    public String payload;
    public String extra;
    public Algorithm algorithm;

    public String signature;
    public long timestamp;

    /**
     * Defaults are the default secret, an empty extra and md5; the window index is fixed here, so
     * a builder kept past a window boundary still signs with the old window.
     */
    public SignatureBuilder(String payload) {
      new ArrayList<>();
      this.secret = defaultSecret;
      this.extra = "";
      this.algorithm = Algorithm.valueOfWithDefault("md5");
      this.payload = payload;
      // index of the current two-minute window
      this.timestamp = (long) Math.floor(System.currentTimeMillis() / 120000.0);
    }

    /**
     * Signs "timestamp&payload" and adds "&extra" with backslashes removed only when extra is
     * non-empty, so extra must not be null. For example, at 250,000 ms the window is floor(250000
     * / 120000) = 2, and payload "abc" with extra "x\y" signs "2&abc&xy".
     */
    public Signature build() {
      StringBuilder builder = new StringBuilder();
      builder.append(timestamp);
      builder.append("&");
      builder.append(payload);
      if (extra.length() > 0) {
        builder.append("&");
        builder.append(extra.replace("\\", ""));
      }

      // The hex digest is also stored on the builder's signature field.
      signature = algorithm.encrypt(secret, builder.toString());
      return new Signature(signature, secret.getVersion(), algorithm.name(), timestamp);
    }
  }

  public enum Algorithm {
    md5("HmacMD5");

    public String macAlgName;

    Algorithm(String alg) {
      macAlgName = alg;
    }

    /**
     * valueOf throws for both a null and an unknown name, and each of those cases falls back to
     * md5.
     */
    public static Algorithm valueOfWithDefault(String name) {
      try {
        return valueOf(name);
      }
      catch (Exception e) {
        return md5;
      }
    }

    /**
     * Creates a new Mac on each call, converts the text with AppStringUtils.stringToBytes and
     * hex-encodes the digest; HmacMD5 yields 16 bytes, which become 32 lowercase hex characters.
     */
    public String encrypt(SignatureSecret secret, String text) {
      try {
        Mac mac = Mac.getInstance(macAlgName);
        mac.init(getKey(secret));
        byte[] digest = mac.doFinal(AppStringUtils.stringToBytes(text));
        return Hex.encodeHexString(digest);
      }
      catch (NoSuchAlgorithmException | InvalidKeyException e) {
        // The checked JCA exceptions are rethrown unchecked, so callers of build never declare
        // them.
        throw new RuntimeException(e);
      }
    }

    public SecretKey getKey(SignatureSecret secret) {
      return new SecretKeySpec(secret.getSecretBytes(), macAlgName);
    }
  }

  public enum SignatureSecret {
    v0(0,"YOUR_SIGNATURE_SECRET");

    public final String secret;
    public final int version;
    public final byte[] secretBytes;

    /**
     * The key bytes are converted once per constant and then reused for every signature.
     */
    SignatureSecret(int version, String secret) {
      this.version = version;
      this.secret = secret;
      this.secretBytes = AppStringUtils.stringToBytes(secret);
    }

    /**
     * Never returns null: a version with no matching constant yields defaultSecret.
     */
    public static SignatureSecret getByVersion(int version) {
      for(SignatureSecret s : SignatureSecret.values()) {
        if (s.version == version) {
          return s;
        }
      }
      return defaultSecret;
    }

    public String getSecret() {
      return secret;
    }

    public byte[] getSecretBytes() {
      return secretBytes;
    }

    public int getVersion() {
      return version;
    }
  }
}
