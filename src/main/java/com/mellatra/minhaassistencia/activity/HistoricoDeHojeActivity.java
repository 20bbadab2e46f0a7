/*
 * Shows today's service history by listening to the node idAssistencia / historyNode / today's
 * date in dd-MM-yyyy form. A DataChangeHandler with code 2 feeds the HistoricoAdapter list. The
 * listener is attached in onCreate and again in onRestart, and removed in onStop.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import app.listeners.DataChangeHandler;

import adapter.HistoricoAdapter;

import java.util.ArrayList;
import java.util.Date;

import app.comprovante.AppConstants;

import util.IdGenerator;

public class HistoricoDeHojeActivity extends BaseActivity {
    /**
     * The initializer reads AppConstants.idAssistencia at construction, before onCreate. onCreate
     * replaces this reference with the dated child before attaching anything.
     */
    public DatabaseReference consultaDeHoje = DateUtils.getDatabase().child(AppConstants.idAssistencia).child(AppConstants.historyNode);
    public ArrayList listaDeHoje;
    public HistoricoAdapter adaptadorDeHoje;
    public ListView listaHistoricoDeHoje;
    public DataChangeHandler listenerDeHoje;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_de_hoje);

        toolbar = findViewById(R.id.toolbar_historico_de_hoje);
        listaHistoricoDeHoje = findViewById(R.id.lista_historico_de_hoje);

        toolbar.setTitle("Histórico de hoje");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // When the id is still missing, inicializar runs first so that the reference built below
        // reads the id after initialization.
        if(AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.inicializar(getApplicationContext());
            consultaDeHoje = DateUtils.getDatabase().child(AppConstants.idAssistencia).child(AppConstants.historyNode);
        }

        listaDeHoje = new ArrayList<>();
        listenerDeHoje = new DataChangeHandler(HistoricoDeHojeActivity.this, 2);
        // The date is computed once. If the screen stays open past midnight, it keeps listening to
        // the previous day's node until it is recreated.
        String dataAtual = DateUtils.formatarData("dd-MM-yyyy", new Date());
        adaptadorDeHoje = new HistoricoAdapter(HistoricoDeHojeActivity.this, listaDeHoje, this, dataAtual);
        listaHistoricoDeHoje.setAdapter(adaptadorDeHoje);

        // onStop uses this reference, so the listener passed to addValueEventListener here is the
        // one handed to removeEventListener there.
        consultaDeHoje = DateUtils.getDatabase().child(AppConstants.idAssistencia).child(AppConstants.historyNode).child(dataAtual);
        consultaDeHoje.addValueEventListener(listenerDeHoje);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        consultaDeHoje.addValueEventListener(listenerDeHoje);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null check matters only if onCreate did not complete, because onCreate always
        // assigns consultaDeHoje.
        if(consultaDeHoje != null) consultaDeHoje.removeEventListener(listenerDeHoje);
    }
}
