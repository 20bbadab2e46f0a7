package app.comprovante;

/**
 * A catalogue service (by name) and how many times a report found it in the records.
 */
public final class ServiceCount {

    public String nome;
    public int quantidade;

    public ServiceCount(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    @Override
    public String toString() {
        return nome;
    }
}
