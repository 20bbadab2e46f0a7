/*
 * Recalculates values shown on the checkout screen as its text fields change, with the type
 * picking the field. Types 0 and 1 act after a change. They turn kilometres or hours into a charge
 * using the per-km or per-hour price in AppSettings and show it as "R$" with two decimals. When
 * the text is empty, a lone dot or unparsable, they show "R$ 0,00". Any other type acts during a
 * change: it stamps dataSaida with the current time and splits the time since dataEntrada into
 * hours, minutes and seconds kept on the activity. It then shows the formatted duration.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellatra.minhaassistencia.activity.SaidaActivity;

import java.util.Date;

import config.AppSettings;
import messaging.WhatsAppSender;

public final class SaidaTextWatcher implements TextWatcher
{
    /**
     * 0 selects the kilometres field, 1 the hours field, and any other value refreshes the
     * duration on every change.
     */
    public final int type;
    public final SaidaActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (type) {
            case 0:
            // Types 0 and 1 do nothing while text changes; their work happens in afterTextChanged.
            case 1: {
                break;
            }
            default:
                // The exit time is reset on every change, so the shown duration runs up to the
                // most recent edit.
                activity.dataSaida = new Date();

                // Calculando o tempo de serviço
                long milis = WhatsAppSender.millisBetween(activity.dataEntrada, activity.dataSaida);

                // Pegando as horas, os minutos e os segundos
                activity.cachedInt1 = (int) (milis / (1000 * 60 * 60));
                // Worked example: 3,725,000 ms gives 1 hour (3,725,000 / 3,600,000). The 125,000
                // ms left gives 2 minutes, and the 5,000 ms left of the last minute gives 5
                // seconds. Hours are not wrapped at a day.
                activity.cachedInt2 = (int) ((milis % (1000 * 60 * 60)) / (1000 * 60));
                activity.cachedInt3 = (int) ((milis % (1000 * 60)) / 1000);

                // Atribuindo o tempo ao atendimento
                String sDuracao = WhatsAppSender
                        .formatDuration(activity.cachedInt1, activity.cachedInt2, activity.cachedInt3);
                // The three parts are stored on the activity before being formatted, so they stay
                // there after the text is set.
                activity.tvDuracao.setText(sDuracao);
                break;
        }
    }
    @Override
    public final void afterTextChanged(Editable s) {
        switch (type) {
            case 0:
                // Atribuindo o valor da quilometragem percorrida
                if (!activity.etKmsPercorridos.getText().toString().isEmpty()
                        && !activity.etKmsPercorridos.getText().toString().equals("."))
                {
                    // A decimal comma is read as a dot; other text that does not parse shows 0.
                    double kmsPercorridos;
                    try {
                        kmsPercorridos = Double.parseDouble(activity.etKmsPercorridos
                            .getText()
                            .toString()
                            .trim()
                            .replace(',', '.')
                        );
                    } catch (NumberFormatException e) {
                        activity.tvValorQuilometragemPercorrida.setText("R$ 0,00");
                        break;
                    }

                    // The charge is kilometres times AppSettings.valorQuilometragem, formatted
                    // with activity.localeBrasil; for example 12,5 km at 2.0 per km gives 25.0,
                    // shown with two decimals.
                    activity.tvValorQuilometragemPercorrida.setText(
                            String.format(
                                    activity.localeBrasil,
                                    "R$ %.2f",

                                    kmsPercorridos * AppSettings.valorQuilometragem
                            )
                    );
                } else activity.tvValorQuilometragemPercorrida.setText("R$ 0,00");
                break;

            case 1:
                // Atribuindo o valor da hora trabalhada
                if (!activity.etHorasTrabalhadas.getText().toString().isEmpty()
                        && !activity.etHorasTrabalhadas.getText().toString().equals("."))
                {
                    // Hours are parsed as a whole number, as they are saved, and multiplied by
                    // AppSettings.valorHoraTrabalhada; other text shows 0.
                    int horasTrabalhadas;
                    try {
                        // Integer.parseInt accepts no decimal part, so "2.5" or "2,5" shows R$
                        // 0,00. A value of "3" at 40.0 per hour gives 120.0, shown with two
                        // decimals.
                        horasTrabalhadas = Integer.parseInt(activity.etHorasTrabalhadas
                            .getText()
                            .toString()
                            .trim()
                        );
                    } catch (NumberFormatException e) {
                        activity.tvValorHorasTrabalhadas.setText("R$ 0,00");
                        break;
                    }

                    activity.tvValorHorasTrabalhadas.setText(
                            String.format(
                                    activity.localeBrasil,
                                    "R$ %.2f",

                                    horasTrabalhadas * AppSettings.valorHoraTrabalhada
                            )
                    );
                } else activity.tvValorHorasTrabalhadas.setText("R$ 0,00");
                break;

        }
    }

    public SaidaTextWatcher(SaidaActivity activity, int type)
    {
        this.type = type;
        this.activity = activity;
    }
}
