/*
 * Shows a menu screen whose two buttons lead to changing the user's own password or to managing
 * employees. Both clicks go to UsuariosNavClickListener, which receives this activity and a
 * numeric code.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import app.listeners.UsuariosNavClickListener;

public class GerenciarUsuariosActivity extends BaseActivity {

    public Button btAlterarMinhaSenha, btGerenciarFuncionarios;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenciar_usuarios);

        toolbar = findViewById(R.id.toolbar_gerenciar_usuarios);
        btAlterarMinhaSenha = findViewById(R.id.bt_alterar_minha_senha);
        btGerenciarFuncionarios = findViewById(R.id.bt_gerenciar_usuarios_funcionarios);

        toolbar.setTitle("Gerenciar Usuários");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // Code 0 belongs to the own-password button and code 1 to the employee button. The code is
        // the only argument that differs between the two.
        btAlterarMinhaSenha.setOnClickListener(new UsuariosNavClickListener(GerenciarUsuariosActivity.this, 0));

        btGerenciarFuncionarios.setOnClickListener(new UsuariosNavClickListener(GerenciarUsuariosActivity.this, 1));
    }
}
