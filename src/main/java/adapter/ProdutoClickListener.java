/*
 * Handles the edit and delete buttons on a product row of ItemListAdapter. Action 0 opens
 * CadastrarProdutoActivity with the tapped product as the extra "produtoEmEdicao". Any other
 * action shows a delete dialog that asks the user to type a generated code. On both paths the
 * chosen product is kept in holder.produtoSelecionado, and the delete path also stores the code in
 * holder.codigoConfirmacao.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.listeners.DialogConfirmListener;
import app.model.Product;
import com.mellatra.minhaassistencia.activity.CadastrarProdutoActivity;
import androidx.appcompat.app.AlertDialog;
import dialogs.CancelDialogListener;
import util.IdGenerator;

public final class ProdutoClickListener implements View.OnClickListener {

    private final int action;
    private final ItemListAdapter holder;
    private final int pos;

    public ProdutoClickListener(ItemListAdapter holder, int pos, int action) {
        this.action = action;
        this.holder = holder;
        this.pos = pos;
    }

    @Override
    public final void onClick(View view) {

        // As a new local variable
        int action = this.action;
        int position = this.pos;
        ItemListAdapter holder = this.holder;

        switch (action) {
            case 0: {
                // Editar produto
                holder.produtoSelecionado = (Product) holder.items.get(position);
                Activity atividade = holder.activity;
                Intent intent = new Intent(atividade, CadastrarProdutoActivity.class);
                intent.putExtra("produtoEmEdicao", (Product) holder.produtoSelecionado);
                atividade.startActivity(intent);
                return;
            }
            default: {
                // Excluir produto: exige que o usuário digite o código exibido
                Product produto = (Product) holder.items.get(position);
                holder.produtoSelecionado = produto;
                // Concatenating with an empty string turns the generated code into a String. It is
                // stored on the adapter so it outlives this click and the dialog's listeners can
                // reach it through holder.
                holder.codigoConfirmacao = "" + IdGenerator.gerarCodigo();
                Activity atividade = holder.activity;
                AlertDialog.Builder dialogo = new AlertDialog.Builder(atividade);
                dialogo.setTitle("Confirmar exclusão");
                dialogo.setMessage("Deseja remover o produto " + produto.getNome() + "?\n\nPara confirmar, informe o código "
                        + holder.codigoConfirmacao + " na linha abaixo e clique em 'Sim'.");
                EditText campoCodigo = new EditText(atividade);
                // -1 is MATCH_PARENT for both width and height, so the input fills the dialog's
                // custom view area.
                campoCodigo.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                dialogo.setView(campoCodigo);
                dialogo.setIcon(android.R.drawable.ic_dialog_alert);
                // The positive listener receives the input field and the product with action 5;
                // the negative one receives action 7.
                dialogo.setPositiveButton("Sim", new DialogConfirmListener(holder, campoCodigo, produto, 5));
                dialogo.setNegativeButton("Não", new CancelDialogListener(holder, 7));
                dialogo.show();
                return;
            }
        }
    }
}
