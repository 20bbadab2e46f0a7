/*
 * Shows the yearly and monthly subscription values received from the launching intent and hands
 * the WhatsApp button's click to ScreenClickListener kind 12.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenClickListener;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

public class PagarMenosActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView tvValorAnual, tvValorMensal;
    public Button btnWhatsapp;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar_menos);

        toolbar = findViewById(R.id.toolbar_pagar_menos);
        tvValorAnual = findViewById(R.id.tv_valor_assinatura_anual);
        tvValorMensal = findViewById(R.id.tv_valor_assinatura_mensal_transferencia);
        btnWhatsapp = findViewById(R.id.bt_enviar_msg_whatsapp);

        toolbar.setTitle("Assinatura");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // A missing extra reads as 0, so the screen then shows "0"; both values are whole numbers
        // printed as plain text, with no currency formatting.
        int valorAnual = getIntent().getIntExtra("valorAnual", 0);
        int valorMensal = getIntent().getIntExtra("valorMensal", 0);

        tvValorAnual.setText(valorAnual + "");
        tvValorMensal.setText(valorMensal + "");

        btnWhatsapp.setOnClickListener(new ScreenClickListener(this, 12));
    }
}
