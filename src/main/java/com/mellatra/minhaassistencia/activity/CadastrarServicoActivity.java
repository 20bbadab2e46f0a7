package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.db.refs.AccountRefs;
import app.listeners.ServicoClickListener;
import app.model.Service;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import util.IdGenerator;

/**
 * Service create/edit form. A "servicoEmEdicao" parcelable opens it to update that service; with
 * "voltarParaTelaCadastro" a new service closes the form once saved. ServicoClickListener saves to
 * <shop>/servicosAssistencia/<name in lower case without spaces>.
 */
public class CadastrarServicoActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText nameInput, descriptionInput, positionInput, priceInput, costInput;
    public CheckBox variableValueCheck;
    public View variableValueLayout;
    public Button saveButton, clearButton;
    public AccountRefs servicesRefs;
    public Service service;
    public String serviceName;
    public boolean finishOnSave;
    /**
     * A variable-value service has its price set at the entry, after the item is assessed, so the
     * price field is not used.
     */
    public boolean valorVariavel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_servico);

        toolbar = (Toolbar) findViewById(R.id.toolbar_cadastrar_servico);
        nameInput = (EditText) findViewById(R.id.et_nome_servico_cadastro);
        descriptionInput = (EditText) findViewById(R.id.et_descricao_servico);
        positionInput = (EditText) findViewById(R.id.et_posicao_servico);
        priceInput = (EditText) findViewById(R.id.et_valor_servico);
        costInput = (EditText) findViewById(R.id.et_custo_servico);
        variableValueCheck = (CheckBox) findViewById(R.id.cb_valor_variavel);
        variableValueLayout = findViewById(R.id.tv_valor_variavel_cadastro);
        saveButton = (Button) findViewById(R.id.bt_cadastrar_servico);
        clearButton = (Button) findViewById(R.id.bt_limpar_cadastro_servico);

        toolbar.setTitle("Cadastrar serviço");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        nameInput.requestFocus();
        IdGenerator.init(getApplicationContext());
        servicesRefs = new AccountRefs(6);

        // Recupera o serviço para a edição
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            service = bundle.getParcelable("servicoEmEdicao");
            // getBoolean yields false when the extra is absent.
            finishOnSave = bundle.getBoolean("voltarParaTelaCadastro");
        }
        if (service != null) {
            // The name is the database key, so it cannot be changed while editing.
            nameInput.setText(service.getNome());
            nameInput.setEnabled(false);
            descriptionInput.setText(service.getDescricao());
            positionInput.setText("" + service.getPosicao());
            priceInput.setText("" + service.getValorServico());
            costInput.setText("" + service.getCustoServico());
            variableValueCheck.setChecked(service.isValorVariavel());
            setVariableValue(service.isValorVariavel());
            if (service.isValorVariavel()) {
                variableValueLayout.setVisibility(View.VISIBLE);
            }
            saveButton.setText("Atualizar serviço");
            clearButton.setText("Cancelar edição");
            toolbar.setTitle("Atualizar serviço");
        }

        saveButton.setOnClickListener(new ServicoClickListener(this, 0));
        clearButton.setOnClickListener(new ServicoClickListener(this, 1));
        variableValueCheck.setOnClickListener(new ServicoClickListener(this, 2));
    }

    /**
     * Follows the variable-value checkbox: the price field is disabled while it is checked.
     */
    public final void setVariableValue(boolean valorVariavel) {
        this.valorVariavel = valorVariavel;
        priceInput.setEnabled(!valorVariavel);
    }
}
