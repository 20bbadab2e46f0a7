/*
 * Mutable record of names, flags, an int id and a double that Android can pass as a Parcel.
 * writeToParcel flattens the eleven fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. LoginCreator, exposed as CREATOR, calls that constructor. The string
 * constants beside the fields are fixed values, but no setter checks anything against them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Login implements Parcelable {

    private String nome;
    private String nivelAcesso;
    private String login;
    private String nomeAssistencia;
    private String telefone;
    private boolean habilitado;
    private boolean proprietario;
    private int idAssistencia;
    /**
     * Held as a double; tipoComissao is a separate string, and nothing here ties the meaning of
     * the number to it.
     */
    private double comissao;
    private String tipoComissao;
    private String restricaoNaEmpresa;

    /**
     * Public string constants; no method in this class reads them, and every setter stores
     * whatever string it is given.
     */
    public static final String FUNCIONARIO = "funcionario";
    public static final String ADMINISTRADOR = "administrador";

    public static final String VALOR_PERCENTUAL = "valor percentual";
    public static final String VALOR_FIXO = "valor fixo";

    public static final String REGISTRAR_ENTRADA_SAIDA = "entrada e saida";
    public static final String APENAS_REGISTRAR_ENTRADA = "apenas entrada";
    public static final String APENAS_REGISTRAR_SAIDA = "apenas saida";

    @Override
    public String toString() {
        return "Login{" +
                "nome='" + nome + '\'' +
                ", login='" + login + '\'' +
                ", nivelAcesso='" + nivelAcesso + '\'' +
                ", nomeAssistencia='" + nomeAssistencia + '\'' +
                ", telefone='" + telefone + '\'' +
                ", habilitado=" + habilitado +
                ", proprietario=" + proprietario +
                ", idAssistencia=" + idAssistencia +
                ", comissao=" + comissao +
                ", tipoComissao='" + tipoComissao + '\'' +
                ", restricaoNaEmpresa='" + restricaoNaEmpresa + '\'' +
                '}';
    }

    public Login() {

    }

    /**
     * Android locates this field by its exact name, CREATOR, to rebuild Login objects;
     * LoginCreator returns new Login(source) for each one.
     */
    public static final Parcelable.Creator<Login> CREATOR = new LoginCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is nome, login, nivelAcesso, which differs from the declaration order; the
        // Parcel constructor must read in exactly this sequence, or values land in the wrong
        // fields.
        dest.writeString(this.nome);
        dest.writeString(this.login);
        dest.writeString(this.nivelAcesso);
        dest.writeString(this.nomeAssistencia);
        dest.writeString(this.telefone);
        // Each boolean goes in as one byte, 1 for true and 0 for false, and is read back as true
        // when the byte is non-zero.
        dest.writeByte(this.habilitado ? (byte) 1 : (byte) 0);
        dest.writeByte(this.proprietario ? (byte) 1 : (byte) 0);
        dest.writeInt(this.idAssistencia);
        dest.writeDouble(this.comissao);
        dest.writeString(this.tipoComissao);
        dest.writeString(this.restricaoNaEmpresa);
    }

    /**
     * Mirror of writeToParcel: five strings, two bytes, an int, a double, then two strings. A
     * swapped pair such as nivelAcesso and login would silently exchange their values, because
     * both are strings.
     */
    public Login(Parcel in) {
        this.nome = in.readString();
        this.login = in.readString();
        this.nivelAcesso = in.readString();
        this.nomeAssistencia = in.readString();
        this.telefone = in.readString();
        this.habilitado = in.readByte() != 0;
        this.proprietario = in.readByte() != 0;
        this.idAssistencia = in.readInt();
        this.comissao = in.readDouble();
        this.tipoComissao = in.readString();
        this.restricaoNaEmpresa = in.readString();
    }

    // GETTERS E SETTERS

    public double getComissao() {
        return comissao;
    }

    public int getIdAssistencia() {
        return idAssistencia;
    }

    public String getLogin() {
        return login;
    }

    public String getNivelAcesso() {
        return nivelAcesso;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeAssistencia() {
        return nomeAssistencia;
    }

    public String getRestricaoNaEmpresa() {
        return restricaoNaEmpresa;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getTipoComissao() {
        return tipoComissao;
    }

    /**
     * Boolean getters use the is prefix; both flags default to false with the no-argument
     * constructor.
     */
    public boolean isHabilitado() {
        return habilitado;
    }

    public boolean isProprietario() {
        return proprietario;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }

    public void setIdAssistencia(int idAssistencia) {
        this.idAssistencia = idAssistencia;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNivelAcesso(String nivelAcesso) {
        this.nivelAcesso = nivelAcesso;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeAssistencia(String nomeAssistencia) {
        this.nomeAssistencia = nomeAssistencia;
    }

    public void setProprietario(boolean proprietario) {
        this.proprietario = proprietario;
    }

    public void setRestricaoNaEmpresa(String restricaoNaEmpresa) {
        this.restricaoNaEmpresa = restricaoNaEmpresa;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setTipoComissao(String tipoComissao) {
        this.tipoComissao = tipoComissao;
    }
}
