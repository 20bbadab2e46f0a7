/*
 * Parcelable.Creator that rebuilds a Product through its Parcel constructor and allocates Product
 * arrays of the requested size.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProductCreator implements Parcelable.Creator {

    @Override
    public Product createFromParcel(Parcel source) {
        return new Product(source);
    }

    @Override
    public Product[] newArray(int size) {
        return new Product[size];
    }
}
