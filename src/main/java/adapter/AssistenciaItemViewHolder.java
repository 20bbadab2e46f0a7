package adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one signup row, plus a selection flag.
 */
public final class AssistenciaItemViewHolder
{
	public TextView  nome;
	public TextView  login;
	public TextView  nomeAssistencia;
	public TextView  enviouMensagem;
	public TextView  dataCadastro;
	public ImageView btMensagem;
	public boolean selected;
}
