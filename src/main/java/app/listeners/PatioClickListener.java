package app.listeners;

import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.mellatra.minhaassistencia.activity.PatioActivity;

public final class PatioClickListener implements View.OnClickListener
{
    public final int action;
    public final PatioActivity activity;

    public PatioClickListener(PatioActivity activity, int i)
    {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        switch(this.action)
        {
            case 0:
            {
                // Nothing here checks bounds: contagem must be above 0 before the decrement. The
                // previous-date arrow is hidden once contagem reaches 0.
                activity.contagem--;
                activity.tvDataAtual.setText(activity.resultados.get(activity.contagem));
                activity.ivDataSeguinte.setVisibility(ImageView.VISIBLE);

                if(activity.contagem == 0)
                {
                    activity.ivDataAnterior.setVisibility(ImageView.INVISIBLE);
                }

                // recarregando is set before the query is run again for the newly selected date.
                activity.recarregando = true;
                activity.queryAtendimentos.n("dataOrdenacao").d(activity.dataListener);
                break;
            }
            case 1:
            {
                // contagem must be below resultados.size()-1 before the increment. The next-date
                // arrow is hidden when the last index is reached.
                activity.contagem++;
                activity.tvDataAtual.setText(activity.resultados.get(activity.contagem));
                activity.ivDataAnterior.setVisibility(ImageView.VISIBLE);

                if(activity.contagem == activity.resultados.size()-1)
                {
                    activity.ivDataSeguinte.setVisibility(ImageView.INVISIBLE);
                }

                activity.recarregando = true;
                activity.queryAtendimentos.n("dataOrdenacao").d(activity.dataListener);
                break;
            }
            case 2:
            {
                // Switching to client search only changes the keyboard type and keeps any typed
                // text.
                if(activity.rbCliente.isChecked())
                {
                    activity.etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                break;
            }
            default:
            {
                if(activity.rbNumero.isChecked())
                {
                    // Switching to number search clears the field, since text typed for a client
                    // search may not fit a numeric field.
                    activity.etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
                    activity.etBusca.setText("");
                }

                break;
            }
        }
    }
}
