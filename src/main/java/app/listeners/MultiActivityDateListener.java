/*
 * Receives a date from a DatePickerDialog shared by several screens and writes it into the screen
 * chosen by mode: 0 AnunciosActivity, 1 CadastroActivity, 2 DespesasActivity, and any other value
 * HistoricoActivity. Each case casts activity to its own subclass, so a mode that does not match
 * the activity the listener was built with throws ClassCastException.
 */
package app.listeners;

import base.BaseActivity;
import app.util.Utils;

public final class MultiActivityDateListener implements android.app.DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final BaseActivity activity;

    public MultiActivityDateListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(android.widget.DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        int mode = this.mode;
        BaseActivity activity = this.activity;
        switch (mode) {
            case 0:
                String validade = Utils.formatarDia(dayOfMonth) + "-" + Utils.formatarMes(monthOfYear) + "-" + year;
                ((com.mellatra.minhaassistencia.activity.AnunciosActivity) activity).etDataPopup.setText(validade);
                return;
            case 1:
                // The schedule is shown as day/month/year but stored in dataAtual as year, month
                // and day with no separator. With day string "05" and month string "03" in 2024,
                // the screen shows "05/03/2024" and the stored value is "20240305".
                String dia = Utils.formatarDia(dayOfMonth);
                String mes = Utils.formatarMes(monthOfYear);
                String data = dia + "/" + mes + "/" + year;
                com.mellatra.minhaassistencia.activity.CadastroActivity cadastro = (com.mellatra.minhaassistencia.activity.CadastroActivity) activity;
                cadastro.dataAtual = "" + year + mes + dia;
                cadastro.tvDataAgendamento.setText(data);
                return;
            case 2:
                String despesa = Utils.formatarDia(dayOfMonth) + "-" + Utils.formatarMes(monthOfYear) + "-" + year;
                ((com.mellatra.minhaassistencia.activity.DespesasActivity) activity).tv_data_despesa_opcional.setText(despesa);
                return;
            default:
                // The history date is kept in dataSelecionada as well as displayed, in the same
                // day-month-year form with dashes.
                com.mellatra.minhaassistencia.activity.HistoricoActivity hist = (com.mellatra.minhaassistencia.activity.HistoricoActivity) activity;
                hist.dataSelecionada = Utils.formatarDia(dayOfMonth) + "-" + Utils.formatarMes(monthOfYear) + "-" + year;
                hist.etDataHistorico.setText(hist.dataSelecionada);
        }
    }

}
