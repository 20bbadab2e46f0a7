package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.activity.SelecionarServicosActivity;

/**
 * action 0 returns the selection with RESULT_OK, 1 cancels, and any other value clears the
 * selection.
 */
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

                // A null selection is replaced by "", so the caller never receives a null text
                // extra.
                if (activity.servicosSelecionados == null) {
                    activity.servicosSelecionados = "";
                }

                resultIntent.putExtra("servicosSelecionados", activity.servicosSelecionados);
                resultIntent.putExtra("valorCalculado", activity.valorCalculado);
                resultIntent.putExtra("custoCalculado", activity.custoCalculado);
                resultIntent.putExtra("valorCalculadoDesconto", activity.valorCalculadoDesconto);
                resultIntent.putExtra("servicoEmPromocao", activity.servicoEmPromocao);


                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;

            case 1:
                //Botão VOLTAR
                resultIntent = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                activity.finish();
                break;


            default:
                // Only the services text, value and cost are reset. valorCalculadoDesconto and
                // servicoEmPromocao keep their values.
                activity.servicosSelecionados = "";
                activity.valorCalculado = 0;
                activity.custoCalculado = 0;
                activity.campoValor.setText("");
                activity.campoServicos.setText(activity.servicosSelecionados);
                activity.campoServicos.setTextSize(app.fiscal.IdGenerator.textSizeFor(activity.servicosSelecionados));
                break;

        }
    }
}
