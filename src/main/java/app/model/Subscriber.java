/*
 * Plain holder for a subscriber's estacionamento, código and email. The fields are set together
 * through the three-argument constructor or one at a time through the setters, and toString prints
 * them under the label Assinante.
 */
package app.model;

public final class Subscriber {
    private String estacionamento;
    /**
     * The identifier uses a non-ASCII letter, which Java accepts. The getter and setter names
     * carry the same letter, so callers must spell them exactly that way.
     */
    private String código;
    private String email;

    public Subscriber() {

    }

    public Subscriber(String estacionamento, String código, String email) {
        this.estacionamento = estacionamento;
        this.código = código;
        this.email = email;
    }

    public String getCódigo() {
        return código;
    }

    public String getEmail() {
        return email;
    }

    public String getEstacionamento() {
        return estacionamento;
    }

    public void setCódigo(String código) {
        this.código = código;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstacionamento(String estacionamento) {
        this.estacionamento = estacionamento;
    }

    @Override
    public String toString() {
        return "Assinante{" +
                "estacionamento='" + estacionamento + '\'' +
                ", código='" + código + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
