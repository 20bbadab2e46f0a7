/*
 * Lists scheduled reviews from the "revisaoProgramada" node, ordered by "dataOrdenacao", through
 * one DataChangeHandler kept for the whole lifecycle. The listener is attached in onCreate,
 * removed and attached again in each onResume, and detached in onStop, so at most one registration
 * is active while the screen is visible. The register button and the search field get their own
 * listeners.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;
import app.listeners.ScreenClickListener;

import com.mellatra.minhaassistencia.R;

import adapter.RevisaoProgramadaAdapter;

import base.BaseActivity;

import util.DateUtils;

import util.IdGenerator;

import com.google.firebase.database.DatabaseReference;

import app.listeners.DataChangeHandler;

import java.util.ArrayList;

import app.comprovante.AppConstants;

public class RevisaoProgramadaActivity extends BaseActivity {

    public Toolbar toolbar;
    public Button registerButton;
    /**
     * Built at construction with AppConstants.idAssistencia; onCreate rebuilds it after
     * loadCompanyId when companyId is null or empty.
     */
    public DatabaseReference reviewsRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("revisaoProgramada");
    public ListView reviewsList;
    public ArrayList reviews;
    public RevisaoProgramadaAdapter reviewsAdapter;
    public EditText searchInput;
    public RadioButton codeRadio;
    public RadioButton clientRadio;
    /**
     * A single instance, so every removeEventListener call in onResume and onStop targets the same
     * object that was added.
     */
    public DataChangeHandler reviewsListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revisao_programada);
        toolbar = (Toolbar) findViewById(R.id.toolbar_revisoes_programadas);
        registerButton = (Button) findViewById(R.id.bt_cadastrar_revisao_programada);
        reviewsList = (ListView) findViewById(R.id.lv_revisoes_programadas);
        codeRadio = (RadioButton) findViewById(R.id.rb_buscar_por_codigo);
        clientRadio = (RadioButton) findViewById(R.id.rb_buscar_por_cliente);
        searchInput = (EditText) findViewById(R.id.et_pesquisar_revisao_por);
        toolbar.setTitle("Revisões programadas");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setToolbar(toolbar);

        if (AppConstants.companyId == null || AppConstants.companyId.isEmpty()) {
            IdGenerator.loadCompanyId(getApplicationContext());
            reviewsRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("revisaoProgramada");
        }
        // The adapter below receives this same list by reference.
        reviews = new ArrayList();
        reviewsListener = new DataChangeHandler(this, 8);
        reviewsAdapter = new RevisaoProgramadaAdapter(this, reviews, this);
        reviewsList.setAdapter(reviewsAdapter);
        // On first start, onResume follows and removes this registration before adding it again,
        // leaving one.
        reviewsRef.orderByChild("dataOrdenacao").addValueEventListener(reviewsListener);

        registerButton.setOnClickListener(new ScreenClickListener(this, 13));
        searchInput.addTextChangedListener(new ScreenTextWatcher(this, 12));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every return to the screen, after onStop has passed reviewsListener to removeEventListener.
        reviewsRef.removeEventListener(reviewsListener);
        reviewsRef.orderByChild("dataOrdenacao").addValueEventListener(reviewsListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        reviewsRef.removeEventListener(reviewsListener);
    }
}
