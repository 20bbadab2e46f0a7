/*
 * Screen where the user types a message text; the confirm button hands off to ScreenClickListener
 * with code 6. The activity itself only sets up the toolbar, the text field and the button.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenClickListener;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

public class DefinirMensagemActivity extends BaseActivity {

    public Toolbar toolbar;
    public EditText et_texto_mensagem;
    public Button bt_confirmar_mensagem;

    public String mensagem;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_definir_mensagem);

        toolbar = findViewById(R.id.toolbar_definir_mensagem);
        et_texto_mensagem = findViewById(R.id.et_texto_mensagem);
        bt_confirmar_mensagem = findViewById(R.id.bt_confirmar_mensagem);

        toolbar.setTitle("Definir mensagem");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        bt_confirmar_mensagem.setOnClickListener(new ScreenClickListener(this, 6));
    }
}
