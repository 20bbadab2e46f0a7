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
import androidx.appcompat.widget.d2_2;
import androidx.appcompat.widget.k2_2;

import helper.DateUtils;

import com.mellatra.minhaassistencia.R;

import d.k_2;
import d.m_2;

import dialog.CancelDialogListener;

import i4.d_2;

import app.listeners.DataChangeHandler;
import app.listeners.SelecionarServicosClickListener;
import app.listeners.ServicoLongClickListener;

import adapter.ServiceSelectionAdapter;

import java.util.ArrayList;
import java.util.Locale;

import app.model.Service;

import app.comprovante.AppConstants;
import session.ServiceCache;
import app.comprovante.Sessao;

import util.IdGenerator;

/**
 * Screen for picking services. Totals, discount and promotion data arrive as intent extras.
 */
public class SelecionarServicosActivity extends m_2

{
    public Toolbar toolbar;
    public TextView tvServicosSelecionados, tvValorServicos;
    public Button btConfirmarServicos, btLimparServicos, btCancelarServicos;
    public ListView lvServicos;
    public String servicosSelecionados, textoServicos;
    public double valorCalculado, custoCalculado, valorCalculadoDesconto = 0;
    public EditText etBuscaServico;
    public boolean funcionarioPodeEditar, servicoEmPromocao;
    /**
     * Built at construction from the current AppConstants.idEmpresa. onCreate rebuilds it if that
     * id was null or empty.
     */
    public d_2 servicosRef = DateUtils.getDatabaseRoot().w(AppConstants.idEmpresa).w("servicosAssistencia");
    public ServiceSelectionAdapter adaptadorServicos;
    public DataChangeHandler posicaoObserver;
    public Service servicoSelecionado;
    public k_2 dialogoAjuda;
    public int numeroAcessosPromocao;
    public String textoAuxiliar = "";
    public final Locale locale = new Locale("pt", "BR");
    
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
        p(toolbar);

        if (Sessao.tipoUsuario.equals("funcionario"))
        {
            btLimparServicos.setVisibility(View.INVISIBLE);
        }


        // Missing extras fall back to null text, false flags and 0 for the numbers.
        servicosSelecionados = getIntent().getStringExtra("servicosSelecionados");
        funcionarioPodeEditar = getIntent().getBooleanExtra("funcionarioPodeEditar", false);
        valorCalculado = getIntent().getDoubleExtra("valorCalculado", 0);
        custoCalculado = getIntent().getDoubleExtra("custoCalculado", 0);
        valorCalculadoDesconto = getIntent().getDoubleExtra("valorCalculadoDesconto", 0);
        numeroAcessosPromocao = getIntent().getIntExtra("numeroAcessosPromocao", 0);
        servicoEmPromocao = getIntent().getBooleanExtra("servicoEmPromocao", false);


        tvServicosSelecionados.setText(servicosSelecionados);
        tvServicosSelecionados.setTextSize(IdGenerator.calculateTextSize(servicosSelecionados));
        // The shown value is net of discount. For example, 100.00 minus 15.00 shows as "85,00".
        tvValorServicos.setText(String.format(locale, "%.2f", (valorCalculado - valorCalculadoDesconto)));

        if (AppConstants.idEmpresa == null || AppConstants.idEmpresa.isEmpty())
        {
            IdGenerator.restoreSession(getApplicationContext());
            servicosRef = DateUtils.getDatabaseRoot().w(AppConstants.idEmpresa).w("servicosAssistencia");
        }

        // The reference is built but not kept
        DateUtils.getDatabaseRoot().w(AppConstants.idEmpresa).w("servicosAssistencia");


    
        // The shared static list is replaced on each onCreate. The adapter is bound to this new
        // instance, and anything holding the previous list no longer shares it.
        ServiceCache.servicos = new ArrayList();

        posicaoObserver = new DataChangeHandler(this, 9);

        adaptadorServicos = new ServiceSelectionAdapter(this, ServiceCache.servicos, this);
        lvServicos.setAdapter(adaptadorServicos);

            

        btConfirmarServicos.setOnClickListener(new SelecionarServicosClickListener(this, 0));

            

        btCancelarServicos.setOnClickListener(new SelecionarServicosClickListener(this, 1));

            

        btLimparServicos.setOnClickListener(new SelecionarServicosClickListener(this, 2));
            
            

        // As the help dialog says, a simple click adds a service and a long click removes it.
        lvServicos.setOnItemClickListener(new k2_2(this, 8));

            

        lvServicos.setOnItemLongClickListener(new ServicoLongClickListener(this));

            

        etBuscaServico.addTextChangedListener(new d2_2(this, 14));


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_selecionar_servicos, menu);

        if (Sessao.tipoUsuario.equals("administrador"))
        {
            // Index 1 depends on item order in menu_selecionar_servicos. Reordering that resource
            // changes which item becomes visible.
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
            case R.id.item_ajuda:

                dialogoAjuda = new k_2(this);
                dialogoAjuda.q("Sele\u00E7\u00E3o de servi\u00E7os");
                dialogoAjuda.n("Para adicionar um servi\u00E7o, na listagem, d\u00EA um clique simples sobre ele." + 
                "\n\nPara remover um servi\u00E7o, na listagem, d\u00EA um clique longo sobre ele.");
                dialogoAjuda.m(android.R.drawable.ic_dialog_alert);
                dialogoAjuda.p("Ok", new CancelDialogListener(this, 3));
                dialogoAjuda.l(true);
                dialogoAjuda.s();
                return true;
            case R.id.item_novo_servico:

                Intent intentNovoServico = new Intent(this, CadastrarServicoActivity.class);
                intentNovoServico.putExtra("voltarParaTelaCadastro", true);
                startActivity(intentNovoServico);
                return true;
        }

        // Items not handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Pairs with onStop, which passes the same posicaoObserver instance under "posicao".
        servicosRef.n("posicao").d(posicaoObserver);
            
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        servicosRef.n("posicao").r(posicaoObserver);
            
    }
}
