/*
 * Static helpers shared across the app, grouped by the section comments. They cover JSON escaping
 * and value-to-text conversion, and conversion between string maps and protobuf dictionaries.
 * There are thin wrappers over the blankj utilcode helpers for activities, fragments, files, bars,
 * sizes and network, plus a lazily filled cache of manifest meta-data, and the building and
 * parsing of conversation ids. Many methods are aliases that forward to one implementation, so a
 * change made there reaches every alias. The only shared state is the vibrator field and the
 * CONFIG cache.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.proto.UMSCloudProto.UMSProtoDictionary;
import com.bean.proto.UMSCloudProto.UMSProtoKeyValuePair;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.core.GroukSdk;

import app.attachment.ConversationLabel;
import app.json.JsonObjectConvertible;
import app.json.JsonSerializable;
import app.json.JsonStreamWritable;
import app.proto.ProtoEnumSupport;
import app.util.NumericUtils;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.RandomStringUtils;

public class CommonUtils {

  /**
   * The empty string counts as empty but whitespace does not; isBlank is the one that treats "  "
   * as empty.
   */
  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  // ---- JSON text ----

  /** Appends the string with JSON escapes, without quotes. */
  public static void writeEscaped(String s, StringBuffer sb) {
    // Walks char by char; surrogate pairs pass through unchanged because neither half matches any
    // case below.
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          // Chars below space, the range 0x7f to 0x9f and the two Unicode line and paragraph
          // separators become six-char hex escapes; e.g. char 0x01 is written as a backslash, 'u'
          // and 0001.
          if (c < ' ' || (c >= '\u007f' && c <= '\u009f') || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
  }

  public static String escape(String s) {
    if (s == null) {
      return null;
    }
    // Eight chars of headroom is only the starting capacity; the buffer grows when many chars need
    // escapes.
    StringBuffer sb = new StringBuffer(s.length() + 8);
    writeEscaped(s, sb);
    return sb.toString();
  }

  /**
   * JSON text of a value. Proto enums are written as their number, the form the models read
   * back; values of no JSON kind are written as their quoted toString.
   */
  @SuppressWarnings("rawtypes")
  public static String valueToString(Object value) {
    // The checks run in order and the first match wins, so a value that is both JsonSerializable
    // and a List is written by its own toJSONString.
    if (UMSJSONObject.NULL.equals(value)) {
      return "null";
    }
    if (value instanceof Number) {
      // The number goes through UMSJSONObject.testValidity before it is written, so whatever that
      // rejects never reaches the output.
      UMSJSONObject.testValidity(value);
      return value.toString();
    }
    if (value instanceof Boolean) {
      return value.toString();
    }
    if (value instanceof JsonSerializable) {
      return ((JsonSerializable) value).toJSONString();
    }
    if (value instanceof JsonObjectConvertible) {
      return ((JsonObjectConvertible) value).toJSONObject().toJSONString();
    }
    if (value instanceof ProtoEnumSupport) {
      // e.g. an enum value whose number is 3 is written as 3, not as its name.
      return String.valueOf(((ProtoEnumSupport) value).getNumber());
    }
    if (value instanceof Map) {
      return UMSJSONObject.toJSONString((Map) value);
    }
    if (value instanceof List) {
      return UMSJSONArray.toJSONString((List) value);
    }
    if (value instanceof Collection) {
      // Other collections, such as sets, are first copied into a list in their iteration order.
      return UMSJSONArray.toJSONString(new ArrayList<Object>((Collection) value));
    }
    if (value.getClass().isArray()) {
      return UMSJSONArray.toJSONString(value);
    }
    // The fallback for everything else: e.g. a value whose toString is a"b is written as "a\"b".
    StringBuffer sb = new StringBuffer().append('"');
    writeEscaped(value.toString(), sb);
    return sb.append('"').toString();
  }

  public static void writeValue(Object value, Writer out) throws IOException {
    // Streaming types write straight to out; everything else is built as a String first.
    if (value instanceof JsonStreamWritable) {
      ((JsonStreamWritable) value).writeJSONString(out);
    } else {
      out.write(valueToString(value));
    }
  }

  // ---- proto dictionaries ----

  public static Map<String, String> toMap(UMSProtoDictionary dictionary) {
    Map<String, String> map = new HashMap<String, String>();
    // If two pairs share a key, the later one wins.
    for (UMSProtoKeyValuePair pair : dictionary.getPairsList()) {
      map.put(pair.getKey(), pair.getValue());
    }
    return map;
  }

  /** Entries with a null key or value are left out. */
  public static UMSProtoDictionary toDictionary(Map<String, String> map) {
    UMSProtoDictionary.Builder builder = UMSProtoDictionary.newBuilder();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // Skipped rather than passed on, since generated protobuf setters reject null.
      if (entry.getKey() != null && entry.getValue() != null) {
        builder.addPairs(UMSProtoKeyValuePair.newBuilder().setKey(entry.getKey()).setValue(entry.getValue()));
      }
    }
    return builder.build();
  }

  public static Map<String, String> attributesToMap(UMSProtoDictionary attributes) {
    return toMap(attributes);
  }

  public static UMSProtoDictionary mapToAttributes(Map<String, String> map) {
    return toDictionary(map);
  }

  // ---- the UI's helpers ----

  /** Shared by VibrateUtil, which creates it on first use. */
  public static Vibrator vibrator;

  /**
   * Meta-data values by key, filled on first request by getConfig; a null result is stored too.
   */
  private static final Map<String, String> CONFIG = new HashMap<String, String>();

  /** Null, empty text, arrays, collections and maps of no elements are empty. */
  public static boolean isEmpty(Object o) {
    // A caller whose argument has the static type String gets isEmpty(String) instead, because the
    // overload is chosen at compile time.
    return ObjectUtils.isEmpty(o);
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static boolean isNullOrEmpty(Object o) {
    return isEmpty(o);
  }

  public static boolean isEmptyArray(Object array) {
    return isEmpty(array);
  }

  public static boolean isEmptyCollection(Collection<?> c) {
    return c == null || c.isEmpty();
  }

  public static boolean isCollectionEmpty(Collection<?> c) {
    return isEmptyCollection(c);
  }

  public static boolean isEmptyList(Collection<?> list) {
    return isEmptyCollection(list);
  }

  /**
   * Only the length is tested, so "  " is not empty.
   */
  public static boolean isEmptyText(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmptyString(CharSequence s) {
    return isEmptyText(s);
  }

  public static boolean isStringEmpty(CharSequence s) {
    return isEmptyText(s);
  }

  public static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

  /** Text shown as it is stored; never null. */
  public static String toText(String s) {
    return nullToEmpty(s);
  }

  public static String formatContent(String content) {
    return nullToEmpty(content);
  }

  public static String processText(String content) {
    return nullToEmpty(content);
  }

  public static String parseContent(String content) {
    return nullToEmpty(content);
  }

  public static String formatTag(String tag) {
    // null gives "", and surrounding whitespace is removed.
    return nullToEmpty(tag).trim();
  }

  /** "a,b" -> "a, b": a comma-separated tag list as shown. */
  public static String join(String tags) {
    StringBuilder sb = new StringBuilder();
    // e.g. " a, ,b " splits into " a", " ", "b "; the blank piece is dropped and the rest are
    // trimmed, giving "a, b". null or "" gives "".
    for (String tag : nullToEmpty(tags).split(",")) {
      if (!isBlank(tag)) {
        sb.append(sb.length() == 0 ? "" : ", ").append(tag.trim());
      }
    }
    return sb.toString();
  }

  public static String urlDecode(String s) {
    return EncodeUtils.urlDecode(s);
  }

  public static String getString(int resId) {
    return StringUtils.getString(resId);
  }

  // ---- screens ----

  public static Activity getTopActivity() {
    return ActivityUtils.getTopActivity();
  }

  public static Activity getActivity() {
    return getTopActivity();
  }

  public static Context getContext() {
    // Returns the top activity itself, not the application context, so the context belongs to
    // whichever activity is on top at the call.
    return getTopActivity();
  }

  public static Context getTopContext() {
    return getTopActivity();
  }

  public static void startActivity(Class<? extends Activity> cls) {
    ActivityUtils.startActivity(cls);
  }

  public static void launchActivity(Class<? extends Activity> cls) {
    startActivity(cls);
  }

  public static void openActivity(Class<? extends Activity> cls) {
    startActivity(cls);
  }

  public static void startTargetActivity(Class<? extends Activity> cls) {
    startActivity(cls);
  }

  /**
   * From the top activity, or from the application as a new task when there is none; false when
   * no activity handles the intent.
   */
  public static boolean startActivity(Intent intent) {
    return ActivityUtils.startActivity(intent);
  }

  public static void startIntent(Intent intent) {
    startActivity(intent);
  }

  public static void launchIntent(Intent intent) {
    startActivity(intent);
  }

  public static void openActivity(Intent intent) {
    startActivity(intent);
  }

  public static void start(Intent intent) {
    startActivity(intent);
  }

  public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
    // The result comes back to that activity's onActivityResult with requestCode.
    ActivityUtils.startActivityForResult(activity, intent, requestCode);
  }

  public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
    ActivityUtils.startActivityForResult(activity, cls, requestCode);
  }

  public static void startActivityForResult(Fragment fragment, Class<? extends Activity> cls, int requestCode) {
    ActivityUtils.startActivityForResult(fragment, cls, requestCode);
  }

  public static void startActivityForResultFromFragment(Fragment fragment, Intent intent, int requestCode) {
    ActivityUtils.startActivityForResult(fragment, intent, requestCode);
  }

  public static void startActivityForResultFromFragment(Fragment fragment, Class<? extends Activity> cls, int requestCode) {
    ActivityUtils.startActivityForResult(fragment, cls, requestCode);
  }

  public static void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
    ActivityUtils.startActivityForResult(fragment, intent, requestCode);
  }

  /** Finishes the activities above the given one, which stays. */
  public static void returnToActivity(Class<? extends Activity> cls) {
    ActivityUtils.finishToActivity(cls, false);
  }

  public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
    FragmentUtils.add(fm, fragment, containerId);
  }

  // ---- files ----

  public static File uriToFile(Uri uri) {
    return UriUtils.uri2File(uri);
  }

  public static File getFileFromUri(Uri uri) {
    return uriToFile(uri);
  }

  public static File toFile(Uri uri) {
    return uriToFile(uri);
  }

  public static Uri getUri(File file) {
    return UriUtils.file2Uri(file);
  }

  // ---- bars and sizes ----

  public static void setStatusBarColor(Activity activity, int color) {
    BarUtils.setStatusBarColor(activity, color);
  }

  /** isDecor: the colour is laid on the decor view, over the content. */
  public static void setStatusBarColor(Activity activity, int color, boolean isDecor) {
    BarUtils.setStatusBarColor(activity, color, isDecor);
  }

  public static void setStatusBar(Activity activity, int color, boolean isDecor) {
    setStatusBarColor(activity, color, isDecor);
  }

  public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
    BarUtils.setStatusBarLightMode(activity, lightMode);
  }

  /** Content is drawn under a transparent status bar, with dark icons when lightMode is set. */
  public static void setStatusBarTransparent(Activity activity, boolean lightMode) {
    // The bar is made transparent before the icon colour mode is set.
    BarUtils.transparentStatusBar(activity);
    BarUtils.setStatusBarLightMode(activity, lightMode);
  }

  public static int getStatusBarHeight() {
    return BarUtils.getStatusBarHeight();
  }

  public static int getNavigationBarHeight() {
    return BarUtils.getNavBarHeight();
  }

  public static int getScreenWidth() {
    return ScreenUtils.getScreenWidth();
  }

  public static int getAppScreenWidth() {
    return ScreenUtils.getAppScreenWidth();
  }

  public static int dp2px(float dp) {
    return SizeUtils.dp2px(dp);
  }

  public static int dp(float dp) {
    return dp2px(dp);
  }

  public static int dpToPx(float dp) {
    return dp2px(dp);
  }

  // ---- device and app ----

  public static boolean isNetworkAvailable() {
    return NetworkUtils.isConnected();
  }

  public static boolean isNetworkConnected() {
    return isNetworkAvailable();
  }

  /** Lower-case hex MD5 of the UTF-8 bytes. */
  public static String md5(String s) {
    return DigestUtils.md5Hex(s);
  }

  public static String randomString(int length) {
    // Letters and digits only, of the given length.
    return RandomStringUtils.randomAlphanumeric(length);
  }

  /** A value of the application's manifest meta-data as text, or null. */
  public static String getMetaData(String key) {
    try {
      ApplicationInfo info = Utils.getApp().getPackageManager()
          .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
      // metaData is null when the manifest declares none; values of other kinds, such as numbers,
      // come back through their toString.
      Object value = info.metaData == null ? null : info.metaData.get(key);
      return value == null ? null : value.toString();
    } catch (PackageManager.NameNotFoundException e) {
      // Reported as null, the same as a missing key.
      return null;
    }
  }

  /** Reads the meta-data value (the install channel) into the config. */
  public static void initChannel(String key) {
    // Stores the result even when it is null, so getConfig does not look the key up again.
    CONFIG.put(key, getMetaData(key));
  }

  public static String getConfig(String key) {
    // Uses containsKey, not a null test, so a key known to be absent stays cached as null: the
    // first getConfig("x") reads the manifest, and later calls only read the map.
    if (!CONFIG.containsKey(key)) {
      initChannel(key);
    }
    return CONFIG.get(key);
  }

  public static void setDefaultLanguage(String relaunchActivity) {
    LanguageUtils.applySystemLanguage(true);
  }

  /** Applies the locale and relaunches the app from its launcher (the callers pass ""). */
  public static void changeLanguage(Locale locale, String relaunchActivity) {
    LanguageUtils.applyLanguage(locale, true);
  }

  // ---- conversation ids ----

  /** The id text of a conversation label: the same as buildConversationId. */
  public static String concat(UMSConvType type, String directName, String fallbackName) {
    return buildConversationId(type, directName, fallbackName);
  }

  /**
   * "type_a_b" for a direct conversation, a and b in sorted order so both sides (and a message
   * read with from/to either way round) name one conversation; "type_groupId" for a group, which
   * is named by the peer id alone. Ids hold no '_' or '/'.
   */
  public static String buildConversationId(UMSConvType type, String initiator, String peer) {
    if (type == UMSConvType.GROUP) {
      // Only the peer id names a group and initiator is not used; e.g. GROUP with peer "g7" gives
      // GROUP's number followed by "_g7".
      return type.getNumber() + "_" + peer;
    }
    // Sorted by String.compareTo: with type number 1, ("u9", "u1") and ("u1", "u9") both give
    // "1_u1_u9". With either id null there is no swap, and the null is written as the text "null".
    if (initiator != null && peer != null && initiator.compareTo(peer) > 0) {
      return type.getNumber() + "_" + peer + "_" + initiator;
    }
    return type.getNumber() + "_" + initiator + "_" + peer;
  }

  public static String conversationId(UMSConvType type, String initiator, String peer) {
    return buildConversationId(type, initiator, peer);
  }

  /** The text form of a label, as ConversationLabel.toString gives it. */
  public static String buildConversationLabel(UMSConvType type, String initiator, String peer) {
    return buildConversationId(type, initiator, peer);
  }

  /**
   * Reverses buildConversationId: "type_groupId" gives (type, null, groupId); "type_a_b" gives
   * (type, me, peer) as labels are built, the user's own id first. Null for text that is no
   * conversation id.
   */
  public static ConversationLabel toConversationLabel(String id) {
    // A null id yields no parts and falls to the null return below.
    String[] p = id == null ? new String[0] : id.split("_");
    // Accepts two or three parts whose first is digits; an id with an extra '_' splits into four
    // or more parts and is refused.
    if (p.length < 2 || p.length > 3 || !NumericUtils.isDigits(p[0])) {
      return null;
    }
    UMSConvType type = UMSConvType.valueOf(Integer.parseInt(p[0]));
    if (p.length == 2) {
      // e.g. "2_g7" gives type 2 with a null initiator and peer "g7".
      return new ConversationLabel(type, null, p[1]);
    }
    // Ids are stored sorted, so the user's own id may come last; it is moved to the front. E.g.
    // "1_a_b" read by user "b" gives (1, "b", "a"). When neither part is the user's, the stored
    // order is kept.
    boolean mineLast = p[2].equals(GroukSdk.getInstance().currentUid());
    return mineLast ? new ConversationLabel(type, p[2], p[1]) : new ConversationLabel(type, p[1], p[2]);
  }

  public static ConversationLabel parseConversation(String id) {
    return toConversationLabel(id);
  }

  public static ConversationLabel parseConversationLabel(String id) {
    return toConversationLabel(id);
  }

  public static ConversationLabel parseConvId(String id) {
    return toConversationLabel(id);
  }
}
