/*
 * Holds five text values for one record, each null until its setter runs, with plain getters and a
 * toString that prints them all.
 */
package app.model;

public final class Agreement {
    private String id;
    private String nome;
    private String nomeContato;
    private String telefoneContato;
    /**
     * Kept as plain text; the setter stores any String without parsing, so its format is whatever
     * the caller supplied.
     */
    private String dataInicio;

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so an unset field shows as 'null'; with only id
        // set to "7" the result starts Convenio{id='7', nome='null'.
        return "Convenio{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", nomeContato='" + nomeContato + '\'' +
                ", telefoneContato='" + telefoneContato + '\'' +
                ", dataInicio='" + dataInicio + '\'' +
                '}';
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeContato() {
        return nomeContato;
    }

    public String getTelefoneContato() {
        return telefoneContato;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeContato(String nomeContato) {
        this.nomeContato = nomeContato;
    }

    public void setTelefoneContato(String telefoneContato) {
        this.telefoneContato = telefoneContato;
    }
}
