/*
 * Holds one announcement's company, text, creation and expiry date strings and a flag, and carries
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor handle
 * the same six fields in the same order. NoticeCreator, exposed as CREATOR, calls that constructor
 * to rebuild instances and also allocates the arrays.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Announcement implements Parcelable, model.Anuncio {

    private long id;
    private String empresa;
    private String texto;
    private String dataCriacao;
    private String dataValidade;
    private boolean naoExibirValidade;

    /**
     * Empty constructor, leaving id at 0, the strings null and the flag false until the setters
     * fill them.
     */
    public Announcement() {

    }

    public String getDataCriacao() {
        return dataCriacao;
    }

    public String getDataValidade() {
        return dataValidade;
    }

    public String getEmpresa() {
        return empresa;
    }

    public long getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }

    public boolean isNaoExibirValidade() {
        return naoExibirValidade;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setDataValidade(String dataValidade) {
        this.dataValidade = dataValidade;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNaoExibirValidade(boolean naoExibirValidade) {
        this.naoExibirValidade = naoExibirValidade;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field on only one side shifts every later read.
     */
    public Announcement(Parcel in) {
        id = in.readLong();
        empresa = in.readString();
        texto = in.readString();
        dataCriacao = in.readString();
        dataValidade = in.readString();
        // The boolean travels as a byte, written as 1 or 0, so any non-zero byte reads back as
        // true.
        naoExibirValidade = in.readByte() != 0;
    }

    public static final Creator<Announcement> CREATOR = new NoticeCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(empresa);
        dest.writeString(texto);
        dest.writeString(dataCriacao);
        dest.writeString(dataValidade);
        dest.writeByte((byte) (naoExibirValidade ? 1 : 0));
    }
}
