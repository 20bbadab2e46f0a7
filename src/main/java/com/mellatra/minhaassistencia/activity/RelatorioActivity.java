/*
 * Runs the report screen. It binds the daily and period controls, builds Firebase references under
 * the shop key held in AppConstants, and hands each button, switch and spinner to a listener class
 * that is built with this activity and a mode number. Those listeners work by reading and writing
 * the activity's public fields, so the totals per payment method, the commission entries, the
 * product and service counts and the row, column and tab cursors are mutable state shared by a
 * whole run. Many fields and static methods are further names for the same state.
 * definirNomesDasViews links them at the end of onCreate, and lerFiltros, iniciarRelatorio and
 * prepararResumo copy them, so each copy holds the values of the moment it ran. The remaining
 * helpers check a date range, expand it into day keys, match items in comma lists, parse product
 * quantities, compute commissions, and lay out the history and convênio tabs of a ReportSheet one
 * row at a time.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import util.DateUtils;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import config.AppSettings;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import app.listeners.RelatorioSpinnerListener;
import app.listeners.ReportClickListener;
import app.listeners.RelatorioCallback;
import app.listeners.DailyReportTask;
import app.listeners.RelatorioDateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.db.refs.AccountRefs;

import app.model.Login;
import app.model.Agreement;

import app.comprovante.AppConstants;
import app.comprovante.Commission;
import app.comprovante.ProductCount;
import app.comprovante.ServiceCount;
import app.comprovante.ConvenioTotal;
import app.model.Expense;
import app.model.Sale;
import app.comprovante.Sessao;

import util.IdGenerator;

import sheet.ReportSheet;

import app.format.ReceiptPrinter;

import dialogs.CancelDialogListener;

import messaging.WhatsAppSender;

import app.export.FileExporter;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

/**
 * Keeps all report state in public fields so the listener classes built with this activity can
 * read and write it directly. Every run of the screen works on this one set of totals, lists and
 * cursors, which each run zeroes or copies over when it starts.
 */
public class RelatorioActivity extends BaseActivity {

    public Toolbar toolbar;

    public Button btGerarDiario;
    public Button btGerarSemanal;
    public Button btDataDiario;
    public Button btDataInicial;
    public Button btDataFinal;

    public Switch switchImprimirDiario;
    public Switch switchImprimirSemanal;
    public Switch switchPlanilhaDiario;
    public Switch switchPlanilhaPeriodo;

    public CheckBox cbSimplificado;
    public CheckBox cbDetalhado;

    /**
     * Built at construction from whatever shop key AppConstants holds at that moment. onCreate
     * rebuilds every reference in this group when the key was missing, so a reference copied
     * before that rebuild keeps the path built from the missing key.
     */
    public DatabaseReference refRaiz = DateUtils.getDatabase().child(AppConstants.chaveAssistencia);
    /**
     * refRaizAux and refRaizAux2 are the same reference object as refRaiz, not copies. Each
     * child() call returns a new reference, so refVendas and refVendasAux point at the same vendas
     * path but are distinct objects.
     */
    public DatabaseReference refRaizAux = refRaiz;
    public DatabaseReference refRaizAux2 = refRaizAux;
    public DatabaseReference refVendas = refRaizAux2.child("vendas");
    public DatabaseReference refDespesas = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("despesas");
    public DatabaseReference refAtendimentos = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("atendimentos");
    public DatabaseReference refVendasAux = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("vendas");
    /**
     * The only reference here that sits at the database root rather than under the shop key;
     * onCreate queries it by nomeAssistencia to find this shop's employees.
     */
    public DatabaseReference refUsuarios = DateUtils.getDatabase().child("usuarios");
    public DatabaseReference refCobrancaConvenios = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("cobrancaConvenios");

    /**
     * The commission entry that a filtered report fills. preencherComissao writes through this
     * field, so it must point at an object before that call; loadCommission points it at
     * commission first.
     */
    public Commission comissao;

    /**
     * Raw lists whose element types come from the code that fills them: funcionariosLogin holds
     * Login entries, which the commission helpers cast, and listaConvenios holds the convênio
     * spinner labels as strings.
     */
    public ArrayList listaRegistros;
    public ArrayList funcionariosLogin;
    public ArrayList listaFuncionariosDiario;
    public ArrayList listaConvenios;
    public ArrayList listaPeriodo;
    public ArrayList listaResumo;
    /**
     * One Commission per employee, rebuilt by carregarComissoes. findCommissionIndex,
     * calcularComissoes and somarComissoes all work over this list, and it is created empty in
     * onCreate.
     */
    public ArrayList<Commission> comissoes;
    public ArrayList listaPendentes;
    public ArrayList listaNomesFuncionarios;
    public ArrayList atendimentosConvenio;
    public ArrayList listaHistorico;

    public Spinner spFuncionariosDiario;
    public Spinner spFuncionariosSemanal;
    public Spinner spConveniosDiario;
    public Spinner spConveniosSemanal;

    public String nomeConvenio;
    /**
     * The reset helpers put each of these filter fields back to the empty string it starts with.
     */
    public String filtroConvenio = "";
    public String filtroData = "";
    public String filtroPeriodo = "";
    public String filtroStatus = "";
    /**
     * Worked value: with the clock in 2025 this is historico2025; in 2023 or any earlier year it
     * is the bare historico. atualizarNomeHistorico applies the same rule to a chosen year.
     */
    public String nomeHistorico = "historico" + (Calendar.getInstance().get(Calendar.YEAR) > 2023 ? Calendar.getInstance().get(Calendar.YEAR) : "");
    public String horaEntradaTexto;
    public String dataEntradaTexto;
    public String horaSaidaTexto;
    public String dataSaidaTexto;
    public String funcionarioFiltro;
    public String mensagemAtual = "";
    /**
     * Created in onCreate for the daily, initial and final dates. definirNomesDasViews republishes
     * them as dailyDateListener, startDateListener and endDateListener.
     */
    public RelatorioDateListener dateListenerDiario;
    public RelatorioDateListener dateListenerInicial;
    public RelatorioDateListener dateListenerFinal;
    public RelatorioCallback funcionariosCallback;

    /**
     * Running sums for a report. The add and somar helpers only increase them, so each must be
     * zeroed or overwritten before a new run, or the previous run's amounts carry over. The
     * zeroing comes from clearFields, resetValores, resetCustoProdutos, resetTotalSemanal or
     * iniciarRelatorio.
     */
    public double totalCustoProdutos;
    public double totalDiario;
    public double totalSemanal;
    public double totalMensal;
    public double totalAnual;
    public double totalPeriodo = 0.0;
    public double totalExtra = 0.0;
    /**
     * The twelve sums per payment method, from totalDinheiro through outrasFormas.
     * acumularPagamento routes each record into one of them, and clearFields zeroes all twelve
     * together.
     */
    public double totalDinheiro;
    public double totalCartao;
    public double totalDebito;
    public double totalEspecieCredito;
    public double totalTransferencia;
    public double totalPix;
    public double totalBoleto;
    public double totalCheque;
    public double totalPicPay;
    public double mercadoPago;
    public double ticketLog;
    public double outrasFormas;
    public double valorAuxiliar;
    public double valorPendente;
    public double valorTotalGeral;

    /**
     * Spreadsheet cursors. indiceColuna and indiceLinha drive the history tab, colunaAtual and
     * linhaAtual drive the convênio tabs, and abaAtual is the index of the last tab created.
     * indiceInicio and indiceFim are side results that containsWord leaves behind.
     */
    public int posicaoConvenio;
    public int indiceColuna;
    public int linhaAtual = 0;
    public int colunaAtual = 0;
    public int abaAtual = 0;
    public int indiceLinha = 0;
    public int contadorExtra = 0;
    public int indiceInicio;
    public int indiceFim;
    public int contadorAtendimentos = 0;
    public int contadorVendas = 0;
    public int contadorDespesas = 0;

    /**
     * Built in onCreate. Its ref, ordered by the posicao child, is the query that listenerAux
     * listens to.
     */
    public AccountRefs refPosicao;

    /**
     * Set around the keepSynced(true) call in onCreate. onStop and onDestroy test it before
     * turning syncing off.
     */
    public boolean ignorarListener = false;

    public Date dataEntrada;

    public ProgressDialog progressDialog;

    /**
     * One adapter serves both employee spinners, so a name added to listaFuncionariosDiario shows
     * in both once the adapter is notified.
     */
    public ArrayAdapter adapterFuncionarios;

    /**
     * Every String.format in the sheet writers passes this locale, so %.2f renders 1234.5 as
     * 1234,50 with a decimal comma.
     */
    public final Locale locale = new Locale("pt", "BR");

    public StringBuilder relatorioBuilder;

    /**
     * onStop removes it from refCobrancaConvenios, but only when it has been assigned.
     */
    public ValueEventListener convenioListener;
    /**
     * DailyReportTask in mode 0. onCreate attaches it to the ordered refPosicao query and onStop
     * detaches it.
     */
    public DailyReportTask listenerAux;

    /**
     * The workbook the sheet writers draw into. It stays null until setPlanilha, blocoAtual,
     * iniciarRelatorio or addHistorySection assigns it, so the writers need one of those to have
     * run.
     */
    public ReportSheet planilha;

    /**
     * onCreate requests it only on API levels 23 to 32. requiredPermissions refers to this same
     * array.
     */
    public final String[] permissoes = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * atualizarAno calls this and then copies the result onto yearKey and usuarioDb.
     */
    public final void atualizarNomeHistorico(int ano) {
        nomeHistorico = "historico" + (ano > 2023 ? ano : "");
    }

    /**
     * Scans funcionariosLogin for the employee and copies name, login, commission type and value
     * into the existing comissao object. A null login matches on name alone; otherwise name and
     * login must both be equal. The loop has no break, so when several entries match the last one
     * wins, and when none matches comissao keeps what it held before.
     */
    public final void preencherComissao(String nome, String login) {
        for (int i = 0; i < funcionariosLogin.size(); i++) {
            if ((((Login) funcionariosLogin.get(i)).getNome().equals(nome) && login == null) || (((Login) funcionariosLogin.get(i)).getNome().equals(nome) && ((Login) funcionariosLogin.get(i)).getLogin().equals(login))) {
                comissao.nome = ((Login) funcionariosLogin.get(i)).getNome();
                comissao.login = ((Login) funcionariosLogin.get(i)).getLogin();

                // calcularComissoes calls tipo.equals, so a null commission type is stored as the
                // empty string instead; that empty type then counts as a percentage.
                if (((Login) funcionariosLogin.get(i)).getTipoComissao() == null) {
                    comissao.tipo = "";
                } else {
                    comissao.tipo = ((Login) funcionariosLogin.get(i)).getTipoComissao();
                }

                comissao.valor = ((Login) funcionariosLogin.get(i)).getComissao();
            }
        }
    }

    /**
     * Rebuilds comissoes with one fresh Commission per entry of funcionariosLogin, in the same
     * order, with name, login, type and rate copied. quantidade, baseCalculo and comissao keep the
     * defaults Commission gives them, for the listeners to fill. funcionariosLogin only exists
     * when usaFuncionarios was on in onCreate.
     */
    public final void carregarComissoes() {
        // Clearing first keeps a second run from adding a duplicate per employee.
        // findCommissionIndex stops at the first entry with a given name, so a duplicate would
        // shadow the entries behind it.
        comissoes.clear();

        for (int i = 0; i < funcionariosLogin.size(); i++) {
            Commission comissao = new Commission();
            comissao.nome = ((Login) funcionariosLogin.get(i)).getNome();
            comissao.login = ((Login) funcionariosLogin.get(i)).getLogin();

            if (((Login) funcionariosLogin.get(i)).getTipoComissao() == null) {
                comissao.tipo = "";
            } else {
                comissao.tipo = ((Login) funcionariosLogin.get(i)).getTipoComissao();
            }

            comissao.valor = ((Login) funcionariosLogin.get(i)).getComissao();
            comissoes.add(comissao);
        }
    }

