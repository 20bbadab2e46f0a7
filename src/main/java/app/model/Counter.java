package app.model;

/**
 * The shop's sequential order counter, stored at "<shop>/contador".
 */
public class Counter {
    private int numero;

    public Counter() {
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }
}
