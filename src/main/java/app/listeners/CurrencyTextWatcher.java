/*
 * Recomputes a currency preview on the registration screen each time one of two inputs changes.
 * Kind 0 multiplies the kilometres field by AppSettings.cotacao, and any other kind multiplies the
 * hours field by AppSettings.cotacaoAlternativa. Each result is shown as "R$ " plus two decimals
 * in the activity's localeBr; only afterTextChanged does any work.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import config.AppSettings;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

import util.StringUtils;

public final class CurrencyTextWatcher implements TextWatcher {
    public final int kind;

    public final CadastroActivity activity;

    @Override
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
        CadastroActivity activity = this.activity;

        switch(kind) {
            case 0:
                // Empty input, or a lone dot, shows "R$ 0,00" without parsing.
                if (StringUtils.isEmpty(activity.etKmPercorridos) || StringUtils.textEquals(activity.etKmPercorridos, ".")) {
                    activity.tvValorKm.setText("R$ 0,00");
                } else {
                    // A comma is taken as the decimal separator, so "12,5" km is read as 12.5
                    // before it is multiplied.
                    double parseDouble = Double.parseDouble(activity.etKmPercorridos.getText().toString().trim().replace(',', '.'));
                    TextView textView = activity.tvValorKm;
                    StringBuilder sb = new StringBuilder();
                    sb.append("R$ ");
                    Object[] objArr = {AppSettings.cotacao * parseDouble};
                    StringUtils.setFormattedText(activity.localeBr, "%.2f", objArr, sb, textView);
                }
                return;
            default:
                // The hours branch applies the same empty-or-lone-dot check as the kilometres
                // branch.
                if (StringUtils.isEmpty(activity.etHorasTrabalhadas) || StringUtils.textEquals(activity.etHorasTrabalhadas, ".")) {
                    activity.tvValorHoras.setText("R$ 0,00");
                } else {
                    int parseInt;
                    try {
                        // Hours must be a whole number, so "2.5" or "2,5" fails to parse and shows
                        // "R$ 0,00" instead of a product.
                        parseInt = Integer.parseInt(activity.etHorasTrabalhadas.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        activity.tvValorHoras.setText("R$ 0,00");
                        return;
                    }
                    // For example, 3 hours at a rate of 50.0 gives 150.0, which is then shown with
                    // two decimals.
                    double d = parseInt * AppSettings.cotacaoAlternativa;
                    TextView textView = activity.tvValorHoras;
                    StringBuilder sb = new StringBuilder();
                    sb.append("R$ ");
                    StringUtils.setFormattedText(activity.localeBr, "%.2f", new Object[]{Double.valueOf(d)}, sb, textView);
                }
                return;
        }
    }

    public CurrencyTextWatcher(CadastroActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
