package adapter;

import android.view.View;

/**
 * Views of one anúncio row of ItemListAdapter (viewType 0): b text, c company, d creation date,
 * e_3 expiry date, f the "not shown on the ticket" label and g the delete button.
 */
public final class AnuncioViewHolder
{
	public View b;
	public View c;
	public View d;
	public View e_3;
	public View f;
	public View g;
}
