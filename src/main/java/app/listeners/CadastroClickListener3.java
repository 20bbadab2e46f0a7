/*
 * Handles three buttons of the client form, chosen by a mode number given at construction. Mode 0
 * validates the inputs and saves a Client under "clientes" in the activity's database reference.
 * Mode 1 swaps which document fields are visible when the legal-entity box changes, and any other
 * mode cancels. The save path reads every input through InputUtils.textOf and chooses between a
 * new id and the edited id from the save button's text. After writing, it either clears the form
 * for the next entry or closes the activity, and clientInEdit is cleared after each save.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import util.IdGenerator;
import app.model.Client;
import app.ui.InputUtils;
import com.mellatra.minhaassistencia.activity.CadastrarClienteActivity;

public final class CadastroClickListener3 implements View.OnClickListener {

    /**
     * Mode number: 0 saves, 1 toggles legal-entity fields, and any other value cancels.
     */
    public final int activity;

    public final CadastrarClienteActivity this_;

    public CadastroClickListener3(CadastrarClienteActivity cadastrarClienteActivity, int mode) {
        this.activity = mode;
        this.this_ = cadastrarClienteActivity;
    }

    @Override
    public final void onClick(View view) {
        CadastrarClienteActivity cadastrarClienteActivity = this.this_;
        switch (this.activity) {
            case 0:
                String nome = InputUtils.textOf(cadastrarClienteActivity.nameInput);
                String rgCpf = InputUtils.textOf(cadastrarClienteActivity.rgCpfInput);
                String cnpj = InputUtils.textOf(cadastrarClienteActivity.cnpjInput);
                String inscricaoEstadual = InputUtils.textOf(cadastrarClienteActivity.stateRegistrationInput);
                String celular = InputUtils.textOf(cadastrarClienteActivity.phoneInput);
                String celularDois = InputUtils.textOf(cadastrarClienteActivity.phone2Input);
                String endereco = InputUtils.textOf(cadastrarClienteActivity.addressInput);
                String pontoReferencia = InputUtils.textOf(cadastrarClienteActivity.referenceInput);
                String email = InputUtils.textOf(cadastrarClienteActivity.emailInput);
                // Validation stops at the first failure, shows a message and moves focus to the
                // failing input, so nothing is written.
                if (nome.isEmpty()) {
                    Toast.makeText(cadastrarClienteActivity, "Informe o nome do cliente", Toast.LENGTH_SHORT).show();
                    cadastrarClienteActivity.nameInput.requestFocus();
                    return;
                } else if (celular.isEmpty() || celular.length() < 14) {
                    Toast.makeText(cadastrarClienteActivity, "Informe o número de celular do cliente", Toast.LENGTH_SHORT).show();
                    cadastrarClienteActivity.phoneInput.requestFocus();
                    return;
                } else {
                    Client client = new Client();
                    // The button label doubles as the form's mode flag. "Cadastrar" means a new
                    // client and gets a fresh id; any other label reuses clientId, so the same
                    // database node is overwritten.
                    if (cadastrarClienteActivity.saveButton.getText().toString().equals("Cadastrar")) {
                        client.setId(IdGenerator.newId());
                    } else {
                        client.setId(cadastrarClienteActivity.clientId);
                    }
                    client.setNome(nome);
                    client.setInscricaoEstadual(inscricaoEstadual);
                    client.setCelular(celular);
                    client.setCelularDois(celularDois);
                    client.setEndereco(endereco);
                    client.setPontoReferencia(pontoReferencia);
                    client.setEmail(email);
                    client.setPessoaJuririca(cadastrarClienteActivity.legalEntityCheckBox.isChecked());
                    // When editing, visit counters and the entry timestamp are carried over from
                    // the loaded client. A new client starts at zero counts and an empty entry
                    // time.
                    Client editingClient = cadastrarClienteActivity.clientInEdit;
                    if (editingClient != null) {
                        client.setTotalAcessos(editingClient.getTotalAcessos());
                        client.setNumeroAcessosPromocao(cadastrarClienteActivity.clientInEdit.getNumeroAcessosPromocao());
                        client.setDataHoraEntrada(cadastrarClienteActivity.clientInEdit.getDataHoraEntrada());
                    } else {
                        client.setTotalAcessos(0);
                        client.setNumeroAcessosPromocao(0);
                        client.setDataHoraEntrada("");
                    }
                    // Only one document number is stored: the CNPJ input for a legal entity,
                    // otherwise the RG/CPF input. The other input's text is discarded.
                    if (cadastrarClienteActivity.legalEntityCheckBox.isChecked()) {
                        client.setRgCPFCNPJ(cnpj);
                    } else {
                        client.setRgCPFCNPJ(rgCpf);
                    }
                    // setValue replaces the whole node at clientes/<id>, so every field must be
                    // set on client before this line.
                    cadastrarClienteActivity.typeHelper.ref.child("clientes").child(client.getId()).setValue(client);
                    cadastrarClienteActivity.clientInEdit = null;
                    // The label is read again after clientInEdit is cleared. For a new client the
                    // screen stays open with an empty form; an edit ends the activity.
                    if (cadastrarClienteActivity.saveButton.getText().toString().equals("Cadastrar")) {
                        Toast.makeText(cadastrarClienteActivity, "Cliente cadastrado", Toast.LENGTH_SHORT).show();
                        CadastrarClienteActivity.clearForm(cadastrarClienteActivity);
                        return;
                    }
                    Toast.makeText(cadastrarClienteActivity, "Cliente atualizado", Toast.LENGTH_SHORT).show();
                    cadastrarClienteActivity.finish();
                    return;
                }
            case 1:
                if (cadastrarClienteActivity.legalEntityCheckBox.isChecked()) {
                    // Hidden layouts keep their space, so the form does not shift.
                    cadastrarClienteActivity.cnpjLayout.setVisibility(View.VISIBLE);
                    cadastrarClienteActivity.rgCpfLayout.setVisibility(View.VISIBLE);
                    cadastrarClienteActivity.stateRegistrationLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                cadastrarClienteActivity.cnpjLayout.setVisibility(View.INVISIBLE);
                cadastrarClienteActivity.rgCpfLayout.setVisibility(View.INVISIBLE);
                cadastrarClienteActivity.stateRegistrationLayout.setVisibility(View.VISIBLE);
                return;
            default:
                // Cancelling during an edit closes the screen, but the reset below still runs
                // either way.
                if (cadastrarClienteActivity.cancelButton.getText().toString().equals("Cancelar edição")) {
                    cadastrarClienteActivity.finish();
                }
                cadastrarClienteActivity.saveButton.setText("Cadastrar");
                CadastrarClienteActivity.clearForm(cadastrarClienteActivity);
                return;
        }
    }
}
