/*
 * Runs the agreements (convênios) control screen: it lists agreements, lets the user pay an
 * agreement's open charges by a chosen method, and produces text and spreadsheet reports. While
 * started, a ResultListener follows the agreements node under the user id. An agreement's charges
 * are read once, on demand, from cobrancaConvenios/<agreement name>. Administrators also get a
 * menu item that reads every charge once. Buttons, radio buttons, the search field, list rows and
 * dialog buttons are each wired to a listener that holds this activity and a numeric code. The
 * many public static helpers let those listener classes read and set the screen's state, such as
 * the selected value, position, agreement and report items.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.listeners.ScreenTextWatcher;
import app.listeners.ConvenioSegundaViaListener;
import app.listeners.ScreenItemClickListener;
import app.listeners.ScreenDataListener;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import util.DateUtils;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import config.AppSettings;

import com.google.firebase.database.DatabaseReference;

import app.listeners.ControleConveniosDialogListener;
import app.listeners.ConveniosClickListener;
import app.listeners.ConvenioClickListener;
import app.listeners.DialogClickListener;
import app.listeners.ResultListener;
import app.listeners.TaskCallback;

import adapter.ConvenioListAdapter;

import java.util.ArrayList;
import java.util.Locale;

import app.db.refs.ServiceRefs;

import app.model.Agreement;
import app.model.ServiceOrder;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import util.IdGenerator;

import sheet.ReportSheet;

import app.support.MultiCallback;

import messaging.WhatsAppSender;

import app.report.ConvenioReportHandler;


public class ControleConveniosActivity extends BaseActivity  {

    public Toolbar toolbar;
    public ListView cobrancasListView;

    public TextView nomeConvenioTextView, nomeContatoTextView, telefoneTextView, valorTextView, dataCriacaoTextView;

    public RadioGroup formaPagamentoRadioGroup;

    public RadioButton emEspecieRadioButton, cartaoDebitoRadioButton, cartaoCreditoRadioButton, pixRadioButton;

    public EditText procurarEditText;

    public Spinner opcoesPagamentoSpinner;

    public Button relatorioButton, efetuarPagamentoButton, efetuarPagamentoPorCarroButton, limparPagamentoButton;

    public ConvenioListAdapter cobrancasAdapter;

    /**
     * Both references are built while the activity is constructed, from AppConstants.idUsuario as
     * it stands then; onCreate rebuilds them when the id was still missing.
     */
    public DatabaseReference conveniosRef = DateUtils.getDatabase().child(AppConstants.idUsuario).child("convenios");

    public DatabaseReference cobrancasConveniosRef = DateUtils.getDatabase().child(AppConstants.idUsuario).child("cobrancaConvenios");

    /**
     * cobrancasPorConvenioRef is set by carregarCobrancasConvenio; onStop removes a listener from
     * each reference only when that listener exists.
     */
    public DatabaseReference cobrancasQuery, cobrancasPorConvenioRef;

    public ResultListener resultListener;

    public ScreenDataListener pendentesListener;

    public ConvenioReportHandler cobrancasListener;

    public MultiCallback convenioListener;

    public TaskCallback formatter;

    public AlertDialog.Builder dialogBuilder;

    public ArrayList cobrancas;

    public Agreement convenio;

    public StringBuilder relatorioTexto;

    /**
     * Initial payment method, matching the cash radio button.
     */
    public String formaPagamento = "Dinheiro";

    public double valorSelecionado;

    /**
     * Returned to 0 by zerarPosicaoSelecionada and its alias resetPosicaoSelecionada.
     */
    public int posicaoSelecionada;

    public ServiceRefs cobrancaSelecionada;

    public final Locale localeBR = new Locale("pt", "BR");


    /**
     * Starts true, so on API levels where no permission check runs the open-payments report still
     * proceeds.
     */
    public boolean permissaoConcedida = true;

    public ArrayList itensRelatorio;

    public ArrayList<AtendimentoDto> itensSelecionados;

    /**
     * The single permission requested, only on API 23 to 32.
     */
    public final String[] permissoesArmazenamento = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_convenios);

        toolbar = (Toolbar) findViewById(R.id.toolbar_controle_convenios);
        nomeConvenioTextView = (TextView) findViewById(R.id.tv_nome_convenio_controle);
        nomeContatoTextView = (TextView) findViewById(R.id.tv_nome_contato_convenio_controle);
        telefoneTextView = (TextView) findViewById(R.id.tv_telefone_convenio_controle);
        valorTextView = (TextView) findViewById(R.id.tv_valor_convenio_controle);
        dataCriacaoTextView = (TextView) findViewById(R.id.tv_data_criacao_convenio_controle);
        efetuarPagamentoButton = (Button) findViewById(R.id.bt_efetuar_pagamento_convenio);
        efetuarPagamentoPorCarroButton = (Button) findViewById(R.id.bt_efetuar_pagamento_convenio_por_carro);
        limparPagamentoButton = (Button) findViewById(R.id.bt_limpar_pagamento_convenio);
        relatorioButton = (Button) findViewById(R.id.bt_relatorio_convenio_controle);
        cobrancasListView = (ListView) findViewById(R.id.lv_cobranca_convenios);
        formaPagamentoRadioGroup = (RadioGroup) findViewById(R.id.rg_forma_pgto_convenio);
        emEspecieRadioButton = (RadioButton) findViewById(R.id.rb_em_especie_convenio);
        cartaoDebitoRadioButton = (RadioButton) findViewById(R.id.rb_cartao_debito_convenio);
        cartaoCreditoRadioButton = (RadioButton) findViewById(R.id.rb_cartao_credito_convenio);
        pixRadioButton = (RadioButton) findViewById(R.id.rb_pix_convenio);
        procurarEditText = (EditText) findViewById(R.id.et_procurar_convenio);
        opcoesPagamentoSpinner = (Spinner) findViewById(R.id.sp_opcoes_pagamento);
        // The chained assignment runs right to left, so nomeEditText, nomeConvenioInput and
        // nomeConvenioTextView all end up as the same TextView; the next line does the same for
        // the contact views.
        nomeEditText = nomeConvenioInput = nomeConvenioTextView;
        contatoTextView = contatoInput = nomeContatoTextView;

        toolbar.setTitle("Controle de convênios");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);

        // permissão de escrita só é pedida nas APIs 23 a 32
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // The result is not stored here; permissaoConcedida is updated only when the menu
            // report is requested.
            WhatsAppSender.validarPermissoes(this, permissoesArmazenamento);
        }

        // Rebuilds both references, because their field initializers ran before the ids were
        // loaded.
        if (AppConstants.idUsuario == null || AppConstants.idUsuario.isEmpty()) {
            IdGenerator.inicializar(getApplicationContext());

            conveniosRef = DateUtils.getDatabase().child(AppConstants.idUsuario).child("convenios");

            cobrancasConveniosRef = DateUtils.getDatabase().child(AppConstants.idUsuario).child("cobrancaConvenios");
        }

        formatter = new TaskCallback();

        cobrancas = new ArrayList();

        // Created here and attached in onStart, so it exists before the first attach.
        resultListener = new ResultListener(this, 1);

        cobrancasAdapter = new ConvenioListAdapter(this, cobrancas);

        cobrancasListView.setAdapter(cobrancasAdapter);

        cobrancasListView.setOnItemClickListener(new ScreenItemClickListener(this, 4));

        // Each of the eight buttons and radio buttons gets a distinct ConvenioClickListener code
        // from 0 to 7, with pix at 0 and the report button at 1.
        relatorioButton.setOnClickListener(new ConvenioClickListener(this, 1));

        efetuarPagamentoButton.setOnClickListener(new ConvenioClickListener(this, 2));

        efetuarPagamentoPorCarroButton.setOnClickListener(new ConvenioClickListener(this, 3));

        limparPagamentoButton.setOnClickListener(new ConvenioClickListener(this, 4));

        emEspecieRadioButton.setOnClickListener(new ConvenioClickListener(this, 5));

        cartaoDebitoRadioButton.setOnClickListener(new ConvenioClickListener(this, 6));

        cartaoCreditoRadioButton.setOnClickListener(new ConvenioClickListener(this, 7));

        pixRadioButton.setOnClickListener(new ConvenioClickListener(this, 0));

        procurarEditText.addTextChangedListener(new ScreenTextWatcher(this, 5));
    }

    /**
     * The result of super.onOptionsItemSelected is discarded; only item 200 returns true.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // item "Relatório de pagamentos em aberto" criado em onPrepareOptionsMenu
            case 200:
                // 23 is the numeric level of Build.VERSION_CODES.M, the same bound onCreate uses;
                // outside 23 to 32, permissaoConcedida keeps its previous value.
                if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissaoConcedida = WhatsAppSender.validarPermissoes(this, permissoesArmazenamento);
                }

                if (permissaoConcedida) {
                    // A new MultiCallback replaces the stored one each time; the single-value read
                    // delivers one snapshot and then stops, and onStop can only remove the latest.
                    convenioListener = new MultiCallback(this, 24);
                    cobrancasConveniosRef.orderByChild("convenio").addListenerForSingleValueEvent(convenioListener);
                }

                return true;


            default:
                break;
        }

        return false;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first means the menu is rebuilt on every prepare, so item 200 is never added
        // twice.
        menu.clear();

        // Only the exact lowercase string "administrador" shows the item, because equals compares
        // case-sensitively; perfil must be non-null here.
        if (Sessao.perfil.equals("administrador")) {
            menu.add(0, 200, 0, "Relatório de pagamentos em aberto");

        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onStart() {
        super.onStart();

        conveniosRef.addValueEventListener(resultListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        conveniosRef.removeEventListener(resultListener);

        // Each listener is null until its own load has been started, so the checks keep onStop
        // from removing listeners that were never created.
        if (pendentesListener != null) {
            cobrancasQuery.removeEventListener(pendentesListener);
        }

        if (cobrancasListener != null) {
            cobrancasPorConvenioRef.removeEventListener(cobrancasListener);
        }

        if (convenioListener != null) {
            cobrancasConveniosRef.removeEventListener(convenioListener);
        }
    }

    /**
     * The same report text is both shown and handed to the print listener, so what prints is
     * exactly what the dialog displayed; back or an outside touch dismisses it.
     */
    public final void exibirDialogoRelatorio(String dado) {
        AlertDialog.Builder building = new AlertDialog.Builder(this);
        building.setTitle("Relatório do convênio");
        building.setMessage(dado);
        building.setIcon(android.R.drawable.ic_dialog_info);
        building.setPositiveButton("Imprimir", new DialogClickListener(1, this, dado));
        building.setNegativeButton("Cancelar", new ConveniosClickListener(this, 2));
        building.setCancelable(true);
        building.show();
    }

    /**
     * The second argument of every escrever call is 0, so all headers go to one line, with
     * contadorColunas giving each heading the next column. Fifteen headings are always written,
     * and four more depend on flags, up to column 18. With usaProdutos on and the other flags off,
     * PRODUTOS lands in column 3, DATA ENTRADA in 4 and FUNC SAÍDA in 15; without PRODUTOS each
     * heading after it moves one column left. Data rows line up only if they skip the same columns
     * under the same flags.
     */
    public static void preencherCabecalhoRelatorio(ControleConveniosActivity atividade,
                                                   ReportSheet planilha) {
        int contadorColunas = 0;
        // IDENTIFICADOR e EM MANUTENÇÃO ocupam as colunas 0 e 1, como as linhas de dados
        planilha.escrever(contadorColunas, 0, "IDENTIFICADOR");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "EM MANUTENÇÃO");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "SERVIÇO(S)");
        contadorColunas++;

        if (Sessao.usaProdutos) {
            planilha.escrever(contadorColunas, 0, "PRODUTOS");
            contadorColunas++;
        }

        planilha.escrever(contadorColunas, 0, "DATA ENTRADA");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "HORA ENTRADA");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "DATA SAÍDA");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "HORA SAÍDA");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "PERMANÊNCIA");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "CANCELADO");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "TOTAL");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "DESCONTO");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "OBSERVAÇÕES");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "AGENDADO");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "FUNC ENTRADA");
        contadorColunas++;
        planilha.escrever(contadorColunas, 0, "FUNC SAÍDA");
        contadorColunas++;

        if (AppSettings.usaFuncionarioServico) {
            planilha.escrever(contadorColunas, 0, "FUNC SERVIÇO");
            contadorColunas++;
        }

        if (AppSettings.usaTempoServico) {
            planilha.escrever(contadorColunas, 0, "INÍCIO SERVIÇO");
            contadorColunas++;
            // The counter is not advanced after the last heading because nothing reads it
            // afterwards.
            planilha.escrever(contadorColunas, 0, "FIM SERVIÇO");
        }
    }

    /**
     * Copies a DTO field by field into a new ServiceOrder. Fields behind a disabled setting, and
     * products when the DTO's list is null, are left at ServiceOrder's defaults.
     */
    public static ServiceOrder converterParaCobranca(AtendimentoDto atendimentoDto) {
        ServiceOrder cobranca = new ServiceOrder();

        cobranca.setId(atendimentoDto.getId());
        cobranca.setIdDoCliente(atendimentoDto.getIdDoCliente());
        cobranca.setNumero(atendimentoDto.getNumero());

        cobranca.setTotalAcessos(atendimentoDto.getTotalAcessos());
        cobranca.setNumeroAcessosPromocao(atendimentoDto.getNumeroAcessosPromocao());

        cobranca.setFuncionarioEntrada(atendimentoDto.getFuncionarioEntrada());
        cobranca.setFuncionarioSaida(atendimentoDto.getFuncionarioSaida());
        cobranca.setObservacoes(atendimentoDto.getObservacoes());
        cobranca.setItemEmManutencao(atendimentoDto.getItemEmManutencao());
        cobranca.setModelo(atendimentoDto.getModelo());
        cobranca.setMarca(atendimentoDto.getMarca());
        cobranca.setStatus(atendimentoDto.getStatus());

        cobranca.setSenha(atendimentoDto.getSenha());
        cobranca.setPadraoDesbloqueio(atendimentoDto.getPadraoDesbloqueio());

        if (AppSettings.usaFuncionarioServico) {
            cobranca.setFuncionarioServico(atendimentoDto.getFuncionarioServico());
        }

        if (Sessao.usaConvenio) {
            cobranca.setConvenio(atendimentoDto.getConvenio());
        }

        cobranca.setNomeCliente(atendimentoDto.getNomeCliente());
        cobranca.setCelularCliente(atendimentoDto.getCelularCliente());
        cobranca.setCelularDoisCliente(atendimentoDto.getCelularDoisCliente());
        cobranca.setEnderecoCliente(atendimentoDto.getEnderecoCliente());
        cobranca.setEnviarSMS(atendimentoDto.isEnviarSMS());
        // The entry time is derived from the DTO's entry date through DateUtils.obterHora.
        cobranca.setHoraEntrada(DateUtils.obterHora(atendimentoDto.getDataEntrada()));
        cobranca.setFormaPagamento(atendimentoDto.getFormaPagamento());
        cobranca.setValorEmServicos(atendimentoDto.getValorEmServicos());
        cobranca.setCustoEmServicos(atendimentoDto.getCustoEmServicos());
        cobranca.setServicos(atendimentoDto.getServicos());
        cobranca.setDataOrdenacao(atendimentoDto.getDataOrdenacao());
        cobranca.setDataSaida(atendimentoDto.getDataSaida());
        cobranca.setEmail(atendimentoDto.getEmail());
        cobranca.setPontoReferencia(atendimentoDto.getPontoReferencia());

        // For individuals, CPF/CNPJ and state registration are always forced to empty strings,
        // whatever the DTO holds.
        if (atendimentoDto.isPessoaJuridica()) {
            cobranca.setPessoaJuridica(atendimentoDto.isPessoaJuridica());
            cobranca.setCpfCnpj(atendimentoDto.getCpfCnpj());
            cobranca.setInscricaoEstadual(atendimentoDto.getInscricaoEstadual());
        }else {
            cobranca.setPessoaJuridica(atendimentoDto.isPessoaJuridica());
            cobranca.setCpfCnpj("");
            cobranca.setInscricaoEstadual("");
        }

        if (atendimentoDto.getProdutosSelecionados() != null) {
            cobranca.setProdutosSelecionados(atendimentoDto.getProdutosSelecionados());
            cobranca.setValorEmProdutos(atendimentoDto.getValorEmProdutos());
            cobranca.setCustoEmProdutos(atendimentoDto.getCustoEmProdutos());
        }

        cobranca.setValorRecebido(atendimentoDto.getValorRecebido());

        // The promotion count resets to 0 only when it is strictly above ACESSOS_PARA_PROMOCAO and
        // the services include SERVICO_PROMOCAO. If the constant were 10, a count of 11 would
        // reset while 10 would stay 10. getServicos() is read only when the first test passes, so
        // it must be non-null in that case.
        if (cobranca.getNumeroAcessosPromocao() > DateUtils.ACESSOS_PARA_PROMOCAO
                && atendimentoDto.getServicos().contains(DateUtils.SERVICO_PROMOCAO)) {
            cobranca.setNumeroAcessosPromocao(0);
        }

        if (AppSettings.usaTempoServico) {
            cobranca.setInicioServico(atendimentoDto.getInicioServico());
            cobranca.setFimServico(atendimentoDto.getFimServico());
        }

        return cobranca;
    }

    /**
     * Needs atividade.convenio set. Its name is used as a database key, so a name containing '.',
     * '#', '$', '[' or ']' makes child throw. The read happens once, ordered by dataOrdenacao, and
     * the handler is stored so onStop can detach it while pending.
     */
    public static void carregarCobrancasConvenio(ControleConveniosActivity atividade, boolean cobrancasPendentes,
                                                 boolean verificouPendentes) {
        atividade.cobrancasListener = new ConvenioReportHandler(atividade, verificouPendentes, cobrancasPendentes, 2);

        atividade.cobrancasPorConvenioRef = DateUtils.getDatabase().child(AppConstants.idUsuario).child("cobrancaConvenios").child(atividade.convenio.getNome());

        atividade.cobrancasPorConvenioRef.orderByChild("dataOrdenacao").addListenerForSingleValueEvent(atividade.cobrancasListener);
    }

    public static void mostrarConfirmacaoPagamento(ControleConveniosActivity controleConveniosActivity) {
        AlertDialog.Builder building = new AlertDialog.Builder(controleConveniosActivity);
        building.setTitle("Pagamento");
        building.setMessage("Confirma a realização do pagamento?");
        building.setIcon(android.R.drawable.ic_dialog_info);
        // Yes and No go to ConveniosClickListener codes 0 and 1; the report dialog's cancel uses 2
        // and the second-copy No uses 3.
        building.setPositiveButton("Sim", new ConveniosClickListener(controleConveniosActivity, 0));
        building.setNegativeButton("Não", new ConveniosClickListener(controleConveniosActivity, 1));
        building.setCancelable(true);
        building.show();
    }

    /**
     * Both answers pass the same cobrancasPendentes flag on, so the listener knows which kind of
     * report was being saved; the message mentions PDF only when AppSettings.salvaPdf is set.
     */
    public static void confirmarSalvarRelatorio(ControleConveniosActivity controleConveniosActivity, boolean cobrancasPendentes) {
        AlertDialog.Builder building = new AlertDialog.Builder(controleConveniosActivity);
        if (cobrancasPendentes) {
            building.setTitle("Salvar o relatório");
            building.setMessage("Salvar o relatório em um arquivo ao efetuar o pagamento?");
        } else {
            building.setTitle("Relatório em arquivo");

            if (AppSettings.salvaPdf) {
                building.setMessage("Salvar o relatório em arquivos XLS e PDF?");
            } else {
                building.setMessage("Salvar o relatório em um arquivo XLS?");
            }
        }
        building.setIcon(android.R.drawable.ic_dialog_info);
        building.setPositiveButton("Sim", new ControleConveniosDialogListener(controleConveniosActivity, cobrancasPendentes, 0));
        building.setNegativeButton("Não", new ControleConveniosDialogListener(controleConveniosActivity, cobrancasPendentes, 1));
        building.setCancelable(true);
        building.show();
    }

    /**
     * The builder is kept in dialogBuilder, so each call replaces the previous one; Yes carries
     * the identifier, model and brand needed to reprint.
     */
    public final void mostrarSegundaViaComprovante(String identificador, String modelo, String marca) {
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Imprimir 2ª via");
        dialogBuilder.setMessage("Deseja imprimir a 2ª do comprovante de pagamento?");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton("Sim", new ConvenioSegundaViaListener(this, identificador, modelo, marca));
        dialogBuilder.setNegativeButton("Não", new ConveniosClickListener(this, 3));
        dialogBuilder.show();
    }

    /**
     * Static accessors that take the activity, giving listener classes one way to reach these
     * fields.
     */
    public static StringBuilder getRelatorioTexto(ControleConveniosActivity atividade) {
        return atividade.relatorioTexto;
    }

    public static void setRelatorioTexto(ControleConveniosActivity atividade, StringBuilder relatorioTexto) {
        atividade.relatorioTexto = relatorioTexto;
    }

    public static void exibirRelatorio(ControleConveniosActivity atividade, String dado) {
        atividade.exibirDialogoRelatorio(dado);
    }

    public static TextView getValorTextView(ControleConveniosActivity atividade) {
        return atividade.valorTextView;
    }

    public static int getPosicaoSelecionada(ControleConveniosActivity atividade) {
        return atividade.posicaoSelecionada;
    }

    public static void zerarPosicaoSelecionada(ControleConveniosActivity atividade) {
        atividade.posicaoSelecionada = 0;
    }

    public static Agreement getConvenio(ControleConveniosActivity atividade) {
        return atividade.convenio;
    }

    public static double getValorSelecionado(ControleConveniosActivity atividade) {
        return atividade.valorSelecionado;
    }

    public static void setValorSelecionado(ControleConveniosActivity atividade, double valorSelecionado) {
        atividade.valorSelecionado = valorSelecionado;
    }

    public static Locale getLocaleBR(ControleConveniosActivity atividade) {
        return atividade.localeBR;
    }

    public static ArrayList getItensRelatorio(ControleConveniosActivity atividade) {
        return atividade.itensRelatorio;
    }

    /**
     * Replaces the reference, so after this call itensRelatorio no longer shares a list set
     * through setItensSelecionados.
     */
    public static void setItensRelatorio(ControleConveniosActivity atividade, ArrayList itensRelatorio) {
        atividade.itensRelatorio = itensRelatorio;
    }

    // The names the listeners use for this screen's views and values.

    /** The agreement name and contact views (ConveniosClickListener, ConvenioClickListener). */
    public TextView nomeEditText, nomeConvenioInput, contatoTextView, contatoInput;

    /** localeBR as MultiCallback reads it. */
    public final Locale locale = localeBR;

    /** The open charges of the selected agreement, which the report lists and the payment settles. */
    public static void setItensSelecionados(ControleConveniosActivity atividade, ArrayList<AtendimentoDto> itens) {
        // Both fields then point to the same list, so adding to or removing from it shows through
        // either name.
        atividade.itensSelecionados = itens;
        atividade.itensRelatorio = itens;
    }

    public static ArrayList<AtendimentoDto> getItensSelecionados(ControleConveniosActivity atividade) {
        return atividade.itensSelecionados;
    }

    /**
     * Alias kept so callers using either name reset the same field.
     */
    public static void resetPosicaoSelecionada(ControleConveniosActivity atividade) {
        zerarPosicaoSelecionada(atividade);
    }

    public static void mostrarRelatorioConvenio(ControleConveniosActivity atividade, String dado) {
        exibirRelatorio(atividade, dado);
    }

    /**
     * Delegates with the same arguments, so both names write identical headers.
     */
    public static void writeHeader(ControleConveniosActivity atividade, ReportSheet planilha) {
        preencherCabecalhoRelatorio(atividade, planilha);
    }
}
