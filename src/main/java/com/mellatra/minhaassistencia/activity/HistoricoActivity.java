/*
 * Shows service or sales history for a date typed into a masked field. The "servicosOuVendas"
 * intent extra decides, in configurarAdaptador, which adapter and database listener pair is built.
 * Clicks on the query button and on the date field go to HistoricoClickListener with codes 0 and
 * 1. The database listener is attached in onStart and detached in onStop, but only once
 * consultaHistorico holds a reference.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import app.listeners.HistoricoClickListener;
import app.listeners.MultiActivityDateListener;
import app.listeners.ResultListener;
import app.listeners.DataChangeHandler;

import adapter.HistoricoAdapter;
import adapter.VendaHistoricoAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import util.IdGenerator;

public class HistoricoActivity extends BaseActivity {

    public Button btConsultarHistorico;
    /**
     * chaveHistorico is "historico" followed by the current year when that year is greater than
     * 2023, and just "historico" otherwise. It is computed once, when the activity object is
     * created.
     */
    public String chaveHistorico = "historico" + (Calendar.getInstance().get(Calendar.YEAR) > 2023 ? Calendar.getInstance().get(Calendar.YEAR) : ""), tipoHistorico = "", dataSelecionada = "";
    public EditText etDataHistorico;
    public DatabaseReference consultaHistorico;
    public ValueEventListener listenerHistorico;
    public ArrayList listaVendas;
    public ArrayList listaServicos;
    public ListView listaHistorico;
    public ArrayAdapter adaptadorHistorico;
    public MultiActivityDateListener manipuladorHistorico;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico);

        toolbar = (Toolbar) findViewById(R.id.toolbar_historico);
        etDataHistorico = findViewById(R.id.et_data_historico);
        btConsultarHistorico = findViewById(R.id.bt_consultar_historico);
        listaHistorico = findViewById(R.id.lista_historico);

        toolbar.setTitle("Histórico");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        tipoHistorico = getIntent().getStringExtra("servicosOuVendas");

        IdGenerator.inicializar(getApplicationContext());

        // The NN-NN-NNNN mask lines up with the dd-MM-yyyy format used just below, so the
        // prefilled date fits the mask: two digits, two digits, four digits.
        SimpleMaskFormatter mascara = new SimpleMaskFormatter("NN-NN-NNNN");
        etDataHistorico.addTextChangedListener(new MaskTextWatcher(etDataHistorico, mascara));

        // dataSelecionada has to be set before configurarAdaptador runs, because the services
        // adapter receives it as a constructor argument.
        dataSelecionada = DateUtils.formatarData("dd-MM-yyyy", new Date());
        etDataHistorico.setText(dataSelecionada);
        configurarAdaptador();

        btConsultarHistorico.setOnClickListener(new HistoricoClickListener(HistoricoActivity.this, 0));

        etDataHistorico.setOnClickListener(new HistoricoClickListener(HistoricoActivity.this, 1));

        manipuladorHistorico = new MultiActivityDateListener(HistoricoActivity.this, 3);

    }

    @Override
    public final void onStart() {
        super.onStart();
        // Until consultaHistorico is assigned, this and onStop skip the listener. Once it is
        // assigned, the listener is live only between onStart and onStop.
        if(consultaHistorico != null) consultaHistorico.addValueEventListener(listenerHistorico);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if(consultaHistorico != null) consultaHistorico.removeEventListener(listenerHistorico);
    }

    public final void configarAdaptadorPlaceholder() {
    }

    public final void configurarAdaptador() {

        // Any non-null, non-empty value other than "servicos" selects sales: "vendas" builds a
        // VendaHistoricoAdapter with ResultListener code 3. A null value, an empty value or
        // "servicos" builds a HistoricoAdapter with DataChangeHandler code 1.
        if(tipoHistorico != null && !tipoHistorico.equals("servicos") && !tipoHistorico.isEmpty()) {
            listaVendas = new ArrayList<>();
            listenerHistorico = new ResultListener(HistoricoActivity.this, 3);
            adaptadorHistorico = new VendaHistoricoAdapter(HistoricoActivity.this, listaVendas, this);
        }else {
            listaServicos = new ArrayList<>();
            listenerHistorico = new DataChangeHandler(HistoricoActivity.this, 1);
            // The adapter receives the string value held at this call. Assigning a new string to
            // dataSelecionada later does not change that argument unless this method runs again.
            adaptadorHistorico = new HistoricoAdapter(HistoricoActivity.this, listaServicos, this, dataSelecionada);
        }
        // Each call builds a fresh list, listener and adapter, so listenerHistorico must be
        // re-added wherever the previous one was registered.
        listaHistorico.setAdapter(adaptadorHistorico);
    }
}
