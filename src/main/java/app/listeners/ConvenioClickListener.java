/*
 * Handles clicks on the ControleConveniosActivity screen. Each button or radio option gets its own
 * instance, and the int passed at construction chooses the action. Types 0, 5, 6 and the default
 * only record a payment-method string in the activity's formaPagamento field, which type 3 later
 * forwards to the per-visit payment screen. Types 1 to 3 act only when the value label isn't
 * exactly "R$ 0,00" or a position other than 0 is selected. Type 4 resets the form to its
 * placeholder texts.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.PagamentoConvenioPorAtendimentoActivity;
import config.AppSettings;
import util.StringUtils;

public final class ConvenioClickListener implements View.OnClickListener {
    /**
     * Chooses the action in onClick: 0 PIX, 1 report, 2 report with the flag true, 3 open
     * per-visit payment, 4 reset, 5 cash, 6 debit, and any other value credit.
     */
    public final int type;
    public final ControleConveniosActivity activity;

    public ConvenioClickListener(ControleConveniosActivity controleConveniosActivity, int i) {
        this.type = i;
        this.activity = controleConveniosActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.activity.formaPagamento = "PIX";
                return;
            case 1:
                // Case 1 adds a second gate. The bare "R$" placeholder written by case 4 also
                // blocks the report, so after a reset the toast shows even when a position other
                // than 0 is selected.
                if ((!StringUtils.labelEquals(this.activity.valorTextView, "R$ 0,00") || this.activity.posicaoSelecionada != 0) && !StringUtils.labelEquals(this.activity.valorTextView, "R$")) {
                    ControleConveniosActivity.confirmarSalvarRelatorio(this.activity, false);
                    return;
                }
                Toast.makeText(this.activity, "Não há dados para gerar relatório", Toast.LENGTH_LONG).show();
                return;
            case 2:
                // Unlike case 1, a label of "R$" passes here as long as it isn't "R$ 0,00", and
                // confirmarSalvarRelatorio receives true instead of false.
                if (!StringUtils.labelEquals(this.activity.valorTextView, "R$ 0,00") || this.activity.posicaoSelecionada != 0) {
                    ControleConveniosActivity.confirmarSalvarRelatorio(this.activity, true);
                    return;
                }
                Toast.makeText(this.activity, "Não há atendimentos pendentes para pagamento", Toast.LENGTH_LONG).show();
                return;
            case 3:
                if (!StringUtils.labelEquals(this.activity.valorTextView, "R$ 0,00") || this.activity.posicaoSelecionada != 0) {
                    Intent intent = new Intent(this.activity, PagamentoConvenioPorAtendimentoActivity.class);
                    intent.putExtra("nomeConvenio", this.activity.convenio.getNome());
                    // With payment options enabled, the spinner selection overrides any method set
                    // by the radio cases. "Em espécie" is mapped to "Dinheiro", the same string
                    // case 5 sets, so the next screen sees one spelling for cash.
                    if (AppSettings.paymentOptionsEnabled) {
                        this.activity.formaPagamento = this.activity.opcoesPagamentoSpinner.getSelectedItem().toString();
                        if (this.activity.formaPagamento.equals("Em espécie")) {
                            this.activity.formaPagamento = "Dinheiro";
                        }
                    }
                    // Without payment options, this forwards whatever the radio cases last stored
                    // in formaPagamento.
                    intent.putExtra("formaPagamento", this.activity.formaPagamento);
                    this.activity.startActivity(intent);
                    return;
                }
                Toast.makeText(this.activity, "Não há atendimentos pendentes para pagamento", Toast.LENGTH_LONG).show();
                return;
            case 4:
                // Writes the placeholder texts back and disables the four action buttons, so none
                // of them can act on the cleared form.
                this.activity.nomeConvenioInput.setText("Nome convênio");
                this.activity.contatoInput.setText("Contato");
                this.activity.telefoneTextView.setText("Celular");
                this.activity.valorTextView.setText("R$");
                this.activity.dataCriacaoTextView.setText("");
                this.activity.efetuarPagamentoButton.setEnabled(false);
                this.activity.efetuarPagamentoPorCarroButton.setEnabled(false);
                this.activity.limparPagamentoButton.setEnabled(false);
                this.activity.relatorioButton.setEnabled(false);
                // The controls are hidden but keep their layout space.
                this.activity.formaPagamentoRadioGroup.setVisibility(View.INVISIBLE);
                this.activity.opcoesPagamentoSpinner.setVisibility(View.INVISIBLE);
                return;
            case 5:
                this.activity.formaPagamento = "Dinheiro";
                return;
            case 6:
                this.activity.formaPagamento = "Débito";
                return;
            default:
                // Any type outside 0 to 6 lands here and selects credit.
                this.activity.formaPagamento = "Crédito";
                return;
        }
    }
}
