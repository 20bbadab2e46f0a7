/*
 * Writes the picked time into the scheduling time text as HH:MM:00 and, when the listener was made
 * for rescheduling, reschedules right after.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;


import com.mellatra.minhaassistencia.activity.SaidaActivity;

public final class SaidaTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final SaidaActivity this_;

    public final boolean val$agendando;

    public SaidaTimeSetListener(SaidaActivity saidaActivity, boolean agendando) {
        this.this_ = saidaActivity;
        this.val$agendando = agendando;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        String hora = "" + hourOfDay;
        String minuto = "" + minute;
        // Single-digit values get a leading zero: 9 and 5 become "09" and "05", giving "09:05:00".
        // Seconds are always fixed at 00.
        String horaFormatada = hora.length() == 1 ? "0".concat(hora) : hora;
        String minutoFormatado = minuto.length() == 1 ? "0".concat(minuto) : minuto;
        boolean agendando = this.val$agendando;
        SaidaActivity saidaActivity = this.this_;
        saidaActivity.tvHoraAgendamento.setText(horaFormatada + ":" + minutoFormatado + ":00");
        if (agendando) {
            SaidaActivity.rescheduleAtendimento(saidaActivity);
        }
    }
}
