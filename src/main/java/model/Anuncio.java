package model;

/**
 * What an anúncio row of ItemListAdapter reads; app.model.Announcement is the stored anúncio.
 */
public interface Anuncio
{
	String getTexto();
	String getEmpresa();
	String getDataCriacao();
	String getDataValidade();
	boolean isNaoExibirValidade();
}
