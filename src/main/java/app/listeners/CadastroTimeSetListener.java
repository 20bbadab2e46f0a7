/*
 * Takes the time chosen in the registration screen's picker and stores it on the activity twice:
 * as a compact HHmmss string in horaAtual and as an HH:mm:ss label.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

public final class CadastroTimeSetListener implements TimePickerDialog.OnTimeSetListener {
  public final CadastroActivity activity;

  public CadastroTimeSetListener(CadastroActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onTimeSet(TimePicker timePicker, int horaDia, int minutos) {
    String hora = "" + horaDia;
    String minuto = "" + minutos;

    // Single digits are padded so both forms stay fixed-width, and seconds are always 00. Example:
    // 9:05 gives horaAtual "090500" and the label "09:05:00".
    if (hora.length() == 1) {
      hora = "0".concat(hora);
    }

    if (minuto.length() == 1) {
      minuto = "0".concat(minuto);
    }

    String horaSelecionada = hora + minuto + "00";
    activity.horaAtual = horaSelecionada;
    activity.tvHoraAgendamento.setText(hora + ":" + minuto + ":00");
  }
}
