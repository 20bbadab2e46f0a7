/*
 * Shows the company's maintenance items in a list and registers new ones through the button
 * listener. The database reference to the "itens" node under the company id is built when the
 * activity is constructed, and onCreate rebuilds it if that id is still missing. A value listener
 * is attached in onStart and removed in onStop, so the list follows database changes only while
 * the screen is visible. The adapter reads the shared static ItemsHolder.itens list.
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

import app.listeners.ResultListener;

import adapter.ItemListAdapter;

import refs.FirebaseRefs;

import app.comprovante.AppConstants;
import app.comprovante.ItemsHolder;

import util.IdGenerator;

import java.util.ArrayList;

public class ItensParaManutencaoActivity extends AppCompatActivity {
    public FirebaseRefs firebaseRefs;

    public Toolbar toolbar;
    public ListView lista_itens;
    public EditText et_nome_item;
    public EditText et_descricao_item;
    public Button bt_cadastrar_item;

    /**
     * Evaluated when the activity is constructed, before onCreate runs, using whatever companyId
     * holds at that moment.
     */
    public DatabaseReference firebase = DateUtils.getDatabase().child(AppConstants.companyId).child("itens");
    public ResultListener valueEventListenerItens;
    public ItemListAdapter itemAdapter;
    public boolean finalizar = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itens_para_manutencao);

        toolbar = findViewById(R.id.toolbar_itens);
        lista_itens = findViewById(R.id.lista_itens);
        et_nome_item = findViewById(R.id.et_nome_item);
        et_descricao_item = findViewById(R.id.et_descricao_item);
        bt_cadastrar_item = findViewById(R.id.bt_cadastrar_item);

        toolbar.setTitle("Itens para manutenção");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // With no company id yet, IdGenerator.init runs first, and the reference is then rebuilt
        // from companyId as it stands after that call.
        if (AppConstants.companyId == null || AppConstants.companyId.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            this.firebase = DateUtils.getDatabase().child(AppConstants.companyId).child(
                    "itens");
        }

        // Defaults to false when the caller passes no "finalizarActivity" extra.
        finalizar = getIntent().getBooleanExtra("finalizarActivity", false);
        firebaseRefs = new FirebaseRefs(3);
        // A fresh list replaces the static holder on every onCreate, and the adapter below is
        // given that same list instance.
        ItemsHolder.itens = new ArrayList<>();

        valueEventListenerItens = new ResultListener(this, 4);
        itemAdapter = new ItemListAdapter(this, ItemsHolder.itens, this, 3);

        lista_itens.setAdapter(itemAdapter);

        bt_cadastrar_item.setOnClickListener(new ScreenClickListener(this, 8));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The listener is attached here and detached in onStop, so no database events reach it
        // while the screen is stopped.
        firebase.addValueEventListener(valueEventListenerItens);
    }

    @Override
    public final void onStop() {
        super.onStop();
        firebase.removeEventListener(valueEventListenerItens);
    }
}
