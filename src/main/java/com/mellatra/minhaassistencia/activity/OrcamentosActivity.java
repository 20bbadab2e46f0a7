/*
 * Lists the budgets stored under the "orcamentos" node of AppConstants.idAssistencia, ordered by
 * their "dataOrdenacao" child. onCreate builds the adapter over the budgets list and attaches a
 * DataChangeHandler to the ordered query. onResume attaches the handler to that query again, and
 * onStop removes it. The button opens new budgets through ScreenClickListener 11, and text typed
 * in the search field goes to ScreenTextWatcher 8.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;
import app.listeners.ScreenClickListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import com.google.firebase.database.DatabaseReference;

import app.listeners.DataChangeHandler;

import adapter.BudgetListAdapter;

import app.comprovante.AppConstants;

import util.IdGenerator;

import java.util.ArrayList;

public class OrcamentosActivity extends AppCompatActivity {

    /**
     * Built when the activity is constructed, from idAssistencia as it is at that moment.
     */
    public DatabaseReference budgetsQuery = DateUtils.getDatabase().child(
            AppConstants.idAssistencia).child("orcamentos");

    public Toolbar toolbar;
    public Button newBudgetButton;
    public ListView budgetsListView;
    public DataChangeHandler budgetsListener;
    public BudgetListAdapter budgetsAdapter;
    public ArrayList budgets;
    public RadioButton searchByClientRadio;
    public EditText searchField;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orcamentos);

        toolbar = findViewById(R.id.toolbar_orcamentos);
        newBudgetButton = findViewById(R.id.bt_fazer_orcamento);
        budgetsListView = findViewById(R.id.lv_orcamentos);

        // Only looked up here and not kept; searchByClientRadio is the one kept as a field.
        RadioButton searchByCodeRadio = findViewById(R.id.rb_buscar_por_codigo);
        searchByClientRadio = findViewById(R.id.rb_buscar_por_cliente);
        searchField = findViewById(R.id.et_pesquisar_orcamento_por);

        toolbar.setTitle("Orçamentos");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // When companyId is null or empty, IdGenerator.init runs, and the reference is rebuilt
        // with idAssistencia as it stands after that call.
        if (AppConstants.companyId == null || AppConstants.companyId.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            this.budgetsQuery = DateUtils.getDatabase().child(AppConstants.idAssistencia).child(
                    "orcamentos");
        }

        // Starts empty on each onCreate and is shared by reference with budgetsAdapter.
        budgets = new ArrayList<>();
        budgetsListener = new DataChangeHandler(this, 4);
        budgetsAdapter = new BudgetListAdapter(this, budgets, this);

        budgetsListView.setAdapter(budgetsAdapter);

        // Firebase calls the listener once with the current data and again after each change, with
        // children ordered by dataOrdenacao.
        budgetsQuery.orderByChild("dataOrdenacao").addValueEventListener(budgetsListener);

        newBudgetButton.setOnClickListener(new ScreenClickListener(this, 11));

        searchField.addTextChangedListener(new ScreenTextWatcher(this, 8));
    }

    @Override
    public final void onResume() {
        super.onResume();
        budgetsQuery.removeEventListener(budgetsListener);
        budgetsQuery.orderByChild("dataOrdenacao").addValueEventListener(budgetsListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Called on budgetsQuery itself rather than on the result of orderByChild("dataOrdenacao").
        budgetsQuery.removeEventListener(budgetsListener);
    }
}
