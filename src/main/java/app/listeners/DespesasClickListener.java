/*
 * Click handler for the expense screen, with the action number picking the button's behaviour.
 * Action 0 checks the form, saves an Expense under the activity's expense reference, saves a
 * matching CashRecord under the shop's caixa node, then resets the form. Any other action opens a
 * date picker that starts on today and reports the choice to the activity's l3 callback. The
 * picked date lives in the text of tv_data_despesa_opcional, where the placeholder "Data" means no
 * date was chosen.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.DespesasActivity;

import util.StringUtils;
import app.comprovante.AppConstants;
import app.db.refs.AccountRefs;
import app.model.CashRecord;
import app.model.Expense;
import util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public final class DespesasClickListener implements View.OnClickListener {

    public final int action;

    public final DespesasActivity activity;

    public DespesasClickListener(DespesasActivity despesasActivity, int i) {
        this.action = i;
        this.activity = despesasActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DespesasActivity despesasActivity = this.activity;
        switch (i) {
            case 0:
                // Empty fields are rejected. The value may use a comma or a dot; other text that
                // does not parse as a double is rejected below.
                if (StringUtils.inputEquals(despesasActivity.descriptionEditText, "") || StringUtils.inputEquals(despesasActivity.valueEditText, "")) {
                    Toast.makeText(despesasActivity, "Informe descrição e valor", Toast.LENGTH_LONG).show();
                    // break leaves the switch, so a rejected form never goes on to open the date
                    // picker.
                    break;
                } else {
                    Expense expense = new Expense();
                    expense.setDescricao(despesasActivity.descriptionEditText.getText().toString());
                    double valor;
                    try {
                        valor = Double.parseDouble(despesasActivity.valueEditText.getText().toString().trim().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        Toast.makeText(despesasActivity, "Informe um valor válido", Toast.LENGTH_LONG).show();
                        // A value that still fails to parse after the comma swap stops the save
                        // before anything is written.
                        break;
                    }
                    expense.setValor(valor);
                    // The current moment is used when no date was picked. Otherwise the picked day
                    // text plus the current HH:mm:ss is parsed back, so the expense falls on that
                    // day at the present time of day.
                    Date expenseDate = new Date();
                    if (!StringUtils.textEquals(despesasActivity.tv_data_despesa_opcional, "Data")) {
                        expenseDate = DateUtils.parseDate("dd-MM-yyyy HH:mm:ss", despesasActivity.tv_data_despesa_opcional.getText().toString() + " " + DateUtils.formatDate("HH:mm:ss", expenseDate));
                    }
                    expense.setData(DateUtils.formatDate("dd-MM-yyyy", expenseDate));
                    AccountRefs accountRefs = despesasActivity.sorter;
                    String timestamp = DateUtils.formatDate("yy-MM-dd-HH-mm-ss", expenseDate);
                    String dayKey = DateUtils.formatDate("yyyy-MM-dd", expenseDate);
                    // Stripping the dashes from yy-MM-dd-HH-mm-ss leaves twelve digits, for
                    // example a time of 09:05:07 ends the id in 090507, and that string is both
                    // the Long id and the database key.
                    String idString = timestamp.replaceAll("-", "");
                    expense.setId(Long.parseLong(idString));
                    // The expense is stored under its yyyy-MM-dd day key and then its id, so all
                    // expenses of one day sit together.
                    accountRefs.ref.child(dayKey).child(idString).setValue(expense);
                    CashRecord cashRecord = new CashRecord(expense);
                    // The same expense is also written as a cash record under caixa, keyed by the
                    // record's year, month and id.
                    DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa").child(cashRecord.getAno()).child(cashRecord.getMes()).child(cashRecord.getId()).setValue(cashRecord);
                    despesasActivity.descriptionEditText.setText("");
                    despesasActivity.valueEditText.setText("");
                    despesasActivity.descriptionEditText.requestFocus();
                    // Restoring the placeholder makes the next save use the current date unless a
                    // new one is picked.
                    despesasActivity.tv_data_despesa_opcional.setText("Data");
                    Toast.makeText(despesasActivity, "Despesa cadastrada", Toast.LENGTH_SHORT).show();
                    break;
                }
            // This case and the default are the same. Calendar fields 1, 2 and 5 are YEAR,
            // zero-based MONTH and DAY_OF_MONTH, which is the form DatePickerDialog expects.
            case 1:
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                DatePickerDialog dateListener = new DatePickerDialog(despesasActivity, despesasActivity.l3, year, month, day);
                dateListener.setTitle("Selecione a data");
                dateListener.show();
                break;
            default:
                Calendar calendar2 = Calendar.getInstance();
                int currentYear = calendar2.get(1);
                int currentMonth = calendar2.get(2);
                int currentDay = calendar2.get(5);
                DatePickerDialog dateListener2 = new DatePickerDialog(despesasActivity, despesasActivity.l3, currentYear, currentMonth, currentDay);
                dateListener2.setTitle("Selecione a data");
                dateListener2.show();
                break;
        }
    }
}
