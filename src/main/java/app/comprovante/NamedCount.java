package app.comprovante;

/**
 * A name and a count, shared by the report's tallies (ProductCount, ServiceCount, ConvenioTotal,
 * Commission). toString() carries the name, because the report code looks names up with
 * list.toString().contains(name).
 */
public abstract class NamedCount {

    public String nome;
    public int quantidade;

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
