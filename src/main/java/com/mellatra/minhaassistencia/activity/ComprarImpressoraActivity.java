package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

/**
 * "Onde comprar" screen, opened from the printer screen (ImpressoraClickListener 3): the kind of
 * printer the app prints to, with the toolbar's back arrow.
 */
public class ComprarImpressoraActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_impressora);

        toolbar = findViewById(R.id.toolbar_comprar_impressora);
        toolbar.setTitle("Onde comprar");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);
    }
}
