package app.api.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.util.ParcelReader;

/**
 * 范围建造者.
 */
public final class ScopeCreator implements Parcelable.Creator {
    public ScopeCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value bounds the loop below; fields are read until the parcel position
        // reaches it.
        int end = ParcelReader.validateHeader(parcel);
        int versionCode = 0;
        String scopeUri = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of each field header select the field; fields with any other
            // number are skipped, so versionCode stays 0 and scopeUri stays null when absent.
            switch (65535 & header) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    scopeUri = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        // Runs after the loop to check that reading stopped exactly at the bound.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Scope(versionCode, scopeUri);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
