package app.comprovante;

/**
 * A product name and the quantity sold in a report. toString() carries the name, because the
 * report code looks names up with list.toString().contains(name).
 */
public final class ProductCount extends NamedCount {

    public ProductCount(String nome, int quantidade) {
        this.nome = nome;
        this.quantidade = quantidade;
    }
}
