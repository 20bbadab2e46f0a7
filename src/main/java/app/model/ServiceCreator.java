/*
 * Rebuilds Service objects from a Parcel through the Service(Parcel) constructor and allocates
 * Service arrays for the Parcelable framework.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceCreator implements Parcelable.Creator {

    @Override
    public Service createFromParcel(Parcel source) {
        return new Service(source);
    }

    @Override
    public Service[] newArray(int size) {
        return new Service[size];
    }
}
