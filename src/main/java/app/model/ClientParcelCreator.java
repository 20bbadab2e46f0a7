/*
 * Parcel creator for Client: reading is left to Client(Parcel), which sets the field order, and
 * newArray returns empty slots.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds Client objects from a parcel.
 */
public final class ClientParcelCreator implements Parcelable.Creator {
    @Override
    public Client createFromParcel(Parcel source) {
        return new Client(source);
    }
    
    @Override
    public Client[] newArray(int size) {
        return new Client[size];
    }
}
