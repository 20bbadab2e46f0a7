/*
 * Mutable expense record whose id, descricao, valor and data can be passed between Android
 * components as a Parcel. writeToParcel flattens the four fields, and the Parcel constructor
 * rebuilds them in the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Expense implements Parcelable, model.Despesa {

    private long id;
    private String descricao;
    private double valor;
    private String data;

    @Override
    public String toString() {
        return "Despesa{" +
                "id=" + id +
                ", descricao='" + descricao + '\'' +
                ", valor=" + valor +
                ", data='" + data + '\'' +
                '}';
    }

    public Expense() {

    }

    /**
     * Android finds this public static final field by its exact name, CREATOR, when it rebuilds
     * objects from a Parcel; here it is a ParcelableDataCreator instance.
     */
    public static final Parcelable.Creator<Expense> CREATOR = new ParcelableDataCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.descricao);
        dest.writeDouble(this.valor);
        dest.writeString(this.data);
    }

    /**
     * Reads a long, a string, a double and a string, matching writeToParcel; reordering either
     * side shifts every later read, so each field after the change gets the wrong value.
     */
    public Expense(Parcel in) {
        this.id = in.readLong();
        this.descricao = in.readString();
        this.valor = in.readDouble();
        this.data = in.readString();
    }

    // GETTERS E SETTERS

    public String getData() {
        return data;
    }

    public String getDescricao() {
        return descricao;
    }

    public long getId() {
        return id;
    }

    public double getValor() {
        return valor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
