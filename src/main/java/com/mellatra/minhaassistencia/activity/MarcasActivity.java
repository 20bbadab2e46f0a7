/*
 * Shows the company's brands in a list and registers new ones through the button listener. The
 * reference to the "marcas" node under the company id is built when the activity is constructed,
 * and onCreate rebuilds it when that id is missing. A MultiCallback value listener is attached in
 * onStart and removed in onStop. The list shown is the static BrandsHolder.marcas, which is
 * replaced on each onCreate and exposed through both marcasAdapter and adapter.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenClickListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import com.google.firebase.database.DatabaseReference;

import adapter.ItemListAdapter;

import refs.FirebaseRefs;

import app.comprovante.AppConstants;
import app.comprovante.BrandsHolder;

import app.support.MultiCallback;

import util.IdGenerator;

import java.util.ArrayList;

public class MarcasActivity extends AppCompatActivity {
    public FirebaseRefs firebaseRefs;

    public Toolbar toolbar;
    public ListView lista_marcas;
    public EditText et_nome_marca;
    public Button bt_cadastrar_marca;

    /**
     * Evaluated when the activity is constructed, before onCreate, with companyId as it is at that
     * moment.
     */
    public DatabaseReference firebase = DateUtils.getDatabase().child(AppConstants.companyId).child("marcas");
    public MultiCallback valueEventListenerMarcas;
    public ItemListAdapter marcasAdapter;
    // MultiCallback 28's name for the same adapter
    public ItemListAdapter adapter;

    public boolean finalizar = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marcas);

        toolbar = findViewById(R.id.toolbar_marcas);
        lista_marcas = findViewById(R.id.lista_marcas);
        et_nome_marca = findViewById(R.id.et_nome_marca);
        bt_cadastrar_marca = findViewById(R.id.bt_cadastrar_marca);

        toolbar.setTitle("Marcas");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // If the id is null or empty, IdGenerator.init runs and the reference is rebuilt with
        // companyId as that call left it.
        if (AppConstants.companyId == null || AppConstants.companyId.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            this.firebase = DateUtils.getDatabase().child(AppConstants.companyId).child(
                    "marcas");
        }

        // False unless the caller passes "finalizarActivity" as true.
        finalizar = getIntent().getBooleanExtra("finalizarActivity", false);

        firebaseRefs = new FirebaseRefs(4);
        // A new list replaces the static holder each time, and the adapter below wraps that same
        // instance.
        BrandsHolder.marcas = new ArrayList<>();
        valueEventListenerMarcas = new MultiCallback(this, 28);
        marcasAdapter = new ItemListAdapter(this, BrandsHolder.marcas, this,
                4);
        lista_marcas.setAdapter(marcasAdapter);
        // Assigned in onCreate, so it is set before onStart attaches the callback and any data
        // event can arrive.
        adapter = marcasAdapter;

        bt_cadastrar_marca.setOnClickListener(new ScreenClickListener(this, 10));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Attached here and detached in onStop, so changes are followed only while the screen is
        // visible.
        firebase.addValueEventListener(valueEventListenerMarcas);
    }

    @Override
    public final void onStop() {
        super.onStop();
        firebase.removeEventListener(valueEventListenerMarcas);
    }
}