    /**
     * Binds the views, makes sure the shop key and references exist, and shows or hides controls
     * by the feature flags. It then attaches the employee and posicao listeners and wires every
     * control to a mode of the shared listener classes. definirNomesDasViews runs last because it
     * copies fields that only get their values in the steps before it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio);
        toolbar = (Toolbar) findViewById(R.id.toolbar_relatorio);
        btGerarDiario = (Button) findViewById(R.id.bt_gerar_relatorio_diario);
        btGerarSemanal = (Button) findViewById(R.id.bt_gerar_relatorio_semanal);
        btDataDiario = (Button) findViewById(R.id.bt_data_relatorio_diario);
        btDataInicial = (Button) findViewById(R.id.tv_data_inicial);
        btDataFinal = (Button) findViewById(R.id.tv_data_final);
        switchImprimirDiario = (Switch) findViewById(R.id.st_imprimir_relatorio_diario);
        switchImprimirSemanal = (Switch) findViewById(R.id.st_imprimir_relatorio_semanal);
        switchPlanilhaDiario = (Switch) findViewById(R.id.st_gerar_planilha_relatorio_diario);
        switchPlanilhaPeriodo = (Switch) findViewById(R.id.st_gerar_planilha_relatorio_por_periodo);
        cbSimplificado = (CheckBox) findViewById(R.id.cb_relatorio_simplificado);
        cbDetalhado = (CheckBox) findViewById(R.id.cb_relatorio_detalhado);
        spFuncionariosDiario = (Spinner) findViewById(R.id.sp_funcionarios_relatorio_diario);
        spConveniosDiario = (Spinner) findViewById(R.id.sp_convenios_relatorio_diario);
        spFuncionariosSemanal = (Spinner) findViewById(R.id.sp_funcionarios_relatorio_semanal);
        spConveniosSemanal = (Spinner) findViewById(R.id.sp_convenios_relatorio_semanal);
        toolbar.setTitle("Relatórios");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // WRITE_EXTERNAL_STORAGE is requested only from API 23, where runtime permissions begin,
        // up to 32; from API 33 onward the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 33) {
            WhatsAppSender.solicitarPermissoes(this, permissoes);
        }

        // Without a shop key, the references built at construction would name a path from that
        // missing key. restaurarSessao fills the key, and every reference is then rebuilt in the
        // same order as the field initializers.
        if (AppConstants.chaveAssistencia == null || AppConstants.chaveAssistencia.isEmpty()) {
            IdGenerator.restaurarSessao(getApplicationContext());

            refRaiz = DateUtils.getDatabase().child(AppConstants.chaveAssistencia);
            refRaizAux = refRaiz;
            refRaizAux2 = refRaizAux;
            refVendas = refRaizAux2.child("vendas");
            refDespesas = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("despesas");
            refAtendimentos = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("atendimentos");
            refVendasAux = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("vendas");
            refUsuarios = DateUtils.getDatabase().child("usuarios");
            refCobrancaConvenios = DateUtils.getDatabase().child(AppConstants.chaveAssistencia).child("cobrancaConvenios");
        }

        ignorarListener = true;
        // keepSynced(true) asks the Firebase client to keep the despesas location synchronized in
        // its local cache even while no listener is attached to it.
        refDespesas.keepSynced(true);
        ignorarListener = false;

        if (AppSettings.usaFuncionarios) {
            spFuncionariosDiario.setVisibility(View.VISIBLE);
            spFuncionariosSemanal.setVisibility(View.VISIBLE);
            // funcionariosLogin is created only in this branch, so preencherComissao and
            // carregarComissoes, which index it, depend on usaFuncionarios being on.
            listaFuncionariosDiario = new ArrayList();
            funcionariosLogin = new ArrayList();
            adapterFuncionarios = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listaFuncionariosDiario);
            adapterFuncionarios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spFuncionariosDiario.setAdapter(adapterFuncionarios);
            spFuncionariosSemanal.setAdapter(adapterFuncionarios);

            // RelatorioCallback in mode 3 receives every change to the usuarios entries whose
            // nomeAssistencia equals this shop's name. addValueEventListener keeps it firing until
            // onStop removes it.
            funcionariosCallback = new RelatorioCallback(this, 3);

            refUsuarios.orderByChild("nomeAssistencia").equalTo(AppConstants.nomeAssistencia).addValueEventListener(funcionariosCallback);
        } else {
            // INVISIBLE hides the spinners but keeps their space in the layout, which GONE would
            // not.
            spFuncionariosDiario.setVisibility(View.INVISIBLE);
            spFuncionariosSemanal.setVisibility(View.INVISIBLE);
        }

        if (Sessao.usaConvenios) {
            spConveniosDiario.setVisibility(View.VISIBLE);
            spConveniosSemanal.setVisibility(View.VISIBLE);
            // Position 0 of both convênio spinners is the prompt entry, so a convênio picked at
            // spinner position p is Sessao.convenios at index p - 1. For example, position 2 is
            // the second agreement.
            listaConvenios = new ArrayList();
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listaConvenios);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            listaConvenios.add("Relatório por convênio");

            for (int i = 0; i < Sessao.convenios.size(); i++) {
                listaConvenios.add(((Agreement) Sessao.convenios.get(i)).getNome());
            }

            spConveniosDiario.setAdapter(adapter);
            spConveniosSemanal.setAdapter(adapter);
        } else {
            spConveniosDiario.setVisibility(View.INVISIBLE);
            spConveniosSemanal.setVisibility(View.INVISIBLE);
        }

        // These three lists are created whatever the flags say, so the period and commission code
        // can always add to them.
        listaPeriodo = new ArrayList();
        listaResumo = new ArrayList();
        comissoes = new ArrayList();

        // Without a printer, both print switches are unchecked and disabled, so a report can never
        // ask to print. With one, FileExporter is set up and loaded here.
        if (!AppSettings.usaImpressora) {
            switchImprimirDiario.setChecked(false);
            switchImprimirDiario.setEnabled(false);
            switchImprimirSemanal.setChecked(false);
            switchImprimirSemanal.setEnabled(false);
        } else {
            switchImprimirDiario.setEnabled(true);
            switchImprimirSemanal.setEnabled(true);

            FileExporter.inicializar(this, this);
            FileExporter.carregar();
        }

        // The posicao-ordered query gives listenerAux its data as soon as the screen opens, before
        // any report is asked for.
        refPosicao = new AccountRefs(6);
        listaPendentes = new ArrayList();
        listaNomesFuncionarios = new ArrayList();
        listenerAux = new DailyReportTask(this, 0);
        refPosicao.ref.orderByChild("posicao").addValueEventListener(listenerAux);

        // The date buttons use click modes 3, 4 and 5, and the generate buttons use 6 (daily) and
        // 7 (period). iniciarRelatorio tells the two runs apart by these same numbers, so the two
        // places must stay in step.
        btDataDiario.setOnClickListener(new ReportClickListener(this, 3));
        btDataInicial.setOnClickListener(new ReportClickListener(this, 4));
        btDataFinal.setOnClickListener(new ReportClickListener(this, 5));
        dateListenerDiario = new RelatorioDateListener(this, 0);
        dateListenerInicial = new RelatorioDateListener(this, 1);
        dateListenerFinal = new RelatorioDateListener(this, 2);
        btGerarDiario.setOnClickListener(new ReportClickListener(this, 6));
        btGerarSemanal.setOnClickListener(new ReportClickListener(this, 7));
        // A spinner keeps only one OnItemSelectedListener. The mode 2 and mode 4 listeners set
        // below therefore replace modes 0 and 1 on these two spinners, and the later ones are the
        // ones in effect.
        spConveniosDiario.setOnItemSelectedListener(new RelatorioSpinnerListener(this, 0));
        spConveniosSemanal.setOnItemSelectedListener(new RelatorioSpinnerListener(this, 1));
        // The sheet switches use click modes 0 and 1 and the detailed checkbox mode 2;
        // cbSimplificado gets no listener here.
        switchPlanilhaDiario.setOnClickListener(new ReportClickListener(this, 0));
        switchPlanilhaPeriodo.setOnClickListener(new ReportClickListener(this, 1));
        spConveniosDiario.setOnItemSelectedListener(new RelatorioSpinnerListener(this, 2));
        spFuncionariosDiario.setOnItemSelectedListener(new RelatorioSpinnerListener(this, 3));
        spConveniosSemanal.setOnItemSelectedListener(new RelatorioSpinnerListener(this, 4));
        spFuncionariosSemanal.setOnItemSelectedListener(new RelatorioSpinnerListener(this, 5));
        cbDetalhado.setOnClickListener(new ReportClickListener(this, 2));
        // Runs last so the alias names copy the views, the adapter, the date listeners and the
        // references as they now stand, including any references rebuilt after the session was
        // restored.
        definirNomesDasViews();
    }

    /**
     * Turns syncing off only while ignorarListener is still set, and clears it first so onStop and
     * onDestroy cannot both act.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (ignorarListener) {
            ignorarListener = false;
            refDespesas.keepSynced(false);
        }
    }

    /**
     * Any result equal to PackageManager.PERMISSION_DENIED (-1) calls definirPermissao with false;
     * granted results change nothing. One denial among several permissions is enough.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissoes, int[] resultados) {
        super.onRequestPermissionsResult(requestCode, permissoes, resultados);

        for (int z : resultados) {
            if (z == -1) {
                WhatsAppSender.definirPermissao(this, false);
            }
        }
    }

    /**
     * Detaches each value listener only when it exists: funcionariosCallback exists only with
     * usaFuncionarios, and convenioListener only once something has assigned it.
     */
    @Override
    public final void onStop() {
        super.onStop();

        if (ignorarListener) {
            ignorarListener = false;
            refDespesas.keepSynced(false);
        }

        if (funcionariosCallback != null) {
            refUsuarios.removeEventListener(funcionariosCallback);
        }

        if (listenerAux != null) {
            refPosicao.ref.removeEventListener(listenerAux);
        }

        if (convenioListener != null) {
            refCobrancaConvenios.removeEventListener(convenioListener);
        }
    }

    /**
     * With the detailed box ticked, opens a new tab right after abaAtual, writes a title at
     * indiceLinha and the column headers on the next row. It leaves indiceLinha on the header row
     * so escreverAtendimento's pre-increment puts the first record below it. The optional columns
     * follow their flags, and their order must match escreverAtendimento cell for cell, or values
     * land under the wrong heading. Unticked, it writes nothing and abaAtual is unchanged.
     */
    public final void escreverHistorico(String nomeAba) {
        if (cbDetalhado.isChecked()) {
            indiceColuna = 0;
            planilha.criarAba(++abaAtual, nomeAba);
            planilha.escreverTitulo(0, indiceLinha, "Histórico");
            // Post-incrementing indiceColuna writes each header and moves to the next column; the
            // flagged blocks below advance it only when they write.
            planilha.escreverTitulo(indiceColuna++, ++indiceLinha, "NÚMERO DE CONTROLE");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "CLIENTE");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "ITEM EM MANUTENÇÃO");

