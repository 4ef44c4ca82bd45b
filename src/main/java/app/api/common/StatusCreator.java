package app.api.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import app.util.ParcelReader;

/**
 * 状态建造者.
 */
public final class StatusCreator implements Parcelable.Creator {
    public StatusCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value bounds the loop below; fields are read until the parcel position
        // reaches it.
        int start = ParcelReader.validateHeader(parcel);
        int level = 0;
        String fix = null;
        PendingIntent intent = null;
        int code = 0;
        while (parcel.dataPosition() < start) {
            int i = parcel.readInt();
            // Field 1 holds the code and field 1000 the level, so the field numbers do not follow
            // the order of the Status arguments.
            switch (65535 & i) {
                case 1:
                    code = ParcelReader.readInt(parcel, i);
                    break;
                // Any field not listed is skipped, so a missing field keeps its default: 0 for the
                // numbers and null for the string and the intent.
                case 1000:
                    level = ParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    fix = ParcelReader.readString(parcel, i);
                    break;
                case 3:
                    intent = ParcelReader.readParcelable(parcel, i, PendingIntent.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, i);
            }
        }

        ParcelReader.ensureAtEnd(parcel, start);
        // Level is passed first and code second, the reverse of their field numbers.
        return new Status(level, code, fix, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
