/*
 * Announcement screen that shows the company's anuncios node from the realtime database in a
 * ListView, with fields for a text, a company name and a validity date, plus a save button.
 * onCreate binds the views, makes sure the company id is set, masks the date field and gives the
 * save button and date field AdsClickListener codes 0 and 1. A ScreenDataListener with code 27 is
 * attached to the anuncios reference in onStart and removed in onStop. The list adapter is given
 * the listaDeAnuncios list created in onCreate.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenDataListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import com.google.firebase.database.Query;

import app.listeners.AdsClickListener;
import app.listeners.MultiActivityDateListener;

import adapter.ItemListAdapter;

import java.util.ArrayList;

import app.db.refs.ServiceRefs;

import app.comprovante.AppConstants;

import util.IdGenerator;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

public class AnunciosActivity extends BaseActivity {

    public MultiActivityDateListener multiActivityDateListener;
    public ListView listaAnuncios;
    public EditText etTextoAnuncio, etNomeEmpresa, etDataValidade;
    public CheckBox cbNaoExibirValidade;
    public Button btSalvarAnuncio;
    public Toolbar toolbar;
    public ItemListAdapter itemListAdapter;
    public ArrayList listaDeAnuncios;
    public ServiceRefs prazoHelper;
    // AdsClickListener's and MultiActivityDateListener's names for the same objects
    public EditText announcementTextField, companyNameField, validityDateField, etDataPopup;
    public CheckBox hideValidityCheckBox;
    public ServiceRefs validityHelper;
    public MultiActivityDateListener dateListener;
    /**
     * Built during field initialisation, before onCreate, from whatever AppConstants.empresaId
     * holds at that moment. onCreate rebuilds it when that id was null or empty.
     */
    public DatabaseReference referenciaObterAnuncios =
            DateUtils.getBancoDados().child(AppConstants.empresaId).child("anuncios");
    public ScreenDataListener obterAnuncios;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anuncios);

        toolbar = findViewById(R.id.toolbar_anuncios);
        listaAnuncios = findViewById(R.id.lista_anuncios);
        etTextoAnuncio = findViewById(R.id.et_texto_anuncio);
        etNomeEmpresa = findViewById(R.id.et_nome_empresa);
        etDataValidade = findViewById(R.id.et_data_validade);
        btSalvarAnuncio = findViewById(R.id.bt_salvar_anuncio);
        cbNaoExibirValidade = findViewById(R.id.cb_nao_exibir_validade);

        toolbar.setTitle("Anúncios");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        String dado = AppConstants.empresaId;

        //caso ocorra alguma falha, se ID estiver null ou vazio reiniciar
        if(dado == null || dado.isEmpty()){

            // The reference is rebuilt right after this call, so the anuncios path uses
            // AppConstants.empresaId as it stands after inicializar runs.
            IdGenerator.inicializar(getApplicationContext());

            //Instanciando novamente a referencia se a mesma for nula ou vazia
            referenciaObterAnuncios = DateUtils.getBancoDados().child(AppConstants.empresaId).child("anuncios");

        }

        prazoHelper = new ServiceRefs(0);

        listaDeAnuncios = new ArrayList<>();

        // Each N takes one character, and the hyphens are placed while typing, so typing 12345678
        // shows 12-34-5678.
        SimpleMaskFormatter phoneMaskFactory = new SimpleMaskFormatter("NN-NN-NNNN");

        etDataValidade.addTextChangedListener(new MaskTextWatcher(etDataValidade, phoneMaskFactory));


        obterAnuncios = new ScreenDataListener(this, 27);

        // The adapter is given listaDeAnuncios itself, this activity twice and code 0, so whatever
        // fills that list feeds the ListView.
        itemListAdapter = new ItemListAdapter( this, listaDeAnuncios,this,0);
        listaAnuncios.setAdapter(itemListAdapter);

        btSalvarAnuncio.setOnClickListener(new AdsClickListener(this, 0));

        etDataValidade.setOnClickListener(new AdsClickListener(this, 1));

        multiActivityDateListener = new MultiActivityDateListener(this,0);

        // The aliases are set after the listeners are attached but before any click can be
        // handled, since input is processed only after onCreate returns. validityDateField and
        // etDataPopup both refer to etDataValidade.
        announcementTextField = etTextoAnuncio;
        companyNameField = etNomeEmpresa;
        validityDateField = etDataPopup = etDataValidade;
        hideValidityCheckBox = cbNaoExibirValidade;
        validityHelper = prazoHelper;
        dateListener = multiActivityDateListener;

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Attached on each start and removed in onStop, so announcement updates arrive only while
        // the activity is started.
        referenciaObterAnuncios.addValueEventListener(obterAnuncios);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Query query = referenciaObterAnuncios;

        // The removal must pass the same ScreenDataListener instance added in onStart, which
        // obterAnuncios still holds because it is created once in onCreate.
        query.removeEventListener(obterAnuncios);
    }


}
