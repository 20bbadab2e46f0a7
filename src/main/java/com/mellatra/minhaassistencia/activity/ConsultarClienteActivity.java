/*
 * Drives the client lookup screen: name and two phone fields filter a list of clients that is read
 * live from the database. While the activity is started, a MultiCallback listens on the clients
 * node ordered by name, and onStop detaches it again. Each checkbox, text field and list row gets
 * a small listener that is handed this activity and a numeric code. The lists, views and adapter
 * are public fields those listeners can reach. The clientes list is created before the adapter is
 * built on it, and the database listener exists before onStart attaches it.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemClickListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import base.BaseActivity;

import com.google.firebase.database.DatabaseReference;

import app.listeners.SearchModeClickListener;
import app.listeners.SearchTextWatcher;

import adapter.ClienteConsultaAdapter;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import app.model.Client;

import app.comprovante.AppConstants;

import util.IdGenerator;

import app.support.MultiCallback;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import java.util.ArrayList;

public class ConsultarClienteActivity extends BaseActivity {

	public Toolbar toolbar;
	public ListView clientesListView;

	public EditText nomeEditText, telefoneEditText, telefoneDoisEditText;

	public CheckBox pesquisarNomeCheckBox, pesquisarTelefoneCheckBox;

	public ImageView pesquisarNomeImageView, pesquisarCelularImageView;

	public ClienteConsultaAdapter clienteAdapter;

	/**
	 * Built while the activity is being constructed, from whatever AppConstants.idAssistencia
	 * holds at that moment; onCreate may rebuild it after loading the identifiers.
	 */
	public DatabaseReference clientesRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("clientes");

	public MultiCallback clientesListener;

	/**
	 * Raw ArrayLists: clientes is the list the adapter displays, and resultados starts empty
	 * beside it.
	 */
	public ArrayList clientes;
	public ArrayList resultados;

	public Client filtro;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consultar_cliente);

		toolbar = (Toolbar) findViewById(R.id.toolbar_consultar_clientes);
		clientesListView = (ListView) findViewById(R.id.lv_lista_clientes);
		nomeEditText = (EditText) findViewById(R.id.et_nome_consultar_cliente);

		telefoneEditText = (EditText) findViewById(R.id.et_telefone_consultar_cliente);

		telefoneDoisEditText = (EditText) findViewById(R.id.et_telefone_dois_consultar_cliente);

		pesquisarNomeCheckBox = (CheckBox) findViewById(R.id.cb_pesquisar_nome_consultar_cliente);
		pesquisarTelefoneCheckBox = (CheckBox) findViewById(R.id.cb_pesquisar_telefone_consultar_cliente);

		pesquisarNomeImageView = (ImageView) findViewById(R.id.iv_pesquisar_nome_consulta);
		pesquisarCelularImageView = (ImageView) findViewById(R.id.iv_pesquisar_celular_consulta);

		toolbar.setTitle("Consultar cliente");
		toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
		configurarToolbar(toolbar);

		// sem o identificador carregado, carrega-o e refaz a referência
		if (AppConstants.idUsuario == null || AppConstants.idUsuario.isEmpty()) {
			// Loading uses the application context, not this activity, so nothing kept by the
			// loader holds on to the screen.
			IdGenerator.inicializar(getApplicationContext());

			// Rebuilt because the field initializer already ran before the identifiers were
			// loaded.
			clientesRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("clientes");
		}

		// In the mask N stands for one digit, so typing 11987654321 is shown as (11) 98765-4321.
		SimpleMaskFormatter mascaraTelefone = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
		telefoneEditText.addTextChangedListener(new MaskTextWatcher(telefoneEditText, mascaraTelefone));

		// Each field gets its own formatter instance rather than sharing the first one.
		SimpleMaskFormatter mascaraTelefoneDois = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
		telefoneDoisEditText.addTextChangedListener(new MaskTextWatcher(telefoneDoisEditText, mascaraTelefoneDois));

		// The name-search icon starts highlighted to match the name checkbox, which is checked a
		// few lines below.
		pesquisarNomeImageView.setImageDrawable(getApplication().getResources().getDrawable(
				R.drawable.search_icon_selected));

		clientes = new ArrayList();
		resultados = new ArrayList();

		pesquisarNomeCheckBox.setChecked(true);

		clientesListener = new MultiCallback(this, 23);

		clienteAdapter = new ClienteConsultaAdapter(this, clientes, this);

		clientesListView.setAdapter(clienteAdapter);

		clientesListView.setOnItemClickListener(new ScreenItemClickListener(this, 3));

		pesquisarNomeCheckBox.setOnClickListener(new SearchModeClickListener(this, 0));

		pesquisarTelefoneCheckBox.setOnClickListener(new SearchModeClickListener(this, 1));

		// Both phone fields already carry a mask watcher; TextView calls watchers in the order
		// they were added, so the mask runs before the search watcher on every change.
		nomeEditText.addTextChangedListener(new SearchTextWatcher(this, 0));

		telefoneEditText.addTextChangedListener(new SearchTextWatcher(this, 1));

		telefoneDoisEditText.addTextChangedListener(new SearchTextWatcher(this, 2));
	}

	@Override
	public final void onStart() {
		super.onStart();

		// addValueEventListener delivers the current data and then every later change, so the list
		// stays live until onStop.
		clientesRef.orderByChild("nome").addValueEventListener(clientesListener);
	}

	@Override
	public final void onStop() {
		// Passes removeEventListener the same listener object that onStart attached.
		clientesRef.removeEventListener(clientesListener);

		super.onStop();
	}
}
