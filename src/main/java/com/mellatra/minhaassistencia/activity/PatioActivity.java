/*
 * Lists the shop's service orders from the "atendimentos" node and lets the user sort them, filter
 * them by status or by today's date, search by client name or by number, and step between days.
 * onCreate builds the views, the spinner labels and every listener, and registers a local
 * broadcast receiver that stays alive until onDestroy. Each time the screen resumes, onResume
 * picks buscar when the search box has text and aplicarOrdenacao otherwise. Both methods call
 * removeEventListener on queryAtendimentos and then attach dataListener to a new query, and the
 * results reach the list through adapter, which shows ordensExibidas. Tapping a row copies that
 * order into an AtendimentoDto and opens SaidaActivity.
 */
package com.mellatra.minhaassistencia.activity;

import util.StringUtils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;
import app.listeners.ScreenItemClickListener;
import app.listeners.ScreenItemSelectedListener;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import base.BaseActivity;
import app.listeners.ScreenBroadcastReceiver;

import config.AppSettings;

import com.google.firebase.database.DatabaseReference;

import app.listeners.DataChangeHandler;
import app.listeners.PatioClickListener;

import adapter.AtendimentoAdapter;

import java.util.ArrayList;
import java.util.Date;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import app.model.ServiceOrder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.IdGenerator;

public class PatioActivity extends BaseActivity {

    //Declaração das variáveis
    public Toolbar toolbar;
    /**
     * The list of orders; taps go through ScreenItemClickListener kind 6.
     */
    public ListView listAtendimentos;
    /**
     * Choose the search mode in buscar: rbCliente filters in memory by client name, and any other
     * state queries by number.
     */
    public RadioButton rbCliente, rbNumero;
    public EditText etBusca;
    /**
     * The date arrows and label are shown only for the "Data/Hora de entrada" ordering after
     * filtrado is set; every other ordering hides them.
     */
    public ImageView ivDataAnterior, ivDataSeguinte;
    public TextView tvDataAtual;
    public Spinner spOrdenacao;

    public AtendimentoAdapter adapter;
    /**
     * Spinner labels. aplicarOrdenacao matches the selected label by its exact text, so a label
     * here and the string tested there must stay identical.
     */
    public ArrayList opcoesOrdenacao;

    /**
     * Backs the adapter. For a client-name search, buscar clears it and refills it from
     * ordensDoDia.
     */
    public ArrayList ordensExibidas;
    /**
     * The orders the client-name search runs over; buscar casts each element to ServiceOrder.
     */
    public ArrayList ordensDoDia;

    /**
     * Built when the field is initialised, from the AppConstants.idAssistencia in effect at that
     * moment; onCreate builds it again after IdGenerator.initialize when no uid is set.
     */
    public DatabaseReference queryAtendimentos = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("atendimentos");

    public static final int POSICAO_PADRAO = 0;

    /**
     * DataChangeHandler kind 6; this one listener object is detached and re-attached every time
     * the query changes.
     */
    public DataChangeHandler dataListener;

    /**
     * Fixed when onCreate runs. It is the "today" used by the "Apenas atendimentos de hoje" option
     * and is also handed to the adapter.
     */
    public Date dataAtual;
    /**
     * Holds a dd/MM/yyyy string compared with diaEntrada by equalTo.
     */
    public String dataFiltro;
    /**
     * Starts false, so the first "Data/Hora de entrada" pass skips its own branch and takes the
     * final else, which runs the same dataOrdenacao query but leaves the arrows as they are.
     * Choosing any other named option sets it to true.
     */
    public boolean filtrado;
    // Set by the date arrows: the next answer of dataListener filters the orders to that date.
    public boolean filtrarPorDia;

    public int indiceSelecionado = 0;
    public int indiceHoje = 0;

    public final ArrayList<String> datas = new ArrayList<>();
    public boolean ativo;

