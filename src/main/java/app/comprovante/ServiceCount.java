package app.comprovante;

/**
 * A catalogue service (by name) and how many times a report found it in the records.
 */
public final class ServiceCount extends NamedCount {

    public ServiceCount(String nome) {
        this.nome = nome;
    }
}
