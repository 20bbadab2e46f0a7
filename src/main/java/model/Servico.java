package model;

/**
 * What a service row of ItemListAdapter reads; app.model.Service is the stored service.
 */
public interface Servico
{
	String getNome();
	String getDescricao();
	int getPosicao();
	double getValorServico();
	double getCustoServico();
	boolean isValorVariavel();
}
