/*
 * Handles the service selection screen's buttons according to the action code. Action 0 returns
 * the selected services text, total value, cost, discounted value and promotion flag as RESULT_OK
 * extras. Action 1 finishes with RESULT_CANCELED and no extras. Any other value clears the
 * selection and the totals.
 */
package app.listeners;

import util.IdGenerator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;

public final class SelecionarServicosClickListener implements View.OnClickListener{
    public final SelecionarServicosActivity activity;
    public final int action;

    public SelecionarServicosClickListener(SelecionarServicosActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                //Botão SALVAR
                Intent resultIntent = new Intent();

                // A null selection becomes "", so the caller always receives a string extra.
                if (activity.textoServicosSelecionados == null) {
                    activity.textoServicosSelecionados = "";
                }

                resultIntent.putExtra("servicosSelecionados", activity.textoServicosSelecionados);
                resultIntent.putExtra("valorCalculado", activity.valorTotal);
                resultIntent.putExtra("custoCalculado", activity.custoTotal);
                resultIntent.putExtra("valorCalculadoDesconto", activity.valorVariavel);
                resultIntent.putExtra("servicoEmPromocao", activity.servicoEmPromocao);


                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;

            case 1:
                //Botão VOLTAR
                resultIntent = new Intent();
                // Cancelling returns nothing, so the caller keeps its previous services.
                activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                activity.finish();
                break;


            default:
                // Clears the text and both totals and empties the value view. The selection text
                // size is then recomputed with IdGenerator.textSizeFor, just as on the product
                // selection screen.
                activity.textoServicosSelecionados = "";
                activity.valorTotal = 0;
                activity.custoTotal = 0;
                activity.tvValorServicos.setText("");
                activity.tvServicosSelecionados.setText(activity.textoServicosSelecionados);
                activity.tvServicosSelecionados.setTextSize(IdGenerator.textSizeFor(activity.textoServicosSelecionados));
                break;

        }
    }
}
