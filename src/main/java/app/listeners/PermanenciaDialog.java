/*
 * Shows a dialog that lists the counts held by a StayDuration, one per time band from up to one
 * hour to more than two days. The object is fixed when the dialog is built, and onCreate copies
 * its seven values into the layout's text views.
 */
package app.listeners;

import android.os.Bundle;
import android.widget.TextView;

import app.model.StayDuration;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import androidx.appcompat.app.AppCompatDialog;

public final class PermanenciaDialog extends AppCompatDialog {

    /**
     * These view fields are filled only in onCreate, so they are null until the dialog has been
     * created.
     */
    public TextView tvAte1Hora;
    public TextView tvAte2Horas;
    public TextView tvAte4Horas;
    public TextView tvAte8Horas;
    public TextView tvAte1Dia;
    public TextView tvAte2Dias;
    public TextView tvMaisdias;

    public final StayDuration permanencia;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dialog_permanencia);

        tvAte1Hora = findViewById(R.id.tv_permanencia_ate1hora);
        tvAte2Horas = findViewById(R.id.tv_permanencia_ate2horas);
        tvAte4Horas = findViewById(R.id.tv_permanencia_ate4horas);
        tvAte8Horas = findViewById(R.id.tv_permanencia_ate8horas);
        tvAte1Dia = findViewById(R.id.tv_permanencia_ate1dia);
        tvAte2Dias = findViewById(R.id.tv_permanencia_ate2dias);
        tvMaisdias = findViewById(R.id.tv_permanencia_maisdias);

        // Adding the empty string turns each count into text, so setText gets a CharSequence
        // rather than a number.
        tvAte1Hora.setText(""+permanencia.getAte1Hora());
        tvAte2Horas.setText(""+permanencia.getAte2Horas());
        tvAte4Horas.setText(""+permanencia.getAte4Horas());
        tvAte8Horas.setText(""+permanencia.getAte8Horas());
        tvAte1Dia.setText(""+permanencia.getAte1Dia());
        tvAte2Dias.setText(""+permanencia.getAte2Dias());
        tvMaisdias.setText(""+permanencia.getMaisDias());

    }

    /**
     * The dialog does not copy the StayDuration, so it shows whatever values the object holds when
     * onCreate runs.
     */
    public PermanenciaDialog(ActivityPrincipal activity, StayDuration permanencia) {
        // Theme 0 makes AppCompatDialog take its dialog theme from the activity.
        super(activity, 0);
        this.permanencia = permanencia;
    }
}
