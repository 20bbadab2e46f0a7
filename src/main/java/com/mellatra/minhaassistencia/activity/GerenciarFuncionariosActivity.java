/*
 * Lets an administrator manage employee accounts. A spinner lists the users of the current
 * assistência, and five buttons plus the spinner pass their work to listener objects that receive
 * this activity and a numeric code. The user list comes from a Realtime Database query on
 * "usuarios" filtered by nomeAssistencia. Its TaskCallback listener is attached in onCreate and
 * detached in onDestroy. The public fields are the state those listeners read and write, including
 * the user lists and the selected restriction.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemSelectedListener;

import util.DateUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.Query;
import com.mellatra.minhaassistencia.R;

import ui.AlertDialogBuilder;
import base.BaseActivity;



import config.AppSettings;

import app.listeners.TaskCallback;
import app.listeners.EmployeeActionClickListener;

import app.db.refs.ServiceRefs;

import app.model.Login;

import app.comprovante.AppConstants;

import util.IdGenerator;

import java.util.ArrayList;

public class GerenciarFuncionariosActivity extends BaseActivity {

    public EditText editNomeFuncionario, editEmailFuncionario;
    public Button btAlterarSenhaFuncionario, btSalvarEdicaoFuncionario, btExcluirFuncionario, btCadastrarFuncionario, btDefinirComissao;
    public ServiceRefs gerenciadorRestricoes;
    /**
     * Stays null until definirRestricaoNaEmpresa sees a checked radio button, then holds one of
     * three fixed strings.
     */
    public String restricaoSelecionada;
    public TextView tvDescricaoRestricoes;
    public RadioButton rbApenasEntrada, rbApenasSaida;
    public Login gerenciadorFuncionarios;
    public Spinner spinnerUsuarios;
    public RadioGroup rgRestricaoNaEmpresa;
    public FirebaseAuth autenticacao;
    public RadioButton rbNivelFuncionario, rbNivelAdministrador, rbEntradaSaida;
    public ArrayAdapter adaptadorUsuarios;
    public AlertDialogBuilder manipuladorUsuarios;
    /**
     * Both lists are final, and the spinner adapter is built around the nomesUsuarios instance.
     * Refreshing them therefore means clearing and refilling these same lists and then notifying
     * adaptadorUsuarios.
     */
    public final ArrayList<Login> listaUsuarios = new ArrayList<>();
    public final ArrayList<String> nomesUsuarios = new ArrayList<>();
    public Toolbar toolbar;
    private Query consultaUsuarios;
    private TaskCallback ouvinteUsuarios;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenciar_funcionarios);

        toolbar = findViewById(R.id.toolbar_gerenciar_funcionarios);
        btAlterarSenhaFuncionario = findViewById(R.id.bt_alterar_senha_funcionario);
        btSalvarEdicaoFuncionario = findViewById(R.id.bt_salvar_edicao_funcionario);
        btDefinirComissao = findViewById(R.id.bt_definir_comissao);
        btExcluirFuncionario = findViewById(R.id.bt_excluir_funcionario);
        editNomeFuncionario = findViewById(R.id.et_editar_nome_funcionario);
        editEmailFuncionario = findViewById(R.id.et_editar_email_funcionario);
        rbNivelFuncionario = findViewById(R.id.rb_nivel_funcionario);
        rbNivelAdministrador = findViewById(R.id.rb_nivel_administrador);
        spinnerUsuarios = findViewById(R.id.sp_usuarios);
        btCadastrarFuncionario = findViewById(R.id.bt_cadastrar_funcionario);
        tvDescricaoRestricoes = findViewById(R.id.tv_descricao_restricoes);
        rgRestricaoNaEmpresa = findViewById(R.id.rg_restricao_na_empresa);
        rbEntradaSaida = findViewById(R.id.rb_entrada_saida);
        rbApenasEntrada = findViewById(R.id.rb_apenas_entrada);
        rbApenasSaida = findViewById(R.id.rb_apenas_saida);

        toolbar.setTitle("Gerenciar funcionários");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        IdGenerator.inicializar(getApplicationContext());
        gerenciadorRestricoes = new ServiceRefs(4);

        // setVisibility is only called with VISIBLE here, so when the flag is false the button
        // keeps whatever visibility the layout gives it.
        if(AppSettings.exibirComissao) btDefinirComissao.setVisibility(View.VISIBLE);

        // The ArrayAdapter wraps nomesUsuarios itself, so the spinner shows the list's contents at
        // the time the adapter is next notified.
        adaptadorUsuarios = new ArrayAdapter(GerenciarFuncionariosActivity.this, android.R.layout.simple_spinner_item, nomesUsuarios);
        adaptadorUsuarios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUsuarios.setAdapter(adaptadorUsuarios);
        autenticacao = DateUtils.getAutenticacao();

        // Requires a signed-in user, because FirebaseAuth.getCurrentUser returns null when nobody
        // is signed in.
        String nomeFuncionario = autenticacao.getCurrentUser().getEmail();
        // AppConstants.nomeAssistencia is read once here, so the query matches only users whose
        // nomeAssistencia child equals the value current at onCreate.
        consultaUsuarios = DateUtils.getDatabase().child("usuarios").orderByChild("nomeAssistencia").equalTo(AppConstants.nomeAssistencia);
        ouvinteUsuarios = new TaskCallback(this, nomeFuncionario, 2);
        // The listener stays attached until onDestroy, not onStop, so database updates keep
        // arriving while the activity is in the background.
        consultaUsuarios.addValueEventListener(ouvinteUsuarios);

        // All five buttons use the same listener class, and the code from 0 to 4 is the only thing
        // that tells them apart. Changing a code changes which action that button runs.
        btAlterarSenhaFuncionario.setOnClickListener(new EmployeeActionClickListener(GerenciarFuncionariosActivity.this, 0));

        spinnerUsuarios.setOnItemSelectedListener(new ScreenItemSelectedListener(GerenciarFuncionariosActivity.this, 4));

        btSalvarEdicaoFuncionario.setOnClickListener(new EmployeeActionClickListener(GerenciarFuncionariosActivity.this, 1));

        btExcluirFuncionario.setOnClickListener(new EmployeeActionClickListener(GerenciarFuncionariosActivity.this, 2));

        btCadastrarFuncionario.setOnClickListener(new EmployeeActionClickListener(GerenciarFuncionariosActivity.this, 3));

        btDefinirComissao.setOnClickListener(new EmployeeActionClickListener(GerenciarFuncionariosActivity.this, 4));

    }

    /**
     * Casts v to RadioButton, so it must only be wired to radio buttons. An unchecked button or
     * any other view id leaves restricaoSelecionada unchanged; for example, checking
     * rb_apenas_saida sets it to "apenas saida".
     */
    public void definirRestricaoNaEmpresa(View v) {

        boolean checked = ((RadioButton) v).isChecked();

        switch(v.getId()) {
            case R.id.rb_entrada_saida:
                if (checked) restricaoSelecionada = "entrada e saida";
                break;
            case R.id.rb_apenas_entrada:
                if (checked) restricaoSelecionada = "apenas entrada";
                break;

            case R.id.rb_apenas_saida:
                if (checked) restricaoSelecionada = "apenas saida";
                break;

        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Each return from the stopped state moves the spinner back to its first entry.
        spinnerUsuarios.setSelection(0);
    }

    @Override
    protected void onDestroy() {
        // Both fields are null if onCreate never reached the listener setup, and in that case
        // removal is skipped.
        if (consultaUsuarios != null && ouvinteUsuarios != null) {
            consultaUsuarios.removeEventListener(ouvinteUsuarios);
        }
        super.onDestroy();
    }
}
