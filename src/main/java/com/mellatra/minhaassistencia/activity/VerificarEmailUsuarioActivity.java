/*
 * Email verification screen: onCreate binds two buttons and the toolbar, then reads the Login
 * parcelable under "login" and the "password" string from the launching intent. It also obtains a
 * FirebaseAuth instance from DateUtils.getAuthInstance. Both buttons get a
 * VerifyEmailClickListener built from this activity, with index 0 for the verified button and 1
 * for the resend button.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import app.listeners.VerifyEmailClickListener;

import app.model.Login;

public class VerificarEmailUsuarioActivity extends BaseActivity {
    public String password;
    public Button btEmailVerificado;
    public Button btReenviarEmail;
    public Toolbar toolbar;
    public Login userCredentials;
    public FirebaseAuth auth;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificar_email_usuario);

        toolbar = findViewById(R.id.toolbar_verificar_email);
        btEmailVerificado = findViewById(R.id.bt_email_verificado);
        btReenviarEmail = findViewById(R.id.bt_reenviar_email);


        toolbar.setTitle("Verificação de e-mail");
        this.setupToolbar(toolbar);
        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the next line reads from the result directly.
        Bundle arguments = getIntent().getExtras();
        userCredentials = arguments.getParcelable("login");
        password = getIntent().getStringExtra("password");

        auth = DateUtils.getAuthInstance();

        btEmailVerificado.setOnClickListener(new VerifyEmailClickListener(this, 0));
        btReenviarEmail.setOnClickListener(new VerifyEmailClickListener(this, 1));

    }
}
