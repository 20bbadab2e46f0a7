/*
 * Screen for registering agreements ("convênios"), with name, contact and masked phone fields,
 * save and clear buttons, and a list fed from the current assistência's "convenios" node in
 * Firebase Realtime Database. onCreate finds the views, copies them into the English-named
 * aliases, builds the list adapter over the shared convenios list and binds the listeners. onStart
 * attaches the DataChangeHandler to the node and onStop detaches it, so database changes reach the
 * screen only between those two calls.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemClickListener;

import app.comprovante.AppConstants;
import util.DateUtils;
import util.IdGenerator;
import app.listeners.ConvenioClickListener2;
import app.listeners.DataChangeHandler;
import app.listeners.TaskCallback;
import app.model.Agreement;

import adapter.ConvenioListAdapter;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.google.firebase.database.DatabaseReference;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import java.util.ArrayList;

public class ConvenioActivity extends BaseActivity {

    public Toolbar toolbar;
    public ListView lv_lista_convenios;
    public EditText et_nome_convenio, et_nome_contato_convenio, et_telefone_convenio;
    public Button bt_salvar_convenio, bt_limpar_form;
    // ConvenioClickListener2's and DataChangeHandler's names for the same objects
    public EditText nameEditText, contactNameEditText, phoneEditText;
    public Button saveButton;
    public ConvenioListAdapter adapterConvenios;

    /**
     * Built when the activity object is created, from whatever AppConstants.idAssistencia holds at
     * that moment; onCreate rebuilds it when the id was null or empty.
     */
    public DatabaseReference refConvenios = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("convenios");
    public TaskCallback callback;
    public ConvenioListAdapter adapter;
    public ArrayList<Agreement> convenios;
    public DataChangeHandler listener;

    public Agreement clickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenio);

        toolbar = findViewById(R.id.toolbar_convenio);
        lv_lista_convenios = findViewById(R.id.lv_lista_convenios);
        et_nome_convenio = findViewById(R.id.et_nome_convenio);
        et_nome_contato_convenio = findViewById(R.id.et_nome_contato_convenio);
        et_telefone_convenio = findViewById(R.id.et_telefone_convenio);
        bt_salvar_convenio = findViewById(R.id.bt_salvar_convenio);
        bt_limpar_form = findViewById(R.id.bt_limpar_form_convenio);

        nameEditText = et_nome_convenio;
        contactNameEditText = et_nome_contato_convenio;
        phoneEditText = et_telefone_convenio;
        saveButton = bt_salvar_convenio;

        toolbar.setTitle("Convênios");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);
        // The database path depends on the id, so after IdGenerator.init the reference is rebuilt
        // from the id as it stands after that call; with a non-empty id the field initializer's
        // reference is kept.
        if (AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            refConvenios = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("convenios");
        }

        // formnatacao
        SimpleMaskFormatter maskFactory = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        // Each N is a digit slot in the mask, so typing 11987654321 shows as (11) 98765-4321.
        et_telefone_convenio.addTextChangedListener(new MaskTextWatcher(et_telefone_convenio, maskFactory));

        callback = new TaskCallback();
        convenios = new ArrayList<>();
        // The handler is created here but only starts receiving data once onStart registers it on
        // refConvenios.
        listener = new DataChangeHandler(this, 0);

        // ConvenioClickListener2 picks its action from the integer: 0 is bound to the save button
        // and 1 to the clear-form button.
        bt_salvar_convenio.setOnClickListener(new ConvenioClickListener2(this, 0));

        bt_limpar_form.setOnClickListener(new ConvenioClickListener2(this, 1));

        // adapter and adapterConvenios end up as the same object, built over the same convenios
        // list that is created above.
        adapter = new ConvenioListAdapter(this, convenios, this);
        lv_lista_convenios.setAdapter(adapter);
        adapterConvenios = adapter;

        lv_lista_convenios.setOnItemClickListener(new ScreenItemClickListener(this, 5));
    }

    @Override
    public void onStart() {

        super.onStart();
        // Each addValueEventListener here is matched by the removeEventListener in onStop, so the
        // handler is never registered twice across restarts.
        refConvenios.addValueEventListener(listener);
    }

    @Override
    public void onStop() {

        refConvenios.removeEventListener(listener);
        super.onStop();
    }

}
