/*
 * One static helper; a null argument throws at trim(), before any normalising.
 */
package app.client.common.util;

import java.text.Normalizer;

public class TextNormalizer {
  /** Trimmed and in Unicode NFKC form, so look-alike forms of one name compare equal. */
  public static String normalize(String text) {
    return Normalizer.normalize(text.trim(), Normalizer.Form.NFKC);
  }
}
