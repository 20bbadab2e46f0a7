package app.comprovante;

/**
 * One entry of the product cart text "Nome(n)": the product name and its count.
 */
public final class CartItem {
    public final String nome;
    public final int quantidade;

    public CartItem(String nome, int quantidade) {
        this.nome = nome;
        this.quantidade = quantidade;
    }
}
