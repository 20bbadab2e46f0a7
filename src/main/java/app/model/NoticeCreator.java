/*
 * Rebuilds Announcement objects from a Parcel through the Announcement(Parcel) constructor and
 * allocates Announcement arrays for Android's Parcelable machinery.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class NoticeCreator implements Parcelable.Creator {

    @Override
    public Announcement createFromParcel(Parcel source) {
        return new Announcement(source);
    }

    @Override
    public Announcement[] newArray(int size) {
        return new Announcement[size];
    }
}
