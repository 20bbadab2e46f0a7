/*
 * Handles the agreement form's buttons. Id 0 validates the fields, cleans the name and then either
 * creates a new agreement or saves edits to the one held by the activity; any other id clears the
 * form back to create mode. The save button's current text, "Cadastrar" or "Atualizar", decides
 * between create and update, so that text acts as the form's mode flag. Records are written with
 * setValue under a child of the DatabaseReference in activity.callback.obj1, keyed by agreement
 * name.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.ConvenioActivity;

import java.util.Date;

import com.google.firebase.database.DatabaseReference;

import util.StringUtils;
import util.DateUtils;
import app.model.Agreement;
import app.comprovante.Sessao;
import util.IdGenerator;

public final class ConvenioClickListener2 implements View.OnClickListener {
   public final int actionId;
   public final ConvenioActivity activity;

   public ConvenioClickListener2(ConvenioActivity activity, int actionId) {
      this.actionId = actionId;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (this.actionId) {
         case 0:
            String nome = StringUtils.textOf(activity.nameEditText);
            // Slashes are replaced both before and after validation; the other substitutions come
            // only after the check.
            if (nome.contains("/")) nome = nome.replaceAll("/", "-");
            boolean requiredFieldsFilled = false;
            // Passes when the trimmed contact name and the name are non-empty and the phone text
            // is 14 or 15 characters long. Any other case shows the toast, and nothing is saved.
            if (!activity.contactNameEditText.getText().toString().trim().equals("") && !nome.equals("")
                    && (activity.phoneEditText.getText().toString().length() == 15 || activity.phoneEditText.getText().toString().length() == 14)) {
               if (!activity.contactNameEditText.getText().toString().trim().equals("") && !nome.equals("")
                       && (activity.phoneEditText.getText().toString().length() == 15 || activity.phoneEditText.getText().toString().length() == 14)) {
                  requiredFieldsFilled = true;
               } else {
                  Toast.makeText(activity, "Informe o nome do convênio, o nome do contato e o telefone.", Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(activity, "Informe o nome do convênio, o nome do contato e o telefone.", Toast.LENGTH_LONG).show();
            }

            // Replaces characters that Firebase Realtime Database does not allow in keys, since
            // nome becomes the child key. Example: "Plano (Ouro), A.B" becomes "Plano  > Ouro - A
            // B".
            if (nome.contains(".")) nome = nome.replaceAll("\\.", " ");
            if (nome.contains("/")) nome = nome.replaceAll("/", "-");
            if (nome.contains("#")) nome = nome.replaceAll("\\#", " ");
            if (nome.contains("$")) nome = nome.replaceAll("\\$", " ");
            if (nome.contains("[")) nome = nome.replaceAll("\\[", " ");
            if (nome.contains("]")) nome = nome.replaceAll("\\]", " ");
            if (nome.contains(",")) nome = nome.replaceAll(",", " -");
            if (nome.contains("(")) nome = nome.replaceAll("\\(", " > ");
            if (nome.contains(")")) nome = nome.replaceAll("\\)", "");

            if (requiredFieldsFilled) {
               // An edit is refused while Sessao.convenioComAtendimentoAberto is set, and in that
               // case the fields are not cleared.
               if (activity.saveButton.getText().toString().equals("Atualizar") && Sessao.convenioComAtendimentoAberto) {
                  Toast.makeText(activity, "Não é possível atualizar dados de um convênio com atendimentos em aberto na assistência", Toast.LENGTH_LONG).show();
               } else {
                  if (activity.saveButton.getText().toString().equals("Cadastrar")) {
                     // A new agreement gets a generated id and a start timestamp in dd/MM/yyyy
                     // HH:mm:ss. setValue replaces whatever is already stored under the same name,
                     // so registering an existing name overwrites that record.
                     Agreement agreement = new Agreement();
                     agreement.setNome(nome);
                     agreement.setNomeContato(activity.contactNameEditText.getText().toString().trim());
                     agreement.setTelefoneContato(activity.phoneEditText.getText().toString());
                     agreement.setDataInicio(DateUtils.formatDate("dd/MM/yyyy HH:mm:ss", new Date()));
                     agreement.setId(IdGenerator.newId());

                     ((DatabaseReference) activity.callback.obj1).child(agreement.getNome()).setValue(agreement);
                     Toast.makeText(activity, "Convênio cadastrado com sucesso", Toast.LENGTH_SHORT).show();
                     // The flag is set right after the write call, without waiting for the
                     // asynchronous write to finish.
                     Sessao.convenioCadastrado = true;
                  } else if (activity.saveButton.getText().toString().equals("Atualizar")) {
                     // Edits go into the Agreement held in activity.clickListener. Its name comes
                     // from the trimmed field text, not the cleaned nome, and that name is the
                     // child key written below.
                     activity.clickListener.setNome(activity.nameEditText.getText().toString().trim());
                     activity.clickListener.setNomeContato(activity.contactNameEditText.getText().toString().trim());
                     activity.clickListener.setTelefoneContato(activity.phoneEditText.getText().toString());

                     TaskCallback convenioDataSource = activity.callback;
                     Agreement agreement = activity.clickListener;
                     ((DatabaseReference) convenioDataSource.obj1).child(agreement.getNome()).setValue(agreement);

                     Toast.makeText(activity, "Convênio atualizado com sucesso", Toast.LENGTH_SHORT).show();
                     // Returns to create mode and re-enables the name field.
                     activity.saveButton.setText("Cadastrar");
                     activity.nameEditText.setEnabled(true);
                  }

                  // Reached after a create or an update, but not after a refused edit or failed
                  // validation.
                  activity.nameEditText.setText("");
                  activity.contactNameEditText.setText("");
                  activity.phoneEditText.setText("");
               }
            }
            break;
         default:
              // Any id other than 0 clears the three fields and returns the form to create mode.
              activity.contactNameEditText.setText("");
              activity.nameEditText.setText("");
              activity.phoneEditText.setText("");
              activity.saveButton.setText("Cadastrar");
              activity.nameEditText.setEnabled(true);
            break;
      }
   }
}
