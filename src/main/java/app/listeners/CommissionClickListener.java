/*
 * Handles clicks on the commission screen, with kind choosing the action: 0 for the fixed-value
 * radio button, 1 for the percent radio button, and any other value for saving. The radio branches
 * store the chosen type in the activity's commissionType, switch which unit label is visible, and
 * rewrite the explanation text. Saving stores whatever commissionType the activity holds at that
 * moment, together with the parsed value, on the employee object. It then writes both fields under
 * that employee's node in the "usuarios" tree.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.model.Login;

import com.mellatra.minhaassistencia.activity.DefinirComissaoFuncionarioActivity;

import util.DateUtils;

import com.google.firebase.database.DatabaseReference;

import util.StringUtils;

public final class CommissionClickListener implements View.OnClickListener {
    public final int kind;
    public final DefinirComissaoFuncionarioActivity activity;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        DefinirComissaoFuncionarioActivity activity = this.activity;

        switch(kind) {
            case 0:
                // The branch does nothing unless this radio button is actually checked, so a click
                // that leaves it unchecked keeps the previous type and labels.
                if (activity.fixedRadioButton.isChecked()) {
                    activity.commissionType = "valor fixo";
                    activity.fixedValueLabel.setVisibility(View.VISIBLE);
                    activity.percentLabel.setVisibility(View.INVISIBLE);
                    // An empty or non-numeric value clears the explanation.
                    Double fixedValue = StringUtils.isEmpty(activity.commissionValueEditText) ? null : parseCommission(activity.commissionValueEditText.getText().toString());
                    if (fixedValue == null) {
                        activity.explanationTextView.setText("");
                    } else {
                        // The parsed value is formatted with two decimals in the activity's
                        // brLocale, so a value of 20 is shown as 20 with two decimal places rather
                        // than as typed.
                        activity.explanationTextView.setText("A cada atendimento realizado o funcionário receberá uma comissão no valor de R$ " + String.format(activity.brLocale, "%.2f", new Object[]{fixedValue}) + ".\n\nExemplo: se o valor em serviços foi de R$ 80,00 e o valor da comissão é de R$ 20,00, o funcionário receberá: R$ 20,00.");
                    }
                }
                return;
            case 1:
                if (activity.percentRadioButton.isChecked()) {
                    activity.commissionType = "valor percentual";
                    activity.fixedValueLabel.setVisibility(View.INVISIBLE);
                    activity.percentLabel.setVisibility(View.VISIBLE);
                    // Unlike the fixed branch, the percentage is not parsed here, so any non-empty
                    // text is accepted for the explanation.
                    if (StringUtils.isEmpty(activity.commissionValueEditText)) {
                        activity.explanationTextView.setText("");
                    } else {
                        // The percentage is shown exactly as typed after trimming; "15" gives
                        // "15%".
                        activity.explanationTextView.setText("A cada atendimento realizado o funcionário receberá como comissão a porcentagem de " + activity.commissionValueEditText.getText().toString().trim() + "% sobre o valor em serviços.\n\nExemplo: se o total em serviços foi de R$ 100,00 e a comissão é de 15%, o funcionário receberá: R$ 15,00.");
                    }
                }
                return;
            default:
                // Saving requires a numeric value. Either a dot or a comma is read as the decimal
                // separator.
                Double savedValue = parseCommission(activity.commissionValueEditText.getText().toString());
                // A null result means the text was not numeric, so nothing is written and only the
                // prompt toast appears.
                if (savedValue != null) {
                    // The employee object is updated in memory first, and the writes below read
                    // the values back from it.
                    activity.employee.setTipoComissao(activity.commissionType);
                    activity.employee.setComissao(savedValue);
                    DatabaseReference usersRef = DateUtils.getDatabase().child("usuarios");
                    Login login = activity.employee;
                    // The login serves as key, with '@' and '.' replaced by '-'
                    String loginKey = login.getLogin().replace("@", "-").replaceAll("\\.", "-");

                    usersRef.child(loginKey).child("comissao")
                            .setValue(login.getComissao());

                    usersRef.child(loginKey).child("tipoComissao")
                            .setValue(login.getTipoComissao());

                    // The toast appears as soon as the writes are issued, not when the database
                    // confirms them.
                    Toast.makeText(activity, "Comissão do funcionário definida", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Informe o valor/percentual da comissão", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Converts a comma to a dot before parsing, so "12,5" gives 12.5. A string with both
     * separators, such as "1.234,5", becomes "1.234.5"; that fails to parse and yields null.
     */
    private static Double parseCommission(String text) {
        try {
            return Double.valueOf(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public CommissionClickListener(DefinirComissaoFuncionarioActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
