package app.comprovante;

/**
 * One agreement (convênio) in the daily report: how many attendances it had and their total
 * received value. toString() carries the name, because the report looks names up with
 * list.toString().contains(name).
 */
public final class ConvenioTotal {

    public String nome;
    public int quantidade = 1;
    public double total;

    public ConvenioTotal(String nome, double total) {
        this.nome = nome;
        this.total = total;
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

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return nome;
    }
}
