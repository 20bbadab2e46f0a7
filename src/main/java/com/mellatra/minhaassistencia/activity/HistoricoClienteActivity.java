/*
 * Shows one client's details and service history, taken from the Client parcelable passed under
 * "clienteSelecionado". Name and phone fall back to fixed texts when empty, and two phone numbers
 * are joined with " / ". A MultiCallback created with code 26 fills the list from the client's
 * node ordered by dataOrdenacao. It is added in onCreate and onRestart and removed in onStop, so
 * it is live only while the screen is started.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import adapter.AssistenciaListAdapter;

import java.util.ArrayList;

import app.model.Client;

import app.comprovante.AppConstants;

import util.IdGenerator;

import app.support.MultiCallback;

public class HistoricoClienteActivity extends BaseActivity {

    public ArrayList listaAtendimentos;
    public TextView tvNome, tvEndereco, tvTelefone, tvNumeroAcessos;
    public ListView listaHistoricoCliente;
    public AssistenciaListAdapter adaptadorHistoricoCliente;
    // MultiCallback 26's names for the same objects
    public ArrayList history;
    public TextView accessCountView;
    public AssistenciaListAdapter adapter;
    /**
     * The initializer reads AppConstants.idAssistencia when the activity object is constructed,
     * which happens before onCreate.
     */
    public DatabaseReference consultaHistoricoCliente = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("historicoClientes");
    public MultiCallback listenerHistoricoCliente;
    public Client cliente;
    public int accessCount;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_cliente);

        toolbar = findViewById(R.id.toolbar_historico_cliente);
        tvNome = findViewById(R.id.tv_historico_cliente_nome);
        tvNumeroAcessos = findViewById(R.id.tv_historico_cliente_numero_acessos);
        tvEndereco = findViewById(R.id.tv_historico_cliente_endereco);
        tvTelefone = findViewById(R.id.tv_historico_cliente_telefone);
        listaHistoricoCliente = findViewById(R.id.lv_historico_cliente);

        toolbar.setTitle("Histórico do cliente");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        Bundle extras = getIntent().getExtras();

        if(extras != null) {

            // Without extras, cliente stays null, and the code below dereferences it, so the
            // intent has to carry this extra.
            cliente = extras.getParcelable("clienteSelecionado");
        }

        // The reference is rebuilt after inicializar so that AppConstants.idAssistencia is read
        // again instead of using the value captured by the field initializer.
        if(AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.inicializar(getApplicationContext());
            consultaHistoricoCliente = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("historicoClientes");
        }

        if(cliente.getNome().isEmpty()) {
            tvNome.setText("Sem nome");
        }else {
            tvNome.setText(cliente.getNome());
        }

        if(cliente.getCelular().isEmpty()) {
            tvTelefone.setText("Sem telefone");
        }else {
            String celular = cliente.getCelular();

            // The second number is appended only when the first is non-empty. For example, "111"
            // and "222" show as "111 / 222", while an empty first number shows "Sem telefone" even
            // if the second exists.
            if(!cliente.getCelularDois().isEmpty()) {
                celular = celular.concat(" / ").concat(cliente.getCelularDois());
            }
            tvTelefone.setText(celular);
        }

        // The address has no fallback text, so an empty address leaves the view blank.
        tvEndereco.setText(cliente.getEndereco());

        listaAtendimentos = new ArrayList<>();
        listenerHistoricoCliente = new MultiCallback(HistoricoClienteActivity.this, 26);
        adaptadorHistoricoCliente = new AssistenciaListAdapter(HistoricoClienteActivity.this, listaAtendimentos);
        listaHistoricoCliente.setAdapter(adaptadorHistoricoCliente);
        // These aliases point to the same list, TextView and adapter, so updates made through
        // either name show on screen.
        history = listaAtendimentos;
        accessCountView = tvNumeroAcessos;
        adapter = adaptadorHistoricoCliente;
        // The path is idAssistencia / "historicoClientes" / client id. listenerHistoricoCliente is
        // the same instance handed to removeEventListener in onStop.
        consultaHistoricoCliente.child(cliente.getId()).orderByChild("dataOrdenacao").addValueEventListener(listenerHistoricoCliente);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This re-adds the listener that onStop removed. onRestart is followed by onStart, so each
        // stop/restart cycle keeps one registration.
        consultaHistoricoCliente.child(cliente.getId()).orderByChild("dataOrdenacao").addValueEventListener(listenerHistoricoCliente);
    }

    @Override
    public final void onStop() {
        super.onStop();
        consultaHistoricoCliente.child(cliente.getId()).orderByChild("dataOrdenacao").removeEventListener(listenerHistoricoCliente);
    }
}
