/*
 * Sign-in screen whose layout and behaviour depend on the "controleLogin" intent extra. onCreate
 * binds the views and reads the mode into both loginMode and tipoLogin. It then adjusts the
 * toolbar, the e-mail hint and view visibility for that mode. Last, it attaches LoginClickListener
 * instances 0, 1 and 2 to the login button, the forgot-password link and the new-account link. The
 * sign-in work itself happens in those listeners, which read the fields and the mode through this
 * activity's public members.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.R;

import base.AppPreferences;

import com.google.firebase.auth.FirebaseUser;

import app.listeners.LoginClickListener;

import app.model.UserCredentials;

import app.comprovante.AppConstants;

public class LoginActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public EditText emailField;
    public EditText passwordField;
    public Button loginButton;
    public UserCredentials credenciais;
    public TextView newAccountLink;
    public TextView forgotPasswordLink;
    public CheckBox stayLoggedCheckBox;

    public boolean loginInterno = false;
    public int loginMode;
    public AppPreferences preferences;
    public FirebaseAuth firebaseAuth;

    public String savedUserName;
    // The same fields and mode under the names LoginClickListener uses.
    public EditText etEmail, etSenha;
    public int tipoLogin;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        toolbar = findViewById(R.id.toolbar_login);
        emailField = findViewById(R.id.et_email);
        passwordField = findViewById(R.id.texto_senha);
        loginButton = findViewById(R.id.botao_logar);
        newAccountLink = findViewById(R.id.tv_novo_estacionamento);
        forgotPasswordLink = findViewById(R.id.tv_esquecer_senha);
        stayLoggedCheckBox = findViewById(R.id.cb_ficar_conectado);
        // The aliases point at the same EditText objects, so text read through either name is
        // identical.
        etEmail = emailField;
        etSenha = passwordField;

        // Defaults to -1 when the extra is absent. -1, or any value other than 0, 1 or 2, matches
        // no case, so the toolbar is never set as the action bar.
        loginMode = getIntent().getIntExtra("controleLogin", -1);
        tipoLogin = loginMode;
        switch (loginMode) {
            case 0: {
                toolbar.setTitle(R.string.app_name);
                setSupportActionBar(toolbar);
                break;
            }
            case 1: {
                toolbar.setTitle("Login");
                toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
                setSupportActionBar(toolbar);
                break;
            }
            // Mode 2 titles the bar with AppConstants.appName and puts the "nomeUsuario" extra
            // into the e-mail hint; a missing extra shows "null" in the hint.
            case 2: {
                toolbar.setTitle("Login - " + AppConstants.appName);
                toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);

                savedUserName = getIntent().getStringExtra("nomeUsuario");
                emailField.setHint("Login do usuário " + savedUserName);

                setSupportActionBar(toolbar);
                break;
            }
        }

        preferences = new AppPreferences(getApplicationContext());
        // DateUtils.getAuth supplies the FirebaseAuth used below for the current-user lookup.
        firebaseAuth = DateUtils.getAuth();

        // Modes 1 and 2 hide the new-account link and the stay-connected box. INVISIBLE keeps the
        // space they take in the layout.
        if (loginMode == 1 || loginMode == 2) {
            newAccountLink.setVisibility(View.INVISIBLE);
            stayLoggedCheckBox.setVisibility(View.INVISIBLE);
            if (loginMode == 1) {
                // Pre-fill with the signed-in user's e-mail, without the fixed login domain
                String userMail = "";
                FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                if (currentUser != null && currentUser.getEmail() != null) {
                    userMail = currentUser.getEmail();
                }
                // For example, a stored address made of "loja" plus that domain is shown as
                // "loja". An address with any other domain is shown whole, and a missing user or
                // e-mail leaves the field empty.
                if (userMail.contains("@minhaassistencia.com"))
                    userMail = userMail.replace("@minhaassistencia.com", "");
                emailField.setText(userMail);
                // Focus moves to the password because the e-mail is already filled in.
                passwordField.requestFocus();
            }
        }

        // The listeners are created after preferences and firebaseAuth are set, so those members
        // are ready when a click arrives.
        loginButton.setOnClickListener(new LoginClickListener(this, 0));
        forgotPasswordLink.setOnClickListener(new LoginClickListener(this, 1));
        newAccountLink.setOnClickListener(new LoginClickListener(this, 2));
    }
}
