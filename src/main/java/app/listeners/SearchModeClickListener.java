/*
 * Switches the client search between name and phone modes when one of the two search checkboxes is
 * clicked. Mode 0 handles the name box and any other mode the phone box. Each click clears the
 * related inputs and swaps the selected icon. It then detaches the shared clientesListener from
 * clientesRef and attaches it again to a query ordered by "nome" or "celular", so the list reloads
 * in the new order.
 */
package app.listeners;

import android.view.View;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.ConsultarClienteActivity;

public final class SearchModeClickListener implements View.OnClickListener {

    /**
     * 0 for the name checkbox, any other value for the phone checkbox.
     */
    public final int activity;

    public final ConsultarClienteActivity this_;

    public SearchModeClickListener(ConsultarClienteActivity consultarClienteActivity, int mode) {
        this.activity = mode;
        this.this_ = consultarClienteActivity;
    }

    @Override
    public final void onClick(View view) {
        ConsultarClienteActivity consultarClienteActivity = this.this_;
        switch (this.activity) {
            case 0:
                if (consultarClienteActivity.pesquisarNomeCheckBox.isChecked()) {
                    // Unchecking the other box keeps the two modes exclusive. setChecked does not
                    // fire a click listener, so this does not re-enter the default branch.
                    consultarClienteActivity.pesquisarTelefoneCheckBox.setChecked(false);
                    consultarClienteActivity.nomeEditText.setText("");
                    consultarClienteActivity.nomeEditText.requestFocus();
                    consultarClienteActivity.telefoneEditText.setText("");
                    consultarClienteActivity.telefoneDoisEditText.setText("");
                    consultarClienteActivity.pesquisarNomeImageView.setImageDrawable(consultarClienteActivity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                    consultarClienteActivity.pesquisarCelularImageView.setImageDrawable(consultarClienteActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    // Removing before adding keeps a single registration of clientesListener, so
                    // results are not delivered twice after repeated clicks.
                    consultarClienteActivity.clientesRef.removeEventListener(consultarClienteActivity.clientesListener);
                    consultarClienteActivity.clientesRef.orderByChild("nome").addValueEventListener(consultarClienteActivity.clientesListener);
                    return;
                }
                // Unticking the name box only clears its text and icon; the list is still reloaded
                // in name order.
                consultarClienteActivity.nomeEditText.setText("");
                consultarClienteActivity.pesquisarNomeImageView.setImageDrawable(consultarClienteActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                consultarClienteActivity.clientesRef.removeEventListener(consultarClienteActivity.clientesListener);
                consultarClienteActivity.clientesRef.orderByChild("nome").addValueEventListener(consultarClienteActivity.clientesListener);
                return;
            default:
                // Ticking the phone box resets both phone inputs and the name input, marks the
                // phone icon, and puts focus on the first phone input.
                if (consultarClienteActivity.pesquisarTelefoneCheckBox.isChecked()) {
                    consultarClienteActivity.pesquisarNomeCheckBox.setChecked(false);
                    consultarClienteActivity.telefoneEditText.setText("");
                    consultarClienteActivity.telefoneDoisEditText.setText("");
                    consultarClienteActivity.telefoneEditText.requestFocus();
                    consultarClienteActivity.nomeEditText.setText("");
                    consultarClienteActivity.pesquisarNomeImageView.setImageDrawable(consultarClienteActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    consultarClienteActivity.pesquisarCelularImageView.setImageDrawable(consultarClienteActivity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                    consultarClienteActivity.clientesRef.removeEventListener(consultarClienteActivity.clientesListener);
                    consultarClienteActivity.clientesRef.orderByChild("celular").addValueEventListener(consultarClienteActivity.clientesListener);
                    return;
                }
                consultarClienteActivity.telefoneEditText.setText("");
                consultarClienteActivity.telefoneDoisEditText.setText("");
                consultarClienteActivity.pesquisarCelularImageView.setImageDrawable(consultarClienteActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                consultarClienteActivity.clientesRef.removeEventListener(consultarClienteActivity.clientesListener);
                // Leaving phone mode falls back to ordering by "nome", the same order the name
                // mode uses.
                consultarClienteActivity.clientesRef.orderByChild("nome").addValueEventListener(consultarClienteActivity.clientesListener);
                return;
        }
    }
}
