/*
 * Handles clicks on the product list screen according to the action code. Actions 0 and 1 are the
 * name and code search toggles: checking one unchecks the other. Unchecking a toggle re-registers
 * positionListener on productsRef ordered by "posicao". Action 2 opens CadastrarProdutoActivity,
 * either blank or with the product being edited. Any other value resets the screen through
 * ProdutosActivity.resetForm.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.CadastrarProdutoActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;

public final class ProdutosClickListener implements View.OnClickListener{
    public final ProdutosActivity activity;
    public final int action;

    public ProdutosClickListener(ProdutosActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            case 0:
                if (activity.opcaoPesquisaNome.isChecked()) {
                    // Only one search criterion is active at a time, so the other option is
                    // unchecked and both fields are emptied. The icons swap to mark the selected
                    // mode.
                    activity.opcaoPesquisaCodigo.setChecked(false);
                    activity.campoPesquisaNome.setText("");
                    activity.campoPesquisaNome.requestFocus();
                    activity.campoPesquisaCodigo.setText("");
                    activity.iconePesquisaNome.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                    activity.iconePesquisaCodigo.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                } else {

                    // Unchecking clears the name field and resets its icon before listenerProdutos
                    // is handed to referenciaProdutos again. Case 1 likewise clears the code
                    // field.
                    activity.campoPesquisaNome.setText("");
                    activity.iconePesquisaNome.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    // The listener is removed and added again on the query ordered by "posicao",
                    // so the list goes back to position order once the search is turned off.
                    activity.productsRef.removeEventListener(activity.positionListener);
                    activity.productsRef.orderByChild("posicao").addValueEventListener(activity.positionListener);
                }
                break;

            case 1:
                if (activity.opcaoPesquisaCodigo.isChecked()) {
                    activity.opcaoPesquisaNome.setChecked(false);
                    activity.campoPesquisaNome.setText("");
                    activity.campoPesquisaCodigo.setText("");
                    activity.campoPesquisaCodigo.requestFocus();
                    activity.iconePesquisaNome.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    activity.iconePesquisaCodigo.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                } else {
                    activity.campoPesquisaCodigo.setText("");
                    activity.iconePesquisaCodigo.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    // The code toggle turns off the same way as the name toggle, returning to the
                    // listing ordered by "posicao".
                    activity.productsRef.removeEventListener(activity.positionListener);
                    activity.productsRef.orderByChild("posicao").addValueEventListener(activity.positionListener);
                }
                break;

            case 2:
                // null means no product is selected, so the registration screen opens empty.
                // Otherwise the product is passed as the "produtoEmEdicao" extra, and the list
                // form is reset after the screen starts.
                if (activity.produtoEmEdicao == null) {
                    Intent cPIntent = new Intent(activity, CadastrarProdutoActivity.class);
                    activity.startActivity(cPIntent);
                } else {
                    Intent cPIntent = new Intent(activity, CadastrarProdutoActivity.class);
                    cPIntent.putExtra("produtoEmEdicao", activity.produtoEmEdicao);
                    activity.startActivity(cPIntent);
                    ProdutosActivity.resetForm(activity);
                }
                break;

            default:
                // Every action code other than 0–2 only resets the form.
                ProdutosActivity.resetForm(activity);
                break;

        }
    }
}
