/*
 * Mutable product record that Android can pass as a Parcel and that also satisfies model.Produto.
 * writeToParcel flattens the eleven fields in declaration order, and the Parcel constructor reads
 * them back in that order. CREATOR, a ProductCreator, calls that constructor. The setters store
 * values without checks.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Product implements Parcelable, model.Produto {

    private String id;
    private String nome;
    /**
     * Stored separately from nome; setNome leaves it unchanged, so callers must set it themselves
     * to keep the two matching.
     */
    private String nomeEmMinusculo;
    private String descricao;
    private int posicao;
    /**
     * Plain ints with no bounds check; a negative value, or one below quantidadeAlerta, is stored
     * as given, and nothing here compares the two.
     */
    private int quantidade;
    private int quantidadeAlerta;
    private String codigoDeBarra;
    /**
     * Independent doubles; the class never computes a margin from valor and custo.
     */
    private double valor;
    private double custo;
    /**
     * A flag only; no image data is held here.
     */
    private boolean foto;

    public Product() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is four strings, three ints, a string, two doubles and a byte. The Parcel
     * constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nome);
        dest.writeString(this.nomeEmMinusculo);
        dest.writeString(this.descricao);
        dest.writeInt(this.posicao);
        dest.writeInt(this.quantidade);
        dest.writeInt(this.quantidadeAlerta);
        dest.writeString(this.codigoDeBarra);
        dest.writeDouble(this.valor);
        dest.writeDouble(this.custo);
        // foto travels as one byte, 1 or 0, because it is written with writeByte and read back as
        // true when non-zero.
        dest.writeByte(this.foto ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads exactly the sequence writeToParcel wrote; adding a field means adding it to both at
     * the same position.
     */
    public Product(Parcel in) {
        this.id = in.readString();
        this.nome = in.readString();
        this.nomeEmMinusculo = in.readString();
        this.descricao = in.readString();
        this.posicao = in.readInt();
        this.quantidade = in.readInt();
        this.quantidadeAlerta = in.readInt();
        this.codigoDeBarra = in.readString();
        this.valor = in.readDouble();
        this.custo = in.readDouble();
        this.foto = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Product> CREATOR = new ProductCreator();

    // GETTERS E SETTERS

    public String getCodigoDeBarra() {
        return codigoDeBarra;
    }

    public double getCusto() {
        return custo;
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

    public int getQuantidade() {
        return quantidade;
    }

    public int getQuantidadeAlerta() {
        return quantidadeAlerta;
    }

    public double getValor() {
        return valor;
    }

    public boolean isFoto() {
        return foto;
    }

    public void setCodigoDeBarra(String codigoDeBarra) {
        this.codigoDeBarra = codigoDeBarra;
    }

    public void setCusto(double custo) {
        this.custo = custo;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setFoto(boolean foto) {
        this.foto = foto;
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

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public void setQuantidadeAlerta(int quantidadeAlerta) {
        this.quantidadeAlerta = quantidadeAlerta;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        return "Produto{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", nomeEmMinusculo='" + nomeEmMinusculo + '\'' +
                ", descricao='" + descricao + '\'' +
                ", posicao=" + posicao +
                ", quantidade=" + quantidade +
                ", quantidadeAlerta=" + quantidadeAlerta +
                ", codigoDeBarra='" + codigoDeBarra + '\'' +
                ", valor=" + valor +
                ", custo=" + custo +
                ", foto=" + foto +
                '}';
    }
}
