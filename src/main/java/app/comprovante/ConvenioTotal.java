package app.comprovante;

/**
 * One agreement (convênio) in the daily report: how many attendances it had and their total
 * received value. toString() carries the name, because the report looks names up with
 * list.toString().contains(name).
 */
public final class ConvenioTotal extends NamedCount {

    public double total;

    public ConvenioTotal(String nome, double total) {
        this.nome = nome;
        this.quantidade = 1;
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
