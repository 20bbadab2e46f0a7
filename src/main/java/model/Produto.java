package model;

/**
 * What a product row of ItemListAdapter reads; app.model.Product is the stored product.
 */
public interface Produto
{
	String getId();
	String getNome();
	String getDescricao();
	int getPosicao();
	double getValor();
	double getCusto();
	int getQuantidade();
	int getQuantidadeAlerta();
	boolean isFoto();
}
