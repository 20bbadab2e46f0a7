package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds Client objects from a parcel, not service orders.
 */
public final class OrderParcelCreator implements Parcelable.Creator {
    @Override
    public Client createFromParcel(Parcel source) {
        return new Client(source);
    }
    
    @Override
    public Client[] newArray(int size) {
        return new Client[size];
    }
}
