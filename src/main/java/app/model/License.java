/*
 * Mutable holder for two int values, three strings and a Date. The getters and setters do no
 * checking or conversion, and toString prints every field under a Licenca label, in an order
 * different from the declarations.
 */
package app.model;

import java.util.Date;

public final class License {

    /**
     * Held as int, so only whole numbers fit; any fraction must be dealt with before
     * setValorMensal or setValorAnual is called.
     */
    private int valorMensal;
    private int valorAnual;
    private String orderId;
    private String statusAssinatura;
    private Date dataExpiracao;
    private String developerPayload;

    /**
     * Returns the stored Date itself, not a copy, so changing it through the result also changes
     * this object.
     */
    public Date getDataExpiracao() {
        return dataExpiracao;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatusAssinatura() {
        return statusAssinatura;
    }

    public int getValorAnual() {
        return valorAnual;
    }

    public int getValorMensal() {
        return valorMensal;
    }

    public void setDataExpiracao(Date dataExpiracao) {
        this.dataExpiracao = dataExpiracao;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatusAssinatura(String statusAssinatura) {
        this.statusAssinatura = statusAssinatura;
    }

    public void setValorAnual(int valorAnual) {
        this.valorAnual = valorAnual;
    }

    public void setValorMensal(int valorMensal) {
        this.valorMensal = valorMensal;
    }

    @Override
    public String toString() {
        return "Licenca{" +
                "dataExpiracao=" + dataExpiracao +
                ", statusAssinatura='" + statusAssinatura + '\'' +
                ", orderId='" + orderId + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", valorMensal=" + valorMensal +
                ", valorAnual=" + valorAnual +
                '}';
    }
}
