package app.common;

public class StringUtil {
  public static StringBuilder newBuilder(String start) {
    return new StringBuilder(start);
  }

  public static StringBuilder builder(String first, String second) {
    return new StringBuilder(first).append(second);
  }

  /** Joins the parts' string forms; null parts give "null". */
  public static String concat(Object... parts) {
    StringBuilder sb = new StringBuilder();
    for (Object part : parts) {
      sb.append(part);
    }
    return sb.toString();
  }
}
