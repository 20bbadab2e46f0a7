/*
 * Click handler for the services-and-prices screen, with the action number choosing the button.
 * Action 0 reacts to the name-search checkbox. Action 1 opens the service form, either blank or
 * with the service being edited. Any other action clears the form through limparFormulario.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.CadastrarServicoActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;

public final class ServicosEPrecosClickListener implements View.OnClickListener {

    public final int action;

    public final ServicosEPrecosActivity activity;

    public ServicosEPrecosClickListener(ServicosEPrecosActivity servicosEPrecosActivity, int i) {
        this.action = i;
        this.activity = servicosEPrecosActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        ServicosEPrecosActivity servicosEPrecosActivity = this.activity;
        switch (i) {
            case 0:
                // Checking the box clears the name field, focuses it for typing and shows the
                // highlighted icon. Unchecking it clears the field, restores the normal icon and
                // reloads the full list ordered by posicao.
                if (servicosEPrecosActivity.cbPesquisarNomeServico.isChecked()) {
                    servicosEPrecosActivity.etNomeServico.setText("");
                    servicosEPrecosActivity.etNomeServico.requestFocus();
                    servicosEPrecosActivity.ivPesquisarNomeServico.setImageDrawable(servicosEPrecosActivity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                } else {
                    servicosEPrecosActivity.etNomeServico.setText("");
                    servicosEPrecosActivity.ivPesquisarNomeServico.setImageDrawable(servicosEPrecosActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    // The observer is removed before being added again, so it is not registered
                    // twice and does not deliver each change twice.
                    servicosEPrecosActivity.servicosRef.removeEventListener(servicosEPrecosActivity.posicaoObserver);
                    servicosEPrecosActivity.servicosRef.orderByChild("posicao").addValueEventListener(servicosEPrecosActivity.posicaoObserver);
                }
                break;
            case 1:
                if (servicosEPrecosActivity.servicoEmEdicao == null) {
                    servicosEPrecosActivity.startActivity(new Intent(servicosEPrecosActivity, (Class<?>) CadastrarServicoActivity.class));
                } else {
                    Intent intent = new Intent(servicosEPrecosActivity, (Class<?>) CadastrarServicoActivity.class);
                    // When a service is being edited it is passed as an extra, and the form here
                    // is cleared right after the form screen is started.
                    intent.putExtra("servicoEmEdicao", servicosEPrecosActivity.servicoEmEdicao);
                    servicosEPrecosActivity.startActivity(intent);
                    ServicosEPrecosActivity.limparFormulario(servicosEPrecosActivity);
                }
                break;
            default:
                ServicosEPrecosActivity.limparFormulario(servicosEPrecosActivity);
                break;
        }
    }
}
