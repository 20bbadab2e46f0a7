/*
 * Handles the buttons of the CadastrarServicoActivity screen, with the int passed at construction
 * choosing the action. 0 validates and saves, 1 clears the form, and any other value toggles the
 * variable-value option. Saving cleans the name in the activity's serviceName field and checks the
 * required inputs in order. It then builds a Service that keeps the existing id when editing and
 * writes it under the lower-cased name with spaces removed. While the variable-value checkbox is
 * ticked, it sets the stored flag and forces the price to "0".
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.db.refs.AccountRefs;
import app.model.Service;
import com.mellatra.minhaassistencia.activity.CadastrarServicoActivity;
import util.IdGenerator;
import util.StringUtils;

public final class ServicoClickListener implements View.OnClickListener {
    public final int type;
    public final CadastrarServicoActivity activity;

    public ServicoClickListener(CadastrarServicoActivity cadastrarServicoActivity, int i) {
        this.type = i;
        this.activity = cadastrarServicoActivity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        switch (this.type) {
            case 0:
                // The name is cleaned in the activity's serviceName field, not in a local, so the
                // activity holds the cleaned name after the click.
                this.activity.serviceName = this.activity.nameInput.getText().toString();
                if (this.activity.serviceName.contains("+")) {
                    // '+' and '\' reject the save with a toast, and the typed name is left as it
                    // is.
                    Toast.makeText(this.activity, "Não é possível cadastrar serviços com o sinal '+' no nome", Toast.LENGTH_LONG).show();
                } else if (this.activity.serviceName.contains("\\")) {
                    Toast.makeText(this.activity, "Não é possível cadastrar serviços com o caractere '\\' no nome", Toast.LENGTH_LONG).show();
                } else {
                    // The name becomes the database key, so characters not allowed there are replaced
                    if (this.activity.serviceName.contains(".")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\.", " ");
                    }
                    if (this.activity.serviceName.contains("/")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("/", "-");
                    }
                    if (this.activity.serviceName.contains("#")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\#", " ");
                    }
                    if (this.activity.serviceName.contains("$")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\$", " ");
                    }
                    if (this.activity.serviceName.contains("[")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\[", " ");
                    }
                    if (this.activity.serviceName.contains("]")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\]", " ");
                    }
                    if (this.activity.serviceName.contains(",")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll(",", " -");
                    }
                    if (this.activity.serviceName.contains("(")) {
                        // Parentheses are handled differently from products: "(" becomes " > " and
                        // ")" is dropped, so "Tela(LCD)" becomes "Tela > LCD".
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\(", " > ");
                    }
                    if (this.activity.serviceName.contains(")")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\)", "");
                    }
                    if (this.activity.serviceName.contains("+")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\+", " ");
                    }
                    if (this.activity.serviceName.contains("*")) {
                        this.activity.serviceName = this.activity.serviceName.replaceAll("\\*", " ");
                    }
                    this.activity.serviceName = this.activity.serviceName.trim();
                    // A ticked variable value forces the price to "0" before validation. The price
                    // check then passes, and 0.0 is stored.
                    if (this.activity.variableValueCheck.isChecked()) {
                        this.activity.priceInput.setText("0");
                    }
                    // Fields are checked in order, and only the first missing one is reported and
                    // focused. i records whether all checks passed.
                    if (this.activity.serviceName.isEmpty()) {
                        Toast.makeText(this.activity, "Informe o nome do serviço", Toast.LENGTH_LONG).show();
                        this.activity.nameInput.requestFocus();
                        i = 0;
                    } else if (this.activity.descriptionInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this.activity, "Informe a descrição do serviço", Toast.LENGTH_LONG).show();
                        this.activity.descriptionInput.requestFocus();
                        i = 0;
                    } else if (StringUtils.isTextEmpty(this.activity.positionInput)) {
                        Toast.makeText(this.activity, "Informe a posição do serviço na listagem de serviços oferecidos", Toast.LENGTH_LONG).show();
                        this.activity.positionInput.requestFocus();
                        i = 0;
                    } else if (StringUtils.isTextEmpty(this.activity.priceInput) || StringUtils.textEquals(this.activity.priceInput, ".")) {
                        Toast.makeText(this.activity, "Informe o valor a ser cobrado pelo serviço", Toast.LENGTH_LONG).show();
                        this.activity.priceInput.requestFocus();
                        i = 0;
                    } else {
                        i = 1;
                    }
                    if (i != 0) {
                        Service service = new Service();
                        // An existing service with a non-empty id keeps it; otherwise a new id is
                        // generated.
                        if (this.activity.service != null) {
                            if (this.activity.service.getId() == null || this.activity.service.getId().isEmpty()) {
                                service.setId(IdGenerator.generateId());
                            } else {
                                service.setId(this.activity.service.getId());
                            }
                        } else {
                            service.setId(IdGenerator.generateId());
                        }
                        service.setNome(this.activity.serviceName);
                        service.setNomeEmMinusculo(this.activity.serviceName.toLowerCase());
                        service.setDescricao(this.activity.descriptionInput.getText().toString().trim());
                        service.setPosicao(Integer.parseInt(this.activity.positionInput.getText().toString()));
                        service.setValorServico(Double.parseDouble(this.activity.priceInput.getText().toString().replace(',', '.')));
                        // Cost is optional, and empty or "." is stored as 0.0. A comma decimal is
                        // accepted, e.g. "7,5" becomes 7.5.
                        if (StringUtils.isTextEmpty(this.activity.costInput) || StringUtils.textEquals(this.activity.costInput, ".")) {
                            service.setCustoServico(0.0d);
                        } else {
                            service.setCustoServico(Double.parseDouble(this.activity.costInput.getText().toString().replace(',', '.')));
                        }
                        if (this.activity.variableValueCheck.isChecked()) {
                            service.setValorVariavel(true);
                        } else {
                            service.setValorVariavel(false);
                        }
                        AccountRefs servicesRefs = this.activity.servicesRefs;
                        // Stored under the lower-cased name with spaces removed, e.g. "Tela > LCD"
                        // under "tela>lcd". A later save with the same key replaces the earlier
                        // service.
                        servicesRefs.ref.child(service.getNome().toLowerCase().replaceAll(" ", "")).setValue(service);
                        // A new service leaves the screen open for another entry unless
                        // finishOnSave is set; an update always finishes.
                        if (this.activity.saveButton.getText().equals("Cadastrar serviço")) {
                            Toast.makeText(this.activity, "Serviço cadastrado", Toast.LENGTH_SHORT).show();
                            if (this.activity.finishOnSave) {
                                this.activity.finish();
                            }
                        } else if (this.activity.saveButton.getText().equals("Atualizar serviço")) {
                            Toast.makeText(this.activity, "Serviço atualizado", Toast.LENGTH_SHORT).show();
                            this.activity.finish();
                        }
                        this.activity.nameInput.setText("");
                        this.activity.descriptionInput.setText("");
                        this.activity.positionInput.setText("");
                        this.activity.priceInput.setText("");
                        this.activity.costInput.setText("");
                        // Unticking also calls setVariableValue, keeping the activity's state in
                        // step with the box.
                        if (this.activity.variableValueCheck.isChecked()) {
                            this.activity.variableValueCheck.setChecked(false);
                            this.activity.setVariableValue(false);
                        }
                        this.activity.nameInput.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Clearing while editing closes the screen. The form is still reset, since
                // finish() only schedules the close.
                if (this.activity.service != null) {
                    this.activity.finish();
                }
                this.activity.saveButton.setText("Cadastrar serviço");
                this.activity.nameInput.setText("");
                this.activity.descriptionInput.setText("");
                this.activity.positionInput.setText("");
                this.activity.priceInput.setText("");
                this.activity.costInput.setText("");
                this.activity.nameInput.requestFocus();
                this.activity.nameInput.setEnabled(true);
                this.activity.variableValueCheck.setChecked(false);
                this.activity.setVariableValue(false);
                // The variable-value layout is hidden with INVISIBLE, so it keeps its layout
                // space.
                this.activity.variableValueLayout.setVisibility(View.INVISIBLE);
                if (this.activity.variableValueCheck.isChecked()) {
                    this.activity.variableValueCheck.setChecked(false);
                    this.activity.setVariableValue(false);
                    return;
                }
                return;
            default:
                // The activity receives the new checkbox state, and the variable-value layout is
                // shown only while checked.
                this.activity.setVariableValue(this.activity.variableValueCheck.isChecked());
                if (this.activity.variableValueCheck.isChecked()) {
                    this.activity.variableValueLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.activity.variableValueLayout.setVisibility(View.INVISIBLE);
                    return;
                }
        }
    }
}
