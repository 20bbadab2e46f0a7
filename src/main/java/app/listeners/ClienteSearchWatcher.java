/*
 * Reacts to edits in the client search fields. Mode 0 filters the already loaded client list by
 * name on the device, while modes 1 and above re-run the database query as a phone-number prefix
 * search; each case acts only while its check box is ticked.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.mellatra.minhaassistencia.activity.ClientesActivity;

import app.model.Client;

public final class ClienteSearchWatcher implements TextWatcher {

  public final ClientesActivity activity;
  public final int mode;

  public ClienteSearchWatcher(ClientesActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onTextChanged(CharSequence cs, int start, int before, int count) {}

  @Override
  public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {}

  @Override
  public final void afterTextChanged(Editable editable) {
    int m = this.mode;
    final ClientesActivity act = this.activity;
    switch (m) {
      case 0: {
        if (act.checkBoxNome.isChecked()) {
          // Both the term and each name are lower-cased and the term is trimmed, so the match
          // ignores case and surrounding spaces; for example "  ana" matches "Mariana".
          String termo = act.editNome.getText().toString().toLowerCase().trim();
          if (!termo.isEmpty()) {
            act.filteredClients.clear();
            for (Client client : act.allClients) {
              if (client.getNome() != null && client.getNome().toLowerCase().contains(termo)) {
                act.filteredClients.add(client);
              }
            }
            act.adapter.notifyDataSetChanged();
          } else {
            // An empty term reloads the full list by attaching valueListener to a query ordered by
            // nome; the listener is removed first so it is attached only once.
            act.database.removeEventListener(act.valueListener);
            act.database.orderByChild("nome").addValueEventListener(act.valueListener);
          }
        }
        break;
      }
      case 1: {
        if (act.checkCelular.isChecked()) {
          String s = act.editCelular.getText().toString();
          // prefix search: range from s up to s followed by the highest code point
          act.database.removeEventListener(act.valueListener);
          act.database.orderByChild("celular").startAt(s).endAt(s + "\uf8ff").addValueEventListener(act.valueListener);
        }
        break;
      }
      default: {
        if (act.checkCelular.isChecked()) {
          // Any mode other than 0 and 1 runs the same prefix query on celularDois, using the text
          // of editCelularDois.
          String s = act.editCelularDois.getText().toString();
          act.database.removeEventListener(act.valueListener);
          act.database.orderByChild("celularDois").startAt(s).endAt(s + "\uf8ff").addValueEventListener(act.valueListener);
        }
        break;
      }
    }
  }
}
