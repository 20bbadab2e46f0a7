package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Returns CashRecord objects built by CashRecord(Parcel), which fixes the read order.
 */
public final class CashRecordCreator implements Parcelable.Creator<CashRecord> {

    @Override
    public CashRecord createFromParcel(Parcel source) {
        return new CashRecord(source);
    }

    @Override
    public CashRecord[] newArray(int size) {
        return new CashRecord[size];
    }
}
