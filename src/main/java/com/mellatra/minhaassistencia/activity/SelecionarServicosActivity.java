/*
 * Lets the user pick services, showing the chosen text and a total reduced by a discount value,
 * both taken from the intent extras. onCreate reads the extras and puts a fresh empty list in the
 * shared ServicesHolder.servicos. It binds a ServiceSelectionAdapter to that list, then wires the
 * buttons, row clicks, row long clicks and the search box to listener objects. Between onStart and
 * onStop, a DataChangeHandler watches the services node ordered by "posicao". The options menu
 * offers a help dialog and, for administrators, a shortcut to register a new service.
 */
package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;
import app.listeners.ScreenItemClickListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import dialogs.CancelDialogListener;

import com.google.firebase.database.DatabaseReference;

import app.listeners.DataChangeHandler;
import app.listeners.SelecionarServicosClickListener;
import app.listeners.ServicoLongClickListener;

import adapter.ServiceSelectionAdapter;

import java.util.ArrayList;
import java.util.Locale;

import app.model.Service;

import app.comprovante.AppConstants;
import app.comprovante.ServicesHolder;
import app.comprovante.Sessao;

import util.IdGenerator;

public class SelecionarServicosActivity extends BaseActivity

{
    public Toolbar toolbar;
    public TextView tvServicosSelecionados, tvValorServicos;
    public Button btConfirmarServicos, btLimparServicos, btCancelarServicos;
    public ListView lvServicos;
    public String textoServicosSelecionados, textoServicos;
    /**
     * valorVariavel is subtracted from valorTotal for display.
     */
    public double valorTotal, custoTotal, valorVariavel = 0;
    public EditText etBuscaServico;
    public boolean funcionarioPodeEditar, servicoEmPromocao;
    /**
     * This initializer runs before onCreate, so the path uses AppConstants.idAssistencia as it is
     * when the object is created.
     */
    public DatabaseReference servicosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");
    public ServiceSelectionAdapter adaptadorServicos;
    public DataChangeHandler posicaoObserver;
    public Service servicoSelecionado;
    public AlertDialog.Builder dialogoAjuda;
    public int quantidadeAtual;
    public String valorDigitado;
    public String textoPesquisa = "";
    public final Locale formatoValor = new Locale("pt", "BR");
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_servicos);


        toolbar = findViewById(R.id.toolbar_selecionar_servicos);
        btConfirmarServicos = findViewById(R.id.bt_confirmar_servicos);
        btLimparServicos = findViewById(R.id.bt_limpar_servicos);
        btCancelarServicos = findViewById(R.id.bt_cancelar_servicos);
        lvServicos = findViewById(R.id.lv_selecionar_servicos);
        tvServicosSelecionados = findViewById(R.id.tv_servicos_selecionados);
        tvValorServicos = findViewById(R.id.tv_valor_servicos);
        etBuscaServico = findViewById(R.id.et_busca_servico);

        toolbar.setTitle("Selecione o(s) servi\u00E7o(s)");
        configurarToolbar(toolbar);

        // Sessao.tipoUsuario must be non-null. INVISIBLE hides the clear button but keeps its
        // space in the layout.
        if (Sessao.tipoUsuario.equals("funcionario"))
        {
            btLimparServicos.setVisibility(View.INVISIBLE);
        }


        // Missing extras fall back to null, false and 0.
        textoServicosSelecionados = getIntent().getStringExtra("servicosSelecionados");
        funcionarioPodeEditar = getIntent().getBooleanExtra("funcionarioPodeEditar", false);
        valorTotal = getIntent().getDoubleExtra("valorCalculado", 0);
        custoTotal = getIntent().getDoubleExtra("custoCalculado", 0);
        valorVariavel = getIntent().getDoubleExtra("valorCalculadoDesconto", 0);
        quantidadeAtual = getIntent().getIntExtra("numeroAcessosPromocao", 0);
        servicoEmPromocao = getIntent().getBooleanExtra("servicoEmPromocao", false);


        tvServicosSelecionados.setText(textoServicosSelecionados);
        tvServicosSelecionados.setTextSize(IdGenerator.textSizeFor(textoServicosSelecionados));
        // The shown total is valorTotal minus valorVariavel, so 100.0 and 15.0 display as "85,00"
        // under pt-BR.
        tvValorServicos.setText(String.format(formatoValor, "%.2f", (valorTotal - valorVariavel)));

        // The reference is rebuilt only after a session restore, so it picks up the restored
        // AppConstants.idAssistencia.
        if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty())
        {
            IdGenerator.restoreSession(getApplicationContext());
            servicosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");
        }

        // The reference is built but not kept
        DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");


    
        // Each onCreate stores a new list in the static ServicesHolder.servicos. Entries from an
        // earlier visit are dropped, and the adapter and any other reader of that field share this
        // one list.
        ServicesHolder.servicos = new ArrayList();

        posicaoObserver = new DataChangeHandler(this, 9);

        adaptadorServicos = new ServiceSelectionAdapter(this, ServicesHolder.servicos, this);
        lvServicos.setAdapter(adaptadorServicos);

            

        btConfirmarServicos.setOnClickListener(new SelecionarServicosClickListener(this, 0));

            

        btCancelarServicos.setOnClickListener(new SelecionarServicosClickListener(this, 1));

            

        btLimparServicos.setOnClickListener(new SelecionarServicosClickListener(this, 2));
            
            

        // Single clicks and long clicks on rows go to different listeners. The help dialog tells
        // users that a click adds a service and a long click removes one.
        lvServicos.setOnItemClickListener(new ScreenItemClickListener(this, 8));

            

        lvServicos.setOnItemLongClickListener(new ServicoLongClickListener(this));

            

        etBuscaServico.addTextChangedListener(new ScreenTextWatcher(this, 14));


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_selecionar_servicos, menu);

        if (Sessao.tipoUsuario.equals("administrador"))
        {
            // getItem(1) takes the second item by position in menu_selecionar_servicos. The menu
            // must therefore have at least two items, with the new-service item in that slot.
            MenuItem itemNovoServico = menu.getItem(1);
            itemNovoServico.setVisible(true);
        }
        
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // A new builder is made and stored in dialogoAjuda every time help is chosen.
            case R.id.item_ajuda:

                dialogoAjuda = new AlertDialog.Builder(this);
                dialogoAjuda.setTitle("Sele\u00E7\u00E3o de servi\u00E7os");
                dialogoAjuda.setMessage("Para adicionar um servi\u00E7o, na listagem, d\u00EA um clique simples sobre ele." + 
                "\n\nPara remover um servi\u00E7o, na listagem, d\u00EA um clique longo sobre ele.");
                dialogoAjuda.setIcon(android.R.drawable.ic_dialog_alert);
                dialogoAjuda.setPositiveButton("Ok", new CancelDialogListener(this, 3));
                dialogoAjuda.setCancelable(true);
                dialogoAjuda.show();
                return true;
            case R.id.item_novo_servico:

                Intent intentNovoServico = new Intent(this, CadastrarServicoActivity.class);
                intentNovoServico.putExtra("voltarParaTelaCadastro", true);
                startActivity(intentNovoServico);
                return true;
        }

        // Ids other than the two handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // The listener is added here and removed in onStop, using the same ordering and the same
        // posicaoObserver, so changes are delivered only while the screen is started.
        servicosRef.orderByChild("posicao").addValueEventListener(posicaoObserver);
            
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        servicosRef.orderByChild("posicao").removeEventListener(posicaoObserver);
            
    }
}
