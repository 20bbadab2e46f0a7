/*
 * Parcelable.Creator that rebuilds a Login through its Parcel constructor and allocates Login
 * arrays of the requested size.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LoginCreator implements Parcelable.Creator {

    @Override
    public Login createFromParcel(Parcel source) {
        return new Login(source);
    }

    @Override
    public Login[] newArray(int size) {
        return new Login[size];
    }
}
