/*
 * Parcelable creator that rebuilds each AtendimentoDto through its Parcel constructor and
 * allocates typed AtendimentoDto arrays of the requested size.
 */
package com.mellatra.minhaassistencia.dto;

import android.os.Parcel;
import android.os.Parcelable;

public final class DtoParcelCreator implements Parcelable.Creator<AtendimentoDto> {
    @Override
    public AtendimentoDto createFromParcel(Parcel source) {
        return new AtendimentoDto(source);
    }

    @Override
    public AtendimentoDto[] newArray(int size) {
        return new AtendimentoDto[size];
    }
}
