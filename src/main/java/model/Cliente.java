package model;

/**
 * What a client row of ItemListAdapter reads; app.model.Client is the stored client.
 */
public interface Cliente
{
	String getNome();
	String getCelular();
	String getCelularDois();
	String getEmail();
	String getEndereco();
	String getPontoReferencia();
	boolean isPessoaJuririca();
	String getRgCPFCNPJ();
	String getInscricaoEstadual();
	String getDataHoraEntrada();
}
