package app.holders;

import android.view.View;

/**
 * Views of one row of the client search list (ClienteConsultaAdapter).
 */
public final class ClienteViewHolder
{
	public View nome;
	public View telefone;
	public View rgCpfCnpj;
	public View endereco;
	public View ivSelecionar;

	public ClienteViewHolder(int kind)
	{
	}
}
