/*
 * Walks a Parcel of numbered fields. validateHeader consumes the object header and returns where
 * the object ends. Each field's header int is then passed to readInt, readString, readParcelable
 * or skipField. Finally ensureAtEnd checks that reading stopped exactly at that end. Every reader
 * first takes the size from the header, and reads one more int when the header uses the long form.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the "safe parcel" layout of ScopeCreator and StatusCreator: an object header (id 0x4f45
 * and its size), then fields, each an int header (field number in the low 16 bits, size in the
 * high 16 bits, or 0xffff and the size in the next int) followed by its value.
 */
public class ParcelReader {
    private static final int OBJECT_HEADER = 0x4f45;

    /** Reads the object header; returns the position where the object's fields end. */
    public static int validateHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header);
        // The size counts from after the header and any extra size int, so end lies just past the
        // object's last field.
        int end = parcel.dataPosition() + size;
        if ((header & 0xffff) != OBJECT_HEADER || size < 0 || end > parcel.dataSize()) {
            throw new IllegalArgumentException("not a safe parcel object: " + Integer.toHexString(header));
        }
        return end;
    }

    public static int readInt(Parcel parcel, int header) {
        if (size(parcel, header) != 4) {
            throw new IllegalArgumentException("int field of the wrong size");
        }
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumping to start + size keeps the next field header in place, whatever readString itself
        // consumed.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(parcel, header));
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("overread the object: at " + parcel.dataPosition() + ", end " + end);
        }
    }

    private static int size(Parcel parcel, int header) {
        // E.g. header 0x00040002 gives size 4 with no extra read, while 0xffff0002 takes the size
        // from the next int.
        return (header & 0xffff0000) != 0xffff0000 ? header >>> 16 : parcel.readInt();
    }
}
