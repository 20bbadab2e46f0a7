/*
 * Holds the data of one record as a mutable bean made of text fields, an int id and a boolean
 * flag. It is filled either through the seven-argument constructor or field by field with setters,
 * and toString prints it whole.
 */
package app.model;

public final class AssistanceRecord {

    private int idAssistencia;
    /**
     * Only setEnviouMensagem changes this after construction; both constructors leave it false.
     */
    private boolean enviouMensagem;
    private String nome;
    private String login;
    private String nomeAssistencia;
    private String telefone;
    private String data;
    private String idDispositivo;

    /**
     * Leaves every String null, idAssistencia at 0 and enviouMensagem false, so values appear only
     * after the setters run.
     */
    public AssistanceRecord() {
    }

    /**
     * Argument order differs from field order: idAssistencia comes fifth, between telefone and
     * data, and swapping two of the String arguments still compiles. enviouMensagem is not a
     * parameter and always starts false here.
     */
    public AssistanceRecord(String nome, String login, String nomeAssistencia, String telefone, int idAssistencia, String data, String idDispositivo) {
        this.nome = nome;
        this.login = login;
        this.nomeAssistencia = nomeAssistencia;
        this.telefone = telefone;
        this.idAssistencia = idAssistencia;
        this.enviouMensagem = false;
        this.data = data;
        this.idDispositivo = idDispositivo;
    }

    public String getData() {
        return data;
    }

    public int getIdAssistencia() {
        return idAssistencia;
    }

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public String getLogin() {
        return login;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeAssistencia() {
        return nomeAssistencia;
    }

    public String getTelefone() {
        return telefone;
    }

    public boolean isEnviouMensagem() {
        return enviouMensagem;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEnviouMensagem(boolean enviouMensagem) {
        this.enviouMensagem = enviouMensagem;
    }

    public void setIdAssistencia(int idAssistencia) {
        this.idAssistencia = idAssistencia;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeAssistencia(String nomeAssistencia) {
        this.nomeAssistencia = nomeAssistencia;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    @Override
    public String toString() {
        // idAssistencia and enviouMensagem are printed last and unquoted, while null Strings
        // appear as 'null' inside quotes.
        return "DadosNovaAssistencia{" + "nome='" + nome + '\'' + ", login='" + login + '\'' + ", nomeAssistencia='" + nomeAssistencia + '\'' + ", telefone='" + telefone + '\'' + ", data='" + data + '\'' + ", idDispositivo='" + idDispositivo + '\'' + ", idAssistencia=" + idAssistencia + ", enviouMensagem=" + enviouMensagem + '}';
    }
}
