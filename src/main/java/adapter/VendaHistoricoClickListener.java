/*
 * Handles the three buttons of a sale history row. Each listener is bound to one
 * VendaHistoricoAdapter, one row position and one action code. Every branch first stores the sale
 * at that position in the adapter's byCode field, which the printing path and the dialogs then
 * use. Action 0 issues a second copy through VendaHistoricoAdapter.preencherProdutos according to
 * the printer and PDF settings. Action 1 asks for a typed code before removal, and any other code
 * opens a dialog for changing the payment method.
 */
package adapter;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.mellatra.minhaassistencia.R;

import util.IdGenerator;
import app.listeners.DialogClickListener;
import app.listeners.DialogConfirmListener;
import app.model.Sale;
import config.AppSettings;

import androidx.appcompat.app.AlertDialog;

public final class VendaHistoricoClickListener implements View.OnClickListener {
    public final int action;
    public final VendaHistoricoAdapter vendaHistoricoAdapter;
    public final int position;

    public VendaHistoricoClickListener(VendaHistoricoAdapter vendaHistoricoAdapter, int position, int action) {
        this.action = action;
        this.vendaHistoricoAdapter = vendaHistoricoAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        int position = this.position;
        VendaHistoricoAdapter vendaHistoricoAdapter = this.vendaHistoricoAdapter;
        switch (action) {
            case 0:
                vendaHistoricoAdapter.byCode = (Sale) vendaHistoricoAdapter.vendas.get(position);
                // With neither setting on, the "not configured" toast is shown; with both on, the
                // sale is both printed and exported as a PDF.
                if (!AppSettings.impressoraTermica && !AppSettings.gerarPdf) {
                    Toast.makeText(vendaHistoricoAdapter.activity, "Impressora não configurada", Toast.LENGTH_SHORT).show();
                    return;
                } else if (AppSettings.impressoraTermica && AppSettings.gerarPdf) {
                    VendaHistoricoAdapter.preencherProdutos(vendaHistoricoAdapter, vendaHistoricoAdapter.byCode.getProdutos(), true, true);
                    return;
                } else if (AppSettings.impressoraTermica || !AppSettings.gerarPdf) {
                    VendaHistoricoAdapter.preencherProdutos(vendaHistoricoAdapter, vendaHistoricoAdapter.byCode.getProdutos(), true, false);
                    return;
                } else {
                    VendaHistoricoAdapter.preencherProdutos(vendaHistoricoAdapter, vendaHistoricoAdapter.byCode.getProdutos(), false, true);
                    return;
                }
            case 1:
                vendaHistoricoAdapter.byCode = (Sale) vendaHistoricoAdapter.vendas.get(position);
                // A fresh code is generated on each removal attempt and kept in the adapter's code
                // field, and the message asks the user to type it before confirming.
                vendaHistoricoAdapter.code = "".concat(String.valueOf(IdGenerator.gerarCodigo()));
                AlertDialog.Builder builder = new AlertDialog.Builder(vendaHistoricoAdapter.activity);
                builder.setTitle("Exclusão de venda");
                String mensagem = new StringBuilder("Confirma a exclusão desta venda?\n\nPara confirmar a exclusão, informe o código ").append(vendaHistoricoAdapter.code).append(" no espaço abaixo e clique em 'Sim'.").toString();
                builder.setMessage(mensagem);
                EditText editText = new EditText(vendaHistoricoAdapter.activity);
                // -1 is MATCH_PARENT for both width and height.
                editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                builder.setView(editText);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The confirm listener receives the adapter, the input field and the sale, with
                // action code 6. "Não" gets a NoOpClickListener.
                builder.setPositiveButton("Sim", new DialogConfirmListener(vendaHistoricoAdapter, editText, vendaHistoricoAdapter.byCode, 6));
                builder.setNegativeButton("Não", new NoOpClickListener(9));
                builder.show();
                return;
            default:
                vendaHistoricoAdapter.byCode = (Sale) vendaHistoricoAdapter.vendas.get(position);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(vendaHistoricoAdapter.activity);
                View dialogView = vendaHistoricoAdapter.activity.getLayoutInflater().inflate(R.layout.dialog_spinner_forma_pagamento, null);
                builder2.setTitle("Alterar forma de pagamento");
                Spinner spinner = (Spinner) dialogView.findViewById(R.id.sp_forma_pagamento);
                ArrayAdapter spinnerAdapter;
                // opcoesPagamentoCompletas chooses whether the spinner is filled from the
                // opcoesCompleto or the opcoesPadrao string array.
                if (AppSettings.opcoesPagamentoCompletas) {
                    spinnerAdapter = new ArrayAdapter<>(vendaHistoricoAdapter.activity, android.R.layout.simple_spinner_dropdown_item, vendaHistoricoAdapter.activity.getResources().getStringArray(R.array.opcoesCompleto));
                } else {
                    spinnerAdapter = new ArrayAdapter<>(vendaHistoricoAdapter.activity, android.R.layout.simple_spinner_dropdown_item, vendaHistoricoAdapter.activity.getResources().getStringArray(R.array.opcoesPadrao));
                }
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                // The Ok handler gets this listener and the spinner. The chosen sale stays
                // reachable through vendaHistoricoAdapter.byCode, which was set above.
                builder2.setPositiveButton("Ok", new DialogClickListener(3, this, spinner));
                builder2.setNegativeButton("Cancelar", new NoOpClickListener(8));
                builder2.setView(dialogView);
                builder2.create().show();
                return;
        }
    }
}
