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
        int end = ParcelReader.validateHeader(parcel);
        int versionCode = 0;
        String statusMessage = null;
        PendingIntent intent = null;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Field 1 holds the statusCode and field 1000 the versionCode, so the field numbers do not follow
            // the order of the Status arguments.
            switch (65535 & header) {
                case 1:
                    statusCode = ParcelReader.readInt(parcel, header);
                    break;
                // Any field not listed is skipped, so a missing field keeps its default: 0 for the
                // numbers and null for the string and the intent.
                case 1000:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusMessage = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    intent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);
        // versionCode is passed first and statusCode second, the reverse of their field numbers.
        return new Status(versionCode, statusCode, statusMessage, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
