/*
 * Carries one map location with its place name, address and snapshot path through a Parcel.
 * writeToParcel writes latitude, longitude, title, address and snapshop in that order. The Parcel
 * constructor reads them back in the same order, first through the four-argument constructor and
 * then snapshop. CREATOR is what the platform uses to rebuild a Poi from the extra.
 */
package com.mirotix.android.wahoo.ui.conversation.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the map with its place name and address, and the path of the map snapshot taken when
 * it is sent. Parcelable so it travels back from LocationSendActivity in the "result" extra.
 */
public class Poi implements Parcelable {
    public double latitude;
    public double longitude;
    public String title;
    public String address;
    /**
     * The public constructor does not set this field, so it stays null until setSnapshop is
     * called. A null string is written to the Parcel and read back as null.
     */
    public String snapshop;

    public Poi(double latitude, double longitude, String title, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.address = address;
    }

    protected Poi(Parcel in) {
        // Java evaluates arguments left to right, so the two readDouble calls fill latitude and
        // then longitude, and the two readString calls fill title and then address, matching the
        // write order.
        this(in.readDouble(), in.readDouble(), in.readString(), in.readString());
        snapshop = in.readString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getSnapshop() {
        return snapshop;
    }

    /** Returns this Poi, so it can be put straight into the result intent. */
    public Poi setSnapshop(String snapshop) {
        this.snapshop = snapshop;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor;
        // swapping any two would swap or corrupt the fields on the receiving side.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(snapshop);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };
}
