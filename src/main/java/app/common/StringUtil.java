/*
 * Small string and view helpers, most forwarding to CommonUtils or GroukSdk. The user-id checks
 * compare against GroukSdk's current uid at the moment of the call, so their answers change when
 * another user signs in.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.core.GroukSdk;

public class StringUtil {
  public static StringBuilder newBuilder(String start) {
    return new StringBuilder(start);
  }

  public static StringBuilder newBuilder(String first, String second) {
    return builder(first, second);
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

  public static String join(String first, String separator, String second) {
    // A null part is joined as the text "null", as with + on strings.
    return first + separator + second;
  }

  /** Appends the parts that are not null and returns the text. */
  public static String concatParts(StringBuilder sb, String... parts) {
    // The builder is changed in place and its whole content returned, including what it held
    // before; e.g. a builder holding "x" with parts "y" and null gives "xy".
    for (String part : parts) {
      if (part != null) {
        sb.append(part);
      }
    }
    return sb.toString();
  }

  public static String appendAndBuild(StringBuilder sb, String... parts) {
    return concatParts(sb, parts);
  }

  public static boolean isEmpty(String s) {
    return CommonUtils.isEmpty(s);
  }

  /** Whether the id is the signed-in user's. */
  public static boolean isCurrentUid(String uid) {
    // A null uid is never the current user's; equals is called on uid, so a null current uid also
    // gives false.
    return uid != null && uid.equals(GroukSdk.getInstance().currentUid());
  }

  public static boolean isCurrentUser(String uid) {
    return isCurrentUid(uid);
  }

  public static boolean isLoginUser(String uid) {
    return isCurrentUid(uid);
  }

  public static boolean isMe(String uid) {
    return isCurrentUid(uid);
  }

  public static boolean isSelf(String uid) {
    return isCurrentUid(uid);
  }

  /** The file helper is the chat with oneself, so its id is the user's own. */
  public static boolean isFileHelperId(String uid) {
    return isCurrentUid(uid);
  }

  public static boolean isGroupId(String id) {
    // Decided by SyncObjectType from the id text itself; null gives false.
    return id != null && SyncObjectType.getObjectTypeByID(id) == SyncObjectType.GROUP;
  }

  public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
    // parent supplies only the context; the view is added to root only when attachToRoot is true.
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
  }
}
