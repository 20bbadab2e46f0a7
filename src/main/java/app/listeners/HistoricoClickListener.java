/*
 * Drives the history screen: kind 0 runs a query for the typed date, and any other kind opens a
 * date picker. A query builds a Firebase Realtime Database reference under the current assistance
 * id and a date child. Services read from a node chosen by the year, and sales read from the fixed
 * "vendas" node. The activity's shared fields (consultaHistorico, listenerHistorico,
 * chaveHistorico, dataSelecionada) hold the live query. A new query must detach the old listener
 * before it replaces it.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import app.comprovante.AppConstants;
import util.DateUtils;
import util.StringUtils;

import java.util.Calendar;

public final class HistoricoClickListener implements View.OnClickListener {
    public final HistoricoActivity activity;
    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        HistoricoActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The date must be exactly 10 characters, and its last four are parsed as the
                // year. For example, "15/03/2024" gives key historico2024 and "15/03/2023" gives
                // historico. Non-digits there are rejected with a message.
                if (!StringUtils.isEmpty(activity.etDataHistorico, "") && activity.etDataHistorico.getText().toString().length() == 10) {
                    // The full text, including separators, becomes the child key under the history
                    // node, so it must match the stored key format exactly.
                    activity.dataSelecionada = activity.etDataHistorico.getText().toString();
                    StringBuilder builder = new StringBuilder();
                    int iParseInt;
                    try {
                        // Only the last four characters are parsed; the day and month parts are
                        // not checked here. Since the length is exactly 10, substring starts at
                        // index 6.
                        iParseInt = Integer.parseInt(activity.dataSelecionada.substring(activity.dataSelecionada.length() - 4));
                    } catch (NumberFormatException e) {
                        Toast.makeText(activity, "Informe uma data válida para consulta",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    builder.append("historico");

                    // Years up to 2023 use the node without a year suffix
                    Object sufixoAno = iParseInt > 2023 ? Integer.valueOf(iParseInt) : "";

                    activity.chaveHistorico = builder.append(sufixoAno).toString();

                    // Without removing it, the previous date's query would keep firing into the
                    // shared listener and mix old results into the list.
                    if (activity.consultaHistorico != null) {
                        activity.consultaHistorico.removeEventListener(activity.listenerHistorico);
                    }

                    // Only the services branch uses chaveHistorico. Sales always read
                    // "vendas/<date>" whatever the year.
                    if (activity.tipoHistorico.equals("servicos")) {
                        activity.consultaHistorico =  DateUtils.getDatabase()
                                .child(AppConstants.idAssistencia).child(activity.chaveHistorico)
                                .child(activity.dataSelecionada);
                    }
                    else {
                        activity.consultaHistorico =  DateUtils.getDatabase()
                                .child(AppConstants.idAssistencia).child("vendas")
                                .child(activity.dataSelecionada);
                    }

                    // The new adapter's listener is the one added, so the next query and onStop
                    // remove it.
                    activity.configurarAdaptador();
                    activity.consultaHistorico
                            .addValueEventListener(activity.listenerHistorico);
                    // Focus goes back to the date field so another date can be typed right away.
                    activity.etDataHistorico.requestFocus();
                }
                else {
                    Toast.makeText(activity, "Informe uma data válida para consulta",
                            Toast.LENGTH_LONG).show();
                }
                return;
            default:
                // The picker starts on today's date. The chosen date goes to the activity's
                // manipuladorHistorico callback, not to this listener.
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(activity, activity.manipuladorHistorico,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    public HistoricoClickListener(HistoricoActivity historicoActivity, int i) {
        this.kind = i;
        this.activity = historicoActivity;
    }
}
