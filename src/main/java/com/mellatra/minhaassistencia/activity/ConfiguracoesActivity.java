/*
 * Builds the administration menu screen: it loads its layout, fills one field per button, sets up
 * the toolbar and gives each of the sixteen menu buttons its own ConfigMenuClickListener. Each
 * listener holds this activity and a distinct integer from 0 to 15, and that integer is all that
 * tells the buttons apart. Nothing else happens after onCreate; all further behaviour lives in the
 * listeners.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.minhaassistencia.R;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import app.listeners.ConfigMenuClickListener;

/**
 * Holds its views in public fields so that code given this activity, such as the click listeners,
 * can reach them directly.
 */
public class ConfiguracoesActivity extends BaseActivity {

    public static final int CODIGO_PADRAO = 0;

    public Toolbar toolbar;
    public Button sairButton;
    public Button precosLavaJatoButton;
    public Button relatoriosButton;
    public Button gerenciarUsuariosButton;
    public Button despesasButton;
    public Button configurarImpressoraButton;
    public Button licencaButton;
    public Button historicoButton;
    public Button caixaButton;
    public Button politicaPrivacidadeButton;
    public Button contatoButton;
    public Button outrasConfiguracoesButton;
    public Button conveniosButton;
    public Button produtosButton;
    public Button itensButton;
    public Button marcasButton;

    public AlertDialog.Builder dialogBuilder;

    /**
     * setContentView must run before every findViewById call, because the lookups search the
     * layout it inflates and would return null without it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        // Each lookup is cast to the type its field declares; if the layout gives an id to a
        // different view type, the cast throws ClassCastException here.
        toolbar = (Toolbar) findViewById(R.id.toolbar_configuracoes);
        sairButton = (Button) findViewById(R.id.bt_sair_configuracoes);
        precosLavaJatoButton = (Button) findViewById(R.id.bt_precos_lava_jato);
        relatoriosButton = (Button) findViewById(R.id.bt_relatorios);
        gerenciarUsuariosButton = (Button) findViewById(R.id.bt_gerenciar_usuarios);
        despesasButton = (Button) findViewById(R.id.bt_despesas);
        configurarImpressoraButton = (Button) findViewById(R.id.bt_configurar_impressora);
        licencaButton = (Button) findViewById(R.id.bt_licenca);
        historicoButton = (Button) findViewById(R.id.bt_historico);
        caixaButton = (Button) findViewById(R.id.bt_caixa);
        politicaPrivacidadeButton = (Button) findViewById(R.id.bt_politica_privacidade);
        contatoButton = (Button) findViewById(R.id.bt_contato);
        outrasConfiguracoesButton = (Button) findViewById(R.id.bt_outras_configuracoes);
        conveniosButton = (Button) findViewById(R.id.bt_convenios);
        produtosButton = (Button) findViewById(R.id.bt_produtos);
        itensButton = (Button) findViewById(R.id.bt_itens);
        marcasButton = (Button) findViewById(R.id.bt_marcas);

        // The title and back-arrow icon are set on the toolbar before it is passed to
        // configurarToolbar.
        toolbar.setTitle("Administração");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // o número passado ao listener identifica o botão clicado
        precosLavaJatoButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 7));
        // The codes do not follow screen order: products, items and brands take 8 to 10, after the
        // car-wash prices at 7.
        produtosButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 8));
        itensButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 9));
        marcasButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 10));
        relatoriosButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 11));
        caixaButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 12));
        despesasButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 13));
        gerenciarUsuariosButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 14));
        configurarImpressoraButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 15));
        // Licence, history, contact, privacy policy, other settings, agreements and exit take
        // codes 0 to 6, so all sixteen buttons cover 0 to 15 with no duplicate; a new button needs
        // a number outside that range to stay distinct.
        licencaButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 0));
        historicoButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 1));
        contatoButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 2));
        politicaPrivacidadeButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 3));
        outrasConfiguracoesButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 4));
        conveniosButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 5));
        sairButton.setOnClickListener(new ConfigMenuClickListener(
                ConfiguracoesActivity.this, 6));
    }
}
