/*
 * Mutable record of three strings, id, nome and nomeMinusculo, that also satisfies model.Marca;
 * every field starts null and toString prints all three under a Marca label.
 */
package app.model;

public final class Brand implements model.Marca {

    private String id;
    private String nome;
    /**
     * Stored on its own: setNome does not update it, so callers must set both.
     */
    private String nomeMinusculo;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeMinusculo() {
        return nomeMinusculo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNomeMinusculo(String nomeMinusculo) {
        this.nomeMinusculo = nomeMinusculo;
    }

    @Override
    public String toString() {
        return "Marca{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", nomeMinusculo='" + nomeMinusculo + '\'' +
                '}';
    }
}
