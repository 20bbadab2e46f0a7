/*
 * Spinner selection handler for the promotion screen. Action 0 stores the chosen service and
 * rebuilds the sentence describing the promotion's condition. Any other action copies the chosen
 * gift into its label.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.mellatra.minhaassistencia.activity.PromocaoActivity;

public final class PromocaoItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final int action;

    public final PromocaoActivity activity;

    public PromocaoItemSelectedListener(PromocaoActivity promocaoActivity, int i) {
        this.action = i;
        this.activity = promocaoActivity;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        int selector = this.action;
        PromocaoActivity promocaoActivity = this.activity;
        switch (selector) {
            case 0:
                promocaoActivity.descriptor = promocaoActivity.serviceSpinner.getItemAtPosition(i).toString();
                // For example, an accessCount of 5 and a descriptor of "Corte" give "Após 5 Corte,
                // o cliente ganhará:"; accessCount is read only at selection time.
                promocaoActivity.conditionLabel.setText("Após " + promocaoActivity.accessCount + " " + promocaoActivity.descriptor + ", o cliente ganhará:");
                break;
            default:
                promocaoActivity.giftLabel.setText(promocaoActivity.giftSpinner.getItemAtPosition(i).toString());
                break;
        }
    }
}
