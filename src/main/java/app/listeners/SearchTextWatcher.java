/*
 * Reacts to typing in the client search fields. Mode 0 filters the already loaded resultados list
 * in memory by name. Mode 1 and any other mode run a database prefix query on "celular" or
 * "celularDois" and feed the results to the activity's clientesListener. Each watcher does its
 * work only while the matching search checkbox is ticked.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.Client;
import com.mellatra.minhaassistencia.activity.ConsultarClienteActivity;

import com.google.firebase.database.Query;

import java.util.ArrayList;

public final class SearchTextWatcher implements TextWatcher {

    public final int activity;

    public final ConsultarClienteActivity this_;

    /**
     * The last phone query this watcher attached clientesListener to, kept so it can be detached
     * before the next one. It is null until the first phone search.
     */
    private Query consulta;

    public SearchTextWatcher(ConsultarClienteActivity consultarClienteActivity, int mode) {
        this.activity = mode;
        this.this_ = consultarClienteActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int mode = this.activity;
        ConsultarClienteActivity consultarClienteActivity = this.this_;
        switch (mode) {
            case 0:
                if (consultarClienteActivity.pesquisarNomeCheckBox.isChecked()) {
                    // The filter is lower-cased and trimmed before matching. An empty filter is
                    // contained in every name, so all clients that have a name are shown.
                    String filtro = consultarClienteActivity.nomeEditText.getText().toString().toLowerCase().trim();
                    consultarClienteActivity.clientes.clear();
                    for (Client cliente : (ArrayList<Client>) consultarClienteActivity.resultados) {
                        // Clients with a null name are skipped rather than matched.
                        if (cliente.getNome() != null && cliente.getNome().toLowerCase().contains(filtro)) {
                            consultarClienteActivity.clientes.add(cliente);
                        }
                    }
                    // clientes is rebuilt in place, then the adapter is told the whole data set
                    // changed.
                    consultarClienteActivity.clienteAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                if (consultarClienteActivity.pesquisarTelefoneCheckBox.isChecked()) {
                    String telefone = consultarClienteActivity.telefoneEditText.getText().toString();
                    // Prefix query: range from the typed text up to the text followed by the highest character
                    if (this.consulta != null) {
                        this.consulta.removeEventListener(consultarClienteActivity.clientesListener);
                    }
                    // Example: typing "119" asks for celular values from "119" up to "119"
                    // followed by that character, so every number starting with 119 matches.
                    this.consulta = consultarClienteActivity.clientesRef.orderByChild("celular").startAt(telefone).endAt(telefone + "\uf8ff");
                    this.consulta.addValueEventListener(consultarClienteActivity.clientesListener);
                    return;
                }
                return;
            default:
                if (consultarClienteActivity.pesquisarTelefoneCheckBox.isChecked()) {
                    String telefoneDois = consultarClienteActivity.telefoneDoisEditText.getText().toString();
                    if (this.consulta != null) {
                        this.consulta.removeEventListener(consultarClienteActivity.clientesListener);
                    }
                    // Same prefix query, run on the second phone field.
                    this.consulta = consultarClienteActivity.clientesRef.orderByChild("celularDois").startAt(telefoneDois).endAt(telefoneDois + "\uf8ff");
                    this.consulta.addValueEventListener(consultarClienteActivity.clientesListener);
                    return;
                }
                return;
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