            if (AppSettings.usaNumeroSerie) {
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "NÚMERO DE SÉRIE");
            }

            planilha.escreverTitulo(indiceColuna++, indiceLinha, "SERVIÇO(S)");

            if (Sessao.usaProdutos) {
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "PRODUTOS");
            }

            if (AppSettings.usaKmPercorridos) {
                planilha.escreverTitulo(indiceColuna, indiceLinha, "KM PERCORRIDOS");
                indiceColuna++;
            }

            if (AppSettings.usaHorasTrabalhadas) {
                planilha.escreverTitulo(indiceColuna, indiceLinha, "HORAS TRABALHADAS");
                indiceColuna++;
            }

            planilha.escreverTitulo(indiceColuna++, indiceLinha, "OBSERVAÇÕES");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "DATA ENTRADA");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "HORA ENTRADA");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "DATA SAÍDA");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "HORA SAÍDA");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "PERMANÊNCIA");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "CANCELADO");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "TOTAL");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "DESCONTO");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "CUSTO SERVIÇO(S)");

            if (Sessao.usaProdutos) {
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "CUSTO PRODUTO(S)");
            }

            planilha.escreverTitulo(indiceColuna++, indiceLinha, "FORMA PGTO");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "AGENDADO");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "FUNC ENTRADA");
            planilha.escreverTitulo(indiceColuna++, indiceLinha, "FUNC SAÍDA");

            // The nested branches come down to three independent flags in a fixed order: FUNC
            // SERVIÇO with usaFuncionarios, then INÍCIO and FIM SERVIÇO with usaTempoServico, then
            // CONVÊNIO with usaConvenios.
            if (AppSettings.usaFuncionarios) {
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "FUNC SERVIÇO");

                if (AppSettings.usaTempoServico) {
                    planilha.escreverTitulo(indiceColuna++, indiceLinha, "INÍCIO SERVIÇO");
                    planilha.escreverTitulo(indiceColuna++, indiceLinha, "FIM SERVIÇO");

                    if (Sessao.usaConvenios) {
                        planilha.escreverTitulo(indiceColuna++, indiceLinha, "CONVÊNIO");
                    }
                } else {
                    if (Sessao.usaConvenios) {
                        planilha.escreverTitulo(indiceColuna++, indiceLinha, "CONVÊNIO");
                    }
                }
            } else if (AppSettings.usaTempoServico) {
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "INÍCIO SERVIÇO");
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "FIM SERVIÇO");

                if (Sessao.usaConvenios) {
                    planilha.escreverTitulo(indiceColuna++, indiceLinha, "CONVÊNIO");
                }
            } else if (Sessao.usaConvenios) {
                planilha.escreverTitulo(indiceColuna++, indiceLinha, "CONVÊNIO");
            }
        }
    }

    // True when word appears in phrase as a whole item of a comma-separated list
    public static boolean containsWord(RelatorioActivity activity, String word, String phrase) {
        // Example: in "Limpeza, Troca de tela" the word Limpeza passes because it starts the
        // phrase and a comma follows it. Troca fails every test: no comma or '<' follows it and it
        // is not the last item, so part of an item never counts. The index fields set below are
        // left on the activity as side results.
        if (word.equals(phrase)) {
            return true;
        }

        activity.indiceInicio = phrase.indexOf(word);
        activity.indiceFim = phrase.lastIndexOf(word) + word.length();
        // A word that ends the phrase is accepted through indiceFim when a ", " precedes it.
        return (activity.indiceInicio == 0 && (phrase.contains(word + ",") || phrase.contains(word + "<"))) || (phrase.contains(", " + word) && (phrase.contains(word + ",") || phrase.contains(word + "<"))) || (activity.indiceFim == phrase.length() && phrase.endsWith(", " + word));
    }

    // Returns the entry of codigosConvenios that precedes the position of convenio in nomesConvenios
    public static String buscarCodigo(String convenio) {
        // The loop has no bound of its own, so convenio must be present in Sessao.nomesConvenios,
        // and its first equal entry decides the position.
        int i;

        for (i = 0; !Sessao.nomesConvenios.get(i).equals(convenio); i++) {

        }

        return i < Sessao.nomesConvenios.size() ? (String) Sessao.codigosConvenios.get(i - 1) : null;
    }

    /**
     * Each of these four puts one filter back to its starting empty string. limparEnderecoEmail,
     * limparCampo, resetFiltro, resetDataAlvo, concluirRelatorio and resetFiltros all reach the
     * state through them.
     */
    public static void resetFiltroConvenio(RelatorioActivity activity) {
        activity.filtroConvenio = "";
    }

    public static void resetFiltroPeriodo(RelatorioActivity activity) {
        activity.filtroPeriodo = "";
    }

    public static void resetFiltroData(RelatorioActivity activity) {
        activity.filtroData = "";
    }

    public static void resetFiltroStatus(RelatorioActivity activity) {
        activity.filtroStatus = "";
    }

    /**
     * Adds the record's valorRecebido to the total for its payment form, matched by exact,
     * case-sensitive text. A null form counts as cash; Dinheiro and Em espécie share
     * totalDinheiro, and Cartão and Crédito share totalCartao. A form that matches none of the
     * texts is added nowhere, so a new payment name needs a branch here and a line in clearFields.
     * Example: a 50.00 Débito record raises totalDebito by 50.00 only.
     */
    public static void acumularPagamento(RelatorioActivity activity, AtendimentoDto atendimento) {
        if (atendimento.getFormaPagamento() == null) {
            activity.totalDinheiro = atendimento.getValorRecebido() + activity.totalDinheiro;
        } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Em espécie")) {
            activity.totalDinheiro = atendimento.getValorRecebido() + activity.totalDinheiro;
        } else if (atendimento.getFormaPagamento().equals("Cartão") || atendimento.getFormaPagamento().equals("Crédito")) {
            activity.totalCartao = atendimento.getValorRecebido() + activity.totalCartao;
        } else if (atendimento.getFormaPagamento().equals("Débito")) {
            activity.totalDebito = atendimento.getValorRecebido() + activity.totalDebito;
        } else if (atendimento.getFormaPagamento().equals("Em espécie + Crédito")) {
            activity.totalEspecieCredito = atendimento.getValorRecebido() + activity.totalEspecieCredito;
        } else if (atendimento.getFormaPagamento().equals("Transferência")) {
            activity.totalTransferencia = atendimento.getValorRecebido() + activity.totalTransferencia;
        } else if (atendimento.getFormaPagamento().equals("PIX")) {
            activity.totalPix = atendimento.getValorRecebido() + activity.totalPix;
        } else if (atendimento.getFormaPagamento().equals("Boleto")) {
            activity.totalBoleto = atendimento.getValorRecebido() + activity.totalBoleto;
        } else if (atendimento.getFormaPagamento().equals("Cheque")) {
            activity.totalCheque = atendimento.getValorRecebido() + activity.totalCheque;
        } else if (atendimento.getFormaPagamento().equals("PicPay")) {
            activity.totalPicPay = atendimento.getValorRecebido() + activity.totalPicPay;
        } else if (atendimento.getFormaPagamento().equals("Mercado Pago")) {
            activity.mercadoPago = atendimento.getValorRecebido() + activity.mercadoPago;
        } else if (atendimento.getFormaPagamento().equals("Ticket Log")) {
            activity.ticketLog = atendimento.getValorRecebido() + activity.ticketLog;
        } else if (atendimento.getFormaPagamento().equals("Outras opções de pagamento")) {
            activity.outrasFormas = atendimento.getValorRecebido() + activity.outrasFormas;
        }
    }

    // Parses entries like "name(qty), name(qty)" and sums the quantities per name
    public static void parseProductCounts(RelatorioActivity activity, String input, ArrayList productCounts) {
        // Each pass cuts the first entry, up to and including its first ')', off the front of
        // input. It reads the number between the parentheses with Integer.parseInt and merges it
        // into productCounts, until input is empty. The input must consist only of name(integer)
        // entries: a quantity that is not a number makes parseInt throw, and text with no ')'
        // makes the substring calls fail.
        while (!input.isEmpty()) {
            int count;
            int closeParenIndex = input.indexOf(")") + 1;
            String productCountStr = input.substring(0, closeParenIndex);
            int openParenIndex = productCountStr.indexOf("(");
            int closeParenIndexInner = productCountStr.indexOf(")");
            count = Integer.parseInt(productCountStr.substring(openParenIndex + 1, closeParenIndexInner));

            // When the same entry text occurs more than once, replace would remove every copy, so
            // only the leading copy and the character after it are cut. "Cabo(2), Cabo(2)" becomes
            // " Cabo(2)", and the second copy is counted on the next pass. An entry that occurs
            // once is simply removed.
            if (input.replace(productCountStr, "").length() < input.length() - productCountStr.length()) {
                if (input.startsWith(productCountStr)) {
                    input = input.substring(productCountStr.length() + 1);
                }
            } else {
                input = input.replace(productCountStr, "");
            }

            String productName = productCountStr.substring(0, productCountStr.indexOf("("));
            // Removing the first remaining comma and trimming brings the next entry to the front.
            // After Cabo(2) is cut from "Cabo(2), Capa(1), Cabo(3)", the leftover ", Capa(1),
            // Cabo(3)" becomes "Capa(1), Cabo(3)".
            input = input.replaceFirst(",", "").trim();

            // The search for an existing entry runs only when productCounts.toString() contains
            // the name. The exact nome match then gets the count added; without one, a new
            // ProductCount is appended. Names compare case-sensitively, so Cabo and cabo stay
            // separate.
            if (productCounts.isEmpty()) {
                productCounts.add(new ProductCount(productName, count));
            } else if (productCounts.toString().contains(productName)) {
                int index = 0;

                while (index < productCounts.size() && !((ProductCount) productCounts.get(index)).nome.equals(productName)) {
                    index++;
                }

                if (index < productCounts.size()) {
                    ((ProductCount) productCounts.get(index)).quantidade = ((ProductCount) productCounts.get(index)).quantidade + count;
                } else {
                    productCounts.add(new ProductCount(productName, count));
                }
            } else {
                productCounts.add(new ProductCount(productName, count));
            }
        }
    }

    /**
     * Returns the employee's position in comissoes, or -1. The toString check filters first. The
     * loop then stops at the first entry whose nome equals and returns it when login is null or
     * equal, and -1 otherwise. Example: with entries Tecnico/t1 and Tecnico/t2, asking for Tecnico
     * with login t2 gives -1, because the second entry is never reached.
     */
    public static int findCommissionIndex(RelatorioActivity activity, String nome, String login) {
        if (activity.comissoes.toString().contains(nome)) {
            int position = 0;

            do {
                if (nome.equals(((Commission) activity.comissoes.get(position)).nome)) {
                    if ((nome.equals(((Commission) activity.comissoes.get(position)).nome) && login == null) || (nome.equals(((Commission) activity.comissoes.get(position)).nome) && login.equals(((Commission) activity.comissoes.get(position)).login))) {
                        return position;
                    }

                    break;
                }

                position++;
            } while (position != activity.comissoes.size());
        }

        return -1;
    }

    /**
     * tipo is compared exactly with valor fixo, and any other text, the empty string included, is
     * treated as a percentage. Examples: a fixed 5.00 with quantidade 3 gives 15.00; valor 10 with
     * baseCalculo 250.00 gives 25.00.
     */
    public static void calcularComissoes(RelatorioActivity activity) {
        for (Commission comissao : (ArrayList<Commission>) activity.comissoes) {
            if (comissao.tipo.equals("valor fixo")) {
                comissao.comissao = comissao.valor * comissao.quantidade;
            } else {
                comissao.comissao = comissao.valor / 100.0 * comissao.baseCalculo;
            }
        }
    }

    /**
     * Sums the comissao values as calcularComissoes left them, so that call has to come first; an
     * empty list gives 0. prepararTotais and totalDinheiro(activity, value) store such a sum in
     * valorFinal.
     */
    public static double somarComissoes(RelatorioActivity activity) {
        double total = 0;

        for (Commission comissao : (ArrayList<Commission>) activity.comissoes) {
            total += comissao.comissao;
        }

        return total;
    }

    /**
     * Reads both dates as dd/MM/yyyy by fixed positions: day at 0-1, month at 3-4, year at 6-9.
     * Any single separator works, but each part must be zero-padded. It compares years, then
     * months within one year, then days within one month, and equal dates are valid. Example:
     * 31/01/2024 to 01/02/2024 is valid because the months already differ; 10/03/2024 to
     * 09/03/2024 is not.
     */
    public static boolean intervaloValido(String dataInicial, String dataFinal) {
        int diaInicial = Integer.parseInt(dataInicial.substring(0, 2));
        int mesInicial = Integer.parseInt(dataInicial.substring(3, 5));
        int anoInicial = Integer.parseInt(dataInicial.substring(6, 10));
        int diaFinal = Integer.parseInt(dataFinal.substring(0, 2));
        int mesFinal = Integer.parseInt(dataFinal.substring(3, 5));
        int anoFinal = Integer.parseInt(dataFinal.substring(6, 10));

        if (anoInicial > anoFinal) {
            return false;
        }

        if (mesInicial > mesFinal && anoInicial == anoFinal) {
            return false;
        }

        return (diaInicial > diaFinal && mesInicial == mesFinal && anoInicial == anoFinal) ? false : true;
    }

    // Lists every day ("dd-MM-yyyy") of the period; null when it spans more than 3 months
    public static ArrayList listarDatas(String dataInicial, String dataFinal) {
        // meses counts calendar month boundaries, not days. 01/01/2024 to 30/04/2024 gives 3 and
        // is accepted, while 31/01/2024 to 01/05/2024 gives 4 and yields null. The dates are read
        // at the same fixed positions as in intervaloValido.
        ArrayList datas = new ArrayList();
        int meses = 0;
        int diaInicial = Integer.parseInt(dataInicial.substring(0, 2));
        int mesInicial = Integer.parseInt(dataInicial.substring(3, 5));
        int anoInicial = Integer.parseInt(dataInicial.substring(6, 10));
        int diaFinal = Integer.parseInt(dataFinal.substring(0, 2));
        int mesFinal = Integer.parseInt(dataFinal.substring(3, 5));
        int anoFinal = Integer.parseInt(dataFinal.substring(6, 10));

        // Across a year end, 15/11/2024 to 10/02/2025 gives 12 - 11 + 2 = 3 months, and each
        // further whole year between the two dates adds 12.
        if (mesFinal < mesInicial) {
            meses += 12 - mesInicial + mesFinal;

            if (anoFinal - anoInicial > 1) {
                meses += (anoFinal - anoInicial - 1) * 12;
            }
        } else {
            // When the final month is not earlier, whole years count 12 each, so 01/01/2024 to
            // 01/01/2025 gives 12 and the method returns null.
            meses += mesFinal - mesInicial;

            meses += (anoFinal - anoInicial) * 12;
        }

        if (meses > 3) {
            return null;
        }

        int mesAtual;
        int anoAtual = anoInicial;

        // Trace for 15/11/2024 to 10/02/2025: i = 0 lists 15 to 31 November 2024, i = 1 lists all
        // of December, i = 2 wraps to month 1 and moves to 2025, and i = 3 gives February 2025 up
        // to day 10. Every month except the final one runs to day 31, whatever its length.
        for (int i = 0; i <= meses; i++) {
            mesAtual = mesInicial + i;

            if (mesAtual > 12) {
                mesAtual -= 12;

                // Passing December moves the period into the next year
                if (mesAtual == 1) {
                    ++anoAtual;
                }
            }

            int dia;
            // Only the first month starts at diaInicial and only the final month stops at
            // diaFinal. A single-month range uses both, so 05/03/2024 to 07/03/2024 lists days 05,
            // 06 and 07.
            int diaInicio = (mesAtual == mesInicial && anoAtual == anoInicial) ? diaInicial : 1;
            int diaFim = (mesAtual == mesFinal && anoAtual == anoFinal) ? diaFinal : 31;

            for (dia = diaInicio; dia <= diaFim; dia++) {
                datas.add((dia < 10 ? "0" + dia : "" + dia) + "-" +
                        (mesAtual < 10 ? "0" + mesAtual : "" + mesAtual) + "-" + anoAtual);
            }
        }

        return datas;
    }

    /**
     * A dismissible info dialog titled Relatório. Its OK button goes to CancelDialogListener in
     * mode 2.
     */
    public static void mostrarDialogo(RelatorioActivity activity, String mensagem) {
        AlertDialog.Builder mConfirmDialog = new AlertDialog.Builder(activity);
        mConfirmDialog.setTitle("Relatório");
        mConfirmDialog.setMessage(mensagem);
        mConfirmDialog.setIcon(android.R.drawable.ic_dialog_info);
        mConfirmDialog.setPositiveButton("OK", new CancelDialogListener(activity, 2));
        mConfirmDialog.setCancelable(true);

        // A report can finish after the user has left the screen, and skipping show() on a
        // finishing activity avoids attaching a dialog to a window that is going away.
        if (!activity.isFinishing()) {
            mConfirmDialog.show();
        }
    }

    /**
     * Writes one record as the next row of the detailed history tab. It only runs for the period
     * workbook with the detailed box ticked. The cells follow escreverHistorico's headers one for
     * one, under the same flags in the same order, so a column added to one must be added to the
     * other. Rows start at indiceLinha + 1, so escreverHistorico must have placed indiceLinha
     * first.
     */
    public static void escreverAtendimento(RelatorioActivity activity, AtendimentoDto atendimento) {
        if (activity.switchPlanilhaPeriodo.isChecked() && activity.cbDetalhado.isChecked()) {
            activity.indiceColuna = 0;
            ++activity.indiceLinha;

            activity.planilha.definirFormato(1);
            // The entry time comes from parsing getDataEntrada. The exit date and time are cut
            // from getDataSaida by position: the date is its first 10 characters and the time runs
            // from index 13 on, so that text must keep this layout.
            activity.dataEntrada = DateUtils.parseDate(atendimento.getDataEntrada());
            activity.horaEntradaTexto = DateUtils.formatDate("HH:mm:ss", activity.dataEntrada);
            activity.dataEntradaTexto = DateUtils.formatDate("dd/MM/yy", activity.dataEntrada);
            activity.horaSaidaTexto = atendimento.getDataSaida().substring(13);
            activity.dataSaidaTexto = atendimento.getDataSaida().substring(0, 10);
            activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getNumero());
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, atendimento.getNomeCliente());
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, ReceiptPrinter.joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo()));
            ++activity.indiceColuna;

            if (AppSettings.usaNumeroSerie) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getNumeroSerie());
                ++activity.indiceColuna;
            }

            activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getServicos());
            ++activity.indiceColuna;

            if (Sessao.usaProdutos) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getProdutosSelecionados());
                ++activity.indiceColuna;
            }

            if (AppSettings.usaKmPercorridos) {
                activity.planilha.escreverTitulo(activity.indiceColuna, activity.indiceLinha, "" + atendimento.getKmPercorridos());
                ++activity.indiceColuna;
            }

            if (AppSettings.usaHorasTrabalhadas) {
                activity.planilha.escreverTitulo(activity.indiceColuna, activity.indiceLinha, "" + atendimento.getHorasTrabalhadas());
                ++activity.indiceColuna;
            }

            activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getObservacoes());
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, activity.dataEntradaTexto);
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, activity.horaEntradaTexto);
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, activity.dataSaidaTexto);
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, activity.horaSaidaTexto);
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, atendimento.getPermanencia());
            ++activity.indiceColuna;

            // A stay of 00:00:00 marks the CANCELADO cell: SIM when nothing was received, Baixa
            // por administrador when money was received. Any other stay leaves the cell blank.
            if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, "SIM");
            } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, "Baixa por administrador");
            }

            // TOTAL here is valorRecebido, so 150.5 is written as 150,50. The convênio tabs use
            // valorTotal minus desconto instead.
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, String.format(activity.locale, "%.2f", atendimento.getValorRecebido()));
            ++activity.indiceColuna;

            // Without a discount, the DESCONTO cell stays blank rather than showing 0,00, and the
            // cursor still moves past it.
            if (atendimento.getDesconto() > 0) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, String.format(activity.locale, "%.2f", atendimento.getDesconto()));
            }

            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, String.format(activity.locale, "%.2f", atendimento.getCustoEmServicos()));
            ++activity.indiceColuna;

            if (Sessao.usaProdutos) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, String.format(activity.locale, "%.2f", atendimento.getCustoEmProdutos()));
                ++activity.indiceColuna;
            }

            activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getFormaPagamento());
            ++activity.indiceColuna;

            // Both branches move one column on, so AGENDADO always takes exactly one cell.
            if (atendimento.isAgendado()) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, "SIM");
                ++activity.indiceColuna;
            } else {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, "NÃO");
                ++activity.indiceColuna;
            }

            activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getFuncionarioEntrada());
            activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, atendimento.getFuncionarioSaida());
            ++activity.indiceColuna;

            // Same three optional blocks as the header, in the same order: FUNC SERVIÇO, then the
            // service start and end, then the convênio.
            if (AppSettings.usaFuncionarios) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getFuncionarioServico());
                ++activity.indiceColuna;

                if (AppSettings.usaTempoServico) {
                    activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getInicioServico());
                    activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, atendimento.getFimServico());
                    ++activity.indiceColuna;

                    if (Sessao.usaConvenios) {
                        activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getConvenio());
                        ++activity.indiceColuna;
                    }
                } else if (Sessao.usaConvenios) {
                    activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getConvenio());
                    ++activity.indiceColuna;
                }
            } else if (AppSettings.usaTempoServico) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getInicioServico());
                activity.planilha.escreverCelula(++activity.indiceColuna, activity.indiceLinha, atendimento.getFimServico());
                ++activity.indiceColuna;

                if (Sessao.usaConvenios) {
                    activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getConvenio());
                    ++activity.indiceColuna;
                }
            } else if (Sessao.usaConvenios) {
                activity.planilha.escreverCelula(activity.indiceColuna, activity.indiceLinha, atendimento.getConvenio());
                ++activity.indiceColuna;
            }
        }
    }

    /**
     * Builds a single Convênio tab from atendimentosConvenio when the period workbook is on and
     * the list is not empty. The tab has a banner on row 0, headers on row 1, one row per record
     * and two closing totals. Its columns differ from the history tab: there is no CLIENTE or
     * FORMA PGTO, and OBSERVAÇÕES comes after the costs. The header code and the row code here
     * must stay aligned with each other.
     */
    public static void escreverConveniosResumo(RelatorioActivity activity) {
        if (activity.atendimentosConvenio != null && activity.atendimentosConvenio.size() > 0 && activity.switchPlanilhaPeriodo.isChecked()) {
            activity.linhaAtual = 0;
            activity.colunaAtual = 0;

            // Each call opens a new tab after abaAtual, so calling it twice in one run gives two
            // Convênio tabs.
            activity.planilha.criarAba(++activity.abaAtual, "Convênio");
            activity.planilha.escreverTitulo(0, activity.linhaAtual, "CONVÊNIO");
            activity.planilha.escreverTitulo(1, activity.linhaAtual, "COM");
            activity.planilha.escreverTitulo(2, activity.linhaAtual, "PAGAMENTO");
            activity.planilha.escreverTitulo(3, activity.linhaAtual, "EM ABERTO");
            activity.planilha.escreverTitulo(activity.colunaAtual, ++activity.linhaAtual, "NÚMERO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "EM MANUTENÇÃO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "SERVIÇO(S)");

            // With products, PRODUTOS goes one column right of SERVIÇO(S) and the cursor moves
            // past it; without them, the cursor just steps to the next free column. The record
            // loop below makes the same moves.
            if (Sessao.usaProdutos) {
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "PRODUTOS");
                ++activity.colunaAtual;
            } else {
                ++activity.colunaAtual;
            }

            if (AppSettings.usaKmPercorridos) {
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "KM PERCORRIDOS");
                ++activity.colunaAtual;
            }

            if (AppSettings.usaHorasTrabalhadas) {
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "HORAS TRABALHADAS");
                ++activity.colunaAtual;
            }

            activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "DATA ENTRADA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "HORA ENTRADA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "DATA SAÍDA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "HORA SAÍDA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "PERMANÊNCIA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "CANCELADO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "TOTAL");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "DESCONTO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "CUSTO SERVIÇOS");

            if (Sessao.usaProdutos) {
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "CUSTO PRODUTOS");
            }

            // The cursor moves on whether or not CUSTO PRODUTOS was written, landing on the next
            // free column for OBSERVAÇÕES.
            ++activity.colunaAtual;

            activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "OBSERVAÇÕES");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "AGENDADO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FUNC ENTRADA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FUNC SAÍDA");

            if (AppSettings.usaFuncionarios) {
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FUNC SERVIÇO");
                ++activity.colunaAtual;
            } else {
                ++activity.colunaAtual;
            }

            if (AppSettings.usaTempoServico) {
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "INÍCIO SERVIÇO");
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FIM SERVIÇO");
                ++activity.colunaAtual;
            }

            double totalConvenio = 0.0;

            Iterator iterator = activity.atendimentosConvenio.iterator();

            while (iterator.hasNext()) {
                AtendimentoDto atendimento = (AtendimentoDto) iterator.next();

                ++activity.linhaAtual;
                activity.colunaAtual = 0;

                // The amount per record is valorTotal less desconto. For example, 120.00 with
                // 20.00 off plus 80.00 with no discount gives 180.00. valorRecebido plays no part
                // here.
                totalConvenio = atendimento.getValorTotal() + totalConvenio - atendimento.getDesconto();

                // Times are formatted as in the history tab, but dates get a four-digit year here
                // (dd/MM/yyyy instead of dd/MM/yy).
                Date data = DateUtils.parseDate(atendimento.getDataEntrada());
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", data);
                String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", data);
                String horaSaida = atendimento.getDataSaida().substring(13);
                String dataSaida = atendimento.getDataSaida().substring(0, 10);
                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getNumero());
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, ReceiptPrinter.joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo()));
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getServicos());

                if (Sessao.usaProdutos) {
                    activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getProdutosSelecionados());
                    ++activity.colunaAtual;
                } else {
                    ++activity.colunaAtual;
                }

                if (AppSettings.usaKmPercorridos) {
                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "" + atendimento.getKmPercorridos());
                    ++activity.colunaAtual;
                }

                if (AppSettings.usaHorasTrabalhadas) {
                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "" + atendimento.getHorasTrabalhadas());
                    ++activity.colunaAtual;
                }

                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, dataEntrada);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, horaEntrada);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, dataSaida);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, horaSaida);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getPermanencia());
                ++activity.colunaAtual;

                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "SIM");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "Baixa por administrador");
                }

                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getValorTotal() - atendimento.getDesconto()));
                ++activity.colunaAtual;

                if (atendimento.getDesconto() > 0) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getDesconto()));
                }

                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getCustoEmServicos()));

                if (Sessao.usaProdutos) {
                    activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getCustoEmProdutos()));
                    ++activity.colunaAtual;
                } else {
                    ++activity.colunaAtual;
                }

                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getObservacoes());
                ++activity.colunaAtual;

                if (atendimento.isAgendado()) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "SIM");
                    ++activity.colunaAtual;
                } else {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "NÃO");
                    ++activity.colunaAtual;
                }

                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getFuncionarioEntrada());
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getFuncionarioSaida());
                ++activity.colunaAtual;

                if (AppSettings.usaFuncionarios) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getFuncionarioServico());
                    ++activity.colunaAtual;
                }

                if (AppSettings.usaTempoServico) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getInicioServico());
                    activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getFimServico());
                    ++activity.colunaAtual;
                }
            }

            // With the last record on row r, the product cost goes on row r + 2 and the amount to
            // receive on row r + 5. Without products, the amount goes on row r + 4.
            activity.linhaAtual += 2;
            activity.colunaAtual = 0;

            if (Sessao.usaProdutos) {
                activity.planilha.escreverTitulo(0, activity.linhaAtual, "Custo produtos: R$ ");
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual++, String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
            }

            activity.linhaAtual += 2;
            activity.colunaAtual = 0;
            activity.planilha.escreverTitulo(0, activity.linhaAtual, "Total a receber: R$ ");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual++, String.format(activity.locale, "%.2f", totalConvenio));
        }
    }

    /**
     * Same columns as escreverConveniosResumo, but in a Convênios tab, with records grouped under
     * their convênio name, a subtotal after each group and the overall amount at the end. A group
     * closes whenever the name changes from one record to the next. The list must therefore
     * already be ordered by convênio, or one convênio will appear as several groups.
     */
    public static void escreverConveniosDetalhado(RelatorioActivity activity) {
        if (activity.atendimentosConvenio != null && activity.atendimentosConvenio.size() > 0 && activity.switchPlanilhaPeriodo.isChecked()) {
            activity.linhaAtual = 0;
            activity.colunaAtual = 0;

            activity.planilha.criarAba(++activity.abaAtual, "Convênios");
            activity.planilha.escreverTitulo(0, activity.linhaAtual, "CONVÊNIOS");
            activity.planilha.escreverTitulo(1, activity.linhaAtual, "COM");
            activity.planilha.escreverTitulo(2, activity.linhaAtual, "PAGAMENTO");
            activity.planilha.escreverTitulo(3, activity.linhaAtual, "EM ABERTO");
            activity.planilha.escreverTitulo(activity.colunaAtual, ++activity.linhaAtual, "NÚMERO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "EM MANUTENÇÃO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "SERVIÇO(S)");

            if (Sessao.usaProdutos) {
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "PRODUTOS");
                ++activity.colunaAtual;
            } else {
                ++activity.colunaAtual;
            }

            if (AppSettings.usaKmPercorridos) {
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "KM PERCORRIDOS");
                ++activity.colunaAtual;
            }
            if (AppSettings.usaHorasTrabalhadas) {
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "HORAS TRABALHADAS");
                ++activity.colunaAtual;
            }

            activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "DATA ENTRADA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "HORA ENTRADA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "DATA SAÍDA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "HORA SAÍDA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "PERMANÊNCIA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "CANCELADO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "TOTAL");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "DESCONTO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "CUSTO SERVIÇOS");

            if (Sessao.usaProdutos) {
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "CUSTO PRODUTOS");
                ++activity.colunaAtual;
            } else {
                ++activity.colunaAtual;
            }

            activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "OBSERVAÇÕES");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "AGENDADO");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FUNC ENTRADA");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FUNC SAÍDA");

            if (AppSettings.usaFuncionarios) {
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FUNC SERVIÇO");
                ++activity.colunaAtual;
            } else {
                ++activity.colunaAtual;
            }

            if (AppSettings.usaTempoServico) {
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "INÍCIO SERVIÇO");
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual, "FIM SERVIÇO");
                ++activity.colunaAtual;
            }

            // Trace with records A 100.00, A 50.00 and B 30.00 after the header row 1: title A on
            // row 2, records on rows 3 and 4, Total 150,00 on row 5, title B on row 7, its record
            // on row 8, Total 30,00 on row 9, the product cost on row 11 and Total a receber
            // 180,00 on row 12.
            String nomeConvenioAnterior = "";

            double totalConvenio = 0.0;
            double totalGeral = 0.0;

            Iterator iterator = activity.atendimentosConvenio.iterator();

            while (iterator.hasNext()) {
                AtendimentoDto atendimento = (AtendimentoDto) iterator.next();

                ++activity.linhaAtual;
                activity.colunaAtual = 0;

                // A new agreement closes the previous group with its subtotal
                if (nomeConvenioAnterior.isEmpty()) {
                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual++, atendimento.getConvenio());
                    nomeConvenioAnterior = atendimento.getConvenio();
                } else if (!nomeConvenioAnterior.equals(atendimento.getConvenio())) {
                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "Total: R$ ");
                    activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual++, String.format(activity.locale, "%.2f", totalConvenio));
                    ++activity.linhaAtual;

                    activity.colunaAtual = 0;
                    nomeConvenioAnterior = atendimento.getConvenio();

                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual++, atendimento.getConvenio());
                    totalConvenio = 0;
                }

                // totalConvenio restarts at each group, while totalGeral runs across all records
                // for the final line.
                totalConvenio = atendimento.getValorTotal() + totalConvenio - atendimento.getDesconto();
                totalGeral = atendimento.getValorTotal() + totalGeral - atendimento.getDesconto();

                Date data = DateUtils.parseDate(atendimento.getDataEntrada());
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", data);
                String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", data);
                String horaSaida = atendimento.getDataSaida().substring(13);
                String dataSaida = atendimento.getDataSaida().substring(0, 10);
                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getNumero());
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, ReceiptPrinter.joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo()));
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getServicos());

                if (Sessao.usaProdutos) {
                    activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getProdutosSelecionados());
                    ++activity.colunaAtual;
                } else {
                    ++activity.colunaAtual;
                }

                if (AppSettings.usaKmPercorridos) {
                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "" + atendimento.getKmPercorridos());
                    ++activity.colunaAtual;
                }

                if (AppSettings.usaHorasTrabalhadas) {
                    activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "" + atendimento.getHorasTrabalhadas());
                    ++activity.colunaAtual;
                }

                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, dataEntrada);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, horaEntrada);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, dataSaida);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, horaSaida);
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getPermanencia());
                ++activity.colunaAtual;

                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "SIM");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "Baixa por administrador");
                }

                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getValorTotal() - atendimento.getDesconto()));
                ++activity.colunaAtual;

                if (atendimento.getDesconto() > 0) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getDesconto()));
                }

                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getCustoEmServicos()));

                if (Sessao.usaProdutos) {
                    activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, String.format(activity.locale, "%.2f", atendimento.getCustoEmProdutos()));
                    ++activity.colunaAtual;
                } else {
                    ++activity.colunaAtual;
                }

                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getObservacoes());
                ++activity.colunaAtual;

                if (atendimento.isAgendado()) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "SIM");
                    ++activity.colunaAtual;
                } else {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, "NÃO");
                    ++activity.colunaAtual;
                }

                activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getFuncionarioEntrada());
                activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getFuncionarioSaida());
                ++activity.colunaAtual;

                if (AppSettings.usaFuncionarios) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getFuncionarioServico());
                    ++activity.colunaAtual;
                }

                if (AppSettings.usaTempoServico) {
                    activity.planilha.escreverCelula(activity.colunaAtual, activity.linhaAtual, atendimento.getInicioServico());
                    activity.planilha.escreverCelula(++activity.colunaAtual, activity.linhaAtual, atendimento.getFimServico());
                    ++activity.colunaAtual;
                }
            }

            // After the loop, totalConvenio holds only the last group, which gets its subtotal
            // here.
            ++activity.linhaAtual;
            activity.colunaAtual = 0;
            activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "Total: R$ ");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual++, String.format(activity.locale, "%.2f", totalConvenio));
            ++activity.linhaAtual;

            // The product cost shown is totalCustoProdutos as the listeners accumulated it, not a
            // sum taken in this loop.
            if (Sessao.usaProdutos) {
                activity.colunaAtual = 0;
                activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "Custo em produtos: R$ ");
                activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual++, String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
            }

            activity.colunaAtual = 0;
            activity.planilha.escreverTitulo(activity.colunaAtual, activity.linhaAtual, "Total a receber: R$ ");
            activity.planilha.escreverTitulo(++activity.colunaAtual, activity.linhaAtual++, String.format(activity.locale, "%.2f", totalGeral));
        }
    }

    /**
     * The static accessors and adders from here to proximaColuna give the listener classes this
     * state through the activity passed in. The add methods only increase a total, so a matching
     * reset or iniciarRelatorio has to come first.
     */
    public static Spinner getSpFuncionariosSemanal(RelatorioActivity activity) {
        return activity.spFuncionariosSemanal;
    }

    public static CheckBox getCbSimplificado(RelatorioActivity activity) {
        return activity.cbSimplificado;
    }

    public static Switch getSwitchPlanilhaDiario(RelatorioActivity activity) {
        return activity.switchPlanilhaDiario;
    }

    public static Locale getLocale(RelatorioActivity activity) {
        return activity.locale;
    }

    public static Switch getSwitchPlanilhaPeriodo(RelatorioActivity activity) {
        return activity.switchPlanilhaPeriodo;
    }

    public static String getFuncionarioFiltro(RelatorioActivity activity) {
        return activity.funcionarioFiltro;
    }

    public static CheckBox getCbDetalhado(RelatorioActivity activity) {
        return activity.cbDetalhado;
    }

    public static void setFuncionarioFiltro(RelatorioActivity activity, String funcionario) {
        activity.funcionarioFiltro = funcionario;
    }

    public static ArrayList getAtendimentosConvenio(RelatorioActivity activity) {
        return activity.atendimentosConvenio;
    }

    public static ArrayList getListaRegistros(RelatorioActivity activity) {
        return activity.listaRegistros;
    }

    public static ArrayList getListaPeriodo(RelatorioActivity activity) {
        return activity.listaPeriodo;
    }

    public static double getCustoProdutos(RelatorioActivity activity) {
        return activity.totalCustoProdutos;
    }

    public static String getNomeConvenio(RelatorioActivity activity) {
        return activity.nomeConvenio;
    }

    /**
     * resetCustoProdutos and addCustoProdutos act on the same totalCustoProdutos as
     * somarCustoProdutos, the instance addCustoProdutos, resetValores and iniciarRelatorio.
     */
    public static void resetCustoProdutos(RelatorioActivity activity) {
        activity.totalCustoProdutos = 0.0;
    }

    public static int getPosicaoConvenio(RelatorioActivity activity) {
        return activity.posicaoConvenio;
    }

    public static void addCustoProdutos(RelatorioActivity activity, double valor) {
        activity.totalCustoProdutos += valor;
    }

    public static ArrayList getListaResumo(RelatorioActivity activity) {
        return activity.listaResumo;
    }

    /**
     * totalSemanal, totalMensal and totalAnual have get and add helpers here, and only
     * totalSemanal has a reset helper.
     */
    public static double getTotalSemanal(RelatorioActivity activity) {
        return activity.totalSemanal;
    }

    public static ArrayList getListaNomesFuncionarios(RelatorioActivity activity) {
        return activity.listaNomesFuncionarios;
    }

    public static void resetTotalSemanal(RelatorioActivity activity) {
        activity.totalSemanal = 0.0;
    }

    public static void addTotalSemanal(RelatorioActivity activity, double valor) {
        activity.totalSemanal += valor;
    }

    public static double getTotalDinheiro(RelatorioActivity activity) {
        return activity.totalDinheiro;
    }

    public static double getTotalAnual(RelatorioActivity activity) {
        return activity.totalAnual;
    }

    public static void addDinheiro(RelatorioActivity activity, double valor) {
        activity.totalDinheiro += valor;
    }

    public static void addTotalAnual(RelatorioActivity activity, double valor) {
        activity.totalAnual += valor;
    }

    public static double getTotalCartao(RelatorioActivity activity) {
        return activity.totalCartao;
    }

    public static void addCartao(RelatorioActivity activity, double valor) {
        activity.totalCartao += valor;
    }

    public static ArrayList getComissoes(RelatorioActivity activity) {
        return activity.comissoes;
    }

    public static double getTotalDebito(RelatorioActivity activity) {
        return activity.totalDebito;
    }

    public static void addDebito(RelatorioActivity activity, double valor) {
        activity.totalDebito += valor;
    }

    public static double getTotalEspecieCredito(RelatorioActivity activity) {
        return activity.totalEspecieCredito;
    }

    public static double getTotalExtra(RelatorioActivity activity) {
        return activity.totalExtra;
    }

    public static void addEspecieCredito(RelatorioActivity activity, double valor) {
        activity.totalEspecieCredito += valor;
    }

    /**
     * Unlike the add helpers, setTotalExtra and setValorAuxiliar overwrite the value.
     */
    public static void setTotalExtra(RelatorioActivity activity, double valor) {
        activity.totalExtra = valor;
    }

    public static double getTotalTransferencia(RelatorioActivity activity) {
        return activity.totalTransferencia;
    }

    public static void addTransferencia(RelatorioActivity activity, double valor) {
        activity.totalTransferencia += valor;
    }

    public static double getTotalPix(RelatorioActivity activity) {
        return activity.totalPix;
    }

    public static Switch getSwitchImprimirDiario(RelatorioActivity activity) {
        return activity.switchImprimirDiario;
    }

    public static void addPix(RelatorioActivity activity, double valor) {
        activity.totalPix += valor;
    }

    public static Commission getComissao(RelatorioActivity activity) {
        return activity.comissao;
    }

    public static double getTotalBoleto(RelatorioActivity activity) {
        return activity.totalBoleto;
    }

    public static int getContadorAtendimentos(RelatorioActivity activity) {
        return activity.contadorAtendimentos;
    }

    public static void addBoleto(RelatorioActivity activity, double valor) {
        activity.totalBoleto += valor;
    }

    public static int getContadorDespesas(RelatorioActivity activity) {
        return activity.contadorDespesas;
    }

    public static double getTotalCheque(RelatorioActivity activity) {
        return activity.totalCheque;
    }

    public static void addCheque(RelatorioActivity activity, double valor) {
        activity.totalCheque += valor;
    }

    public static double getTotalPicPay(RelatorioActivity activity) {
        return activity.totalPicPay;
    }

    public static double getTotalPeriodo(RelatorioActivity activity) {
        return activity.totalPeriodo;
    }

    public static void addPicPay(RelatorioActivity activity, double valor) {
        activity.totalPicPay += valor;
    }

    public static int getContadorExtra(RelatorioActivity activity) {
        return activity.contadorExtra;
    }

    public static double getMercadoPago(RelatorioActivity activity) {
        return activity.mercadoPago;
    }

    public static void addMercadoPago(RelatorioActivity activity, double valor) {
        activity.mercadoPago += valor;
    }

    public static Switch getSwitchImprimirSemanal(RelatorioActivity activity) {
        return activity.switchImprimirSemanal;
    }

    public static Button getBtDataDiario(RelatorioActivity activity) {
        return activity.btDataDiario;
    }

    public static double getTicketLog(RelatorioActivity activity) {
        return activity.ticketLog;
    }

    public static void addTicketLog(RelatorioActivity activity, double valor) {
        activity.ticketLog += valor;
    }

    public static double getOutrasFormas(RelatorioActivity activity) {
        return activity.outrasFormas;
    }

    public static void addOutras(RelatorioActivity activity, double valor) {
        activity.outrasFormas += valor;
    }

    public static double getTotalDiario(RelatorioActivity activity) {
        return activity.totalDiario;
    }

    public static double getTotalMensal(RelatorioActivity activity) {
        return activity.totalMensal;
    }

    public static void addTotalMensal(RelatorioActivity activity, double valor) {
        activity.totalMensal += valor;
    }

    public static double getValorAuxiliar(RelatorioActivity activity) {
        return activity.valorAuxiliar;
    }

    public static void setValorAuxiliar(RelatorioActivity activity, double valor) {
        activity.valorAuxiliar = valor;
    }

    public static ProgressDialog getProgressDialog(RelatorioActivity activity) {
        return activity.progressDialog;
    }

    public static ArrayList getListaPendentes(RelatorioActivity activity) {
        return activity.listaPendentes;
    }

    public static ReportSheet getPlanilha(RelatorioActivity activity) {
        return activity.planilha;
    }

    public static String getFiltroConvenio(RelatorioActivity activity) {
        return activity.filtroConvenio;
    }

    /**
     * Sets only planilha. spreadsheetWriter and reportSheet keep their own objects until
     * iniciarRelatorio or addHistorySection aligns them.
     */
    public static void setPlanilha(RelatorioActivity activity, ReportSheet planilha) {
        activity.planilha = planilha;
    }

    public static int getAbaAtual(RelatorioActivity activity) {
        return activity.abaAtual;
    }

    public static String getFiltroPeriodo(RelatorioActivity activity) {
        return activity.filtroPeriodo;
    }

    /**
     * Advances abaAtual without creating a tab. The sheet writers that create tabs already
     * pre-increment it themselves.
     */
    public static void incrementarAba(RelatorioActivity activity) {
        activity.abaAtual++;
    }

    public static int getLinhaAtual(RelatorioActivity activity) {
        return activity.linhaAtual;
    }

    public static void setLinhaAtual(RelatorioActivity activity, int linha) {
        activity.linhaAtual = linha;
    }

    /**
     * Post-increments linhaPlanilha: with linhaPlanilha at 4 this returns 4 and leaves 5. The
     * no-argument instance proximaLinha() steps linhaAtual instead.
     */
    public static int proximaLinha(RelatorioActivity activity) {
        return activity.linhaPlanilha++;
    }

    public static Spinner getSpConveniosDiario(RelatorioActivity activity) {
        return activity.spConveniosDiario;
    }

    public static int getColunaAtual(RelatorioActivity activity) {
        return activity.colunaAtual;
    }

    public static Spinner getSpFuncionariosDiario(RelatorioActivity activity) {
        return activity.spFuncionariosDiario;
    }

    /**
     * The static resetColuna(activity) zeroes colunaAtual, while the no-argument instance
     * resetColuna() zeroes linhaAtual, so the two forms move different cursors.
     */
    public static void resetColuna(RelatorioActivity activity) {
        activity.colunaAtual = 0;
    }

    public static Spinner getSpConveniosSemanal(RelatorioActivity activity) {
        return activity.spConveniosSemanal;
    }

    /**
     * Returns colunaAtual and then advances it, like convenioItems.
     */
    public static int proximaColuna(RelatorioActivity activity) {
        return activity.colunaAtual++;
    }

    // ---------------------------------------------------------------------------------------
    // The names the report listeners use for this screen's state. Each listener family reads the
    // screen under its own vocabulary: ReportTask and ActivityHelpers (static accessors such as
    // abaAtual, horaFormatada), DailyReportTask (instance methods), ReportBuilder, ReportBuilder2,
    // ReportClickListener, RelatorioSpinnerListener, RelatorioDateListener, RelatorioCallback and
    // RelatorioQueryCallback (fields). The methods read and write the fields above. The fields
    // below are names a listener assigns or reads directly; where one job hands over to the next,
    // iniciarRelatorio, addHistorySection and prepararResumo copy them onto the shared fields.
    //
    // Sheet cursors: linhaPlanilha is the row of the running tab for ReportTask, ReportBuilder
    // and ActivityHelpers (horaFormatada, definirLinha, proximaLinha), colunaAtual its column
    // (dataEntrada, indiceColuna, proximaColuna) and abaAtual the index of the last tab
    // (contadorBloco(activity), novaAba). DailyReportTask builds its own workbook: its row is
    // colunaAtual (avancarLinha, setLinhaAtual), its column linhaAtual (getLinhaAtual,
    // proximaLinha(), resetColuna()) and its tab index contadorBloco (iniciarBloco).
    // ---------------------------------------------------------------------------------------

    /** The workbook: planilha under the names of ReportBuilder / DailyReportTask and ReportClickListener / ReportBuilder2. */
    public ReportSheet spreadsheetWriter;
    /**
     * Until iniciarRelatorio or addHistorySection runs, planilha, spreadsheetWriter and
     * reportSheet can name three different objects. Those two calls make all three the object in
     * reportSheet, and prepararResumo makes reportSheet follow spreadsheetWriter.
     */
    public ReportSheet reportSheet;

    /** Row of the running tab (see above); sheetRow (ReportClickListener) and printRow (ReportBuilder2) hand over to it. */
    public int linhaPlanilha = 0;
    /**
     * These are plain int copies, not links. Writing sheetRow after iniciarRelatorio does not move
     * linhaPlanilha, and printRow keeps linhaPlanilha's value from the moment prepararResumo ran.
     */
    public int sheetRow = 0;
    public int printRow = 0;
    /** Tab index: sheetIndex (ReportClickListener) and rowLimit (ReportBuilder2) are abaAtual. */
    public int sheetIndex = 0;
    /**
     * prepararResumo sets rowLimit from abaAtual; iniciarRelatorio reads sheetIndex only for a
     * daily run.
     */
    public int rowLimit = 0;
    /** DailyReportTask's tab index; ReportBuilder's row in its Funcionários tab. */
    public int contadorBloco = 0;

    /** The period report text: receiptText (ReportClickListener), relatorioTexto (ReportBuilder), reportText (ReportBuilder2). */
    public StringBuilder relatorioTexto = new StringBuilder();
    /**
     * All three names start as the same StringBuilder, so text appended under one shows under the
     * others. iniciarRelatorio and prepararResumo point them at a single object again after any of
     * them has been replaced.
     */
    public StringBuilder receiptText = relatorioTexto;
    public StringBuilder reportText = relatorioTexto;

    /** Views under the listeners' names, set by definirNomesDasViews() at the end of onCreate. */
    public Button dailyDateText, etSincronizarValores, dataTextView;
    /**
     * These view names stay null until definirNomesDasViews runs at the end of onCreate, so a
     * listener that reads them relies on onCreate having finished.
     */
    public Button startDateText, etInicioData;
    public Button endDateText, etFinalData;
    public Switch dailySheetCheck, periodSheetCheck, printCheck, switchSalvarArquivo, exportCheck;
    public CheckBox periodLinkedCheck, resetCheck, switchDetalhado;
    public Spinner filterSpinner1, filterSpinner2, filterSpinner3, filterSpinner4, spinnerFuncionarios;
    public View labelFuncionarios;
    public ArrayAdapter adaptadorFuncionarios;
    public ArrayList nomesFuncionarios, funcionarios;
    public RelatorioDateListener dailyDateListener, startDateListener, endDateListener;
    /**
     * Fields initialize in declaration order, and permissoes comes first, so this holds that same
     * array rather than null.
     */
    public final String[] requiredPermissions = permissoes;

    /** References under the listeners' names (see the refs above), also set in definirNomesDasViews(). */
    public DatabaseReference ordersRef, expensesRef, expensesCacheRef, entriesRef, periodEntriesRef, cacheRef;
    /**
     * Null until definirNomesDasViews, whose mapping decides the path behind each name. ordersRef
     * is the despesas reference, expensesRef the vendas one, and summaryRef the atendimentos one.
     */
    public DatabaseReference conveniosRef, summaryRef, ultimaSincronizacao, controleLimiteMensalidade;

    /** Spinner picks: 1 convênio (daily), 2 convênio (period), 3 employee (daily), 4 employee (period). */
    public String selectedFilter1 = "", selectedFilter2 = "", selectedFilter3 = "", selectedFilter4 = "";
    /** The same picks as ReportClickListener reads them, copied by lerFiltros(). */
    public String dailyConvenio = "", periodConvenio = "", dailyEmployee = "", periodEmployee = "";
    /** ReportBuilder's employee (mode 2) and convênio (mode 1) filters. */
    public String filtroTexto = "", convenioSelecionado = "";
    /** DailyReportTask: the convênio of the record being read. */
    public String convenioAtual = "";

    /** History node names: yearKey (ReportClickListener) and usuarioDb (RelatorioDateListener) follow nomeHistorico. */
    public String yearKey = nomeHistorico, usuarioDb = nomeHistorico;
    public String sincronizacaoAnterior = "";
    /**
     * Starts null, so code reading periodoAnterior needs it assigned first.
     */
    public ArrayList<String> periodoAnterior;

    /** The employee of a filtered report: commission (ReportClickListener) and comissaoFuncionario (ReportBuilder) are comissao. */
    public Commission commission, comissaoFuncionario;

    /** Catalogue services with their counts (DailyReportTask 0 fills it) and the products sold with their quantities. */
    public final ArrayList<ServiceCount> posicaoList = new ArrayList<>();
    public final ArrayList<ProductCount> posicaoItems = new ArrayList<>();
    /**
     * posicaoItems is final, so reportItems names that same list unless reportItems itself is
     * reassigned, and clearing one clears the other.
     */
    public ArrayList<ProductCount> reportItems = posicaoItems;
    /** The day's sales (DailyReportTask 1) and expenses (ReportTask 0); entryList is expenseList. */
    public final ArrayList<Sale> vendasList = new ArrayList<>();
    public final ArrayList<Expense> expenseList = new ArrayList<>();
    /**
     * expenseList is final, and entryList shares its object the same way.
     */
    public ArrayList<Expense> entryList = expenseList;
    /** Convênio charges for the sheets: convenioList (ReportClickListener), atendimentos (RelatorioCallback), results (RelatorioQueryCallback) are atendimentosConvenio. */
    public ArrayList<AtendimentoDto> convenioList;
    /**
     * results starts as the same new list as atendimentos. iniciarRelatorio replaces both,
     * together with atendimentosConvenio, by convenioList when that is set.
     */
    public ArrayList atendimentos = new ArrayList(), results = atendimentos;
    /** Orders still in the shop (RelatorioCallback 1). */
    public String ordensNaAssistencia = "";
    /**
     * Read back through switchImprimirDiario(activity) and getQtdEmAberto; ordensNaAssistencia is
     * read through buttonDataFinal and getNumerosEmAberto.
     */
    public int totalNaAssistencia = 0;

    /** Report totals not kept above. */
    public double totalCustoServicos;
    /**
     * resetValores zeroes valorServicos and valorProdutos together with the two cost sums. lucro
     * is only ever set, never added to, through setLucro, linhaAtual(activity, double) and
     * iniciarRelatorio.
     */
    public double valorServicos;
    public double valorProdutos;
    public double lucro;
    public double totalArrecadado;
    public double totalDia;
    public double valorFinal;
    public double totalAcumulado;
    public double totalVendas;
    public double totalRecebidoVendas;
    public double totalExpenses;
    public int contadorPeriodo;
    public int directSalesCount;
    /** ReportBuilder2's names for the period totals, copied by prepararResumo(). */
    public double totalRevenue, totalCommissions, totalProductCost, totalServiceCost, totalEmEspecie, totalServicos;
    public double totalMercadoPago, totalTicketLog, totalOutras;
    /**
     * prepararResumo fills these from contadorAtendimentos and contadorPeriodo.
     */
    public int accessCount, salesWithServiceCount;
    /** ReportClickListener sets these to zero at the start of a run; iniciarRelatorio() copies them onto the totals they stand for. */
    public double subtotal1, subtotal2, subtotal3, subtotal4, subtotal5, subtotal6, subtotal7, subtotal8, subtotal9, subtotal10, subtotal11, subtotal12;
    /**
     * iniciarRelatorio copies totalValue, totalCost, totalProfit, totalExpense, receiptTotal and
     * periodTotal onto valorServicos, totalCustoServicos, lucro, totalExpenses, totalDia and
     * totalArrecadado.
     */
    public double totalValue, totalCost, totalProfit, dailyTotal, totalDiscount, totalExpense, receiptTotal, periodTotal;
    /**
     * For a daily run, dailyCount becomes linhaAtual. In every run entryCount becomes
     * contadorAtendimentos, itemCount contadorPeriodo and dayCount directSalesCount.
     */
    public int dailyCount, entryCount, exitCount, itemCount, dayCount;

    /** Gives the views and references their listener names; the last step of onCreate. */
    public final void definirNomesDasViews() {
        // Chained assignments give several names the same object. Because they copy references, a
        // source field reassigned later is not seen through these names, which is why this runs
        // after onCreate's reference rebuild.
        dailyDateText = etSincronizarValores = dataTextView = btDataDiario;
        startDateText = etInicioData = btDataInicial;
        endDateText = etFinalData = btDataFinal;
        dailySheetCheck = switchPlanilhaDiario;
        periodSheetCheck = printCheck = switchPlanilhaPeriodo;
        periodLinkedCheck = resetCheck = cbDetalhado;
        switchDetalhado = cbSimplificado;
        switchSalvarArquivo = switchImprimirDiario;
        exportCheck = switchImprimirSemanal;
        filterSpinner1 = spConveniosDiario;
        filterSpinner2 = spFuncionariosDiario;
        filterSpinner3 = spConveniosSemanal;
        filterSpinner4 = spFuncionariosSemanal;
        spinnerFuncionarios = spFuncionariosDiario;
        // Stored as a plain View, so without a cast it only offers View methods such as visibility
        // changes.
        labelFuncionarios = spFuncionariosSemanal;
        adaptadorFuncionarios = adapterFuncionarios;
        // The same list objects as the spinner's data and funcionariosLogin, so filling
        // nomesFuncionarios fills the spinner list. Both stay null when usaFuncionarios was off.
        nomesFuncionarios = listaFuncionariosDiario;
        funcionarios = funcionariosLogin;
        dailyDateListener = dateListenerDiario;
        startDateListener = dateListenerInicial;
        endDateListener = dateListenerFinal;
        ordersRef = refDespesas;
        expensesRef = expensesCacheRef = refVendasAux;
        entriesRef = periodEntriesRef = cacheRef = ultimaSincronizacao = refRaiz;
        conveniosRef = refCobrancaConvenios;
        summaryRef = refAtendimentos;
        controleLimiteMensalidade = refVendas;
    }

    /** ReportClickListener, before a click: the spinner picks under the names the report jobs read. */
    public static void lerFiltros(RelatorioActivity a) {
        // Copies the four spinner picks in order. The daily picks go no further here;
        // iniciarRelatorio later chooses the daily or period employee for funcionarioFiltro.
        a.dailyConvenio = a.selectedFilter1;
        a.periodConvenio = a.selectedFilter2;
        a.dailyEmployee = a.selectedFilter3;
        a.periodEmployee = a.selectedFilter4;
        // The period convênio also becomes filtroConvenio and convenioSelecionado, and the period
        // employee becomes filtroTexto.
        a.convenioSelecionado = a.filtroConvenio = a.periodConvenio;
        a.filtroTexto = a.periodEmployee;
    }

    /**
     * ReportClickListener, once a run is set up: its workbook, text, cursors and the totals it
     * zeroed go to the fields the run's listeners use.
     */
    public static void iniciarRelatorio(RelatorioActivity a, int acao) {
        // Only the generate actions copy state: 6 is the daily button and 7 the period button in
        // onCreate's wiring. The date buttons, switches and checkbox use lower values and leave
        // the shared fields untouched.
        if (acao < 6) {
            return;
        }
        // Any acao other than 6 takes the period employee.
        a.funcionarioFiltro = acao == 6 ? a.dailyEmployee : a.periodEmployee;
        // From here on, planilha, spreadsheetWriter and reportSheet name one workbook, and the
        // three text names one builder, so every listener writes into the same output.
        a.planilha = a.spreadsheetWriter = a.reportSheet;
        a.relatorioTexto = a.reportText = a.receiptText;
        a.linhaPlanilha = a.sheetRow;
        // A daily run also restarts the tab counters from sheetIndex, starts the DailyReportTask
        // cursors from sheetRow and dailyCount, and empties listaResumo. A period run keeps
        // abaAtual and listaResumo as they are.
        if (acao == 6) {
            a.abaAtual = a.contadorBloco = a.sheetIndex;
            a.colunaAtual = a.sheetRow;
            a.linhaAtual = a.dailyCount;
            a.listaResumo.clear();
        }
        // The lists and the commission are replaced only when the click listener supplied them, so
        // a run without a convênio list keeps the previous run's atendimentosConvenio.
        if (a.convenioList != null) {
            a.atendimentosConvenio = a.atendimentos = a.results = a.convenioList;
        }
        if (a.commission != null) {
            a.comissao = a.comissaoFuncionario = a.commission;
        }
        // Each payment total takes its subtotal's value at this moment, e.g. totalPix from
        // subtotal4. The subtotals do not follow the declaration order of the payment fields
        // (subtotal2 is debit and subtotal3 card), so both sides must change together.
        a.totalDinheiro = a.subtotal1;
        a.totalDebito = a.subtotal2;
        a.totalCartao = a.subtotal3;
        a.totalPix = a.subtotal4;
        a.totalEspecieCredito = a.subtotal5;
        a.totalTransferencia = a.subtotal6;
        a.totalBoleto = a.subtotal7;
        a.totalCheque = a.subtotal8;
        a.totalPicPay = a.subtotal9;
        a.mercadoPago = a.subtotal10;
        a.ticketLog = a.subtotal11;
        a.outrasFormas = a.subtotal12;
        a.valorServicos = a.totalValue;
        a.totalCustoServicos = a.totalCost;
        a.lucro = a.totalProfit;
        a.totalExpenses = a.totalExpense;
        a.totalDia = a.receiptTotal;
        a.totalArrecadado = a.periodTotal;
        a.contadorAtendimentos = a.entryCount;
        a.contadorPeriodo = a.itemCount;
        a.directSalesCount = a.dayCount;
        // These have no name of their own in ReportClickListener; a run starts them at zero too.
        a.totalCustoProdutos = a.valorProdutos = a.totalAcumulado = a.totalVendas = a.totalRecebidoVendas = a.valorFinal = 0.0;
    }

    /** ReportBuilder2, before the period summary: the period totals under its names. */
    public static void prepararResumo(RelatorioActivity a) {
        // These are copies, so amounts added to the totals after this call never reach the
        // ReportBuilder2 names; call it once the period totals are final. Example: totalArrecadado
        // 1000.00 with totalRecebidoVendas 250.00 gives totalRevenue 1250.00, and
        // totalCustoProdutos 300.00 with totalAcumulado 80.00 gives totalProductCost 380.00.
        a.reportSheet = a.spreadsheetWriter;
        a.reportText = a.relatorioTexto;
        a.printRow = a.linhaPlanilha;
        a.rowLimit = a.abaAtual;
        // The direct sales of the period (ExpenseItemHolder) count with the services.
        a.totalRevenue = a.totalArrecadado + a.totalRecebidoVendas;
        // valorFinal holds the commission sum only after prepararTotais or totalDinheiro(activity,
        // value) has stored it; iniciarRelatorio zeroes it.
        a.totalCommissions = a.valorFinal;
        a.totalProductCost = a.totalCustoProdutos + a.totalAcumulado;
        a.totalServiceCost = a.totalCustoServicos;
        a.totalEmEspecie = a.totalDinheiro;
        a.totalMercadoPago = a.mercadoPago;
        a.totalTicketLog = a.ticketLog;
        a.totalOutras = a.outrasFormas;
        a.totalServicos = a.totalDia;
        a.accessCount = a.contadorAtendimentos;
        a.salesWithServiceCount = a.contadorPeriodo;
    }

    /** The history tab of the period workbook (ReportClickListener): the workbook and tab index it set up, then escreverHistorico. */
    public final void addHistorySection(String nomeAba) {
        // escreverHistorico pre-increments abaAtual, so with sheetIndex 2 the history becomes tab
        // 3.
        planilha = spreadsheetWriter = reportSheet;
        abaAtual = sheetIndex;
        // Starting at 0 puts the title on row 0, the headers on row 1 and the first record on row
        // 2.
        indiceLinha = 0;
        escreverHistorico(nomeAba);
    }

    public static void addSheetHeader(RelatorioActivity activity) {
        // Writes only the grouped Convênios tab; escreverConveniosResumo is not called from here.
        escreverConveniosDetalhado(activity);
    }

    public final void initCommissions() {
        // Rebuilds comissoes from funcionariosLogin, so that list must exist (usaFuncionarios on).
        carregarComissoes();
    }

    /** The selected employee's commission rule goes into commission, which is comissao. */
    public final void loadCommission(String nome, String login) {
        // commission must be set before this call whenever an employee can match, because
        // preencherComissao writes through comissao. Afterwards commission, comissaoFuncionario
        // and comissao are one object.
        comissao = comissaoFuncionario = commission;
        preencherComissao(nome, login);
    }

    /** The login part of an employee spinner entry "nome - login", or null when there is none. */
    public static String ultimoTexto(String texto) {
        // Splits at the last " - ": "Tecnico - tec1" gives tec1, "A - B - c" gives c, and an entry
        // with no separator gives null, which findCommissionIndex and preencherComissao take as a
        // match on name alone.
        int i = texto.lastIndexOf(" - ");
        return i < 0 ? null : texto.substring(i + 3);
    }

    public final void setYear(int ano) {
        // Same as atualizarAno, under the name another caller uses.
        atualizarAno(ano);
    }

    public final void atualizarAno(int ano) {
        // yearKey and usuarioDb were copied as String values at construction, so they follow a new
        // year only through this method. For example, 2025 makes all three historico2025.
        atualizarNomeHistorico(ano);
        yearKey = usuarioDb = nomeHistorico;
    }

    /**
     * totalGeral, inicioBusca, showReport and setTexto only forward to intervaloValido,
     * listarDatas and mostrarDialogo, so a change to those rules reaches every name.
     */
    public static boolean totalGeral(String dataInicial, String dataFinal) {
        return intervaloValido(dataInicial, dataFinal);
    }

    public static ArrayList<String> inicioBusca(String dataInicial, String dataFinal) {
        return listarDatas(dataInicial, dataFinal);
    }

    public static void showReport(RelatorioActivity activity, String texto) {
        mostrarDialogo(activity, texto);
    }

    public static void setTexto(RelatorioActivity activity, String texto) {
        mostrarDialogo(activity, texto);
    }

    // ReportTask and ActivityHelpers

    public static ReportSheet abaAtual(RelatorioActivity activity) {
        // Returns planilha; blocoAtual below sets it through setPlanilha, leaving
        // spreadsheetWriter and reportSheet as they are.
        return activity.planilha;
    }

    public static void blocoAtual(RelatorioActivity activity, ReportSheet planilha) {
        setPlanilha(activity, planilha);
    }

    /**
     * horaFormatada reads and definirLinha writes linhaPlanilha, the same row that novaLinha and
     * the static proximaLinha advance.
     */
    public static int horaFormatada(RelatorioActivity activity) {
        return activity.linhaPlanilha;
    }

    public static void definirLinha(RelatorioActivity activity, int linha) {
        activity.linhaPlanilha = linha;
    }

    /**
     * Reads colunaAtual. The static indiceColuna(activity) below zeroes colunaAtual and leaves the
     * indiceColuna field of the history tab alone.
     */
    public static int dataEntrada(RelatorioActivity activity) {
        return activity.colunaAtual;
    }

    public static void indiceColuna(RelatorioActivity activity) {
        activity.colunaAtual = 0;
    }

    /**
     * Returns colunaAtual and then advances it, so a cursor at 3 returns 3 and leaves 4.
     */
    public static int convenioItems(RelatorioActivity activity) {
        return activity.colunaAtual++;
    }

    /**
     * novaAba increments abaAtual and contadorBloco(activity) reads it; the contadorBloco field,
     * which iniciarBloco steps, is a separate value.
     */
    public static void novaAba(RelatorioActivity activity) {
        activity.abaAtual++;
    }

    public static int contadorBloco(RelatorioActivity activity) {
        return activity.abaAtual;
    }

    /**
     * The static convenioList(activity) returns the locale; the convenioList field of the same
     * name is a list.
     */
    public static Locale convenioList(RelatorioActivity activity) {
        return activity.locale;
    }

    /**
     * Returns progressDialog, which is null unless something has assigned it. The next four return
     * btDataDiario, switchPlanilhaDiario, switchImprimirDiario and cbSimplificado.
     */
    public static ProgressDialog colunaAtual(RelatorioActivity activity) {
        return activity.progressDialog;
    }

    public static Button totalAcumulado(RelatorioActivity activity) {
        return activity.btDataDiario;
    }

    public static Switch posicaoListenerA(RelatorioActivity activity) {
        return activity.switchPlanilhaDiario;
    }

    public static Switch totalEspecieCredito(RelatorioActivity activity) {
        return activity.switchImprimirDiario;
    }

    public static CheckBox switchSomenteResumo(RelatorioActivity activity) {
        return activity.cbSimplificado;
    }

    public static void totalCartao(RelatorioActivity activity, String texto) {
        mostrarDialogo(activity, texto);
    }

    /**
     * The raw listaResumo is handed out typed as ConvenioTotal, so whatever is added to it must be
     * ConvenioTotal entries or callers fail when they cast.
     */
    public static ArrayList<ConvenioTotal> periodoTexto(RelatorioActivity activity) {
        return activity.listaResumo;
    }

    public static ArrayList<Commission> assistenciaAdapter(RelatorioActivity activity) {
        return activity.comissoes;
    }

    /**
     * contagemServicos, switchPlanilhaDiario(activity), switchImprimirSemanal(activity),
     * buttonDataInicial and buttonDataRelatorioDiario return the services, products, sales,
     * expenses and convênio records lists.
     */
    public static ArrayList<ServiceCount> contagemServicos(RelatorioActivity activity) {
        return activity.posicaoList;
    }

    public static ArrayList<ProductCount> switchPlanilhaDiario(RelatorioActivity activity) {
        return activity.posicaoItems;
    }

    public static ArrayList<Sale> switchImprimirSemanal(RelatorioActivity activity) {
        return activity.vendasList;
    }

    public static ArrayList<Expense> buttonDataInicial(RelatorioActivity activity) {
        return activity.expenseList;
    }

    public static ArrayList<AtendimentoDto> buttonDataRelatorioDiario(RelatorioActivity activity) {
        return activity.atendimentosConvenio;
    }

    public static int switchImprimirDiario(RelatorioActivity activity) {
        return activity.totalNaAssistencia;
    }

    public static String buttonDataFinal(RelatorioActivity activity) {
        return activity.ordensNaAssistencia;
    }

    /**
     * nomeConvenio is written here and read back by dataInicialTexto and getNomeConvenio.
     */
    public static void dataFinalTexto(RelatorioActivity activity, String convenio) {
        activity.nomeConvenio = convenio;
    }

    public static String dataInicialTexto(RelatorioActivity activity) {
        return activity.nomeConvenio;
    }

    /**
     * contarProdutos, contadorPeriodo(activity, nome, login), posicaoItems(activity) and
     * totalDebito(activity) forward to parseProductCounts, findCommissionIndex, calcularComissoes
     * and somarComissoes.
     */
    public static void contarProdutos(RelatorioActivity activity, String produtos, ArrayList lista) {
        parseProductCounts(activity, produtos, lista);
    }

    public static int contadorPeriodo(RelatorioActivity activity, String nome, String login) {
        return findCommissionIndex(activity, nome, login);
    }

    public static void posicaoItems(RelatorioActivity activity) {
        calcularComissoes(activity);
    }

    public static double totalDebito(RelatorioActivity activity) {
        return somarComissoes(activity);
    }

    /**
     * Stores the commission sum in valorFinal and leaves the totalDinheiro field alone;
     * posicaoListener reads it back.
     */
    public static void totalDinheiro(RelatorioActivity activity, double totalComissoes) {
        activity.valorFinal = totalComissoes;
    }

    public static double posicaoListener(RelatorioActivity activity) {
        return activity.valorFinal;
    }

    public static boolean posicaoList(RelatorioActivity activity, String palavra, String frase) {
        return containsWord(activity, palavra, frase);
    }

    /**
     * This two-argument linhaAtual sets lucro, which spreadsheetWriter(activity) reads; the
     * one-argument linhaAtual returns linhaPlanilha.
     */
    public static void linhaAtual(RelatorioActivity activity, double lucro) {
        activity.lucro = lucro;
    }

    public static double spreadsheetWriter(RelatorioActivity activity) {
        return activity.lucro;
    }

    /**
     * Each pair here adds to and reads one sum: totalCustoProdutos via somarCustoProdutos and
     * filtroTexto, totalCustoServicos via somarCustoServicos and servicoList, valorServicos via
     * somarValorServicos and contadorDiario, and valorProdutos via somarValorProdutos and
     * funcionarioRows.
     */
    public static void somarCustoProdutos(RelatorioActivity activity, double valor) {
        activity.totalCustoProdutos += valor;
    }

    public static double filtroTexto(RelatorioActivity activity) {
        return activity.totalCustoProdutos;
    }

    public static void somarCustoServicos(RelatorioActivity activity, double valor) {
        activity.totalCustoServicos += valor;
    }

    public static double servicoList(RelatorioActivity activity) {
        return activity.totalCustoServicos;
    }

    public static void somarValorServicos(RelatorioActivity activity, double valor) {
        activity.valorServicos += valor;
    }

    public static double contadorDiario(RelatorioActivity activity) {
        return activity.valorServicos;
    }

    public static void somarValorProdutos(RelatorioActivity activity, double valor) {
        activity.valorProdutos += valor;
    }

    public static double funcionarioRows(RelatorioActivity activity) {
        return activity.valorProdutos;
    }

    /** Cost of the day's direct sales (DailyReportTask 1). */
    public static double custoProdutosVendas(RelatorioActivity activity) {
        // totalAcumulado is zeroed by iniciarRelatorio and added into totalProductCost by
        // prepararResumo.
        return activity.totalAcumulado;
    }

    /**
     * Add and read pairs, one per payment total, in the same order as clearFields: cash, debit,
     * credit, PIX, cash plus credit, transfer, boleto, cheque, then the four remaining named
     * forms. Each adder only increases its total.
     */
    public static void somarEspecie(RelatorioActivity a, double v) { a.totalDinheiro += v; }
    public static double spinnerConveniosDiario(RelatorioActivity a) { return a.totalDinheiro; }
    public static void somarDebito(RelatorioActivity a, double v) { a.totalDebito += v; }
    public static double checkBoxSimplificado(RelatorioActivity a) { return a.totalDebito; }
    public static void somarCredito(RelatorioActivity a, double v) { a.totalCartao += v; }
    public static double spinnerConveniosSemanal(RelatorioActivity a) { return a.totalCartao; }
    public static void atendimentosRef(RelatorioActivity a, double v) { a.totalPix += v; }
    public static double despesasRef(RelatorioActivity a) { return a.totalPix; }
    public static void somarEspecieCredito(RelatorioActivity a, double v) { a.totalEspecieCredito += v; }
    public static double semanalRef(RelatorioActivity a) { return a.totalEspecieCredito; }
    public static void somarTransferencia(RelatorioActivity a, double v) { a.totalTransferencia += v; }
    public static double mensalRef(RelatorioActivity a) { return a.totalTransferencia; }
    public static void usuariosRef(RelatorioActivity a, double v) { a.totalBoleto += v; }
    public static double vendasRootRef(RelatorioActivity a) { return a.totalBoleto; }
    public static void assistenciaListener(RelatorioActivity a, double v) { a.totalCheque += v; }
    public static double cobrancaConveniosRef(RelatorioActivity a) { return a.totalCheque; }
    public static void reportBuilder(RelatorioActivity a, double v) { a.totalPicPay += v; }
    public static double valueListener(RelatorioActivity a) { return a.totalPicPay; }
    public static void totalParcial(RelatorioActivity a, double v) { a.mercadoPago += v; }
    public static double valorDesconto(RelatorioActivity a) { return a.mercadoPago; }
    public static void funcionariosOrdenados(RelatorioActivity a, double v) { a.ticketLog += v; }
    public static double nomesFuncionarios(RelatorioActivity a) { return a.ticketLog; }
    public static void posicaoAtual(RelatorioActivity a, double v) { a.outrasFormas += v; }
    public static double textoAtual(RelatorioActivity a) { return a.outrasFormas; }

    /** Payment totals back to zero (start of a daily report). */
    public static void clearFields(RelatorioActivity a) {
        // Leaves the cost sums, the commission total and the counters untouched; resetValores
        // handles the cost and value sums.
        a.totalDinheiro = a.totalDebito = a.totalCartao = a.totalPix = a.totalEspecieCredito = a.totalTransferencia = 0.0;
        a.totalBoleto = a.totalCheque = a.totalPicPay = a.mercadoPago = a.ticketLog = a.outrasFormas = 0.0;
    }

    /** Cost and value sums back to zero (start of a daily report). */
    public static void resetValores(RelatorioActivity a) {
        // totalAcumulado, lucro and valorFinal are not part of this reset.
        a.totalCustoProdutos = a.totalCustoServicos = a.valorServicos = a.valorProdutos = 0.0;
    }

    public static String getFuncionarioSelecionado(RelatorioActivity activity) {
        // Returns funcionarioFiltro, which iniciarRelatorio sets from the daily or the period
        // employee.
        return activity.funcionarioFiltro;
    }

    public static Spinner getSpinnerConvenio(RelatorioActivity activity) {
        return activity.spConveniosDiario;
    }

    public static Spinner getSpinnerServico(RelatorioActivity activity) {
        // Returns the daily employee spinner.
        return activity.spFuncionariosDiario;
    }

    public static void limparEnderecoEmail(RelatorioActivity activity) {
        // limparEnderecoEmail clears filtroData and limparCampo clears filtroStatus.
        resetFiltroData(activity);
    }

    public static void limparCampo(RelatorioActivity activity) {
        resetFiltroStatus(activity);
    }

    // ReportBuilder

    public static Locale localeAtual(RelatorioActivity activity) {
        return activity.locale;
    }

    public static ReportSheet planilhaAtual(RelatorioActivity activity) {
        // Returns spreadsheetWriter, which matches planilha only after iniciarRelatorio or
        // addHistorySection has aligned them.
        return activity.spreadsheetWriter;
    }

    public static int linhaAtual(RelatorioActivity activity) {
        // The same linhaPlanilha cursor that ReportTask advances, so both families append to one
        // running row count in the tab; novaLinha post-increments it.
        return activity.linhaPlanilha;
    }

    public static int novaLinha(RelatorioActivity activity) {
        return activity.linhaPlanilha++;
    }

    /** The last tab index, for the column-fitting loop. */
    public static int getContadorBloco(RelatorioActivity activity) {
        return activity.abaAtual;
    }

    /** The row of the Funcionários tab. */
    public static int colunaComissao(RelatorioActivity activity) {
        return activity.contadorBloco;
    }

    public static Commission getComissaoFuncionario(RelatorioActivity activity) {
        return activity.comissaoFuncionario;
    }

    public static double calcularValorFinal(RelatorioActivity activity) {
        // calcularValorFinal returns the sum without storing it; prepararTotais stores it in
        // valorFinal for getTotalComissoes and prepararResumo to read.
        return somarComissoes(activity);
    }

    public static void prepararTotais(RelatorioActivity activity) {
        activity.valorFinal = somarComissoes(activity);
    }

    public static double getTotalComissoes(RelatorioActivity activity) {
        return activity.valorFinal;
    }

    public static double getTotalRecebido(RelatorioActivity activity) {
        // getTotalRecebido reads totalDia, getTotalServicos reads totalCustoServicos and the
        // static getLucro(activity) reads totalArrecadado, whereas the instance getLucro() returns
        // lucro.
        return activity.totalDia;
    }

    public static int getTotalAcessos(RelatorioActivity activity) {
        return activity.contadorAtendimentos;
    }

    public static int getQtdVendas(RelatorioActivity activity) {
        return activity.contadorPeriodo;
    }

    public static double getTotalServicos(RelatorioActivity activity) {
        return activity.totalCustoServicos;
    }

    public static double getLucro(RelatorioActivity activity) {
        return activity.totalArrecadado;
    }

    public static double getTotalEspecie(RelatorioActivity activity) {
        return activity.totalDinheiro;
    }

    public static double getTotalPixAdicional(RelatorioActivity activity) {
        return activity.totalPix;
    }

    public static double getTotalMercadoPago(RelatorioActivity activity) {
        return activity.mercadoPago;
    }

    public static double getTotalTicketLog(RelatorioActivity activity) {
        return activity.ticketLog;
    }

    public static double getTotalOutrasOpcoes(RelatorioActivity activity) {
        return activity.outrasFormas;
    }

    public static Switch switchPlanilha(RelatorioActivity activity) {
        // Returns the period workbook switch. switchSalvarArquivo(activity) returns
        // switchImprimirSemanal and checkBoxImprimir returns cbDetalhado.
        return activity.switchPlanilhaPeriodo;
    }

    public static Switch switchSalvarArquivo(RelatorioActivity activity) {
        return activity.switchImprimirSemanal;
    }

    public static CheckBox checkBoxImprimir(RelatorioActivity activity) {
        return activity.cbDetalhado;
    }

    public static Spinner spinnerServicosSemanal(RelatorioActivity activity) {
        // spinnerServicosSemanal returns the period convênio spinner and spinnerServicosDiario the
        // period employee spinner.
        return activity.spConveniosSemanal;
    }

    public static Spinner spinnerServicosDiario(RelatorioActivity activity) {
        return activity.spFuncionariosSemanal;
    }

    public static ProgressDialog progressDialog(RelatorioActivity activity) {
        return activity.progressDialog;
    }

    public static void resetFiltro(RelatorioActivity activity) {
        // resetFiltro clears filtroConvenio and resetDataAlvo clears filtroPeriodo.
        resetFiltroConvenio(activity);
    }

    public static void resetDataAlvo(RelatorioActivity activity) {
        resetFiltroPeriodo(activity);
    }

    public static ArrayList<ServiceCount> listaServicos(RelatorioActivity activity) {
        // collectProducts, servicoCorresponde, indexOfFuncionario and somarPagamentos forward to
        // parseProductCounts, containsWord, findCommissionIndex and acumularPagamento.
        return activity.posicaoList;
    }

    public static void collectProducts(RelatorioActivity activity, String produtos, ArrayList lista) {
        parseProductCounts(activity, produtos, lista);
    }

    public static boolean servicoCorresponde(RelatorioActivity activity, String palavra, String frase) {
        return containsWord(activity, palavra, frase);
    }

    public static int indexOfFuncionario(RelatorioActivity activity, String nome, String login) {
        return findCommissionIndex(activity, nome, login);
    }

    public static void somarPagamentos(RelatorioActivity activity, AtendimentoDto atendimento) {
        acumularPagamento(activity, atendimento);
    }

    /** The record's row in the detailed history tab. */
    public static void somarAtendimento(RelatorioActivity activity, AtendimentoDto atendimento) {
        escreverAtendimento(activity, atendimento);
    }

    public static void somarCustoServico(RelatorioActivity activity, double valor) {
        // somarCustoServico, somarCustoServicos and addCustoServicos all add to the same
        // totalCustoServicos.
        activity.totalCustoServicos += valor;
    }

    // DailyReportTask

    public final Locale getLocale() {
        // The instance methods from here down serve DailyReportTask and reach the same fields as
        // the static forms above.
        return locale;
    }

    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public final int avancarLinha() {
        // Returns colunaAtual and then advances it, so after setLinhaAtual(0) three calls return
        // 0, 1 and 2. The static dataEntrada and convenioItems use this same cursor.
        return colunaAtual++;
    }

    public final void setLinhaAtual(int linha) {
        colunaAtual = linha;
    }

    public final int getLinhaAtual() {
        // getLinhaAtual reads, proximaLinha post-increments and resetColuna zeroes linhaAtual.
        return linhaAtual;
    }

    public final int proximaLinha() {
        return linhaAtual++;
    }

    public final void resetColuna() {
        linhaAtual = 0;
    }

    public final void iniciarBloco() {
        // Steps contadorBloco, which is separate from abaAtual; iniciarRelatorio sets both from
        // sheetIndex for a daily run.
        contadorBloco++;
    }

    public final ArrayList<Commission> getComissoes() {
        return comissoes;
    }

    public final ArrayList<AtendimentoDto> getAtendimentosConvenio() {
        return atendimentosConvenio;
    }

    public final ArrayList<ServiceCount> getServicosRealizados() {
        return posicaoList;
    }

    public final ArrayList<ProductCount> getProdutosVendidos() {
        return posicaoItems;
    }

    public final int getQtdEmAberto() {
        // getQtdEmAberto and getNumerosEmAberto read totalNaAssistencia and ordensNaAssistencia.
        return totalNaAssistencia;
    }

    public final String getNumerosEmAberto() {
        return ordensNaAssistencia;
    }

    public final String getConvenioSelecionado() {
        // Returns dailyConvenio as lerFiltros last copied it, so a pick changed after that call is
        // not seen here.
        return dailyConvenio;
    }

    public final String getConvenioAtual() {
        // convenioAtual holds the convênio of the record being read and is overwritten for each
        // record.
        return convenioAtual;
    }

    public final void setConvenioAtual(String convenio) {
        convenioAtual = convenio;
    }

    public final double getLucro() {
        // getLucro and setLucro read and overwrite lucro directly; neither adds to it.
        return lucro;
    }

    public final void setLucro(double valor) {
        lucro = valor;
    }

    public final double getTotalCustoServicos() {
        return totalCustoServicos;
    }

    public final double getTotalCustoProdutos() {
        return totalCustoProdutos;
    }

    public final void addCustoServicos(double valor) {
        // addCustoServicos and addCustoProdutos add to the same sums that resetAcumuladores
        // zeroes.
        totalCustoServicos += valor;
    }

    public final void addCustoProdutos(double valor) {
        totalCustoProdutos += valor;
    }

    public final void addProdutos(String produtos, ArrayList lista) {
        // addProdutos, contemServico and findFuncionarioIndex pass this activity to the static
        // helpers, so containsWord's side results land on these fields.
        parseProductCounts(this, produtos, lista);
    }

    public final boolean contemServico(String palavra, String frase) {
        return containsWord(this, palavra, frase);
    }

    public final int findFuncionarioIndex(String nome, String login) {
        return findCommissionIndex(this, nome, login);
    }

    public final void calcularComissoes() {
        // calcularComissoes() then getTotalComissoes() gives the sum of the freshly computed
        // commissions; getTotalComissoes does not store it in valorFinal.
        calcularComissoes(this);
    }

    public final double getTotalComissoes() {
        return somarComissoes(this);
    }

    public final void resetTotais() {
        // resetTotais zeroes the twelve payment totals and resetAcumuladores the four cost and
        // value sums.
        clearFields(this);
    }

    public final void resetAcumuladores() {
        resetValores(this);
    }

    public final void exibirRelatorio(String texto) {
        // Shows the text in the same Relatório dialog as mostrarDialogo, skipped while the
        // activity is finishing.
        mostrarDialogo(this, texto);
    }

    public final void concluirRelatorio() {
        // concluirRelatorio clears filtroData, and resetFiltros clears filtroConvenio and
        // filtroStatus.
        resetFiltroData(this);
    }

    public final void resetFiltros() {
        resetFiltroConvenio(this);
        resetFiltroStatus(this);
    }

    public final Spinner getSpinnerConvenio() {
        // getSpinnerConvenio returns the daily convênio spinner and getSpinnerFuncionario the
        // daily employee spinner.
        return spConveniosDiario;
    }

    public final Spinner getSpinnerFuncionario() {
        return spFuncionariosDiario;
    }
}
