/*
 * Plain holder for a non-subscriber's estacionamento, message and email, plus an id that is
 * assigned separately, with a toString that lists all four fields under the label
 * AindaNaoAssinante.
 */
package app.model;

public final class NonSubscriber {
    private String estacionamento;
    private String mensagem;
    private String email;
    private String id;

    /**
     * Empty constructor, leaving every field null.
     */
    public NonSubscriber() {

    }

    /**
     * Leaves id null; it can only be set afterwards through setId.
     */
    public NonSubscriber(String estacionamento, String mensagem, String email) {
        this.estacionamento = estacionamento;
        this.mensagem = mensagem;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getEstacionamento() {
        return estacionamento;
    }

    public String getId() {
        return id;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEstacionamento(String estacionamento) {
        this.estacionamento = estacionamento;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    @Override
    public String toString() {
        return "AindaNaoAssinante{" +
                "estacionamento='" + estacionamento + '\'' +
                ", mensagem='" + mensagem + '\'' +
                ", email='" + email + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
