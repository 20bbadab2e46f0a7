package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import app.listeners.TaskCompleteHandler;
import base.AppPreferences;

/**
 * The app's start. A login saved with "ficar conectado" signs in again, and TaskCompleteHandler
 * kind 6 opens the main screen or, if the saved password no longer works, the login screen.
 * Without a saved login the login screen opens at once.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences the login screen writes and that changing the password or signing out
        // clear.
        AppPreferences preferencias = new AppPreferences(getApplicationContext());
        String login = preferencias.getLogin();
        String senha = preferencias.getSenha();

        if (preferencias.isFicarConectado() && !login.isEmpty() && !senha.isEmpty()) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(login, senha)
                    .addOnCompleteListener(new TaskCompleteHandler(this, 6));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("controleLogin", 0);
            startActivity(intent);
            finish();
        }
    }
}
