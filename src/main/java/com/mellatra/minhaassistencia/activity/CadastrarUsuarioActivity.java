package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.mellatra.minhaassistencia.R;

import app.db.refs.ServiceRefs;
import app.listeners.CadastrarUsuarioClickListener;
import app.listeners.CadastrarUsuarioFocusListener;
import app.model.Login;

/**
 * Registers a user. With "navegacao" 3 (from the login screen) it creates the owner's account,
 * which needs a telephone; otherwise it registers an employee of the signed-in user's shop, as
 * administrator or employee.
 */
public class CadastrarUsuarioActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText campoNome, campoEmail, campoCelular, campoTelefone, etSenha, etConfirmarSenha;
    public TextView rotuloLogin, textoAjudaLogin, rotuloTelefone, tvErroSenha, tvErroConfirmarSenha;
    public RadioButton opcaoEmail, opcaoCelular, opcaoFuncionario, opcaoAdministrador;
    public Button btCadastrar;
    // The same views under the names CadastrarUsuarioClickListener, TaskCompleteHandler and
    // TaskResultListener use.
    public EditText campoSenha, campoConfirmacaoSenha, senhaField;
    public TextView erroSenha, erroConfirmacaoSenha;
    public RadioButton opcaoTelefone;

    // Filled by CadastrarUsuarioClickListener when the form is sent.
    public Login usuario;
    public ServiceRefs serviceRefs;
    public int tipoCadastro;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_usuario);

        toolbar = findViewById(R.id.toolbar_cadastrar_usuario);
        campoNome = findViewById(R.id.et_nome_usuario);
        opcaoEmail = findViewById(R.id.rb_login_email);
        opcaoCelular = findViewById(R.id.rb_login_celular);
        rotuloLogin = findViewById(R.id.tv_rotulo_login);
        campoEmail = findViewById(R.id.et_email_usuario);
        campoCelular = findViewById(R.id.et_celular_usuario);
        textoAjudaLogin = findViewById(R.id.tv_ajuda_login);
        rotuloTelefone = findViewById(R.id.tv_telefone_usuario);
        campoTelefone = findViewById(R.id.et_telefone_usuario);
        etSenha = findViewById(R.id.et_senha_usuario);
        tvErroSenha = findViewById(R.id.tv_erro_senha);
        etConfirmarSenha = findViewById(R.id.et_confirmar_senha_usuario);
        tvErroConfirmarSenha = findViewById(R.id.tv_erro_confirmar_senha);
        opcaoFuncionario = findViewById(R.id.rb_usuario_funcionario);
        opcaoAdministrador = findViewById(R.id.rb_usuario_administrador);
        btCadastrar = findViewById(R.id.bt_cadastrar_usuario);
        campoSenha = senhaField = etSenha;
        campoConfirmacaoSenha = etConfirmarSenha;
        erroSenha = tvErroSenha;
        erroConfirmacaoSenha = tvErroConfirmarSenha;
        opcaoTelefone = opcaoCelular;

        // 3 is the owner's own account; any other value (none is sent by the employees screen)
        // registers an employee.
        tipoCadastro = getIntent().getIntExtra("navegacao", 0);

        if (tipoCadastro == 3) {
            toolbar.setTitle("Nova conta");
            // The owner is always an administrator.
            opcaoFuncionario.setVisibility(View.GONE);
            opcaoAdministrador.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("Novo usuário");
            // Employees take the shop's data; only the owner gives a telephone.
            rotuloTelefone.setVisibility(View.GONE);
            campoTelefone.setVisibility(View.GONE);
        }
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Both numbers are typed as "(11) 91234-1234", the 15 characters the listener checks.
        campoCelular.addTextChangedListener(new MaskTextWatcher(campoCelular, new SimpleMaskFormatter("(NN) NNNNN-NNNN")));
        campoTelefone.addTextChangedListener(new MaskTextWatcher(campoTelefone, new SimpleMaskFormatter("(NN) NNNNN-NNNN")));

        // 0 checks the password, 1 its confirmation, when focus leaves the field.
        etSenha.setOnFocusChangeListener(new CadastrarUsuarioFocusListener(this, 0));
        etConfirmarSenha.setOnFocusChangeListener(new CadastrarUsuarioFocusListener(this, 1));

        // 0 sends the form; 1 switches the login between e-mail and phone.
        btCadastrar.setOnClickListener(new CadastrarUsuarioClickListener(this, 0));
        opcaoEmail.setOnClickListener(new CadastrarUsuarioClickListener(this, 1));
        opcaoCelular.setOnClickListener(new CadastrarUsuarioClickListener(this, 1));
    }
}
