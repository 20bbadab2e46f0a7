/*
 * Writes the date picked in the dialog into the activity's scheduling date text as day/month/year.
 * It reschedules the visit straight away only when the listener was made for rescheduling.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import util.DateUtils;
import com.mellatra.minhaassistencia.activity.SaidaActivity;

public final class SaidaDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final SaidaActivity this_;

    public final boolean val$agendando;

    public SaidaDateSetListener(SaidaActivity saidaActivity, boolean agendando) {
        this.this_ = saidaActivity;
        this.val$agendando = agendando;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        boolean agendando = this.val$agendando;
        SaidaActivity saidaActivity = this.this_;
        // Day and month go through DateUtils exactly as the picker delivers them; the year is
        // printed without padding.
        saidaActivity.tvDataAgendamento.setText(DateUtils.formatDay(dayOfMonth) + "/" + DateUtils.formatMonth(month) + "/" + year);
        if (agendando) {
            SaidaActivity.rescheduleAtendimento(saidaActivity);
        }
    }
}
