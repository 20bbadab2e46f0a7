package adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one anúncio row of ItemListAdapter (viewType 0): the text, the company, the creation
 * and expiry dates, the "not shown on the ticket" label and the delete button.
 */
public final class AnuncioViewHolder
{
	public TextView texto;
	public TextView empresa;
	public TextView dataCriacao;
	public TextView dataValidade;
	public TextView naoExibirValidade;
	public ImageView btExcluir;
}
