package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenItemClickListener;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.database.DatabaseReference;
import com.mellatra.minhaassistencia.R;

import java.util.ArrayList;

import adapter.ItemListAdapter;
import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.listeners.ClienteSearchWatcher;
import app.listeners.ClientesClickListener;
import app.listeners.ClientesDialogListener;
import app.listeners.ResultListener;
import app.model.Client;
import base.BaseActivity;
import util.DateUtils;
import util.IdGenerator;

/**
 * The shop's clients: a live list of <shop>/clientes ordered by name, searched by name (in the
 * loaded list) or by phone (a prefix query on celular or celularDois). "Novo cliente" opens an
 * empty CadastrarClienteActivity; after a tap on a row it edits that client. The menu sends the
 * selected client a message written in TextoPropagandaActivity, and opens the bulk message, the
 * promotion and the anúncios screens.
 *
 * The listeners name some members twice (nameCheckBox and checkBoxNome, allClients and
 * listaClientes...): both fields of a pair hold the same object, set once in onCreate.
 */
public class ClientesActivity extends BaseActivity {

    /** Request code of TextoPropagandaActivity, which returns the message as "msgPromocao". */
    public static int requestCode = 300;

    public Toolbar toolbar;
    public ListView lvClientes;
    public EditText searchInput, phoneSearchInput, cnpjSearchInput;
    public EditText editNome, editCelular, editCelularDois;
    public CheckBox nameCheckBox, phoneCheckBox;
    public CheckBox checkBoxNome, checkCelular;
    public ImageView nameSearchIcon, phoneSearchIcon;
    public Button actionButton, clearButton;

    /**
     * Built when the activity object is created, from the AppConstants.idAssistencia of that
     * moment; onCreate rebuilds it when the id was null or empty.
     */
    public DatabaseReference database = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("clientes");
    public ResultListener valueListener;
    public ArrayList<Client> allClients, filteredClients;
    public ArrayList<Client> listaClientes, clientesExibidos;
    public ItemListAdapter adapter, adaptadorClientes;
    public Client selectedClient;

    // the message to one client (ClientesDialogListener)
    public StringBuilder textoMensagem;
    public String nomeCliente, mensagem, telefone;
    public boolean dialogFlag;

    /**
     * Back to the "Novo cliente" state: no client selected and the search fields cleared, which
     * lists every client again.
     */
    public static void reloadClients(ClientesActivity activity) {
        activity.actionButton.setText("Novo cliente");
        activity.selectedClient = null;
        activity.searchInput.setText("");
        activity.phoneSearchInput.setText("");
        activity.cnpjSearchInput.setText("");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        toolbar = findViewById(R.id.toolbar_clientes);
        lvClientes = findViewById(R.id.lv_clientes);
        searchInput = editNome = findViewById(R.id.et_pesquisar_nome_cliente);
        phoneSearchInput = editCelular = findViewById(R.id.et_pesquisar_celular_cliente);
        cnpjSearchInput = editCelularDois = findViewById(R.id.et_pesquisar_celular_dois_cliente);
        nameCheckBox = checkBoxNome = findViewById(R.id.cb_pesquisar_nome_cliente);
        phoneCheckBox = checkCelular = findViewById(R.id.cb_pesquisar_celular_cliente);
        nameSearchIcon = findViewById(R.id.iv_pesquisar_nome_cliente);
        phoneSearchIcon = findViewById(R.id.iv_pesquisar_celular_cliente);
        actionButton = findViewById(R.id.bt_novo_cliente_clientes);
        clearButton = findViewById(R.id.bt_limpar_clientes);

        toolbar.setTitle("Clientes");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        if (AppConstants.idAssistencia == null || AppConstants.idAssistencia.isEmpty()) {
            IdGenerator.init(getApplicationContext());
            database = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("clientes");
        }

        SimpleMaskFormatter mascaraCelular = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        phoneSearchInput.addTextChangedListener(new MaskTextWatcher(phoneSearchInput, mascaraCelular));
        SimpleMaskFormatter mascaraCelularDois = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        cnpjSearchInput.addTextChangedListener(new MaskTextWatcher(cnpjSearchInput, mascaraCelularDois));

        // Name search is the starting mode.
        nameCheckBox.setChecked(true);
        nameSearchIcon.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon_selected));

        allClients = listaClientes = new ArrayList<Client>();
        filteredClients = clientesExibidos = new ArrayList<Client>();
        valueListener = new ResultListener(this, 0);
        adapter = adaptadorClientes = new ItemListAdapter(this, filteredClients, this, 1);
        lvClientes.setAdapter(adapter);
        lvClientes.setOnItemClickListener(new ScreenItemClickListener(this, 2));

        actionButton.setOnClickListener(new ClientesClickListener(this, 0));
        clearButton.setOnClickListener(new ClientesClickListener(this, 1));
        nameCheckBox.setOnClickListener(new ClientesClickListener(this, 2));
        phoneCheckBox.setOnClickListener(new ClientesClickListener(this, 3));
        searchInput.addTextChangedListener(new ClienteSearchWatcher(this, 0));
        phoneSearchInput.addTextChangedListener(new ClienteSearchWatcher(this, 1));
        cnpjSearchInput.addTextChangedListener(new ClienteSearchWatcher(this, 2));
    }

    @Override
    public final void onStart() {
        super.onStart();
        database.orderByChild("nome").addValueEventListener(valueListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        database.removeEventListener(valueListener);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, 100, 0, "Enviar mensagem ao cliente");
        if ("administrador".equals(Sessao.tipoUsuario)) {
            menu.add(0, 200, 0, "Enviar mensagem aos clientes");
            menu.add(0, 300, 0, "Promoção");
            menu.add(0, 400, 0, "Anúncios");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 100:
                // The message to the client tapped in the list is written in
                // TextoPropagandaActivity; onActivityResult asks before sending it.
                if (selectedClient == null) {
                    Toast.makeText(this, "Selecione o cliente na lista", Toast.LENGTH_SHORT).show();
                    return true;
                }
                nomeCliente = selectedClient.getNome();
                telefone = selectedClient.getCelular();
                startActivityForResult(new Intent(this, TextoPropagandaActivity.class), requestCode);
                return true;
            case 200:
                startActivity(new Intent(this, EnviarMensagemClientesActivity.class));
                return true;
            case 300:
                startActivity(new Intent(this, PromocaoActivity.class));
                return true;
            case 400:
                startActivity(new Intent(this, AnunciosActivity.class));
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ClientesActivity.requestCode && resultCode == RESULT_OK && data != null) {
            mensagem = data.getStringExtra("msgPromocao");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Enviar mensagem");
            dialog.setMessage("Enviar a mensagem por WhatsApp para " + nomeCliente + "?");
            dialog.setPositiveButton("Sim", new ClientesDialogListener(this, 0));
            dialog.setNegativeButton("Não", new ClientesDialogListener(this, 1));
            dialog.show();
        }
    }
}
