/*
 * Password-change screen. onCreate binds the two password fields, their labels and the save and
 * cancel buttons, then hands their behaviour to listener objects that each receive this activity
 * and a code. SenhaFocusListener codes 0 and 1 go to the new and confirm fields, and
 * AlterarSenhaClickListener codes 0 and 1 go to save and cancel.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import app.listeners.AlterarSenhaClickListener;
import app.listeners.SenhaFocusListener;

public class AlterarSenhaActivity extends BaseActivity {

    public EditText etNovaSenha, etConfirmarNovaSenha;
    public Button btSalvarSenha, btCancelar;
    public Toolbar toolbar;
    public TextView tvNovaSenha, tvConfirmarNovaSenha;
    // The same views under the names AlterarSenhaClickListener and SenhaFocusListener use.
    public EditText novaSenhaField, confirmarSenhaField;
    public TextView novaSenhaLabel, confirmarSenhaLabel;
    /**
     * Obtained when the activity object is constructed, before onCreate runs, and readable by any
     * listener that holds this activity.
     */
    public final FirebaseAuth auth = DateUtils.getAuth();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha);

        toolbar = findViewById(R.id.toolbar_alterar_senha);
        etNovaSenha = findViewById(R.id.et_nova_senha);
        etConfirmarNovaSenha = findViewById(R.id.et_confirmar_nova_senha);
        tvNovaSenha = findViewById(R.id.tv_nova_senha);
        tvConfirmarNovaSenha = findViewById(R.id.tv_confirmar_nova_senha);
        // These aliases point at the very same view objects and are set before any listener is
        // attached, so a listener reading either name sees the same field and text.
        novaSenhaField = etNovaSenha;
        confirmarSenhaField = etConfirmarNovaSenha;
        novaSenhaLabel = tvNovaSenha;
        confirmarSenhaLabel = tvConfirmarNovaSenha;
        btSalvarSenha = findViewById(R.id.bt_salvar_senha);
        btCancelar = findViewById(R.id.bt_cancelar);

        toolbar.setTitle("Alterar senha");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        etNovaSenha.setOnFocusChangeListener(new SenhaFocusListener(this, 0));

        etConfirmarNovaSenha.setOnFocusChangeListener(new SenhaFocusListener(this, 1));

        btSalvarSenha.setOnClickListener(new AlterarSenhaClickListener(this, 0));

        btCancelar.setOnClickListener(new AlterarSenhaClickListener(this, 1));



    }
}
