/*
 * Rebuilds Expense objects by handing a Parcel to Expense's parcel constructor, and allocates
 * Expense arrays for Android's Parcelable machinery.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableDataCreator implements Parcelable.Creator<Expense> {
    @Override
    public Expense createFromParcel(Parcel parcel) {
        return new Expense(parcel);
    }

    @Override
    public Expense[] newArray(int size) {
        return new Expense[size];
    }
}
