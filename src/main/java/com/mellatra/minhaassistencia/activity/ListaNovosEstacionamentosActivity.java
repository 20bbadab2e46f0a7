/*
 * Lists the entries under the database's top-level "novasAssistencias" node. The reference is
 * fixed when the activity is constructed. A MultiCallback is attached as a value listener in
 * onStart and removed in onStop. The adapter is built over the newUsers list owned by this screen,
 * and a tap on the tv_novos_clientes text runs ScreenClickListener 9.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenClickListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import adapter.AssistenciaListAdapter;

import app.support.MultiCallback;

import java.util.ArrayList;

public class ListaNovosEstacionamentosActivity extends AppCompatActivity {

    public final DatabaseReference newUsersRef = DateUtils.getDatabase().child(
            "novasAssistencias");
    public Toolbar toolbar;
    public TextView tv_novos_clientes;
    public ListView lv_novos_usuarios;
    public MultiCallback newUsersListener;
    public ValueEventListener extraListener;
    public AssistenciaListAdapter newUsersAdapter;
    /**
     * A raw list shared by reference with newUsersAdapter; it starts empty on each onCreate.
     */
    public ArrayList newUsers;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_novos_estacionamentos);

        toolbar = findViewById(R.id.toolbar_novos_usuarios);
        tv_novos_clientes = findViewById(R.id.tv_novos_clientes);
        lv_novos_usuarios = findViewById(R.id.lv_novos_usuarios);

        toolbar.setTitle("Novos usuários");
        setSupportActionBar(toolbar);

        newUsers = new ArrayList<>();
        // Created before onStart attaches it, so it is never null when registration happens.
        newUsersListener = new MultiCallback(this, 27);
        newUsersAdapter = new AssistenciaListAdapter(this, newUsers, this);
        lv_novos_usuarios.setAdapter(newUsersAdapter);

        tv_novos_clientes.setOnClickListener(new ScreenClickListener(this, 9));
    }

    @Override
    public final void onStart() {
        super.onStart();
        newUsersRef.addValueEventListener(newUsersListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Each listener is removed only when it is non-null, so onStop still works when
        // extraListener was never assigned.
        if (newUsersListener != null && newUsersRef != null)
            newUsersRef.removeEventListener(newUsersListener);
        if (extraListener != null && newUsersRef != null) {
            newUsersRef.removeEventListener(extraListener);
        }
    }
}
