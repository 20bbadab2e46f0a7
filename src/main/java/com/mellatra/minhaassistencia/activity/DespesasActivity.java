/*
 * Expense screen with description and value fields, an optional date, and a list backed by the
 * assistência's "despesas" node. ResultListener with code 2 is registered on that node in onStart
 * and removed in onStop. DespesasClickListener is bound with code 0 on the save button, code 1 on
 * the date image button and code 2 on the date text. The list adapter shares the despesas list,
 * and a MultiActivityDateListener and an AccountRefs are kept in fields.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.comprovante.AppConstants;
import app.db.refs.AccountRefs;
import util.DateUtils;
import util.IdGenerator;
import app.listeners.DespesasClickListener;
import app.listeners.MultiActivityDateListener;
import app.listeners.ResultListener;

import adapter.ItemListAdapter;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;

public class DespesasActivity extends BaseActivity {

    public Toolbar toolbar;
    public ListView lista_despesas;
    public EditText descriptionEditText, valueEditText;
    public TextView tv_data_despesa_opcional;
    public Button bt_salvar_despesa;
    public ImageButton ib_data_despesa_opcional;

    public ResultListener listener;
    public MultiActivityDateListener l3;
    public ItemListAdapter adapter;
    /**
     * Raw ArrayList that the ItemListAdapter is built over.
     */
    public ArrayList despesas;
    public DatabaseReference refDespesas;
    public AccountRefs sorter;

    /**
     * Runs before onCreate, so the path uses the id that is set when the object is created.
     */
    public DespesasActivity() {
        // referência construída a partir da consulta ordenada por dataOrdenacao
        Query query = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("despesas").orderByChild("dataOrdenacao");
        // Query.getRef returns the DatabaseReference of the "despesas" location that the query was
        // built on.
        refDespesas = query.getRef();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas);

        toolbar = findViewById(R.id.toolbar_despesas);
        lista_despesas = findViewById(R.id.lista_despesas);
        descriptionEditText = findViewById(R.id.et_descricao_despesa);
        valueEditText = findViewById(R.id.et_valor_despesa);
        bt_salvar_despesa = findViewById(R.id.bt_salvar_despesa);
        ib_data_despesa_opcional = findViewById(R.id.ib_data_despesa_opcional);
        tv_data_despesa_opcional = findViewById(R.id.tv_data_despesa_opcional);

        toolbar.setTitle("Despesas");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // When the id was not yet available, it is set up and the reference is rebuilt the same
        // way as in the constructor.
        if (AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            Query query = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("despesas").orderByChild("dataOrdenacao");
            refDespesas = query.getRef();
        }

        sorter = new AccountRefs(2);

        despesas = new ArrayList<>();
        listener = new ResultListener(this, 2);

        // The adapter receives the activity twice plus the integer 2; the same code 2 is used by
        // ResultListener and MultiActivityDateListener on this screen.
        adapter = new ItemListAdapter(this, despesas, this, 2);
        lista_despesas.setAdapter(adapter);

        bt_salvar_despesa.setOnClickListener(new DespesasClickListener(this, 0));

        ib_data_despesa_opcional.setOnClickListener(new DespesasClickListener(this, 1));

        l3 = new MultiActivityDateListener(this, 2);
        tv_data_despesa_opcional.setOnClickListener(new DespesasClickListener(this, 2));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is registered once per visible
        // period.
        refDespesas.addValueEventListener(listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        refDespesas.removeEventListener(listener);
    }
}
