/*
 * Shows one month's cash records in a list and a totals line, both rebuilt by consultar from a
 * single database read. The two spinners only store the chosen month and record type in fields;
 * consultar reads those fields each time it runs. The record lines live in registros, the list the
 * adapter displays, and are replaced in place on every query. onCreate makes sure idAssistencia is
 * set and then queries once for the current month with every type.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.R;

import app.comprovante.AppConstants;
import app.listeners.CaixaSpinnerListener;
import app.model.CashRecord;
import base.BaseActivity;
import util.DateUtils;
import util.IdGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Cash book of one month of the current year: the records under
 * <idAssistencia>/caixa/<yyyy>/<MM>, optionally only the "Receita" or "Despesa" ones. The spinners
 * set selectedMonth and selectedFilter (CaixaSpinnerListener 1 and 0); "Consultar" reads them.
 */
public class CaixaActivity extends BaseActivity {

    public Toolbar toolbar;
    public Spinner monthSpinner;
    public Spinner filterSpinner;
    public Button btConsultar;
    public TextView tvTotal;
    public ListView listaCaixa;
    /**
     * Two-digit month such as "03", used as a path key; onCreate sets it before the first query.
     */
    public String selectedMonth;
    public String selectedFilter = "Todos";
    /**
     * Fixed when the activity object is created, so only months of the current year can be
     * queried.
     */
    public final String ano = "" + Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The adapter holds this same list object, so consultar clears and refills it rather than
     * replacing it.
     */
    public final ArrayList<String> registros = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    /**
     * Brazilian format uses a decimal comma: 12.5 is shown as "12,50".
     */
    public final Locale locale = new Locale("pt", "BR");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caixa);

        toolbar = findViewById(R.id.toolbar_caixa);
        monthSpinner = findViewById(R.id.sp_mes_caixa);
        filterSpinner = findViewById(R.id.sp_filtro_caixa);
        btConsultar = findViewById(R.id.bt_consultar_caixa);
        tvTotal = findViewById(R.id.tv_total_caixa_mes);
        listaCaixa = findViewById(R.id.lv_caixa);

        toolbar.setTitle("Caixa");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // consultar builds its path from idAssistencia, so it must be set before the first query
        // at the end of onCreate.
        if (AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.init(getApplicationContext());
        }

        // The month names are the ones CaixaSpinnerListener turns into "01".."12".
        String[] meses = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
                "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
        ArrayAdapter<String> mesesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, meses);
        mesesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(mesesAdapter);
        int mesAtual = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar.MONTH counts from 0: March gives 2, stored as "03", and index 2 is "Março" in
        // meses.
        selectedMonth = String.format(Locale.US, "%02d", mesAtual + 1);
        monthSpinner.setSelection(mesAtual);
        monthSpinner.setOnItemSelectedListener(new CaixaSpinnerListener(this, 1));

        // The record types CashRecord writes.
        String[] filtros = {"Todos", "Receita", "Despesa"};
        ArrayAdapter<String> filtrosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, filtros);
        filtrosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filtrosAdapter);
        filterSpinner.setOnItemSelectedListener(new CaixaSpinnerListener(this, 0));

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, registros);
        listaCaixa.setAdapter(adapter);

        btConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultar();
            }
        });
        // The first query runs without a click, for the current month and all types.
        consultar();
    }

    /**
     * Reads the selected month once and lists its records of the selected type, with the month's
     * income and expense totals. Cancelled records are listed but left out of the totals.
     */
    public final void consultar() {
        // A one-time read: changes made later are not shown until consultar runs again.
        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa").child(ano).child(selectedMonth)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Clearing first makes a new query replace the old lines instead of adding
                        // to them.
                        registros.clear();
                        double renda = 0, despesa = 0;
                        for (DataSnapshot item : snapshot.getChildren()) {
                            CashRecord registro = item.getValue(CashRecord.class);
                            // The filter limits only the listed lines; the totals below count
                            // every record, so with "Receita" selected the expense total still
                            // includes expenses.
                            if (selectedFilter.equals("Todos") || selectedFilter.equals(registro.getTipo())) {
                                // Any type other than "Despesa" is shown with its income value.
                                double valor = "Despesa".equals(registro.getTipo()) ? registro.getValorDespesa() : registro.getValorRenda();
                                // A line reads like "Receita <id>: R$ 12,50", with " (cancelado)"
                                // appended for cancelled records.
                                registros.add(registro.getTipo() + " " + registro.getId() + ": R$ "
                                        + String.format(locale, "%.2f", valor) + (registro.isCancelado() ? " (cancelado)" : ""));
                            }
                            if (!registro.isCancelado()) {
                                // Every non-cancelled record whose type is not "Despesa" adds to
                                // the income total.
                                if ("Despesa".equals(registro.getTipo())) {
                                    despesa += registro.getValorDespesa();
                                } else {
                                    renda += registro.getValorRenda();
                                }
                            }
                        }
                        // Called once after the loop, so the list redraws a single time per query.
                        adapter.notifyDataSetChanged();
                        // With income 150 and expenses 40 the line ends "Saldo: R$ 110,00".
                        tvTotal.setText("Receitas: R$ " + String.format(locale, "%.2f", renda)
                                + "  Despesas: R$ " + String.format(locale, "%.2f", despesa)
                                + "  Saldo: R$ " + String.format(locale, "%.2f", renda - despesa));
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // On a failed read the list and the totals are emptied, so figures from an
                        // earlier query are not left on screen.
                        registros.clear();
                        adapter.notifyDataSetChanged();
                        tvTotal.setText("");
                        Toast.makeText(CaixaActivity.this, "Erro ao consultar o caixa", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
