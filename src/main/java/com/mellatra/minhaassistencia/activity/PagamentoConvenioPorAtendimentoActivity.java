/*
 * Lists entries from one convenio's node under cobrancaConvenios in a ListView backed by
 * ReceiptAdapter, with the convenio named by the nomeConvenio intent extra. The reference is built
 * in the constructor, may be rebuilt in onCreate and is then narrowed to that convenio's child. A
 * ResultListener created in onCreate is attached in onStart, ordered by dataOrdenacao, and
 * detached in onStop.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import com.google.firebase.database.DatabaseReference;

import app.listeners.ResultListener;

import adapter.ReceiptAdapter;

import app.comprovante.AppConstants;

import utils.InternetUtils;

import java.util.ArrayList;

public class PagamentoConvenioPorAtendimentoActivity extends AppCompatActivity {

    public DatabaseReference convenioQuery;
    public ArrayList serviceList;
    public ReceiptAdapter adapter;
    public String convenioName;
    public ResultListener valueListener;

    //Components
    public Toolbar toolbar;
    public ListView convenioListView;
    public TextView convenioNameView;

    /**
     * Runs before onCreate, so AppConstants.idAssistencia must already be set when the activity is
     * instantiated.
     */
    public PagamentoConvenioPorAtendimentoActivity() {

        this.convenioQuery = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("cobrancaConvenios");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento_convenio_por_atendimento);

        toolbar = findViewById(R.id.toolbar_pagamento_convenio_por_carro);
        convenioListView = findViewById(R.id.lv_carro_convenio_pagamento);
        convenioNameView = findViewById(R.id.tv_nome_convenio_pagamento_carro);

        toolbar.setTitle("Pagamento por atendimento");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Used both as the displayed title and as the child key that narrows convenioQuery at the
        // end of onCreate.
        convenioName = getIntent().getStringExtra("nomeConvenio");
        getIntent().getStringExtra("formaPagamento");

        convenioNameView.setText(convenioName);

        //Se a chave do estabelecimento estiver vazia, refaz a referência
        if (AppConstants.idEstabelecimento == null || AppConstants.idEstabelecimento.isEmpty()) {
            // The reference is rebuilt from idAssistencia as it is now; this must stay before the
            // child(convenioName) step, or the rebuild would drop the convenio segment.
            InternetUtils.getNetworkTime(getApplicationContext());
            convenioQuery = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("cobrancaConvenios");
        }

        serviceList = new ArrayList();
        // Created once per onCreate, so onStart and onStop pass the same instance.
        valueListener = new ResultListener(this, 7);
        adapter = new ReceiptAdapter(this, serviceList, this);

        convenioListView.setAdapter(adapter);

        convenioQuery = convenioQuery.child(convenioName);
    }

    @Override
    public final void onStart() {

        super.onStart();
        // Added on every onStart and removed in the matching onStop, so coming back to the screen
        // attaches it again without stacking copies; results arrive ordered by the dataOrdenacao
        // child.
        convenioQuery.orderByChild("dataOrdenacao").addValueEventListener(valueListener);
    }

    @Override
    public final void onStop() {

        // Must receive the same valueListener instance that was passed to addValueEventListener in onStart;
        // reassigning valueListener in between breaks that pairing.
        convenioQuery.removeEventListener(valueListener);

        super.onStop();
    }
}
