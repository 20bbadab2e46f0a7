/*
 * Builds a settings screen. onCreate inflates the layout and binds every view to a public field
 * through inicializaComponentes. It then attaches listeners that are each built with this activity
 * and an integer: ActivityHelpers.setSwitchListener, SettingsClickListener,
 * OutrasConfiguracoesClickListener and VisibilityTextWatcher. The fields are public, so code
 * outside this package, such as those listener classes, can read them. A ResultListener is
 * registered as a value event listener on the ref of an AccountRefs created in onCreate and is
 * removed again in onDestroy, so it stays attached for the activity's whole life. The static
 * showMessageDialog lets any holder of the activity show a non-cancelable info dialog.
 */
package com.mellatra.minhaassistencia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;

import config.AppSettings;

import app.listeners.ActivityHelpers;
import app.listeners.DialogDismissListener;
import app.listeners.OutrasConfiguracoesClickListener;
import app.listeners.ResultListener;
import app.listeners.SettingsClickListener;
import app.listeners.VisibilityTextWatcher;

import app.comprovante.Sessao;

import app.db.refs.AccountRefs;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import java.util.Locale;

import utils.InternetUtils;

public class OutrasConfiguracoesActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Each view field is assigned once in inicializaComponentes and stays null until then, so
     * nothing may touch these fields before onCreate has called it.
     */
    public EditText editCarWashName, editCarWashAddress, editCnpj, editPhone, editPricePerKm, editPricePerHour;
    public ImageView imageLogo;
    public Button buttonUpdateCnpj, buttonUpdateAddress, buttonSetLogo, buttonUpdatePhone;
    public Button buttonUpdateCarWashName;
    public Switch switchReceiveLowerValue, switchAddress, switchServiceStartEnd, switchEmployeeViewCashier, switchEnableDiscount,
            switchPrintClientName, switchPrintClientPhone, switchInformEmployee, switchEnableDefect,
            switchEnableTechReport, switchEnableWarranty, switchEnableWhatsappMessage, switchPrintCpfCnpjRps,
            switchPrintCpfCnpjOs, switchEnableDeliveryForecast, switchInformSerialNumber,
            switchEnableEntryPhoto, switchEnableDamagePhoto, switchEnableLaterPayment, switchEmployeeUpdateNotes,
            switchEnablePdf, switchShowPdf, switchPrintItemPhotoTicket, switchExitReceiptSecondCopy, switchCnpj, switchPhone;
    public Button buttonUpdateEntryReceiptMessage, buttonUpdateEntryReceiptMessageTwo;
    public EditText editEntryReceiptMessage, editEntryReceiptMessageTwo;
    public RadioGroup adminDeleteGroup, phoneCustomizationGroup;
    public RadioButton radioOwnerCanDelete, radioCommonAdminCanDelete, radioPhone, radioWhatsapp;
    public Switch switchAdminCanDelete;
    public Switch switchOtherPaymentMethods;
    public Switch switchEnableSequentialNumbering;
    public EditText editInitialSequenceNumber;
    public Switch switchEnableClientSignature;
    public Switch switchChargeMileage, switchChargeHourly;
    public Switch switchEnableClientSignatureEntryTicket;
    public Switch switchPrintEntryTicketTwoCopies;

    public Switch switchDisableQrCodePrint;
    public Switch switchEnableDefaultUnlockPassword;
    public Switch switchPrintServiceStatus;
    public ImageButton buttonUpdateWarrantyText;
    public EditText editWarrantyText;
    public EditText editQuoteValidityDays;
    public ImageButton buttonUpdateQuoteValidityDays;
    public Button buttonUpdatePaymentQrCode;
    public EditText editPaymentQrCode;
    public EditText editPixKey;
    public RadioButton radioPixCpfCnpj, radioPixPhone, radioPixEmail, radioPixRandom;
    public Button buttonUpdatePixKey;

    public final Locale brazilLocale = new Locale("pt", "BR");

    /**
     * Replaced by a new builder on each showMessageDialog call, so it only refers to the builder
     * of the most recent dialog.
     */
    public AlertDialog.Builder dialogBuilder;
    public AccountRefs listenerHolder;
    // The same holder; SettingsClickListener calls it accountRefs.
    public AccountRefs accountRefs;
    /**
     * Kept as a field because onDestroy must pass this same instance to removeEventListener; a new
     * ResultListener built there would not detach the one registered in onCreate.
     */
    private ResultListener resultListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated first; before this, findViewById in inicializaComponentes
        // finds none of the ids, and the toolbar calls below would then throw.
        setContentView(R.layout.activity_outras_configuracoes);

        inicializaComponentes();

        toolbar.setTitle("Configurações");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        InternetUtils.getNetworkTime(getApplicationContext());

        // Each N stands for one digit, so typing 11987654321 is shown as (11) 98765-4321; the
        // watcher reformats editPhone on every text change.
        SimpleMaskFormatter phoneNumberMaskFactory = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        MaskTextWatcher maskWatcher = new MaskTextWatcher(editPhone, phoneNumberMaskFactory);
        editPhone.addTextChangedListener(maskWatcher);

        //Oculta botões 'atualizar' dos edittexts quando iniciada
        buttonUpdateCarWashName.setVisibility(View.INVISIBLE);
        // Like the name button just above, this is set INVISIBLE rather than GONE, so the button
        // keeps its space and the layout doesn't shift when it is shown again.
        buttonUpdateAddress.setVisibility(View.INVISIBLE);

        // listenerHolder and accountRefs end up as one object; onDestroy removes the listener
        // through listenerHolder, so reassigning only one of the two fields would split them
        // apart.
        listenerHolder = new AccountRefs(1);
        accountRefs = listenerHolder;
        resultListener = new ResultListener(this, 6);
        // Registered only after inicializaComponentes has run, so the listener, which is given
        // this activity, finds every view field assigned; it stays attached until onDestroy.
        listenerHolder.ref.addValueEventListener(resultListener);

        //Exibe a logo do estabelecimento caso já tenha sido definida
        Bitmap logo = AppSettings.logotipo;
        // AppSettings.logotipo is a static field read once here; when it is null, imageLogo keeps
        // what the layout defines, and a logo set later is not picked up by this check.
        if (logo != null) {
            imageLogo.setImageBitmap(logo);
        }

        //Se for administrador e a permissão estiver liberada, habilita switch
        if (Sessao.tipoUsuario.equals("administrador") && Sessao.permissaoLiberada) {
            // The switch is only enabled here and never disabled, so when the condition fails it
            // keeps the state from the layout; Sessao.tipoUsuario must be non-null, since equals
            // is called on it.
            switchAdminCanDelete.setEnabled(true);
        }

        //Listeners para os switches nessa Activity
        ActivityHelpers.setSwitchListener(this, 10, switchReceiveLowerValue);
        // The same number is passed to different listener classes for different views: 2, for
        // example, goes to SettingsClickListener for switchExitReceiptSecondCopy and to
        // ActivityHelpers.setSwitchListener for switchPrintCpfCnpjOs. Look a number up in the
        // class it is passed to.
        ActivityHelpers.setSwitchListener(this, 21, switchAddress);

        // Switches wired with setOnClickListener react only to clicks, so calling setChecked on
        // them from code does not run these listeners.
        switchExitReceiptSecondCopy.setOnClickListener(new SettingsClickListener(this, 2));
        switchServiceStartEnd.setOnClickListener(new SettingsClickListener(this, 11));
        switchEmployeeViewCashier.setOnClickListener(new SettingsClickListener(this, 22));
        switchEnableDiscount.setOnClickListener(new SettingsClickListener(this, 23));
        switchPrintClientName.setOnClickListener(new SettingsClickListener(this, 24));
        switchPrintClientPhone.setOnClickListener(new SettingsClickListener(this, 25));
        switchInformEmployee.setOnClickListener(new SettingsClickListener(this, 26));
        // In this file setSwitchListener receives 0 to 24 and 27 to 29, while 25 and 26 go to
        // OutrasConfiguracoesClickListener for the two delete radio buttons; the two kinds are
        // interleaved in this list.
        ActivityHelpers.setSwitchListener(this, 0, switchEnableWhatsappMessage);
        ActivityHelpers.setSwitchListener(this, 1, switchPrintCpfCnpjRps);

        ActivityHelpers.setSwitchListener(this, 2, switchPrintCpfCnpjOs);
        ActivityHelpers.setSwitchListener(this, 3, switchEnableDeliveryForecast);
        ActivityHelpers.setSwitchListener(this, 4, switchEnableEntryPhoto);
        ActivityHelpers.setSwitchListener(this, 5, switchEnableLaterPayment);
        ActivityHelpers.setSwitchListener(this, 6, switchEmployeeUpdateNotes);
        ActivityHelpers.setSwitchListener(this, 9, switchEnablePdf);
        ActivityHelpers.setSwitchListener(this, 8, switchShowPdf);
        ActivityHelpers.setSwitchListener(this, 7, switchEnablePdf);
        ActivityHelpers.setSwitchListener(this, 11, switchInformSerialNumber);
        ActivityHelpers.setSwitchListener(this, 12, switchEnableDefect);
        ActivityHelpers.setSwitchListener(this, 13, switchEnableTechReport);
        ActivityHelpers.setSwitchListener(this, 14, switchEnableWarranty);
        ActivityHelpers.setSwitchListener(this, 15, switchOtherPaymentMethods);
        ActivityHelpers.setSwitchListener(this, 16, switchDisableQrCodePrint);
        ActivityHelpers.setSwitchListener(this, 17, switchEnableDefaultUnlockPassword);
        ActivityHelpers.setSwitchListener(this, 18, switchPrintServiceStatus);
        ActivityHelpers.setSwitchListener(this, 19, switchChargeMileage);
        ActivityHelpers.setSwitchListener(this, 20, switchChargeHourly);
        ActivityHelpers.setSwitchListener(this, 22, switchEnableSequentialNumbering);
        ActivityHelpers.setSwitchListener(this, 23, switchPrintItemPhotoTicket);

        //Listener para o switch que controla se administrador (em modo comum) pode excluir OS´s
        ActivityHelpers.setSwitchListener(this, 24, switchAdminCanDelete);

        //Listeners para os radiobuttons (administrador comum pode excluir)
        radioOwnerCanDelete.setOnClickListener(new OutrasConfiguracoesClickListener(this, 25));
        // The two radio buttons get separate listener instances, 25 and 26, rather than one
        // listener on adminDeleteGroup, so each button's click is handled on its own.
        radioCommonAdminCanDelete.setOnClickListener(new OutrasConfiguracoesClickListener(this, 26));

        // Switches de assinatura do cliente e de vias do ticket de entrada
        ActivityHelpers.setSwitchListener(this, 27, switchEnableClientSignature);
        ActivityHelpers.setSwitchListener(this, 28, switchEnableClientSignatureEntryTicket);
        ActivityHelpers.setSwitchListener(this, 29, switchPrintEntryTicketTwoCopies);

        // SettingsClickListener receives 0 to 26 in this file, set on switches, buttons and radio
        // buttons alike, so the number doesn't tell which kind of view it serves.
        switchEnableDamagePhoto.setOnClickListener(new SettingsClickListener(this, 0));

        //Listener para o botão de definir o logotipo
        buttonSetLogo.setOnClickListener(new SettingsClickListener(this, 1));

        //Listeners para os textos de nome e endereço do lava jato caso sejam alterados
        editCarWashName.addTextChangedListener(new VisibilityTextWatcher(this, 0));
        // Watchers 0 and 1 are attached to the two fields whose update buttons start INVISIBLE
        // earlier in onCreate.
        editCarWashAddress.addTextChangedListener(new VisibilityTextWatcher(this, 1));

        //Listener para o botão de atualizar o nome do estabelecimento
        buttonUpdateCarWashName.setOnClickListener(new SettingsClickListener(this, 3));

        //Listener para o botão de atualizar o endereço do estabelecimento
        buttonUpdateAddress.setOnClickListener(new SettingsClickListener(this, 4));

        //Listener para o switch do CNPJ
        switchCnpj.setOnClickListener(new SettingsClickListener(this, 5));

        //Listener para o switch do telefone
        switchPhone.setOnClickListener(new SettingsClickListener(this, 6));

        //Listener para o botão de atualização do CNPJ
        buttonUpdateCnpj.setOnClickListener(new SettingsClickListener(this, 7));

        //Listener para o botão de atualização do telefone
        buttonUpdatePhone.setOnClickListener(new SettingsClickListener(this, 8));

        //Listener do botão para atualizar texto de garantia padrão
        buttonUpdateWarrantyText.setOnClickListener(new SettingsClickListener(this, 9));

        // SettingsClickListener numbers don't follow the order of this code: 10 is this button,
        // while 11 was set earlier on switchServiceStartEnd.
        buttonUpdateQuoteValidityDays.setOnClickListener(new SettingsClickListener(this, 10));

        //Listeners para os radiobuttons de customização do telefone no comprovante
        radioPhone.setOnClickListener(new SettingsClickListener(this, 12));
        // Both buttons sit in phoneCustomizationGroup, but click listeners are set per button and
        // not on the group, so each gets its own listener, 12 and 13.
        radioWhatsapp.setOnClickListener(new SettingsClickListener(this, 13));

        // Listener para o botão de atualização do texto da mensagem do recibo de entrada 1/2
        buttonUpdateEntryReceiptMessage.setOnClickListener(new SettingsClickListener(this, 14));

        // Listener para o botão de atualização do texto da mensagem do recibo de entrada 2/2
        buttonUpdateEntryReceiptMessageTwo.setOnClickListener(new SettingsClickListener(this, 15));

        // Listener do botao para atualizar o qrcode de pagamento
        buttonUpdatePaymentQrCode.setOnClickListener(new SettingsClickListener(this, 16));

        //Listener do botao para atualizar a chave PIX da empresa
        buttonUpdatePixKey.setOnClickListener(new SettingsClickListener(this, 17));

        //Listeners para os radiobuttons do tipo de chave PIX
        radioPixEmail.setOnClickListener(new SettingsClickListener(this, 18));
        // The PIX numbers follow this call order (email 18, phone 19, CPF/CNPJ 20, random 21), not
        // the field declaration order, which starts with radioPixCpfCnpj.
        radioPixPhone.setOnClickListener(new SettingsClickListener(this, 19));
        radioPixCpfCnpj.setOnClickListener(new SettingsClickListener(this, 20));
        radioPixRandom.setOnClickListener(new SettingsClickListener(this, 21));
    }

    @Override
    protected void onDestroy() {
        // Both fields are still null if onCreate stopped before assigning them; otherwise this
        // detaches the listener registered in onCreate, so it stops receiving updates for a
        // destroyed activity.
        if (listenerHolder != null && resultListener != null) {
            listenerHolder.ref.removeEventListener(resultListener);
        }
        super.onDestroy();
    }

    /**
     * Static and given the activity explicitly, so a class holding only the activity can show a
     * message; each call stores a fresh builder in the activity's dialogBuilder.
     */
    public static void showMessageDialog(OutrasConfiguracoesActivity activity, String title, String message) {
        activity.dialogBuilder = new AlertDialog.Builder(activity);
        activity.dialogBuilder.setTitle(title);
        activity.dialogBuilder.setMessage(message);
        activity.dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        activity.dialogBuilder.setPositiveButton("OK", new DialogDismissListener(1));
        // Not cancelable, so a back press or an outside tap doesn't close it; only the OK button,
        // handled by DialogDismissListener, does.
        activity.dialogBuilder.setCancelable(false);
        // When the activity is finishing, the dialog is skipped, because a dialog can't be
        // attached to an activity that is going away; the message is then dropped silently.
        if (!activity.isFinishing()) activity.dialogBuilder.show();
    }

    /**
     * Assigns every view field declared above from the inflated layout and must run after
     * setContentView. findViewById is generic here, so the widget behind each id must match the
     * field's type, for example ImageButton for the two ib_ ids, or the assignment throws
     * ClassCastException.
     */
    private void inicializaComponentes() {
        toolbar = findViewById(R.id.toolbar_outras_configuracoes);
        switchReceiveLowerValue = findViewById(R.id.st_configuracao_receber_valor_menor);
        switchAddress = findViewById(R.id.st_configuracao_endereco);
        switchExitReceiptSecondCopy = findViewById(R.id.st_configuracao_segunda_via_recibo_saida);
        editCarWashName = findViewById(R.id.et_customizar_nome_lava_jato);
        buttonUpdateCarWashName = findViewById(R.id.bt_atualizar_nome_lava_jato);
        editCarWashAddress = findViewById(R.id.et_customizar_endereco_lava_jato);
        buttonUpdateAddress = findViewById(R.id.bt_atualizar_endereco_lava_jato);
        buttonSetLogo = findViewById(R.id.bt_definir_logotipo);
        switchServiceStartEnd = findViewById(R.id.st_configuracao_inicio_fim_servico);
        switchEmployeeViewCashier = findViewById(R.id.st_configuracao_funcionario_comum_ver_caixa);
        switchEnableDiscount = findViewById(R.id.st_configuracao_habilitar_desconto);
        switchPrintClientName = findViewById(R.id.st_configuracao_imprimir_nome_cliente);
        switchPrintClientPhone = findViewById(R.id.st_configuracao_imprimir_telefone_cliente);
        switchInformEmployee = findViewById(R.id.st_configuracao_informar_funcionario);
        switchEnableWhatsappMessage = findViewById(R.id.st_configuracao_habilitar_mensagem_whatsapp);
        switchPrintCpfCnpjRps = findViewById(R.id.st_configuracao_imprimir_cpf_cnpj_rps);
        switchPrintCpfCnpjOs = findViewById(R.id.st_configuracao_imprimir_cpf_cnpj_na_os);
        switchEnableDeliveryForecast = findViewById(R.id.st_habilitar_previsao_entrega);
        switchEnableEntryPhoto = findViewById(R.id.st_configuracao_habilitar_foto_entrada);
        switchEnableDamagePhoto = findViewById(R.id.st_configuracao_habilitar_tirar_foto_avarias);
        switchEnableLaterPayment = findViewById(R.id.st_configuracao_habilitar_pagamento_posterior);
        switchEmployeeUpdateNotes = findViewById(R.id.st_configuracao_funcionario_atualizar_observacoes);
        switchEnablePdf = findViewById(R.id.st_configuracao_habilitar_pdf);
        switchShowPdf = findViewById(R.id.st_configuracao_exibir_pdf);
        switchInformSerialNumber = findViewById(R.id.st_configuracao_informar_numero_serie);
        switchEnableDefect = findViewById(R.id.st_configuracao_habilitar_defeito);
        switchEnableTechReport = findViewById(R.id.st_configuracao_habilitar_laudo_tecnico);
        switchEnableWarranty = findViewById(R.id.st_configuracao_habilitar_garantia);
        switchDisableQrCodePrint = findViewById(R.id.st_configuracao_desabilitar_impressao_qr_code);
        switchEnableDefaultUnlockPassword = findViewById(R.id.st_configuracao_habilitar_senha_padrao_desbloqueio);
        switchPrintServiceStatus = findViewById(R.id.st_configuracao_imprimir_status_atendimento);
        switchEnableClientSignature = findViewById(R.id.st_configuracao_habilitar_assinatura_cliente);
        switchEnableClientSignatureEntryTicket = findViewById(R.id.st_configuracao_habilitar_assinatura_cliente_ticket_entrada);
        switchPrintEntryTicketTwoCopies = findViewById(R.id.st_configuracao_imprimir_duas_vias_ticket_entrada);
        switchChargeMileage = findViewById(R.id.st_configuracao_cobrar_quilometragem);
        switchChargeHourly = findViewById(R.id.st_configuracao_cobrar_por_hora_trabalhada);
        switchCnpj = findViewById(R.id.st_configuracao_cnpj);
        editCnpj = findViewById(R.id.et_customizar_cnpj);
        switchPhone = findViewById(R.id.st_configuracao_telefone);
        editPhone = findViewById(R.id.et_customizar_telefone);
        editPricePerKm = findViewById(R.id.et_valor_por_quilometro);
        editPricePerHour = findViewById(R.id.et_valor_por_hora_trabalhada);
        phoneCustomizationGroup = findViewById(R.id.rg_customizacao_telefone);
        radioPhone = findViewById(R.id.rb_config_telefone);
        radioWhatsapp = findViewById(R.id.rb_config_whatsapp);
        buttonUpdateCnpj = findViewById(R.id.bt_atualizar_cnpj);
        buttonUpdatePhone = findViewById(R.id.bt_atualizar_telefone);
        buttonUpdateWarrantyText = findViewById(R.id.ib_atualizar_texto_garantia);
        editWarrantyText = findViewById(R.id.et_texto_garantia);
        editQuoteValidityDays = findViewById(R.id.et_numero_dias_validade_orcamento);
        buttonUpdateQuoteValidityDays = findViewById(R.id.ib_atualizar_numero_dias_validade_orcamento);
        imageLogo = findViewById(R.id.iv_logotipo);
        editEntryReceiptMessage = findViewById(R.id.et_customizar_msg_recibo_entrada);
        buttonUpdateEntryReceiptMessage = findViewById(R.id.bt_atualizar_msg_recibo_entrada);
        editEntryReceiptMessageTwo = findViewById(R.id.et_customizar_msg_dois_recibo_entrada);
        buttonUpdateEntryReceiptMessageTwo = findViewById(R.id.bt_atualizar_msg_dois_recibo_entrada);
        adminDeleteGroup = findViewById(R.id.rg_customizacao_administrador_excluir);
        radioOwnerCanDelete = findViewById(R.id.rb_administrador_proprietario_pode_excluir);
        radioCommonAdminCanDelete = findViewById(R.id.rb_administrador_comum_pode_excluir);
        switchAdminCanDelete = findViewById(R.id.st_administrador_poder_excluir);
        switchOtherPaymentMethods = findViewById(R.id.st_configuracao_outras_formas_pagamento);
        switchEnableSequentialNumbering = findViewById(R.id.st_configuracao_habilitar_numeracao_sequencial);
        editInitialSequenceNumber = findViewById(R.id.et_numero_inicial_sequencia);
        buttonUpdatePaymentQrCode = findViewById(R.id.bt_atualizar_qrcode_pagamento);
        editPaymentQrCode = findViewById(R.id.et_qrcode_pagamento);

        editPixKey = findViewById(R.id.et_chave_pix);
        radioPixCpfCnpj = findViewById(R.id.rb_pix_cpf_cnpj);
        radioPixPhone = findViewById(R.id.rb_pix_telefone);
        radioPixEmail = findViewById(R.id.rb_pix_email);
        radioPixRandom = findViewById(R.id.rb_pix_aleatoria);
        buttonUpdatePixKey = findViewById(R.id.bt_atualizar_chave_pix);

        // Assignment order inside this method doesn't matter, since no listener is attached until
        // it returns; this switch is assigned last but is wired with the others in onCreate.
        switchPrintItemPhotoTicket = findViewById(R.id.st_configuracao_imprimir_foto_item_ticket);
    }
}
