/*
 * Keeps VendaActivity's discount and received amounts in step with their text fields: mode 0
 * serves the discount field and any other mode the received field. Each text change turns the
 * field into a double and then calls activity.updateChange().
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import util.StringUtils;
import com.mellatra.minhaassistencia.activity.VendaActivity;

public final class VendaValorTextWatcher implements TextWatcher {
    public final int mode;
    public final VendaActivity activity;

    public VendaValorTextWatcher(VendaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                // A field holding only "." is cleared. Clearing it fires this watcher again, which
                // then takes the empty branch and sets the value to 0.
                if (StringUtils.textEquals(activity.etValorDesconto, ".")) {
                    activity.etValorDesconto.setText("");
                } else if (StringUtils.isEmpty(activity.etValorDesconto)) {
                    activity.discountValue = 0.0d;
                } else {
                    // The comma is swapped for a dot before parsing, so "12,50" becomes 12.5;
                    // other non-numeric text makes parseDouble throw.
                    activity.discountValue = Double.parseDouble(activity.etValorDesconto.getText().toString().replace(',', '.'));
                }
                activity.updateChange();
                return;
            default:
                if (StringUtils.textEquals(activity.receivedField, ".")) {
                    activity.receivedField.setText("");
                } else if (StringUtils.isTextEmpty(activity.receivedField)) {
                    activity.receivedValue = 0.0d;
                } else {
                    activity.receivedValue = Double.parseDouble(activity.receivedField.getText().toString().replace(',', '.'));
                }
                activity.updateChange();
                return;
        }
    }
}
