/*
 * Maps MIME text to ContentType values. While the class initialises, known() registers each
 * constant in KNOWN under its "type/subType" text. parse strips parameters, lower-cases the text
 * and looks it up there, returning either the shared constant or a fresh instance. of and
 * fromMimeType add an UNKNOWN fallback, while fromString and fromProto are plain parse. Equality
 * and hashing both go through toString, so a fresh instance equals the constant with the same
 * text.
 */
package app;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A MIME content type, "type/subType". Parsing a well-known type returns its shared constant, so
 * constants may be compared with ==. On the wire it travels as its MIME text.
 */
public class ContentType {
    /**
     * Must be declared above the constants: static fields initialise top to bottom and known()
     * writes into this map, so it has to exist first.
     */
    private static final Map<String, ContentType> KNOWN = new HashMap<String, ContentType>();

    public static final ContentType JSON = known("application", "json");
    public static final ContentType TEXT_JSON = known("text", "json");
    public static final ContentType PROTOBUF = known("application", "x-protobuf");
    public static final ContentType BINARY = known("application", "octet-stream");
    /** A response without a Content-Type is read as JSON. */
    public static final ContentType DEFAULT = JSON;
    /** Long requests ask for the same JSON results as short requests. */
    public static final ContentType LONG_REQUEST_ACCEPT = JSON;
    public static final ContentType IMAGE = known("image", "jpeg");
    public static final ContentType IMAGE_PNG = known("image", "png");
    public static final ContentType AUDIO_AMR = known("audio", "amr");
    public static final ContentType PDF = known("application", "pdf");
    public static final ContentType DOC = known("application", "msword");
    /**
     * An alias, not a second registration: WORD == DOC, and parse("application/msword") returns
     * that one object.
     */
    public static final ContentType WORD = DOC;
    public static final ContentType XLS = known("application", "vnd.ms-excel");
    public static final ContentType XLSX = known("application", "vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    public static final ContentType PPT = known("application", "vnd.ms-powerpoint");
    public static final ContentType PPTX = known("application", "vnd.openxmlformats-officedocument.presentationml.presentation");
    public static final ContentType TXT = known("text", "plain");
    public static final ContentType TEXT = TXT;
    public static final ContentType ZIP = known("application", "zip");
    public static final ContentType RAR = known("application", "rar");
    public static final ContentType APK = known("application", "vnd.android.package-archive");
    public static final ContentType UNKNOWN = known("*", "*");
    public static final ContentType OTHER = UNKNOWN;

    /** The main type, e.g. "image"; mainType holds the same. */
    public final String type;
    public final String mainType;
    public final String subType;

    /**
     * Stores both strings as given, without lower-casing; only parse normalises case.
     */
    public ContentType(String type, String subType) {
        this.type = type;
        this.mainType = type;
        this.subType = subType;
    }

    private static ContentType known(String type, String subType) {
        ContentType ct = new ContentType(type, subType);
        // Keyed by toString, the same "type/subType" text that parse looks up; a later constant
        // with the same text would replace the earlier one in the map.
        KNOWN.put(ct.toString(), ct);
        return ct;
    }

    /**
     * Reads "type/subType", ignoring parameters such as "; charset=utf-8" and case; null when the
     * text is null or has no "/".
     */
    public static ContentType parse(String text) {
        if (text == null) return null;
        int semi = text.indexOf(';');
        // e.g. " Text/Plain; charset=utf-8" becomes "text/plain", which is TXT's key.
        String mime = (semi >= 0 ? text.substring(0, semi) : text).trim().toLowerCase(Locale.ROOT);
        int slash = mime.indexOf('/');
        // slash <= 0 rejects text with no slash (-1) or an empty main type ("/json"); the second
        // test rejects an empty subtype ("text/").
        if (slash <= 0 || slash == mime.length() - 1) return null;
        ContentType ct = KNOWN.get(mime);
        // Unknown types get a new object on every call, so compare those with equals, not ==.
        return ct != null ? ct : new ContentType(mime.substring(0, slash), mime.substring(slash + 1));
    }

    public static ContentType fromString(String text) {
        return parse(text);
    }

    public static ContentType fromProto(String text) {
        return parse(text);
    }

    /** Like parse, but a missing or unreadable MIME type gives UNKNOWN. */
    public static ContentType of(String mimeType) {
        ContentType ct = parse(mimeType);
        return ct != null ? ct : UNKNOWN;
    }

    public static ContentType fromMimeType(String mimeType) {
        return of(mimeType);
    }

    public String toProto() {
        return toString();
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the full text, so a parsed "image/gif" equals any other ContentType built from
        // "image" and "gif".
        return this == o || (o instanceof ContentType && toString().equals(o.toString()));
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return type + "/" + subType;
    }
}
