/*
 * Renders agreement rows from the convenios list, inflating a new row on every getView call and
 * tagging it with a ConvenioViewHolder. The constructor taking an Activity makes rows deletable,
 * wiring each delete button to an ItemActionListener with the row position and code 3. The
 * constructor without one turns on read-only mode, which hides the button, and leaves activity
 * null.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatra.minhaassistencia.R;

import app.listeners.TaskCallback;
import app.model.Agreement;
import ui.AlertDialogBuilder;

import java.util.ArrayList;

public final class ConvenioListAdapter extends ArrayAdapter
{
	public Activity activity;
    /**
     * Set to true only by the two-argument constructor; it makes getView hide the delete button
     * instead of wiring it.
     */
    public boolean somenteLeitura;
	public final Context        context;
    public final ArrayList      convenios;
    /**
     * Reassigned on every getView call, so it refers to the row bound most recently.
     */
    public Agreement      convenioAtual;
    public Agreement      convenioRef;
    public final TaskCallback helper;
    public AlertDialogBuilder     dialogBuilder;

    public ConvenioListAdapter(Context context, ArrayList estacionamentos, Activity activity)	{
        super(context, 0, estacionamentos);
        this.activity = activity;
        this.context = context;
        this.convenios = estacionamentos;
        this.helper = new TaskCallback();
    }

    public ConvenioListAdapter(Context context, ArrayList estacionamentos)	{
        super(context, 0, estacionamentos);
        this.context = context;
        this.convenios = estacionamentos;
        this.helper = new TaskCallback();
        somenteLeitura = true;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate( R.layout.lista_convenios, parent, false );

        ConvenioViewHolder holder = new ConvenioViewHolder();

        holder.nome         = view.findViewById( R.id.tv_lista_nome_convenio );
        holder.nomeContato  = view.findViewById( R.id.tv_lista_nome_contato_convenio );
        holder.telefone     = view.findViewById( R.id.tv_lista_telefone_convenio );
        holder.data         = view.findViewById( R.id.tv_lista_data_convenio );
        holder.btApagar   = view.findViewById( R.id.bt_apagar_convenio );

        convenioAtual = (Agreement) convenios.get( position );

        holder.nome.setText            (convenioAtual.getNome());
        holder.nomeContato.setText      (convenioAtual.getNomeContato());
        holder.telefone.setText         (convenioAtual.getTelefoneContato());
        // Shows the first ten characters of the start date, so every stored start date must have
        // at least ten characters or substring throws.
        holder.data.setText             (convenioAtual.getDataInicio().substring(0,10));

        // INVISIBLE keeps the button's space in the layout, so read-only rows keep the same column
        // layout as editable ones.
        if(somenteLeitura)
            holder.btApagar.setVisibility(View.INVISIBLE);

        else
            holder.btApagar.setOnClickListener(new ItemActionListener(this, position, 3));

        view.setTag(holder);

        return view;
    }
}
