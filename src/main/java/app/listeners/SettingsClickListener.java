/*
 * Turns each click on the settings screen into a write under the account's database node,
 * activity.accountRefs.ref. The action number given at construction picks the branch. That branch
 * reads the matching switch, radio button or text field on the activity and stores its state under
 * a fixed child key. Branches that check input show a Toast when they reject it, write nothing,
 * and for a switch set it back to off. One instance is built per control, and all of them share
 * the activity's widgets and database reference. Action 1 opens the image upload screen instead of
 * writing anything.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ui.AlertDialogBuilder;
import app.model.Configuracoes;
import util.StringUtils;
import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.UploadImageActivity;

/**
 * Handles the clicks on the settings screen; {@code action} tells which control was clicked.
 */
public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Values 0 to 25 each have their own branch. Any other value falls to the default branch,
     * which handles the employee-commission switch.
     */
    public final int action;
    /**
     * Widgets and accountRefs.ref are read from here only when a click happens, so they must
     * already be bound on the activity by then.
     */
    public final OutrasConfiguracoesActivity activity;

    public SettingsClickListener(OutrasConfiguracoesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Toggle branches store the switch's current checked state, so the saved value matches
        // what the user sees after the toggle.
        switch (action) {
            case 0:
                if (activity.switchEnableDamagePhoto.isChecked()) {
                    activity.accountRefs.ref.child("habilitarTirarFotoAvarias").setValue(true);
                } else {
                    activity.accountRefs.ref.child("habilitarTirarFotoAvarias").setValue(false);
                }
                break;
            case 1:
                // Only navigates; no setting is written for this action.
                activity.startActivity(new Intent(activity, UploadImageActivity.class));
                break;
            case 2:
                if (activity.switchExitReceiptSecondCopy.isChecked()) {
                    activity.accountRefs.ref.child("segundaViaReciboSaida").setValue(true);
                } else {
                    activity.accountRefs.ref.child("segundaViaReciboSaida").setValue(false);
                }
                break;
            case 3:
                // A name equal to "" is rejected with a Toast and nothing is written. On success
                // the update button is hidden until the activity shows it again.
                if (!StringUtils.textEquals(activity.editCarWashName, "")) {
                    activity.accountRefs.ref.child("nomeFantasia").setValue(StringUtils.getText(activity.editCarWashName));
                    Toast.makeText(activity, "Nome da assistência atualizado", Toast.LENGTH_SHORT).show();
                    activity.buttonUpdateCarWashName.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(activity, "Informe um nome válido", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Same rule as the name: an empty address is rejected, and a saved one hides its
                // update button.
                if (!StringUtils.textEquals(activity.editCarWashAddress, "")) {
                    activity.accountRefs.ref.child("endereco").setValue(StringUtils.getText(activity.editCarWashAddress));
                    Toast.makeText(activity, "Endereço da assistência atualizado", Toast.LENGTH_SHORT).show();
                    activity.buttonUpdateAddress.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(activity, "Informe um endereço válido", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                // Turning the CNPJ switch on needs a non-empty CNPJ; with one, both the flag and
                // the number are stored. Turning it off writes only the false flag and leaves the
                // stored number in place.
                if (activity.switchCnpj.isChecked()) {
                    if (activity.editCnpj.getText().toString().length() > 0) {
                        activity.accountRefs.ref.child("adicionarCNPJ").setValue(true);
                        activity.accountRefs.ref.child("cnpj").setValue(StringUtils.getText(activity.editCnpj));
                    } else {
                        // The switch is checked at this point, so negating it unchecks it.
                        // setChecked does not go through onClick, so no false flag gets written as
                        // a result.
                        activity.switchCnpj.setChecked(!activity.switchCnpj.isChecked());
                        Toast.makeText(activity, "Informe o CNPJ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    activity.accountRefs.ref.child("adicionarCNPJ").setValue(false);
                }
                break;
            case 6:
                if (activity.switchPhone.isChecked()) {
                    // Only lengths of exactly 14 or 15 characters are accepted, for example "(11)
                    // 9876-5432" (14) or "(11) 98765-4321" (15). Here the text is stored as typed,
                    // and the customization group is shown only while a phone is accepted.
                    if (activity.editPhone.getText().toString().length() == 14
                            || activity.editPhone.getText().toString().length() == 15) {
                        activity.accountRefs.ref.child("adicionarTelefone").setValue(true);
                        activity.accountRefs.ref.child("telefone")
                                .setValue(activity.editPhone.getText().toString());
                        activity.phoneCustomizationGroup.setVisibility(View.VISIBLE);
                    } else {
                        // Unchecks the switch and hides the customization group, leaving the
                        // stored flag as it was, since nothing is written.
                        activity.switchPhone.setChecked(!activity.switchPhone.isChecked());
                        activity.phoneCustomizationGroup.setVisibility(View.INVISIBLE);
                        Toast.makeText(activity, "Informe um telefone/celular válido", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    activity.phoneCustomizationGroup.setVisibility(View.INVISIBLE);
                    activity.accountRefs.ref.child("adicionarTelefone").setValue(false);
                }
                break;
            case 7:
                // Updates only the number; the adicionarCNPJ flag keeps whatever action 5 last
                // stored.
                if (activity.editCnpj.getText().toString().length() > 0) {
                    activity.accountRefs.ref.child("cnpj").setValue(StringUtils.getText(activity.editCnpj));
                    Toast.makeText(activity, "CNPJ atualizado", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Informe o CNPJ", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                if (activity.editPhone.getText().toString().length() == 14
                        || activity.editPhone.getText().toString().length() == 15) {
                    String phone = StringUtils.getText(activity.editPhone);
                    // A 14-character number has its dash moved to follow the ninth character of
                    // the dash-free text. For example, "(11) 98765-432" becomes "(11) 98765432"
                    // and then "(11) 9876-5432". A 15-character number is stored as typed.
                    if (phone.length() == 14) {
                        String ddd = phone.replace("-", "");
                        phone = ddd.substring(0, 9) + "-" + ddd.substring(9);
                    }
                    activity.accountRefs.ref.child("telefone").setValue(phone);
                    Toast.makeText(activity, "Telefone atualizado", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Informe um telefone/celular válido", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                Toast.makeText(activity, "Texto atualizado", Toast.LENGTH_SHORT).show();
                // The Toast is shown before the write is issued and does not wait for it. The
                // field text is stored as is, even when empty.
                activity.accountRefs.ref.child("textoGarantia").setValue(StringUtils.getText(activity.editWarrantyText));
                break;
            case 10:
                Toast.makeText(activity, "Prazo de validade para os orçamentos atualizado", Toast.LENGTH_SHORT).show();
                // Empty or zero input falls back to 10 days and the field is rewritten to show
                // that value. "" and "0" (or "00") both store 10, while "30" stores 30. The value
                // is stored as an int, not as text.
                String qttyDays = StringUtils.getText(activity.editQuoteValidityDays);
                if (qttyDays.isEmpty()) {
                    qttyDays = "10";
                    activity.editQuoteValidityDays.setText(qttyDays);
                }
                int qtdd = Integer.parseInt(qttyDays);
                if (qtdd == 0) {
                    qtdd = 10;
                    activity.editQuoteValidityDays.setText("10");
                }
                activity.accountRefs.ref.child("numeroDiasOrcamento").setValue(qtdd);
                break;
            case 11:
                // Plain toggle, written the same way as action 0.
                if (activity.switchServiceStartEnd.isChecked()) {
                    activity.accountRefs.ref.child("inicioFimServico").setValue(true);
                } else {
                    activity.accountRefs.ref.child("inicioFimServico").setValue(false);
                }
                break;
            case 12:
                // Actions 12 and 13 share the tipoTelefone key. Each writes only when its own
                // radio button is checked after the click, so clicking an already-unchecked option
                // writes nothing.
                if (activity.radioPhone.isChecked()) {
                    activity.accountRefs.ref.child("tipoTelefone").setValue(Configuracoes.TIPO_TELEFONE);
                }
                break;
            case 13:
                if (activity.radioWhatsapp.isChecked()) {
                    activity.accountRefs.ref.child("tipoTelefone").setValue(Configuracoes.TIPO_TELEFONE_WHATSAPP);
                }
                break;
            case 14:
                Toast.makeText(activity, "Mensagem atualizada", Toast.LENGTH_SHORT).show();
                // Actions 14 to 17 store their field's text unchanged, with the Toast shown first.
                activity.accountRefs.ref.child("msgReciboEntrada").setValue(StringUtils.getText(activity.editEntryReceiptMessage));
                break;
            case 15:
                Toast.makeText(activity, "Mensagem atualizada", Toast.LENGTH_SHORT).show();
                activity.accountRefs.ref.child("msgDoisReciboEntrada").setValue(StringUtils.getText(activity.editEntryReceiptMessageTwo));
                break;
            case 16:
                Toast.makeText(activity, "Código QR atualizado", Toast.LENGTH_SHORT).show();
                activity.accountRefs.ref.child("qrCodePagamento").setValue(StringUtils.getText(activity.editPaymentQrCode));
                break;
            case 17:
                Toast.makeText(activity, "Chave PIX atualizada", Toast.LENGTH_SHORT).show();
                activity.accountRefs.ref.child("chavePIX").setValue(StringUtils.getText(activity.editPixKey));
                break;
            case 18:
                // Actions 18 to 21 handle the four PIX key types the same way. Each writes its own
                // label to tipoChavePIX only when its radio button is checked.
                if (activity.radioPixEmail.isChecked()) {
                    Toast.makeText(activity, "Tipo da chave PIX atualizado para e-mail", Toast.LENGTH_SHORT).show();
                    activity.accountRefs.ref.child("tipoChavePIX").setValue("E-mail");
                }
                break;
            case 19:
                if (activity.radioPixPhone.isChecked()) {
                    Toast.makeText(activity, "Tipo da chave PIX atualizado para telefone", Toast.LENGTH_SHORT).show();
                    activity.accountRefs.ref.child("tipoChavePIX").setValue("Telefone");
                }
                break;
            case 20:
                if (activity.radioPixCpfCnpj.isChecked()) {
                    Toast.makeText(activity, "Tipo da chave PIX atualizado para CPF/CNPJ", Toast.LENGTH_SHORT).show();
                    activity.accountRefs.ref.child("tipoChavePIX").setValue("CPF/CNPJ");
                }
                break;
            case 21:
                if (activity.radioPixRandom.isChecked()) {
                    Toast.makeText(activity, "Tipo da chave PIX atualizado para chave aleatória", Toast.LENGTH_SHORT).show();
                    activity.accountRefs.ref.child("tipoChavePIX").setValue("Chave aleatória");
                }
                break;
            case 22:
                // Actions 22 to 25 are plain toggles like action 0, each with its own key.
                if (activity.switchEmployeeViewCashier.isChecked()) {
                    activity.accountRefs.ref.child("funcionarioComumVerCaixa").setValue(true);
                } else {
                    activity.accountRefs.ref.child("funcionarioComumVerCaixa").setValue(false);
                }
                break;
            case 23:
                if (activity.switchEnableDiscount.isChecked()) {
                    activity.accountRefs.ref.child("habilitarDesconto").setValue(true);
                } else {
                    activity.accountRefs.ref.child("habilitarDesconto").setValue(false);
                }
                break;
            case 24:
                if (activity.switchPrintClientName.isChecked()) {
                    activity.accountRefs.ref.child("imprimirNomeCliente").setValue(true);
                } else {
                    activity.accountRefs.ref.child("imprimirNomeCliente").setValue(false);
                }
                break;
            case 25:
                if (activity.switchPrintClientPhone.isChecked()) {
                    activity.accountRefs.ref.child("imprimirTelefoneCliente").setValue(true);
                } else {
                    activity.accountRefs.ref.child("imprimirTelefoneCliente").setValue(false);
                }
                break;
            default:
                // Reached by any action outside 0 to 25. Turning the switch on stores true and
                // then opens a dialog explaining where to set each employee's commission; turning
                // it off only stores false.
                if (activity.switchInformEmployee.isChecked()) {
                    activity.accountRefs.ref.child("informarFuncionario").setValue(true);

                    // A new builder is made each time the switch is enabled. It is kept on the
                    // activity as dialogBuilder, replacing any earlier one.
                    activity.dialogBuilder = new AlertDialogBuilder(activity);
                    activity.dialogBuilder.setTitle("Comissão do funcionário");
                    activity.dialogBuilder.setMessage("O recurso 'Informar funcionário para o serviço' permite configurar uma forma de calcular a comissão para cada funcionário." +
                            "\n\nPara configurar o cálculo da comissão:\n" +
                            "1- Acesse a opção 'Funcionários', na área de administração;\n" +
                            "2- Após selecionar um funcionário, clique no botão 'Definir comissão';\n" +
                            "3- Na tela que surgir, defina como a comissão do funcionário deve ser calculada e clique em 'Salvar'.");
                    activity.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    // The Ok button is given a DialogDismissListener of kind 0, and the dialog is
                    // made non-cancelable before it is shown.
                    activity.dialogBuilder.setPositiveButton("Ok", new DialogDismissListener(0));
                    activity.dialogBuilder.setCancelable(false);
                    activity.dialogBuilder.show();

                } else {
                    activity.accountRefs.ref.child("informarFuncionario").setValue(false);
                }
                break;
        }
    }
}
