/*
 * Mutable holder for two strings, endereco and cep. The empty constructor leaves both null, the
 * two-argument one sets both, and the setters replace either.
 */
package app.model;

public final class Address {

    private String endereco;
    private String cep;

    public Address() {

    }

    public Address(String endereco, String cep) {
        this.endereco = endereco;
        this.cep = cep;
    }

    public String getCep() {
        return cep;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }
}
