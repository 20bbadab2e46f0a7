/*
 * Handles a click on a row of ItemListAdapter. Both branches first store the service at posicao in
 * the adapter's extra field. tipo 0 opens CadastrarServicoActivity with that service under the
 * extra "servicoEmEdicao"; any other tipo asks the adapter to show a confirmation dialog for
 * removing it.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.activity.CadastrarServicoActivity;

import app.model.Service;

public final class ServicoClickListener implements View.OnClickListener {
    public final int tipo;
    public final ItemListAdapter adapter;
    public final int posicao;

    public ServicoClickListener(ItemListAdapter itemListAdapter, int posicao, int tipo) {
        this.tipo = tipo;
        this.adapter = itemListAdapter;
        this.posicao = posicao;
    }

    @Override
    public final void onClick(View view) {
        switch (this.tipo) {
            case 0: {
                this.adapter.extra = (Service) this.adapter.items.get(this.posicao);
                Activity activity = this.adapter.activity;
                Intent intent = new Intent(activity, CadastrarServicoActivity.class);
                intent.putExtra("servicoEmEdicao", (Service) this.adapter.extra);
                activity.startActivity(intent);
                return;
            }
            default:
                // The service is recorded on the adapter before the dialog opens, so the choice is
                // already stored when the user answers.
                this.adapter.extra = (Service) this.adapter.items.get(this.posicao);
                this.adapter.showConfirmDialog("Deseja remover este serviço?");
                return;
        }
    }
}
