/*
 * Recomputes the payment screen's figures after a watched text changes, reading the amounts held
 * by the activity's atendimento. With field 0 it parses the discount and stores it on the activity
 * and on atendimento. It then writes the discounted total to totalCalculadoText and, when a
 * received amount is present, the change to trocoText. With any other field it recomputes only the
 * change, using the discount already stored on atendimento. In both paths a negative change is
 * shown as R$ 0,00.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.PagamentoActivity;

import java.util.Locale;

import util.StringUtils;

public final class PaymentTextWatcher implements TextWatcher {
    /**
     * 0 selects the full discount-and-total recomputation; any other value recomputes only the
     * change.
     */
    public final int field;
    public final PagamentoActivity activity;

    public PaymentTextWatcher(PagamentoActivity activity, int field) {
        this.field = field;
        this.activity = activity;
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int field = this.field;
        PagamentoActivity activity = this.activity;

        if (field == 0) {
            String valorRecebidoStr = activity.valorRecebidoEdit.getText().toString();
            double valorRecebido = 0;

            try {
                // The comma is turned into a dot, so input such as 12,50 parses as 12.5.
                valorRecebido = Double.parseDouble(valorRecebidoStr.replace(',', '.'));
            } catch (Exception erroDescartado) {
                // keeps 0 when the received amount is not a number
            }

            Locale localeBrasil = activity.localeBrasil;

            // An empty field or a lone dot counts as no discount, since neither parses as a
            // number.
            if (StringUtils.isEmpty(activity.descontoEdit) || StringUtils.textEquals(activity.descontoEdit, ".")) {
                activity.descontoAplicado = 0;
                activity.atendimento.setDesconto(activity.descontoAplicado);

                // The total here is services + products + km + hours; for example, 100 + 50 + 0 +
                // 0 is written as 150 with two decimals after the "R$ " prefix.
                StringUtils.appendFormattedToView(localeBrasil, "%.2f",
                        new Object[]{
                                activity.atendimento.getValorEmServicos()
                                        + activity.atendimento.getValorEmProdutos()
                                        + activity.atendimento.getValorKmPercorridos()
                                        + activity.atendimento.getValorHorasTrabalhadas()},
                        new StringBuilder("R$ "),
                        activity.totalCalculadoText);

                // With no received amount, or one that failed to parse and stayed 0, trocoText is
                // left as it was.
                if (valorRecebido > 0) {
                    // Example: a received amount of 200 with the four amounts summing to 150 gives
                    // a change of 50.
                    double troco = valorRecebido + activity.descontoAplicado
                            - activity.atendimento.getValorEmServicos()
                            - activity.atendimento.getValorEmProdutos()
                            - activity.atendimento.getValorHorasTrabalhadas()
                            - activity.atendimento.getValorKmPercorridos();
                    if (troco >= 0) {
                        StringUtils.appendFormattedToView(localeBrasil, "%.2f",
                                new Object[]{troco},
                                new StringBuilder("R$ "),
                                activity.trocoText);
                    } else {
                        activity.trocoText.setText("R$ 0,00");
                    }
                }
            } else {
                // descontoAplicado is set before the limit check, so after a rejected value the
                // activity holds it while atendimento keeps its previous discount.
                activity.descontoAplicado =
                        Double.parseDouble(activity.descontoEdit.getText().toString().replace(',', '.'));

                if (activity.descontoAplicado > activity.atendimento.getValorTotal()) {
                    Toast.makeText(activity,
                            "O desconto não pode ser maior do que o valor cobrado",
                            Toast.LENGTH_LONG).show();
                } else {
                    activity.atendimento.setDesconto(activity.descontoAplicado);

                    StringUtils.appendFormattedToView(localeBrasil, "%.2f",
                            new Object[]{
                                    activity.atendimento.getValorEmServicos()
                                            + activity.atendimento.getValorEmProdutos()
                                            + activity.atendimento.getValorKmPercorridos()
                                            + activity.atendimento.getValorHorasTrabalhadas()
                                            - activity.descontoAplicado},
                            new StringBuilder("R$ "),
                            activity.totalCalculadoText);

                    if (valorRecebido > 0) {
                        double troco = valorRecebido + activity.descontoAplicado
                                - activity.atendimento.getValorTotal();
                        if (troco >= 0) {
                            StringUtils.appendFormattedToView(localeBrasil, "%.2f",
                                    new Object[]{troco},
                                    new StringBuilder("R$ "),
                                    activity.trocoText);
                        } else {
                            activity.trocoText.setText("R$ 0,00");
                        }
                    }
                }
            }
        } else {
            // The field is reset first, so an empty or lone-dot received amount leaves only the
            // bare R$ prefix.
            activity.trocoText.setText("R$");

            if (!StringUtils.textEquals(activity.valorRecebidoEdit, "")
                    && !StringUtils.textEquals(activity.valorRecebidoEdit, ".")) {

                // Uses the discount stored on atendimento; for example, received 200, amounts of
                // 150 and a discount of 10 give 200 - 140 = 60.
                double troco = Double.parseDouble(activity.valorRecebidoEdit.getText().toString().replace(',', '.'))
                        - (activity.atendimento.getValorEmServicos()
                        + activity.atendimento.getValorEmProdutos()
                        + activity.atendimento.getValorKmPercorridos()
                        + activity.atendimento.getValorHorasTrabalhadas()
                        - activity.atendimento.getDesconto());

                if (troco >= 0) {
                    StringUtils.appendFormattedToView(activity.localeBrasil, "%.2f",
                            new Object[]{troco},
                            new StringBuilder("R$ "),
                            activity.trocoText);
                } else {
                    activity.trocoText.setText("R$ 0,00");
                }
            }
        }
    }
}
