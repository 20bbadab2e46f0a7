/*
 * Form for creating a new assistência together with its owner-administrator account. There are two
 * entry paths. When both "login" and "password" extras are present, the admin fields are filled
 * from the supplied Login. Without them, a new owner Login with level "administrador" is built
 * from the Firebase user who is signed in. The CEP and phone fields get input masks, focus moves
 * to the first field that needs input, and the create button is handed to ScreenClickListener with
 * code 5.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenClickListener;

import app.db.refs.ServiceRefs;
import util.DateUtils;
import app.model.Login;
import util.StringUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.R;

import base.BaseActivity;



import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

public class CriarAssistenciaActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText et_nome_admin, et_email_admin, et_telefone_admin, et_nome_park, et_cep_estacionamento, et_endereco_estacionamento;
    public Button bt_criar_estacionamento;

    public final FirebaseAuth mAuth = DateUtils.getAuth();
    /**
     * admin and password stay null unless both extras are present; both being null selects the
     * signed-in-user path below.
     */
    public Login admin = null;
    public String password = null;
    public ServiceRefs refs;
    // The same fields under the names TaskCallback uses.
    public EditText adminNameEditText, phoneEditText, addressEditText, zipCodeEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criar_estacionamento);

        toolbar = findViewById(R.id.toolbar_criar_estacionamento);
        et_nome_admin = findViewById(R.id.et_nome_admin);
        et_email_admin = findViewById(R.id.et_email_admin);
        et_telefone_admin = findViewById(R.id.et_telefone_admin);
        et_nome_park = findViewById(R.id.et_nome_park);
        et_cep_estacionamento = findViewById(R.id.et_cep_estacionamento);
        et_endereco_estacionamento = findViewById(R.id.et_endereco_estacionamento);
        bt_criar_estacionamento = findViewById(R.id.bt_criar_estacionamento);
        adminNameEditText = et_nome_admin;
        phoneEditText = et_telefone_admin;
        addressEditText = et_endereco_estacionamento;
        zipCodeEditText = et_cep_estacionamento;

        // Both extras are required; with only one of them, both fields stay null.
        if (getIntent().hasExtra("login") && getIntent().hasExtra("password")) {
            admin = getIntent().getExtras().getParcelable("login");
            password = getIntent().getStringExtra("password");
        }

        refs = new ServiceRefs(4);

        // formnatacao
        SimpleMaskFormatter maskFactory0 = new SimpleMaskFormatter("NN.NNN-NNN");
        et_cep_estacionamento.addTextChangedListener(new MaskTextWatcher(et_cep_estacionamento, maskFactory0));
        SimpleMaskFormatter maskFactory1 = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        et_telefone_admin.addTextChangedListener(new MaskTextWatcher(et_telefone_admin, maskFactory1));

        // usuario logado form criar conta pelo login
        if (admin == null && password == null) {
            toolbar.setTitle("Nova assistência");
            configurarToolbar(toolbar);

            Toast.makeText(this, "Finalize o cadastro da assistência técnica para ter acesso ao app...", Toast.LENGTH_LONG).show();

            // email nome admin
            admin = new Login();
            admin.setProprietario(true);
            admin.setNivelAcesso("administrador");
            // getCurrentUser() must be non-null here, so this path needs a user who is already
            // signed in.
            admin.setNome(mAuth.getCurrentUser().getDisplayName());
            admin.setLogin(mAuth.getCurrentUser().getEmail());
            admin.setHabilitado(true);
            et_nome_admin.setText(admin.getNome());
            et_email_admin.setText(admin.getLogin());
            // On this path the phone field starts empty and is enabled so it can be typed, because
            // the Firebase user supplies only a name and an e-mail.
            et_telefone_admin.setEnabled(true);

        } else {  // usuario nao logado se cadastrando na base pelo proprietario do estacionamento

            toolbar.setTitle("Nova assistência");
            toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
            configurarToolbar(toolbar);

            // email nome admin
            et_nome_admin.setText(admin.getNome());
            et_email_admin.setText(admin.getLogin());
            // On this path the phone is taken from the supplied Login instead.
            et_telefone_admin.setText(admin.getTelefone());
        }

        // The name can be empty, for example when the signed-in user has no display name; in that
        // case the name field is enabled and focused, otherwise focus skips ahead to the business
        // name.
        if (StringUtils.isEmpty(et_nome_admin)) {
            et_nome_admin.setEnabled(true);
            et_nome_admin.requestFocus();
        } else {
            et_nome_park.requestFocus();
        }

        bt_criar_estacionamento.setOnClickListener(new ScreenClickListener(this, 5));
    }

}
