/*
 * Catalogue entry for a service, holding a name, a separate lowercase name, a description, a list
 * position, a charged value, a cost and a variable-value flag, and it can be parcelled for
 * Android. writeToParcel and the Parcel constructor keep the same eight-field order.
 * ServiceCreator, exposed as CREATOR, rebuilds instances from that stream.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Service implements Parcelable, model.Servico {

    private String id;
    private String nome;
    /**
     * Kept as its own field, not computed from nome, so it matches nome's lowercase form only if
     * callers set both.
     */
    private String nomeEmMinusculo;
    private String descricao;
    /**
     * Position is stored as given; nothing here keeps positions unique or contiguous.
     */
    private int posicao;
    private double valorServico;
    private double custoServico; // custo do servico
    /**
     * Stored beside valorServico; nothing in this class changes or ignores valorServico based on
     * this flag.
     */
    private boolean valorVariavel;

    public Service() {

    }

    public double getCustoServico() {
        return custoServico;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeEmMinusculo() {
        return nomeEmMinusculo;
    }

    public int getPosicao() {
        return posicao;
    }

    public double getValorServico() {
        return valorServico;
    }

    public boolean isValorVariavel() {
        return valorVariavel;
    }

    public void setCustoServico(double custoServico) {
        this.custoServico = custoServico;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeEmMinusculo(String nomeEmMinusculo) {
        this.nomeEmMinusculo = nomeEmMinusculo;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public void setValorServico(double valorServico) {
        this.valorServico = valorServico;
    }

    public void setValorVariavel(boolean valorVariavel) {
        this.valorVariavel = valorVariavel;
    }

    /**
     * Prints all eight fields under the label Servico.
     */
    @Override
    public String toString() {
        return "Servico{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", nomeEmMinusculo='" + nomeEmMinusculo + '\'' +
                ", descricao='" + descricao + '\'' +
                ", posicao=" + posicao +
                ", valorServico=" + valorServico +
                ", custoServico=" + custoServico +
                ", valorVariavel=" + valorVariavel +
                '}';
    }

    /**
     * Must mirror writeToParcel exactly: four strings, an int, two doubles, then the flag byte,
     * where any non-zero value means true.
     */
    public Service(Parcel in) {
        id = in.readString();
        nome = in.readString();
        nomeEmMinusculo = in.readString();
        descricao = in.readString();
        posicao = in.readInt();
        valorServico = in.readDouble();
        custoServico = in.readDouble();
        valorVariavel = in.readByte() != 0;
    }

    public static final Creator<Service> CREATOR = new ServiceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nome);
        dest.writeString(nomeEmMinusculo);
        dest.writeString(descricao);
        dest.writeInt(posicao);
        dest.writeDouble(valorServico);
        dest.writeDouble(custoServico);
        dest.writeByte((byte) (valorVariavel ? 1 : 0));
    }
}
