package com.mellatra.minhaassistencia.activity;

import text.StringUtils;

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
import androidx.appcompat.widget.d2_2;
import androidx.appcompat.widget.k2_2;
import androidx.appcompat.widget.p1;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;

import d.m_2;
import d.w_2;

import settings.AppSettings;

import i4.d_2;

import app.listeners.DataChangeHandler;
import app.listeners.PatioClickListener;

import adapter.AtendimentoAdapter;

import java.util.ArrayList;
import java.util.Date;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import app.model.ServiceOrder;

import n0.a_2;
import n0.b_2;

import auth.IdGenerator;

/**
 * Lists records under "atendimentos" for the current uid, with a spinner of orderings and status
 * filters and a search by client name or number. It also keeps a registration for "meuFiltro" from
 * onCreate to onDestroy.
 */
public class PatioActivity extends m_2 {

    //Declaração das variáveis
    public Toolbar toolbar;
    public ListView listAtendimentos;
    public RadioButton rbCliente, rbNumero;
    public EditText etBusca;
    public ImageView ivDataAnterior, ivDataSeguinte;
    public TextView tvDataAtual;
    public Spinner spOrdenacao;

    public AtendimentoAdapter adapter;
    public ArrayList opcoesOrdenacao;

    public ArrayList atendimentos;
    public ArrayList atendimentosOriginais;

    /**
     * Built when the activity is constructed, with whatever AppConstants.uid holds at that moment.
     * onCreate rebuilds it if that uid was null or empty.
     */
    public d_2 queryAtendimentos = DateUtils.getDatabase().w(AppConstants.uid).w("atendimentos");

    public static final int POSICAO_PADRAO = 0;

    public DataChangeHandler dataListener;

    public Date dataAtual;
    public String dataFiltro;
    public boolean filtrado;

    public int contagem = 0;
    public int indice = 0;

    public final ArrayList resultados = new ArrayList<>();
    public boolean ativo;

    public final w_2 receiver = new w_2(this, 5);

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
        p(toolbar);

        opcoesOrdenacao = new ArrayList();

