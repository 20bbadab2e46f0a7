/*
 * Screen for setting promotional text. It shows the company name from AppSettings.nomeEmpresa and
 * hands the confirm, clear and cancel buttons to TextoPropagandaClickListener instances, which
 * differ only in their second argument.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import config.AppSettings;

import app.listeners.TextoPropagandaClickListener;

public class TextoPropagandaActivity extends BaseActivity
{
    public Toolbar toolbar;
    public TextView tvNomeLavaJatoImpressao;
    public EditText etTextoPromocao;
    public Button btConfirmarPromocao, btLimparPromocao, btCancelarPromocao;
    public String textoPromocao;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_propaganda);
        

        toolbar = findViewById(R.id.toolbar_texto_propaganda);
        tvNomeLavaJatoImpressao = findViewById(R.id.tv_nome_lava_jato_propaganda);
        btConfirmarPromocao = findViewById(R.id.bt_confirmar_promocao);
        btLimparPromocao = findViewById(R.id.bt_limpar_promocao);
        btCancelarPromocao = findViewById(R.id.bt_cancelar_promocao);
        etTextoPromocao = findViewById(R.id.et_texto_promocao);

        toolbar.setTitle("Definir propaganda");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);


        // The name is read from the static AppSettings value once, when the screen is created.
        tvNomeLavaJatoImpressao.setText(AppSettings.nomeEmpresa);


        // etTextoPromocao is not read in this class. Each listener gets the activity itself and
        // can reach its public fields.
        btConfirmarPromocao.setOnClickListener(new TextoPropagandaClickListener(this, 0));

        btLimparPromocao.setOnClickListener(new TextoPropagandaClickListener(this, 1));

        btCancelarPromocao.setOnClickListener(new TextoPropagandaClickListener(this, 2));
    }
}
