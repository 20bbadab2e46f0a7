/*
 * Handles clicks on the patio screen. Two date arrows step through activity.datas and re-query the
 * attendances for the chosen day. Two radio buttons switch the input type of the search field. The
 * constructor's action code selects the branch, and every value read or changed here lives on the
 * PatioActivity.
 */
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
                // The previous arrow is hidden once the index reaches 0. An invisible view
                // receives no clicks, so after that this branch cannot step further back. The next
                // arrow is shown again because at least one later date now exists.
                activity.indiceSelecionado--;
                activity.tvDataAtual.setText(activity.datas.get(activity.indiceSelecionado));
                activity.ivDataSeguinte.setVisibility(ImageView.VISIBLE);

                if(activity.indiceSelecionado == 0)
                {
                    activity.ivDataAnterior.setVisibility(ImageView.INVISIBLE);
                }

                // filtrarPorDia is set before dataListener is attached again. Firebase delivers
                // the current data to a newly added value listener right away, so that first
                // callback already runs with day filtering on.
                activity.filtrarPorDia = true;
                activity.queryAtendimentos.removeEventListener(activity.dataListener);
                activity.queryAtendimentos.orderByChild("dataOrdenacao").addValueEventListener(activity.dataListener);
                break;
            }
            case 1:
            {
                activity.indiceSelecionado++;
                activity.tvDataAtual.setText(activity.datas.get(activity.indiceSelecionado));
                activity.ivDataAnterior.setVisibility(ImageView.VISIBLE);

                // Stepping forward mirrors stepping back. The next arrow hides at the last index,
                // datas.size()-1. For example, with 5 dates it hides at index 4.
                if(activity.indiceSelecionado == activity.datas.size()-1)
                {
                    activity.ivDataSeguinte.setVisibility(ImageView.INVISIBLE);
                }

                activity.filtrarPorDia = true;
                activity.queryAtendimentos.removeEventListener(activity.dataListener);
                activity.queryAtendimentos.orderByChild("dataOrdenacao").addValueEventListener(activity.dataListener);
                break;
            }
            case 2:
            {
                // The search field switches to plain text only while the client radio is checked.
                // Whatever text it holds is kept.
                if(activity.rbCliente.isChecked())
                {
                    activity.etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                break;
            }
            default:
            {
                // Switching to number search sets a numeric input type and also clears any text
                // typed earlier, such as a name.
                if(activity.rbNumero.isChecked())
                {
                    activity.etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
                    activity.etBusca.setText("");
                }

                break;
            }
        }
    }
}
