/*
 * Dispatches clicks for ClientesActivity by the mode fixed at construction, reading and changing
 * that activity's public fields directly. Mode 0 opens CadastrarClienteActivity, either empty or
 * with the selected client, mode 1 reloads the clients, mode 2 toggles the name search and every
 * other mode toggles the phone search. Checking one search checkbox unchecks the other, clears the
 * inputs and swaps which search icon is highlighted. Unchecking puts the shared valueListener back
 * on the query ordered by "nome".
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.CadastrarClienteActivity;
import com.mellatra.minhaassistencia.activity.ClientesActivity;

public final class ClientesClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value other than 0, 1 and 2 goes to the phone-search
     * branch.
     */
    public final int mode;
    public final ClientesActivity activity;

    public ClientesClickListener(ClientesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.mode;
        ClientesActivity clientesActivity = this.activity;
        switch (action) {
            case 0:
                // The button label decides between create and edit: only the text "Novo cliente"
                // opens an empty form, and any other label opens the form with selectedClient
                // under "clienteEmEdicao".
                if (clientesActivity.actionButton.getText().equals("Novo cliente")) {
                    clientesActivity.startActivity(new Intent(clientesActivity, CadastrarClienteActivity.class));
                    return;
                }
                Intent intent = new Intent(clientesActivity, CadastrarClienteActivity.class);
                intent.putExtra("clienteEmEdicao", clientesActivity.selectedClient);
                clientesActivity.startActivity(intent);
                // This reload runs right after the launch request, not after the edit form
                // returns.
                ClientesActivity.reloadClients(clientesActivity);
                return;
            case 1:
                ClientesActivity.reloadClients(clientesActivity);
                return;
            case 2:
                // Checking name search clears all three inputs, unchecks phone search and moves
                // focus to the name input so typing can start at once.
                if (clientesActivity.nameCheckBox.isChecked()) {
                    clientesActivity.phoneCheckBox.setChecked(false);
                    clientesActivity.searchInput.setText("");
                    clientesActivity.searchInput.requestFocus();
                    clientesActivity.phoneSearchInput.setText("");
                    clientesActivity.cnpjSearchInput.setText("");
                    clientesActivity.nameSearchIcon.setImageDrawable(clientesActivity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                    clientesActivity.phoneSearchIcon.setImageDrawable(clientesActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    return;
                }
                // Unchecking clears only the name field and re-registers valueListener on
                // database.orderByChild("nome").
                clientesActivity.searchInput.setText("");
                clientesActivity.nameSearchIcon.setImageDrawable(clientesActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                // The listener is detached first and then attached to the name-ordered query,
                // which has no filter, so the list is fed from that query once the search is
                // dropped.
                clientesActivity.database.removeEventListener(clientesActivity.valueListener);
                clientesActivity.database.orderByChild("nome").addValueEventListener(clientesActivity.valueListener);
                return;
            default:
                // This mirrors the name branch: checking phone search unchecks name search, clears
                // every input and highlights the phone icon, but it does not move focus.
                if (clientesActivity.phoneCheckBox.isChecked()) {
                    clientesActivity.nameCheckBox.setChecked(false);
                    clientesActivity.searchInput.setText("");
                    clientesActivity.phoneSearchInput.setText("");
                    clientesActivity.cnpjSearchInput.setText("");
                    clientesActivity.nameSearchIcon.setImageDrawable(clientesActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                    clientesActivity.phoneSearchIcon.setImageDrawable(clientesActivity.getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                    return;
                }
                // Unchecking phone search clears the phone and CNPJ inputs but leaves the name
                // input alone, then restores the same name-ordered listener as the name branch.
                clientesActivity.phoneSearchInput.setText("");
                clientesActivity.cnpjSearchInput.setText("");
                clientesActivity.phoneSearchIcon.setImageDrawable(clientesActivity.getApplication().getResources().getDrawable(R.drawable.search_icon));
                clientesActivity.database.removeEventListener(clientesActivity.valueListener);
                clientesActivity.database.orderByChild("nome").addValueEventListener(clientesActivity.valueListener);
                return;
        }
    }
}
