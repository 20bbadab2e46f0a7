/*
 * Plain data holder for one catalogue entry, with its id, name and description set through setters
 * and read back through getters.
 */
package app.model;

/**
 * One entry of the shop's catalogue of items taken in for maintenance, stored at
 * <shop>/itens/<id>.
 */
public final class ListItem implements model.ItemListagem {

    private String id;
    private String nome;
    private String descricao;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Labels itself with the interface name ItemListagem and prints all three fields, each quoted;
     * a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "ItemListagem{" +
                "id='" + id + '\'' +
                ", nome='" + nome + '\'' +
                ", descricao='" + descricao + '\'' +
                '}';
    }
}
