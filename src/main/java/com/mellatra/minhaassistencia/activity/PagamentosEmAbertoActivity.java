package com.mellatra.minhaassistencia.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;

import util.DateUtils;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import base.BaseActivity;

import config.AppSettings;

import com.google.firebase.database.DatabaseReference;

import app.listeners.DataLoadCallback;
import app.listeners.PagamentosClickListener;

import adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import util.IdGenerator;

import app.format.ReceiptPrinter;

import sheet.ReportSheet;

import messaging.WhatsAppSender;


/**
 * Lists the records under "pagamentoPendente" for the current AppConstants.uid and exports them as
 * a spreadsheet through gerarRelatorio.
 */
public class PagamentosEmAbertoActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView tvQtdPagamentos, tvValorTotal;
    public Button btnRelatorio;
    public ListView listPagamentos;
    public EditText etOsProcurar;
    public ImageButton btnProcurar;

    public ProgressDialog progressDialog;

    /**
     * Built when the activity is constructed, with whatever AppConstants.uid holds at that moment.
     * onCreate rebuilds it if that uid was null or empty.
     */
    public DatabaseReference pagamentosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("pagamentoPendente");

    public ArrayList pagamentos;
    public ItemListAdapter adapter;
    public DataLoadCallback dataListener;

    public int quantidade;
    public double valorTotal;

    /**
     * pt-BR formatting gives the TOTAL column a decimal comma.
     */
    public final Locale locale = new Locale("pt", "BR");


    public final String[] permissoes = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamentos_em_aberto);

        toolbar = findViewById(R.id.toolbar_pagamentos_em_aberto);
        tvQtdPagamentos = findViewById(R.id.tv_qtd_pagamentos_em_aberto);
        tvValorTotal = findViewById(R.id.tv_valor_total_em_aberto);
        btnRelatorio = findViewById(R.id.bt_relatorio_pagamentos_em_aberto);
        listPagamentos = findViewById(R.id.lv_pagamentos_em_aberto);
        etOsProcurar = findViewById(R.id.et_os_procurar);
        btnProcurar = findViewById(R.id.ib_procurar_os);


        toolbar.setTitle("Pagamentos em aberto");

        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // Requested only from API 23 (M) through API 32. API 33 (TIRAMISU) and later skip the
        // request.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            WhatsAppSender.solicitarPermissoes(this, permissoes);
        }

        if(AppConstants.uid == null || AppConstants.uid.isEmpty()) {
            IdGenerator.initialize(getApplicationContext());
            // Rebuilt after IdGenerator.initialize so the path reads AppConstants.uid again,
            // instead of the null or empty value the field initializer captured.
            pagamentosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("pagamentoPendente");
        }

        pagamentos = new ArrayList();

        dataListener = new DataLoadCallback(this, 0);

        adapter = new ItemListAdapter(this, pagamentos, this, 5);
        listPagamentos.setAdapter(adapter);

        btnRelatorio.setOnClickListener(new PagamentosClickListener(this, 0));

        btnProcurar.setOnClickListener(new PagamentosClickListener(this, 1));

        etOsProcurar.addTextChangedListener(new ScreenTextWatcher(this, 9));

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Paired with the r call in onStop on the same dataListener instance, so that field must
        // not be replaced while the activity is started.
        pagamentosRef.orderByChild("dataOrdenacao").addValueEventListener(dataListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        pagamentosRef.removeEventListener(dataListener);
    }

    /**
     * Builds the report from context.pagamentos as currently loaded. The title block goes in rows
     * 0–1, column headers in row 2, and one row per record from row 3. With an empty list only the
     * header rows are written, and the file is still saved.
     */
    public static void gerarRelatorio(PagamentosEmAbertoActivity context) {
        context.progressDialog = null;

        //Instancia um dialog mostrando que os dados está sendo processados (aguarde)
        context.progressDialog = new ProgressDialog(context);
        context.progressDialog.setTitle("Gerando relatório...");
        context.progressDialog.show();

        // Sessao.dataFiltro must be set before this runs. The same formatted date goes into the
        // file name and into header cell (3, 1).
        String data = DateUtils.formatDate("dd-MM-yyyy", Sessao.dataFiltro);
        String nomeArquivo = "Relatório de pagamentos em aberto- " + data;
        //Instancia uma planilha para salvar o relatório
        ReportSheet report = new ReportSheet(context, context, nomeArquivo);
        //Inicializa o relatório para ser gerado
        report.init();
        //Define a aba do relatório na planilha que será incluido os dados
        report.setTitle(0, "Pagamentos em aberto");
        //Configura o cabeçalho do relatório
        report.setHeaderCell(0, 0, AppSettings.nomeEmpresa);
        report.setHeaderCell(0, 1, "Relatório");
        report.setHeaderCell(1, 1, "de pagamentos");
        report.setHeaderCell(2, 1, "em aberto");
        report.setHeaderCell(3, 1, data);
        // Header columns are numbered by i. The data loop below must add its cells in exactly this
        // order and under the same flags, or values land under the wrong heading. Example: with
        // PRODUTOS off, columns 0–12 are fixed. With every flag on, FUNC SERVIÇO is 13, INÍCIO 14,
        // FIM 15 and CONVÊNIO 16.
        int i = 0;
        //Configura o cabeçalho do relatório
        report.setHeaderCell(i++,2, "NÚMERO");
        report.setHeaderCell(i++,2, "CLIENTE");
        report.setHeaderCell(i++, 2, "ITEM EM MANUTENÇÃO");
        report.setHeaderCell(i++,2, "SERVIÇO(S)");
        if(Sessao.usaProdutos) report.setHeaderCell(i++, 2, "PRODUTOS");
        report.setHeaderCell(i++,2, "DATA ENTRADA");
        report.setHeaderCell(i++,2, "HORA ENTRADA");
        report.setHeaderCell(i++,2, "DATA SAÍDA");
        report.setHeaderCell(i++,2, "HORA SAÍDA");
        report.setHeaderCell(i++,2, "PERMANÊNCIA");
        report.setHeaderCell(i++,2, "TOTAL");
        report.setHeaderCell(i++, 2, "AGENDADO");
        report.setHeaderCell(i++, 2, "FUNC ENTRADA");
        report.setHeaderCell(i++, 2,"FUNC SAÍDA");

        if(AppSettings.funcionarioServico) {
            report.setHeaderCell(i++, 2, "FUNC SERVIÇO");
            if(AppSettings.inicioFimServico) {
                report.setHeaderCell(i++, 2, "INÍCIO SERVIÇO");
                report.setHeaderCell(i++, 2, "FIM SERVIÇO");
                // CONVÊNIO is always the last column, so i is not advanced after it.
                if(Sessao.conveniosAtivos) report.escreverTitulo(i, 2, "CONVÊNIO");
            } else if(Sessao.usaConvenio) {
                report.setHeaderCell(i, 2, "CONVÊNIO");
            }
        } else if(AppSettings.inicioFimServico) {
            report.setHeaderCell(i++, 2, "INÍCIO SERVIÇO");
            report.setHeaderCell(i++, 2, "FIM SERVIÇO");
            if(Sessao.conveniosAtivos) report.escreverTitulo(i, 2, "CONVÊNIO");
        } else if(Sessao.usaConvenio) {
            report.setHeaderCell(i, 2, "CONVÊNIO");
        }

        context.progressDialog.setMessage("Processando...");

        int linha = 2;
        // Every element must be an AtendimentoDto, or the cast fails with ClassCastException.
        for(AtendimentoDto ordem: (ArrayList<AtendimentoDto>) context.pagamentos) {
            Date dataEntrada = DateUtils.parseDate(ordem.getDataEntrada());
            String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataEntrada);
            String dataEntradaFormatada = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
            // getDataSaida must have at least 13 characters. Characters 0–9 become the date, 10–12
            // are skipped, and the rest is the time. A shorter value throws
            // StringIndexOutOfBoundsException.
            String horaSaida = ordem.getDataSaida().substring(13);
            String dataSaida = ordem.getDataSaida().substring(0, 10);

            int coluna = 0;
            // Incremented before the first write, so the first record lands in row 3, just below
            // the header row 2.
            ++linha;
            report.setCell(coluna++, linha, ordem.getNumero());
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, ordem.getNomeCliente());
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, ReceiptPrinter.joinNonEmpty(ordem.getItemEmManutencao(), ordem.getMarca(), ordem.getModelo()));
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, ordem.getServicos());

            // The PRODUTOS cell exists only when Sessao.usaProdutos is set, as in the header, and
            // it shifts every later column by one.
            if(Sessao.usaProdutos) report.setCell(coluna++, linha, ordem.getProdutosSelecionados());

            // The cells from here through FUNC SAÍDA follow the fixed header order. TOTAL is valor
            // em serviços plus valor em produtos with two decimals in pt-BR, e.g. 150.5 + 20 gives
            // "170,50".
            report.setCell(coluna++, linha, dataEntradaFormatada);
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, horaEntrada);
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, dataSaida);
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, horaSaida);
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, ordem.getPermanencia());
            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, String.format(context.locale, "%.2f", (ordem.getValorEmServicos()) + (ordem.getValorEmProdutos())));
            //Verifica se a OS é agendada e pega o dado salvo na variável e insere na linha/coluna atual do relatório
            if(ordem.isAgendado())
                report.setCell(coluna++, linha, "SIM");
            else
                report.setCell(coluna++, linha, "NÃO");

            report.setCell(coluna++, linha, ordem.getFuncionarioEntrada());

            //Pega o dado salvo na variável e insere na linha/coluna atual do relatório
            report.setCell(coluna++, linha, ordem.getFuncionarioSaida());

            // Same nesting as the header block above; the two must change together.
            if(AppSettings.funcionarioServico) {
                report.setCell(coluna++, linha, ordem.getFuncionarioServico());
                if(AppSettings.inicioFimServico) {
                    report.setCell(coluna++, linha, ordem.getInicioServico());
                    report.setCell(coluna++, linha, ordem.getFimServico());
                    if(Sessao.conveniosAtivos) report.writeCell(coluna++, linha, ordem.getConvenio());
                } else if(Sessao.usaConvenio) {
                    report.setCell(coluna++, linha, ordem.getConvenio());
                }
            } else if(AppSettings.inicioFimServico) {
                report.setCell(coluna++, linha, ordem.getInicioServico());
                report.setCell(coluna++, linha, ordem.getFimServico());
                if(Sessao.conveniosAtivos) report.writeCell(coluna++, linha, ordem.getConvenio());
            } else if(Sessao.usaConvenio) {
                report.setCell(coluna++, linha, ordem.getConvenio());
            }


        }

        context.progressDialog.dismiss();
        //Seleciona a aba do relatório
        report.setActiveSheet(0);
        //Salva o relatório
        report.fitColumns(report.getColumnCount());
        report.write();
        //Desabilita o relatório para geração
        report.close();
    }
}
