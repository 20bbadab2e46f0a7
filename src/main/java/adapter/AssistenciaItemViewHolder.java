/*
 * Holds the widgets of one assistance row; AssistenciaListAdapter's mode 0 fills eight of these
 * fields and keeps the holder as the row's tag.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AssistenciaItemViewHolder
{
	public TextView  nome;
	public TextView  login;
	public TextView  nomeAssistencia;
	public TextView  enviouMensagem;
	public TextView  dataCadastro;
	public ImageView btMensagem;
	public ImageView btMensagem2;
	public ImageView ivMensagemInstagram;
	public boolean selected;
	public TextView  descricao;
	public TextView  posicao;
	public TextView  valor;
	public TextView  explicacaoValor;
	public ImageView ivPromocao;
	public boolean valorVariavel;
}
