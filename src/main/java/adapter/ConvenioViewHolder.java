/*
 * Holds one agreement row's views, filled by ConvenioListAdapter.getView and kept as the row's
 * tag.
 */
package adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ConvenioViewHolder
{
    public TextView  nome;
    public TextView  nomeContato;
    public TextView  telefone;
    public TextView  data;
    public ImageView btApagar;
}
