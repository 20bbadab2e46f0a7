/*
 * Keeps a name, a login, a second name and an integer id as a plain mutable record. It is filled
 * either all at once by the four-argument constructor or field by field through setters, and
 * toString renders it for logging.
 */
package app.model;

public final class RemovedUser {
    private String nome;
    private String login;
    private String nomeAssistencia;
    private int idAssistencia;
    
    /**
     * Leaves the three Strings null and idAssistencia at 0 until setters run.
     */
    public RemovedUser() { }
    
    public RemovedUser(String nome,
                       String login,
                       String nomeAssistencia,
                       int idAssistencia) {
        this.nome = nome;
        this.login = login;
        this.nomeAssistencia = nomeAssistencia;
        this.idAssistencia = idAssistencia;
    }
    
    public int getIdAssistencia() {
        return idAssistencia;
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
    
    public void setIdAssistencia(int idAssistencia) {
        this.idAssistencia = idAssistencia;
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
    
    @Override
    public String toString() {
        // Labelled UsuarioRemovido rather than the class name; a null String prints as 'null'
        // inside the quotes, e.g. login='null'.
        return "UsuarioRemovido{" +
                "nome='" + nome + '\'' +
                ", login='" + login + '\'' +
                ", nomeAssistencia='" + nomeAssistencia + '\'' +
                ", idAssistencia=" + idAssistencia +
                '}';
    }
}
