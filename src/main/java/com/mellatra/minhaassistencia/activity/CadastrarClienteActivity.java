/*
 * Form for registering a new client or editing an existing one. onCreate binds the fields and
 * masks both phone inputs. When a Client arrives in the intent under "clienteEmEdicao", it fills
 * the form and switches the buttons and title to update mode. Whether the client is a company
 * decides which identity input receives the stored document number and which input layouts are
 * visible. CadastroClickListener3 handles save, the company checkbox and clear through the
 * role-named aliases, and clearForm returns the form to its new-client state.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.db.refs.ItemRefs;
import app.listeners.CadastroClickListener3;
import app.model.Client;

import com.google.android.material.textfield.TextInputLayout;
import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import util.IdGenerator;

public class CadastrarClienteActivity extends BaseActivity {

    public ItemRefs  typeHelper;
    public Toolbar toolbar;
    public EditText et_nome_cliente , et_rg_cpf_cliente, et_celular_cliente, et_telefone_dois_cliente, et_endereco_cliente,et_email_cliente,
    et_inscricao_estadual,et_cnpj_cliente,et_ponto_referencia_cliente ;
    public CheckBox cb_pessoa_juridica;
    public TextInputLayout til_cnpj_cliente , til_rg_cpf , et_til_inscricao_estadual ;
    public Client clientInEdit;
    public Button bt_novo_cliente,bt_limpar;
    /**
     * Null on a fresh form, the edited client's id in edit mode, and an empty string after
     * clearForm.
     */
    public String clientId;
    /**
     * A single formatter is shared by both phone fields; each field gets its own MaskTextWatcher.
     */
    public SimpleMaskFormatter phoneMask;
    // CadastroClickListener3's names for the same views
    public EditText nameInput, rgCpfInput, cnpjInput, stateRegistrationInput, phoneInput, phone2Input, addressInput,
    referenceInput, emailInput;
    public CheckBox legalEntityCheckBox;
    public TextInputLayout cnpjLayout, rgCpfLayout, stateRegistrationLayout;
    public Button saveButton, cancelButton;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_cliente);

       //Configurações iniciais
        toolbar = findViewById(R.id.toolbar_cadastrar_cliente);
        et_nome_cliente = findViewById(R.id.et_nome_cliente);
        et_rg_cpf_cliente = findViewById(R.id.et_rg_cpf_cliente);
        et_celular_cliente = findViewById(R.id.et_celular_cliente);
        et_telefone_dois_cliente = findViewById(R.id.et_telefone_dois_cliente);
        et_endereco_cliente = findViewById(R.id.et_endereco_cliente);
        et_email_cliente = findViewById(R.id.et_email_cliente);
        et_inscricao_estadual = findViewById(R.id.et_inscricao_estadual);
        et_cnpj_cliente = findViewById(R.id.et_cnpj_cliente);
        et_ponto_referencia_cliente = findViewById(R.id.et_ponto_referencia_cliente);
        cb_pessoa_juridica = findViewById(R.id.cb_pessoa_juridica);
        til_cnpj_cliente = findViewById(R.id.til_cnpj_cliente);
        til_rg_cpf = findViewById(R.id.til_rg_cpf);
        et_til_inscricao_estadual = findViewById(R.id.til_inscricao_estadual);
        bt_novo_cliente = findViewById(R.id.bt_novo_cliente);
        bt_limpar = findViewById(R.id.bt_limpar);
        // These aliases point to the same view objects, so changes the listener makes through them
        // appear in the layout's views.
        nameInput = et_nome_cliente;
        rgCpfInput = et_rg_cpf_cliente;
        cnpjInput = et_cnpj_cliente;
        stateRegistrationInput = et_inscricao_estadual;
        phoneInput = et_celular_cliente;
        phone2Input = et_telefone_dois_cliente;
        addressInput = et_endereco_cliente;
        referenceInput = et_ponto_referencia_cliente;
        emailInput = et_email_cliente;
        legalEntityCheckBox = cb_pessoa_juridica;
        // A company shows the CNPJ and state registration layouts, a person the RG/CPF one.
        cnpjLayout = til_cnpj_cliente;
        rgCpfLayout = et_til_inscricao_estadual;
        stateRegistrationLayout = til_rg_cpf;
        saveButton = bt_novo_cliente;
        cancelButton = bt_limpar;
        //Configuração da toolbar
        toolbar.setTitle("Cadastrar cliente");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        //formatador de numeros mascaras
        IdGenerator.initialize(getApplicationContext());
        // N is a digit slot in SimpleMaskFormatter, so typing 11987654321 displays as (11)
        // 98765-4321; the mask holds eleven digits.
        phoneMask = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        et_celular_cliente.addTextChangedListener(new MaskTextWatcher(et_celular_cliente,phoneMask));
        et_telefone_dois_cliente.addTextChangedListener(new MaskTextWatcher(et_telefone_dois_cliente,phoneMask));

        typeHelper = new ItemRefs(1);

        //Recupera dados do cliente para a edição
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // A missing key yields null, which keeps the form in new-client mode.
            clientInEdit = bundle.getParcelable("clienteEmEdicao");
        }
        if (clientInEdit != null ){
            clientId = clientInEdit.getId();
            et_nome_cliente.setText(clientInEdit.getNome());
            et_celular_cliente.setText(clientInEdit.getCelular());
            et_telefone_dois_cliente.setText(clientInEdit.getCelularDois());
            et_endereco_cliente.setText(clientInEdit.getEndereco());
            et_ponto_referencia_cliente.setText(clientInEdit.getPontoReferencia());
            et_email_cliente.setText(clientInEdit.getEmail());
            // A single value, getRgCPFCNPJ, holds either document; this flag decides whether it
            // goes into the CNPJ input or the RG/CPF input.
            if (clientInEdit.isPessoaJuririca()){
                et_cnpj_cliente.setText(clientInEdit.getRgCPFCNPJ());
                et_inscricao_estadual.setText(clientInEdit.getInscricaoEstadual());
                // INVISIBLE keeps the hidden layouts' space, so the form does not shift when
                // switching between person and company.
                til_rg_cpf.setVisibility(View.INVISIBLE);
                til_cnpj_cliente.setVisibility(View.VISIBLE);
                et_til_inscricao_estadual.setVisibility(View.VISIBLE);
            }else {
                et_rg_cpf_cliente.setText(clientInEdit.getRgCPFCNPJ());
                til_rg_cpf.setVisibility(View.VISIBLE);
                til_cnpj_cliente.setVisibility(View.INVISIBLE);
                et_til_inscricao_estadual.setVisibility(View.INVISIBLE);


            }
            // Set after the layouts are chosen so the checkbox matches them; setChecked does not
            // fire the checkbox's OnClickListener, which is attached only below anyway.
            cb_pessoa_juridica.setChecked(clientInEdit.isPessoaJuririca());
            bt_novo_cliente.setText("Atualizar");
            bt_limpar.setText("Cancelar edição");
            toolbar.setTitle("Atualizar cadastro");
        }else {
            toolbar.setTitle("Cadastrar cliente");

        }




        //Listeners click
        bt_novo_cliente.setOnClickListener(new CadastroClickListener3(this, 0));
        cb_pessoa_juridica.setOnClickListener(new CadastroClickListener3(this, 1));
        bt_limpar.setOnClickListener(new CadastroClickListener3(this, 2));

    }


    /**
     * Leaves the form as a person registration: every input is empty, the checkbox is unchecked,
     * the RG/CPF layout is visible and both company layouts are hidden; the button labels and
     * title set in edit mode are not changed here.
     */
    public static void clearForm(CadastrarClienteActivity cadastrarClienteActivity) {
        // An empty string rather than null, so after a clear clientId is "" while a form that was
        // never in edit mode has null.
        cadastrarClienteActivity.clientId = "";
        cadastrarClienteActivity.et_nome_cliente.setText("");
        cadastrarClienteActivity.et_rg_cpf_cliente.setText("");
        cadastrarClienteActivity.et_celular_cliente.setText("");
        cadastrarClienteActivity.et_telefone_dois_cliente.setText("");
        cadastrarClienteActivity.et_endereco_cliente.setText("");
        cadastrarClienteActivity.et_ponto_referencia_cliente.setText("");
        cadastrarClienteActivity.et_email_cliente.setText("");
        cadastrarClienteActivity.et_cnpj_cliente.setText("");
        cadastrarClienteActivity.et_inscricao_estadual.setText("");
        cadastrarClienteActivity.cb_pessoa_juridica.setChecked(false);
        cadastrarClienteActivity.til_rg_cpf.setVisibility(View.VISIBLE);
        cadastrarClienteActivity.til_cnpj_cliente.setVisibility(View.INVISIBLE);
        cadastrarClienteActivity.et_til_inscricao_estadual.setVisibility(View.INVISIBLE);
    }

}
