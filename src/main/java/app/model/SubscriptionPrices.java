/*
 * Holds three int prices, one monthly store value and a monthly and a yearly transfer value, as a
 * mutable record filled through setters. Each starts at 0 on the implicit no-argument instance,
 * and toString prints them under the label ValoresAssinatura.
 */
package app.model;

public final class SubscriptionPrices {
    /**
     * The prices are ints, so fractional amounts cannot be stored.
     */
    private int mensalPlayStore;
    private int mensalTransferencia;
    private int anualTransferencia;
    
    public int getAnualTransferencia() {
        return anualTransferencia;
    }
    
    public int getMensalPlayStore() {
        return mensalPlayStore;
    }
    
    public int getMensalTransferencia() {
        return mensalTransferencia;
    }
    
    public void setAnualTransferencia(int anualTransferencia) {
        this.anualTransferencia = anualTransferencia;
    }
    
    public void setMensalPlayStore(int mensalPlayStore) {
        this.mensalPlayStore = mensalPlayStore;
    }
    
    public void setMensalTransferencia(int mensalTransferencia) {
        this.mensalTransferencia = mensalTransferencia;
    }
    
    @Override
    public String toString() {
        return "ValoresAssinatura{" +
                "mensalPlayStore=" + mensalPlayStore +
                ", mensalTransferencia=" + mensalTransferencia +
                ", anualTransferencia=" + anualTransferencia +
                '}';
    }
}
