package app.comprovante;

/**
 * A product name and the quantity sold in a report. toString() carries the name, because the
 * report code looks names up with list.toString().contains(name).
 */
public final class ProductCount {

    public String nome;
    public int quantidade;

    public ProductCount(String nome, int quantidade) {
        this.nome = nome;
        this.quantidade = quantidade;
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
