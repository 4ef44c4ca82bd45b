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
        int start = ParcelReader.validateHeader(parcel);
        int level = 0;
        String fix = null;
        while (parcel.dataPosition() < start) {
            int i = parcel.readInt();
            // Only the low 16 bits of each field header select the field; fields with any other
            // number are skipped, so level stays 0 and fix stays null when absent.
            switch (65535 & i) {
                case 1:
                    level = ParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    fix = ParcelReader.readString(parcel, i);
                    break;
                default:
                    ParcelReader.skipField(parcel, i);
            }
        }

        // Runs after the loop to check that reading stopped exactly at the bound.
        ParcelReader.ensureAtEnd(parcel, start);
        return new Scope(level, fix);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