    /**
     * ScreenBroadcastReceiver kind 5, registered for "meuFiltro" in onCreate and unregistered in
     * onDestroy.
     */
    public final ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver(this, 5);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patio);

        toolbar = findViewById(R.id.toolbar_patio);
        listAtendimentos = findViewById(R.id.listaAtendimentosId);
        etBusca = findViewById(R.id.et_Busca);
        rbNumero = findViewById(R.id.rbOpcaoNumero);
        rbCliente = findViewById(R.id.rbOpcaoCliente);
        tvDataAtual = findViewById(R.id.tv_patio_data_atual);
        ivDataAnterior = findViewById(R.id.iv_botao_data_anterior);
        ivDataSeguinte = findViewById(R.id.iv_botao_data_seguinte);
        spOrdenacao = findViewById(R.id.sp_opcoes_para_ordenacao);

        toolbar.setTitle("Na assistência");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        opcoesOrdenacao = new ArrayList();

        // ArrayAdapter keeps a reference to opcoesOrdenacao itself, so the labels added after it
        // is created still appear in the spinner.
        ArrayAdapter spAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, opcoesOrdenacao);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        opcoesOrdenacao.add("Data/Hora de entrada");
        opcoesOrdenacao.add("Apenas atendimentos de hoje");
        opcoesOrdenacao.add("Status");
        opcoesOrdenacao.add("Nome do cliente");
        opcoesOrdenacao.add("Item em manutenção");
        opcoesOrdenacao.add("Marca");
        opcoesOrdenacao.add("Modelo");
        opcoesOrdenacao.add("Aguardando técnico");
        opcoesOrdenacao.add("Em avaliação");
        opcoesOrdenacao.add("Aguardando aprovação do cliente");
        opcoesOrdenacao.add("Aprovado pelo cliente");
        opcoesOrdenacao.add("Reprovado pelo cliente");
        opcoesOrdenacao.add("Em manutenção");
        opcoesOrdenacao.add("Pronto para entrega");
        opcoesOrdenacao.add("Aguardando peça(s)");
        opcoesOrdenacao.add("Peça(s) na assistência");
        opcoesOrdenacao.add("Aguardando pagamento");
        opcoesOrdenacao.add("Sem conserto");
        opcoesOrdenacao.add("Não reclamado/Abandonado");

        // The one optional label, appended last and only when AppSettings.previsaoEntrega is on.
        if(AppSettings.previsaoEntrega) opcoesOrdenacao.add("Previsão de entrega");

        spOrdenacao.setAdapter(spAdapter);

        // With no uid the ids are initialised first, and the reference is rebuilt so it uses the
        // idAssistencia that results.
        if(AppConstants.uid == null || AppConstants.uid.isEmpty()) {
            IdGenerator.initialize(getApplicationContext());
            queryAtendimentos = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("atendimentos");
        }

        // On first entry the session filter defaults to today's yyyyMMdd date joined with 235959,
        // which is the end of the current day. An existing value is kept.
        if(Sessao.dataFiltro == null) Sessao.dataFiltro = DateUtils.joinDateTime(DateUtils.formatDate("yyyyMMdd", new Date()), "235959");
        // The reference date is copied from the filter before Sessao.sincronizar runs, so both
        // start on the same day.
        Sessao.dataReferencia = Sessao.dataFiltro;
        Sessao.sincronizar();

        // The label shows the session filter date; dataAtual is a separate Date created below.
        String data = DateUtils.formatDate("dd/MM/yyyy", Sessao.dataFiltro);
        tvDataAtual.setText(data);

        //Instância um ArrayList para salvar
        ordensExibidas = new ArrayList<>();
        ordensDoDia = new ArrayList<>();

        dataListener = new DataChangeHandler(this, 6);

        dataAtual = new Date();

        // The adapter receives ordensExibidas itself, so clearing or adding to that list and then
        // calling notifyDataSetChanged updates the rows.
        adapter = new AtendimentoAdapter(this, ordensExibidas, dataAtual, this);

        listAtendimentos.setAdapter(adapter);

        listAtendimentos.setOnItemClickListener(new ScreenItemClickListener(this, 6));

        // Spinner selection goes through kind 5; the search box goes through kind 10.
        spOrdenacao.setOnItemSelectedListener(new ScreenItemSelectedListener(this, 5));

        etBusca.addTextChangedListener(new ScreenTextWatcher(this, 10));

        // PatioClickListener kinds 0 and 1 handle the previous and next day arrows; kinds 2 and 3
        // handle the two radio buttons.
        ivDataAnterior.setOnClickListener(new PatioClickListener(this, 0));

        ivDataSeguinte.setOnClickListener(new PatioClickListener(this, 1));

        rbCliente.setOnClickListener(new PatioClickListener(this, 2));

        rbNumero.setOnClickListener(new PatioClickListener(this, 3));

        // Registra o receiver para as ações do filtro "meuFiltro"
        IntentFilter filter = new IntentFilter("meuFiltro");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app with
        // action "meuFiltro" reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public final void onDestroy() {
        // The receiver is removed only here, to match its registration in onCreate; the data
        // listener is handled separately in onStop.
        super.onDestroy();
        // Remove o receiver de todas as ações em que foi registrado
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public final void onResume() {
        super.onResume();


        // The text is lowercased and trimmed before use, so client-name matching ignores case and
        // surrounding spaces. For example, " Ana " becomes "ana".
        String valor = etBusca.getText().toString().toLowerCase().trim();

        // After the user returns from another screen, a search still in the box is run again in
        // place of the spinner ordering.
        if (!valor.isEmpty()) {

            buscar(valor);
        } else {

            aplicarOrdenacao();
        }
    }

    /**
     * Two modes. Client-name search filters ordensDoDia in memory with no query. Number search
     * swaps the Firebase query instead, and its results arrive asynchronously through
     * dataListener.
     */
    public final void buscar(String valor) {
        // Verifica se a opção "RadioButton" para buscar por nome está selecionada
        if(rbCliente.isChecked()) {
            // The list is emptied first, so a name that matches nothing leaves an empty list.
            ordensExibidas.clear();
            // Itera sobre atendimentos originais e adiciona aqueles com o nome do cliente contendo a string de busca
            for(ServiceOrder ordem: (ArrayList<ServiceOrder>) ordensDoDia) {
                // Substring match on the lowercased name: "an" matches both "Ana" and "Joana".
                if (ordem.getNomeCliente().toLowerCase().contains(valor)) {
                    ordensExibidas.add(ordem);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Called before the new query is attached, so the same listener is not added on top of
            // the previous one.
            queryAtendimentos.removeEventListener(dataListener);
            // Se não houver texto no campo de busca, consulta todos os atendimentos
            if(StringUtils.textEquals(etBusca, "")) {
                queryAtendimentos.orderByChild("numero").addValueEventListener(dataListener);
            } else {
                // Consulta atendimentos por número que começam com a string de busca
                queryAtendimentos.orderByChild("numero")
                        .startAt(valor)
                        .endAt(valor + "\uf8ff")
                        .addValueEventListener(dataListener);
            }
        }
    }

    // Método que aplica a ordenação selecionada no Spinner
    public final void aplicarOrdenacao() {
        // Called first so that only the query chosen below is attached afterwards.
        queryAtendimentos.removeEventListener(dataListener);
        // Verifica qual opção de ordenação está selecionada no Spinner

        if(StringUtils.spinnerSelected(spOrdenacao, "Data/Hora de entrada") && filtrado) {
            ivDataAnterior.setVisibility(View.VISIBLE);
            ivDataSeguinte.setVisibility(View.VISIBLE);
            tvDataAtual.setVisibility(View.VISIBLE);
            queryAtendimentos.orderByChild("dataOrdenacao").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Nome do cliente")) {
            // Each named ordering below sets filtrado, so choosing "Data/Hora de entrada" again
            // later takes its own branch and shows the arrows.
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("nomeCliente").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Item em manutenção")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("itemEmManutencao").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Marca")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("marca").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Modelo")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("modelo").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Status")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Apenas atendimentos de hoje")) {
            // Uses dataAtual, the moment onCreate ran, not Sessao.dataFiltro. A screen left open
            // past midnight therefore still queries the day it was opened.
            dataFiltro = DateUtils.formatDate("dd/MM/yyyy", dataAtual);
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            // Exact match on diaEntrada, so that field must use the same dd/MM/yyyy text.
            queryAtendimentos.orderByChild("diaEntrada").equalTo(dataFiltro).addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Previsão de entrega")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            // Sorts by previsaoEntrega. This label exists only when AppSettings.previsaoEntrega is
            // on.
            queryAtendimentos.orderByChild("previsaoEntrega").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando pagamento")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            // The spinner label itself is the value passed to equalTo for each status option, so
            // rewording a label changes what is queried.
            queryAtendimentos.orderByChild("status").equalTo("Aguardando pagamento").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando técnico")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Aguardando técnico").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Em avaliação")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Em avaliação").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando aprovação do cliente")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Aguardando aprovação do cliente").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aprovado pelo cliente")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Aprovado pelo cliente").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Reprovado pelo cliente")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Reprovado pelo cliente").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Em manutenção")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Em manutenção").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Pronto para entrega")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Pronto para entrega").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando peça(s)")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Aguardando peça(s)").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Peça(s) na assistência")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Peça(s) na assistência").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Sem conserto")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Sem conserto").addValueEventListener(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Não reclamado/Abandonado")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.orderByChild("status").equalTo("Não reclamado/Abandonado").addValueEventListener(dataListener);
        } else {
            // Reached by "Data/Hora de entrada" while filtrado is false, or by any label not
            // matched above. It lists everything by dataOrdenacao.
            queryAtendimentos.orderByChild("dataOrdenacao").addValueEventListener(dataListener);
        }

    }

    /**
     * Opens the tapped order in SaidaActivity under "atendimentoRegistro" (list item click, ScreenItemClickListener
     * kind 6). The entry date and the total are filled the way the row's Saída button fills them.
     */
    public final void abrirAtendimento(int posicao) {
        // posicao indexes ordensExibidas, the list the adapter shows, so it must come from the
        // current rows.
        ServiceOrder ordem = (ServiceOrder) ordensExibidas.get(posicao);
        AtendimentoDto dto = new AtendimentoDto();
        dto.setCelularCliente(ordem.getCelularCliente());
        dto.setCelularDoisCliente(ordem.getCelularDoisCliente());
        dto.setConvenio(ordem.getConvenio());
        dto.setCpfCnpj(ordem.getCpfCnpj());
        dto.setCustoEmProdutos(ordem.getCustoEmProdutos());
        dto.setCustoEmServicos(ordem.getCustoEmServicos());
        dto.setDataOrdenacao(ordem.getDataOrdenacao());
        dto.setDataPrevisaoEntrega(ordem.getDataPrevisaoEntrega());
        dto.setDefeito(ordem.getDefeito());
        dto.setEmail(ordem.getEmail());
        dto.setEnderecoCliente(ordem.getEnderecoCliente());
        dto.setFimServico(ordem.getFimServico());
        dto.setFormaPagamento(ordem.getFormaPagamento());
        dto.setFotosAvarias(ordem.getFotosAvarias());
        dto.setFuncionarioEntrada(ordem.getFuncionarioEntrada());
        dto.setFuncionarioSaida(ordem.getFuncionarioSaida());
        dto.setFuncionarioServico(ordem.getFuncionarioServico());
        dto.setGarantia(ordem.getGarantia());
        dto.setHoraPrevisaoEntrega(ordem.getHoraPrevisaoEntrega());
        dto.setHorasTrabalhadas(ordem.getHorasTrabalhadas());
        dto.setId(ordem.getId());
        dto.setIdDoCliente(ordem.getIdDoCliente());
        dto.setIdFuncionarioServico(ordem.getIdFuncionarioServico());
        dto.setInfoAuxiliar(ordem.getInfoAuxiliar());
        dto.setInicioServico(ordem.getInicioServico());
        dto.setInscricaoEstadual(ordem.getInscricaoEstadual());
        dto.setItemEmManutencao(ordem.getItemEmManutencao());
        dto.setKmPercorridos(ordem.getKmPercorridos());
        dto.setLaudoTecnico(ordem.getLaudoTecnico());
        dto.setMarca(ordem.getMarca());
        dto.setModelo(ordem.getModelo());
        dto.setNaAssistencia(ordem.getNaAssistencia());
        dto.setNomeCliente(ordem.getNomeCliente());
        dto.setNumero(ordem.getNumero());
        dto.setNumeroAcessosPromocao(ordem.getNumeroAcessosPromocao());
        dto.setNumeroSerie(ordem.getNumeroSerie());
        dto.setObservacoes(ordem.getObservacoes());
        dto.setPadraoDesbloqueio(ordem.getPadraoDesbloqueio());
        dto.setPontoReferencia(ordem.getPontoReferencia());
        dto.setPrevisaoEntrega(ordem.getPrevisaoEntrega());
        dto.setProdutosSelecionados(ordem.getProdutosSelecionados());
        dto.setSenha(ordem.getSenha());
        dto.setServicos(ordem.getServicos());
        dto.setStatus(ordem.getStatus());
        dto.setTotalAcessos(ordem.getTotalAcessos());
        dto.setValorEmProdutos(ordem.getValorEmProdutos());
        dto.setValorEmServicos(ordem.getValorEmServicos());
        dto.setValorHorasTrabalhadas(ordem.getValorHorasTrabalhadas());
        dto.setValorKmPercorridos(ordem.getValorKmPercorridos());
        dto.setValorRecebido(ordem.getValorRecebido());
        dto.setAgendado(ordem.isAgendado());
        dto.setEnviarSMS(ordem.isEnviarSMS());
        dto.setFotoEntrada(ordem.isFotoEntrada());
        dto.setPessoaJuridica(ordem.isPessoaJuridica());
        // The entry time is stored as the text returned by toString on getHoraEntrada.
        dto.setDataEntrada(ordem.getHoraEntrada().toString());
        // The total adds all four amounts. For example, services 100 + products 50 + km 20 + hours
        // 30 gives 200. The report in PagamentosEmAbertoActivity adds only services and products.
        dto.setValorTotal(ordem.getValorEmServicos() + ordem.getValorEmProdutos() + ordem.getValorKmPercorridos() + ordem.getValorHorasTrabalhadas());

        Intent intent = new Intent(this, SaidaActivity.class);
        intent.putExtra("atendimentoRegistro", dto);
        startActivity(intent);
    }

    @Override
    public final void onStart() {
        // Nothing is attached here; onResume, which runs after onStart, attaches the query.
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The listener is detached whenever the screen is hidden; onResume attaches a query again
        // when the user comes back.
        queryAtendimentos.removeEventListener(dataListener);
    }
}