        // The adapter gets opcoesOrdenacao while it is still empty. The items shown are the ones
        // added to that same list below.
        ArrayAdapter spAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, opcoesOrdenacao);
        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // aplicarOrdenacao looks each option up by this exact text, so a label changed here must
        // change there too. The status labels are also the values sent in their queries.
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

        // Added last and only when AppSettings.previsaoEntrega is on, so the positions of the
        // other options do not depend on that setting.
        if(AppSettings.previsaoEntrega) opcoesOrdenacao.add("Previsão de entrega");

        spOrdenacao.setAdapter(spAdapter);

        if(AppConstants.uid == null || AppConstants.uid.isEmpty()) {
            IdGenerator.initialize(getApplicationContext());
            queryAtendimentos = DateUtils.getDatabase().w(AppConstants.uid).w("atendimentos");
        }

        // Defaults to the last second of the current day, today's yyyyMMdd joined with 235959. It
        // is set only when null, so a date already chosen is kept.
        if(Sessao.dataFiltro == null) Sessao.dataFiltro = DateUtils.joinDateTime(DateUtils.formatDate("yyyyMMdd", new Date()), "235959");

        String data = DateUtils.formatDate("dd/MM/yyyy", Sessao.dataFiltro);
        tvDataAtual.setText(data);

        //Instância um ArrayList para salvar
        atendimentos = new ArrayList<>();
        atendimentosOriginais = new ArrayList<>();

        dataListener = new DataChangeHandler(this, 6);

        // Set once here. "Apenas atendimentos de hoje" therefore means the day this activity was
        // created, and the adapter receives this same Date.
        dataAtual = new Date();

        adapter = new AtendimentoAdapter(this, atendimentos, dataAtual, this);

        listAtendimentos.setAdapter(adapter);

        listAtendimentos.setOnItemClickListener(new k2_2(this, 6));

        spOrdenacao.setOnItemSelectedListener(new p1(this, 5));

        etBusca.addTextChangedListener(new d2_2(this, 10));

        ivDataAnterior.setOnClickListener(new PatioClickListener(this, 0));

        ivDataSeguinte.setOnClickListener(new PatioClickListener(this, 1));

        rbCliente.setOnClickListener(new PatioClickListener(this, 2));

        rbNumero.setOnClickListener(new PatioClickListener(this, 3));

        // Registra o receiver para as ações do filtro "meuFiltro"
        b_2 manager = b_2.a(this);
        IntentFilter filter = new IntentFilter("meuFiltro");
        // manager.b maps each receiver to its a_2 records, and manager.c maps each action to the
        // records listening for it. Both are changed under the lock on manager.b, here and in
        // onDestroy. With the single action "meuFiltro", one record goes into each map.
        synchronized (manager.b) {
            a_2 registro = new a_2(receiver, filter);
            ArrayList registros = (ArrayList) manager.b.get(receiver);
            if (registros == null) {
                registros = new ArrayList<>(1);
                manager.b.put(receiver, registros);
            }
            registros.add(registro);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList entradas = (ArrayList) manager.c.get(action);
                if (entradas == null) {
                    entradas = new ArrayList<>(1);
                    manager.c.put(action, entradas);
                }
                entradas.add(registro);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Remove o receiver de todas as ações em que foi registrado
        b_2 manager = b_2.a(this);
        synchronized (manager.b) {
            ArrayList registros = (ArrayList) manager.b.remove(receiver);
            if (registros != null) {
                for (int i = registros.size() - 1; i >= 0; i--) {
                    a_2 registro = (a_2) registros.get(i);
                    // Flag d is set on the receiver's own record and on each matching per-action
                    // entry as they are dropped.
                    registro.d = true;
                    for (int j = 0; j < registro.a.countActions(); j++) {
                        String action = registro.a.getAction(j);
                        ArrayList entradas = (ArrayList) manager.c.get(action);
                        if (entradas != null) {
                            // Walked from the end so remove(k) never shifts an index not yet
                            // visited.
                            for (int k = entradas.size() - 1; k >= 0; k--) {
                                a_2 entrada = (a_2) entradas.get(k);
                                // Only this receiver's entries are removed; other receivers on the
                                // same action keep theirs.
                                if (entrada.b == receiver) {
                                    entrada.d = true;
                                    entradas.remove(k);
                                }
                            }
                            // An action left with no entries is removed from manager.c, so that
                            // map holds no empty lists.
                            if (entradas.size() <= 0) {
                                manager.c.remove(action);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();


        // Lowercased and trimmed before use. Any non-blank text reruns the search; otherwise the
        // chosen ordering is reapplied, so the list is reloaded each time the screen resumes.
        String valor = etBusca.getText().toString().toLowerCase().trim();

        if (!valor.isEmpty()) {

            buscar(valor);
        } else {

            aplicarOrdenacao();
        }
    }

    /**
     * Searches by client name when rbCliente is checked, otherwise by number.
     */
    public final void buscar(String valor) {
        // Verifica se a opção "RadioButton" para buscar por nome está selecionada
        if(rbCliente.isChecked()) {
            atendimentos.clear();
            // Itera sobre atendimentos originais e adiciona aqueles com o nome do cliente contendo a string de busca
            for(ServiceOrder ordem: (ArrayList<ServiceOrder>) atendimentosOriginais) {
                // Filters atendimentosOriginais in memory and never touches queryAtendimentos.
                // Matching ignores case only because callers pass valor lowercased, as onResume
                // does. An empty valor matches every record, and a null client name throws
                // NullPointerException.
                if (ordem.getNomeCliente().toLowerCase().contains(valor)) {
                    atendimentos.add(ordem);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // Se não houver texto no campo de busca, consulta todos os atendimentos
            if(StringUtils.textEquals(etBusca, "")) {
                queryAtendimentos.n("numero").d(dataListener);
            } else {
                // Consulta atendimentos por número que começam com a string de busca
                queryAtendimentos.n("numero")
                        .s(valor)
                        .g(valor + "\uf8ff")
                        .d(dataListener);
            }
        }
    }

    // Método que aplica a ordenação selecionada no Spinner
    public final void aplicarOrdenacao() {
        // Verifica qual opção de ordenação está selecionada no Spinner

        if(StringUtils.spinnerSelected(spOrdenacao, "Data/Hora de entrada") && filtrado) {
            // Reached only while filtrado is true, i.e. after another option was chosen, and it
            // shows the date arrows and label again. With filtrado still false, the final else
            // runs the same query and leaves their visibility unchanged.
            ivDataAnterior.setVisibility(View.VISIBLE);
            ivDataSeguinte.setVisibility(View.VISIBLE);
            tvDataAtual.setVisibility(View.VISIBLE);
            queryAtendimentos.n("dataOrdenacao").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Nome do cliente")) {
            // Every option other than the date ordering sets filtrado and hides the date
            // navigation.
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("nomeCliente").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Item em manutenção")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("itemEmManutencao").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Marca")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("marca").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Modelo")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("modelo").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Status")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Apenas atendimentos de hoje")) {
            // Formatted as dd/MM/yyyy to compare against diaEntrada.
            dataFiltro = DateUtils.formatDate("dd/MM/yyyy", dataAtual);
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("diaEntrada").i(dataFiltro).d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Previsão de entrega")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("previsaoEntrega").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando pagamento")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            // The spinner label itself is the value passed to i for each status option, so
            // rewording a label changes what is queried.
            queryAtendimentos.n("status").i("Aguardando pagamento").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando técnico")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Aguardando técnico").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Em avaliação")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Em avaliação").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando aprovação do cliente")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Aguardando aprovação do cliente").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aprovado pelo cliente")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Aprovado pelo cliente").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Reprovado pelo cliente")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Reprovado pelo cliente").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Em manutenção")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Em manutenção").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Pronto para entrega")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Pronto para entrega").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Aguardando peça(s)")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Aguardando peça(s)").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Peça(s) na assistência")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Peça(s) na assistência").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Sem conserto")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Sem conserto").d(dataListener);
        } else if(StringUtils.spinnerSelected(spOrdenacao, "Não reclamado/Abandonado")) {
            filtrado = true;
            ivDataAnterior.setVisibility(View.INVISIBLE);
            ivDataSeguinte.setVisibility(View.INVISIBLE);
            tvDataAtual.setVisibility(View.INVISIBLE);
            queryAtendimentos.n("status").i("Não reclamado/Abandonado").d(dataListener);
        } else {
            // Also the path for "Data/Hora de entrada" while filtrado is still false.
            queryAtendimentos.n("dataOrdenacao").d(dataListener);
        }

    }

    @Override
    public final void onStart() {
        // Nothing is attached here; onResume attaches dataListener through buscar or
        // aplicarOrdenacao.
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Receives the same dataListener instance that buscar and aplicarOrdenacao pass to their
        // queries.
        queryAtendimentos.r(dataListener);
    }
}
