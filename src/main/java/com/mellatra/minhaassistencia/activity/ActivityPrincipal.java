/*
 * Main dashboard screen of the app. onCreate binds the dashboard views and sends the user to
 * LoginActivity when no user id is found. Otherwise it starts listening to the user's database
 * record and, when a printer is marked as configured, asks for Bluetooth (or the runtime
 * permission it needs) before opening the printer connection through FileExporter. Each tappable
 * view gets a MenuClickListener or ScanClickListener picked by an integer code, and the database
 * listeners are helper objects built with this activity and a code. onStart and onResume attach
 * the listeners for the day's sales, services and pending payments, and onStop and onDestroy
 * detach the listeners attached here. Static state in Sessao, AppSettings, AppConstants and
 * FileExporter carries the current date, the active modules and the printer socket across screens.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import util.DateUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.minhaassistencia.R;

import ui.AlertDialogBuilder;
import base.BaseActivity;
import base.AppPreferences;

import config.AppSettings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import app.export.FileExporter;

import util.StringUtils;

import messaging.WhatsAppSender;

import com.google.zxing.integration.android.IntentIntegrator;

import util.IdGenerator;

import app.listeners.ActivityPrincipalCallback;
import app.listeners.MenuClickListener;
import app.listeners.NoOpDialogClickListener;
import app.listeners.PrincipalCallback;
import app.listeners.PrincipalListener;
import app.listeners.QrCodeAtendimentoListener;

import app.db.refs.AccountRefs;

import app.model.License;
import app.model.Login;
import app.model.Promocao;
import app.model.ServiceOrder;
import app.model.StayDuration;

import app.comprovante.AppConstants;
import app.comprovante.Sessao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The views and totals are public fields, so any helper that receives this activity can reach
 * them, such as the listeners built in onCreate and onResume with this and a numeric code.
 */
public class ActivityPrincipal extends BaseActivity {

    public Toolbar toolbar;
    public ImageView entryIcon;
    public ImageView exitIcon;
    public ImageView yardIcon;
    public ImageView clientsIcon;
    public ImageView agreementIcon;
    public ImageView scheduleClientIcon;
    public ImageView configuracaoIcon;
    public ImageView configuracaoIcon2;
    public ImageView configuracaoIcon3;
    public ImageView salesIcon;
    public ImageView scheduledReviewIcon;
    public Button signLicenseButton;
    public ImageView openPaymentsIcon;
    public TextView alertConfiguracao;
    public TextView tvAtendimentosVeiculo;
    public TextView tvTotalReceber;
    public TextView tvAcessosTotal;
    public TextView tvValorDinheiro;
    public TextView tvValorCartao;
    public TextView tvDescricaoDinheiro;
    public TextView tvDescricaoCartao;
    public TextView tvDescricaoValorReceber;
    public TextView tvDescricaoDespesa;
    public TextView tvSifraoDinheiro;
    public TextView tvSifraoCartao;
    public TextView tvSifraoValorReceber;
    public TextView tvSifraoDespesa;
    public TextView tvTotalCaixa;
    public ImageView ivBarraCaixa;
    public ImageView ivDespesa;
    public TextView tvValorDiario;
    public TextView tvValorDespesas;
    public TextView tvSinfraoValorDiario;
    public TextView trialDaysText;
    public ImageView budgetsIcon;
    public TextView tvNomeUsuario;
    public ImageView ivInfoFormaPagamento, cashLogoIcon;
    public ImageView imgBrancoTransparente, ivVisibilidadeCaixa, ivAtualizarCaixa;
    public TextView scheduledReviewsCountText;
    public ImageView scheduledReviewsIcon;
    public TextView tvChecklist;
    public ImageView ivChecklist;
    public TextView tvEstoque;
    public ImageView ivEstoque;
    public TextView tvAgendados;
    public ImageView ivAgendados;
    public TextView tvvReportNewClients;


    /**
     * Requested on API 23 up to but not including 31 (M to before S) when ACCESS_COARSE_LOCATION
     * is not yet granted; INTERNET is listed alongside the runtime permission.
     */
    public final String[] permissoesLocaslizacao = {Manifest.permission.INTERNET,Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Requested on API 31 (S) and above when BLUETOOTH_CONNECT is not yet granted.
     */
    public final String[] permissoesBluetooth = {Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH_CONNECT};

    /**
     * Guards the printer setup in onCreate so configurarImpressora and iniciarConexao run there
     * only while this is false, after which it becomes true. onResume sets it back to false once
     * the printer socket reports connected.
     */
    public boolean controleRequerimentoPermissao = false;
    public int quantidadeVendas, quantidadeEstoque, serviceCount, cashViewMode;
    public double valorVendas, dailyCash,
            dailyCard, dailyExpenses, dailyReceivable,
            cashTotal, cardTotal, expensesTotal, receivableTotal;
    public int controlarVisibilidadeCampos = 0;
    public boolean valoresVisiveis = true;
    public DatabaseReference vendasRef;
    public final Locale brazilLocale = new Locale("pt", "BR");
    public int quantidadeAgendados, quantidadeChecklist;
    public PrincipalListener pagamentosPendentesListener;
    public AccountRefs dataHelper;
    public DatabaseReference atendimentosRef, pagamentosRef, configRef;
    public AppPreferences preferences;
    public FirebaseAuth auth;
    public DatabaseReference usersRef;
    public ActivityPrincipalCallback atendimentosListener;
    public ActivityPrincipalCallback vendasListener ,configListener;
    public PrincipalCallback atualizarStatusRevisao;
    public PrincipalListener pagamentoPendenteListener, monitorPagamentosListener;
    private PrincipalListener usuarioListener;
    private PrincipalCallback atendimentosCallback;
    /**
     * Kept next to their listeners so onResume, watchPendingPayments and onStop can detach the
     * earlier registration from the same node it was added to.
     */
    private DatabaseReference atendimentosCallbackRef, monitorPagamentosRef;
    public ActivityPrincipalCallback atualizarCaixaListener;
    public License subscriptionHelper;
    public AlertDialogBuilder manager;
    public StayDuration helper;
    public Promocao promocao;
    public Login printerHelper;
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        // Every id looked up here must exist in activity_principal, because the click listeners
        // below are set on these fields without null checks.
        toolbar = findViewById(R.id.toolbar);
        entryIcon = findViewById(R.id.entradaId);
        exitIcon = findViewById(R.id.saidaId);
        yardIcon = findViewById(R.id.patioId);
        clientsIcon = findViewById(R.id.iv_clientes);
        agreementIcon = findViewById(R.id.iv_convenio);
        scheduleClientIcon = findViewById(R.id.iv_agendar_cliente);
        configuracaoIcon2 = findViewById(R.id.configuracaoId2);
        configuracaoIcon = findViewById(R.id.configuracaoId);
        configuracaoIcon3 = findViewById(R.id.configuracaoId3);
        salesIcon = findViewById(R.id.iv_vendas);
        scheduledReviewIcon = findViewById(R.id.iv_revisao_programada);
        signLicenseButton = findViewById(R.id.bt_assinar_licenca);
        openPaymentsIcon = findViewById(R.id.iv_pagamentos_em_aberto);
        alertConfiguracao = findViewById(R.id.tv_alerta_configuracao);
        tvAtendimentosVeiculo = findViewById(R.id.tv_numero_atendimentos);
        tvTotalReceber = findViewById(R.id.tv_valor_a_receber);
        tvAcessosTotal = findViewById(R.id.tv_total_acessos);
        tvValorDinheiro = findViewById(R.id.tv_valor_dinheiro);
        tvValorCartao = findViewById(R.id.tv_valor_cartao);
        tvDescricaoDinheiro = findViewById(R.id.tv_descricao_dinheiro);
        tvDescricaoCartao = findViewById(R.id.tv_descricao_cartao);
        tvDescricaoValorReceber = findViewById(R.id.tv_descricao_valor_a_receber);
        tvDescricaoDespesa = findViewById(R.id.tv_descricao_despesas);
        tvSifraoDinheiro = findViewById(R.id.tv_sifrao_dinheiro);
        tvSifraoCartao = findViewById(R.id.tv_sifrao_cartao);
        tvSifraoValorReceber = findViewById(R.id.tv_sifrao_valor_a_receber);
        tvSifraoDespesa = findViewById(R.id.tv_sifrao_despesas);
        tvTotalCaixa = findViewById(R.id.tv_total_caixa);
        ivBarraCaixa = findViewById(R.id.iv_barra_resumo_caixa);
        ivAtualizarCaixa = findViewById(R.id.iv_atualizar_caixa);
        budgetsIcon = findViewById(R.id.iv_orcamentos);
        ivDespesa = findViewById(R.id.iv_acessar_despesas);
        tvValorDiario = findViewById(R.id.tv_valor_diario);
        tvValorDespesas = findViewById(R.id.tv_valor_despesas);
        tvSinfraoValorDiario = findViewById(R.id.tv_simbolo_sifrao);
        trialDaysText = findViewById(R.id.tv_qtd_dias_teste);
        tvNomeUsuario = findViewById(R.id.tv_nome_usuario_logado);
        ivVisibilidadeCaixa = findViewById(R.id.iv_visibilidade_caixa);
        ivInfoFormaPagamento = findViewById(R.id.iv_info_formas_pagamento);
        cashLogoIcon = findViewById(R.id.iv_caixa_logo);
        imgBrancoTransparente = findViewById(R.id.iv_branco_transparente);
        scheduledReviewsCountText = findViewById(R.id.tv_numero_revisoes_programadas);
        scheduledReviewsIcon = findViewById(R.id.iv_numero_revisoes_programadas);
        tvChecklist = findViewById(R.id.tv_numero_veiculo_patio_funcionario);
        ivChecklist = findViewById(R.id.iv_numero_veiculo_patio_funcionario);
        tvEstoque = findViewById(R.id.tv_numero_veiculos_servicos_em_atraso);
        ivEstoque = findViewById(R.id.iv_numero_veiculos_servicos_em_atraso);
        tvAgendados = findViewById(R.id.tv_numero_veiculos_agendados);
        ivAgendados = findViewById(R.id.iv_numero_veiculos_agendados);
        tvvReportNewClients = findViewById(R.id.tv_relatorio_novos_clientes);


        // The printer flag below is read from this object's SharedPreferences with a default of
        // false, so an install that never saved IMPRESSORA_CONFIGURADA skips the whole Bluetooth
        // block further down.
        preferences = new AppPreferences(getApplicationContext());


        //Adquire a atualização de configuração da impressora
        AppSettings.impressoraConfigurada = ((SharedPreferences) preferences.sharedPreferences)
                .getBoolean("IMPRESSORA_CONFIGURADA", false);
        AppSettings.sincronizar();

        auth = DateUtils.getAuth();
        final String idUsuario = IdGenerator.getUserId(auth);

        // An empty id means no signed-in user. LoginActivity opens with controleLogin 0, this
        // activity finishes, and the return keeps the database listeners and click handlers below
        // from being set up.
        if (idUsuario.isEmpty()) {
            Intent telaLogin = new Intent(ActivityPrincipal.this, LoginActivity.class);
            telaLogin.putExtra("controleLogin", 0);
            startActivity(telaLogin);
            finish();
            return;
        }

        //cria a referencia do usuario
        usersRef = DateUtils.getBancoDados().child("usuarios").child(idUsuario);

        // The session date is only filled here when still null. It is built from today's date as a
        // yyyyMMdd string combined with the time string 235959, and dataReferencia starts equal to
        // it. onResume overwrites both on every resume anyway.
        if(Sessao.dataAtual == null) {

            Date date = new Date();
            String dataAtual = DateUtils.formatarData("yyyyMMdd", date);

            Sessao.dataAtual = DateUtils.montarData(dataAtual, "235959");
            Sessao.dataReferencia = Sessao.dataAtual;
            Sessao.sincronizar();
        }



        //adquire os valores do cadastro do usuario na sessao
        usuarioListener = new PrincipalListener(this,1);
        // Registered here and removed only in onDestroy, so user updates keep arriving while the
        // activity is stopped.
        usersRef.addValueEventListener(usuarioListener);

        // Created here but attached in onStart to today's vendas node and detached in onStop.
        this.vendasListener = new ActivityPrincipalCallback(this, 0);


        // Runs only with a configured printer. If the adapter is off, the code requests whichever
        // runtime permission the API level needs. If that permission is already granted, it asks
        // the user to turn Bluetooth on.
        if (AppSettings.impressoraConfigurada) {

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (!mBluetoothAdapter.isEnabled()) {

                Intent bluetooth = new Intent();
                bluetooth.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");

                //valida as versoes para a permissao do bluetooth
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(ActivityPrincipal.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    //valida a permissao do bluetooth
                    WhatsAppSender.solicitarPermissoes(ActivityPrincipal.this, permissoesBluetooth);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(ActivityPrincipal.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //valida a permissao para versoes
                    WhatsAppSender.solicitarPermissoes(ActivityPrincipal.this, permissoesLocaslizacao);
                } else {
                    // The answer arrives in onActivityResult under request code 2, where RESULT_OK
                    // starts the printer connection.
                    startActivityForResult(bluetooth, 2);
                }
            } else {
                // The adapter is already on, so Bluetooth is marked active and the connection
                // starts immediately below.
                FileExporter.bluetoothAtivo = true;
            }

            // After the enable request or a permission request, this block runs only if
            // FileExporter.bluetoothAtivo was already true from earlier. Otherwise the connection
            // is started from onActivityResult.
            if (FileExporter.bluetoothAtivo && !controleRequerimentoPermissao) {
                FileExporter.configurarImpressora(ActivityPrincipal.this, this);
                FileExporter.iniciarConexao();

                controleRequerimentoPermissao = true;
            }


        }

        // The MenuClickListener codes on these views are all distinct, covering 0 to 20, and the
        // code is what tells each listener which action to run.
        entryIcon.setOnClickListener(new MenuClickListener(this, 14));

        // The exit icon is the one view that uses ScanClickListener instead, receiving this
        // activity twice and code 2.
        exitIcon.setOnClickListener(new app.listeners.ScanClickListener(this, this, 2));

        yardIcon.setOnClickListener(new MenuClickListener(this, 15));

        configuracaoIcon2.setOnClickListener(new MenuClickListener(this, 16));

        configuracaoIcon.setOnClickListener(new MenuClickListener(this, 17));

        configuracaoIcon3.setOnClickListener(new MenuClickListener(this, 18));

        clientsIcon.setOnClickListener(new MenuClickListener(this, 19));

        agreementIcon.setOnClickListener(new MenuClickListener(this, 20));

        budgetsIcon.setOnClickListener(new MenuClickListener(this, 0));

        scheduledReviewIcon.setOnClickListener(new MenuClickListener(this, 1));

        salesIcon.setOnClickListener(new MenuClickListener(this, 2));

        scheduleClientIcon.setOnClickListener(new MenuClickListener(this, 3));

        openPaymentsIcon.setOnClickListener(new MenuClickListener(this, 4));

        signLicenseButton.setOnClickListener(new MenuClickListener(this, 5));

        trialDaysText.setOnClickListener(new MenuClickListener(this, 6));

        ivDespesa.setOnClickListener(new MenuClickListener(this, 7));

        tvDescricaoDespesa.setOnClickListener(new MenuClickListener(this, 8));

        tvvReportNewClients.setOnClickListener(new MenuClickListener(this, 9));

        tvAcessosTotal.setOnClickListener(new MenuClickListener(this, 10));

        tvAtendimentosVeiculo.setOnClickListener(new MenuClickListener(this, 11));

        ivInfoFormaPagamento.setOnClickListener(new MenuClickListener(this, 12));

        ivVisibilidadeCaixa.setOnClickListener(new MenuClickListener(this, 13));



        // The codes here differ from other instances of the same classes: PrincipalCallback 0 here
        // and 2 in onResume; PrincipalListener 0 here, 1 for the user record and 3 for payment
        // monitoring; ActivityPrincipalCallback 1 here and 0 for sales.
        this.atualizarStatusRevisao = new PrincipalCallback(this,0);
        this.pagamentosPendentesListener = new PrincipalListener(this, 0);
        this.atualizarCaixaListener = new ActivityPrincipalCallback(this, 1);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // The agreements item has the fixed id 1 that onOptionsItemSelected checks.
        menu.add(Menu.NONE, 1, Menu.NONE, "Convênios");
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by id: the menu resource ids, plus the literal 1 added in
        // onCreateOptionsMenu. Any other item goes to the superclass.
        int id = item.getItemId();

        if (id == R.id.item_administracao) {

            // A subscription status exactly equal to "Assinatura bloqueada" shows the support
            // dialog instead of opening LoginActivity with controleLogin 1.
            if (subscriptionHelper.getStatusAssinatura().equals("Assinatura bloqueada")) {
                showSubscriptionDialog();
            } else {
                Intent tela = new Intent(ActivityPrincipal.this, LoginActivity.class);
                tela.putExtra("controleLogin", 1);
                startActivity(tela);
            }

            return true;
        } else if (id == R.id.item_impressora) {
            startActivity(new Intent(this, ImpressoraActivity.class));

            return true;
        } else if (id == 1) {

            startActivity(new Intent(this, ControleConveniosActivity.class));

            return true;
        } else if (id == R.id.item_sair) {

            // Sign-out clears Firebase auth and saves empty strings and false as preferences. It
            // drops the session's current user and service, and leaves the client and vehicle
            // caches empty, creating empty lists when they were null. Then LoginActivity opens
            // with controleLogin 0 and this activity finishes.
            auth.signOut();

            preferences.salvarPreferencias("", "", false);

            Sessao.usuarioAtual = null;
            Sessao.atendimentoAtual = null;
            if (Sessao.cacheClientes != null) {
                Sessao.cacheClientes.clear();
            } else {

                Sessao.cacheClientes = new ArrayList<>();

            }
            if (Sessao.cacheVeiculos != null) {
                Sessao.cacheVeiculos.clear();
            } else {

                Sessao.cacheVeiculos = new ArrayList<>();
            }

            Intent telaLogin = new Intent(ActivityPrincipal.this, LoginActivity.class);
            telaLogin.putExtra("controleLogin", 0);
            startActivity(telaLogin);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The notice is shown once per denied entry, so grantResults of {DENIED, DENIED} calls
        // exibirAvisoPermissao twice. Nothing in this method retries the Bluetooth request.
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                WhatsAppSender.exibirAvisoPermissao(this, false);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 49374) { //LEITURA DE QR CODE
            com.google.zxing.integration.android.IntentResult resultado = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (resultado != null) {

                String qrCode = resultado.getContents();

                if (qrCode != null) {

                    // The service id is the text before the first slash, e.g. "A12/3" gives "A12".
                    // A payload with no slash leaves idAtendimento null and is ignored without any
                    // message.
                    int posicaoBarra = qrCode.indexOf("/");
                    String idAtendimento = posicaoBarra >= 0 ? qrCode.substring(0, posicaoBarra) : null;

                    if (idAtendimento != null) {

                        // Queries the company's atendimentos node once for a child whose id equals
                        // the parsed value. QrCodeAtendimentoListener receives the matching
                        // snapshot together with that id.
                        DatabaseReference mAtendimentos = DateUtils.getBancoDados().child(AppConstants.empresaId).child("atendimentos");
                        mAtendimentos.orderByChild("/id").equalTo(idAtendimento).addListenerForSingleValueEvent(new QrCodeAtendimentoListener(this, idAtendimento));

                    }
                } else {
                    // Null contents inside a non-null result is reported as a cancelled scan.
                    Toast.makeText(ActivityPrincipal.this, "Leitura de QR Code cancelada", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2) { //PEDIDO DE LIGAR O BLUETOOTH

            // On RESULT_OK this runs the same pair of printer calls that onCreate makes when
            // Bluetooth was already on. controleRequerimentoPermissao is not changed on this path.
            if(resultCode == RESULT_OK) {

                Toast.makeText(ActivityPrincipal.this, "Bluetooth ativado", Toast.LENGTH_SHORT).show();

                FileExporter.bluetoothAtivo = true;

                FileExporter.configurarImpressora(ActivityPrincipal.this, this);
                FileExporter.iniciarConexao();


            } else{

                Toast.makeText(ActivityPrincipal.this, "Ative o bluetooth para conexão com a impressora", Toast.LENGTH_SHORT).show();
            }
        } else{
            // Any other request code is left to the superclass.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Unlike onCreate, this refreshes the session date on every resume, so a screen left open
        // past midnight gets the new day's value when it comes back.
        Date date = new Date();
        String dataAtual = DateUtils.formatarData("yyyyMMdd", date);
        Sessao.dataAtual = DateUtils.montarData(dataAtual, "235959");
        Sessao.dataReferencia = Sessao.dataAtual;
        Sessao.sincronizar();

        // Status text is checked in order: no printer configured; no socket, shown as Bluetooth
        // off; socket not connected; otherwise connected. Only the connected case clears the
        // message and resets controleRequerimentoPermissao.
        if (!AppSettings.impressoraConfigurada) {
            alertConfiguracao.setText("Impressora bluetooth não configurada");
        } else if (FileExporter.socketImpressora == null) {
            alertConfiguracao.setText("Bluetooth desligado");
        } else if (!FileExporter.socketImpressora.isConnected()) {
            alertConfiguracao.setText("Impressora desligada ou fora de alcance");
        } else {
            alertConfiguracao.setText("");
            controleRequerimentoPermissao = false;
        }


        // onResume can run again after onPause without an onStop in between, so the earlier
        // listener is detached first. Otherwise each resume would stack another one on the node.
        if (atendimentosCallback != null && atendimentosCallbackRef != null) {
            atendimentosCallbackRef.removeEventListener(atendimentosCallback);
        }
        // Keyed by AppConstants.idAssistencia, while the sales node and the QR lookup use
        // AppConstants.empresaId.
        atendimentosCallbackRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("atendimentos");
        atendimentosCallback = new PrincipalCallback(this, 2);
        atendimentosCallbackRef.addValueEventListener(atendimentosCallback);


        //exibe os icones conforme os modulos ativos
        updateVisibility();

        //monitora os pagamentos pendentes
        if (AppSettings.monitorarPagamentos) {
            // Re-registered on each resume while AppSettings.monitorarPagamentos is true;
            // watchPendingPayments detaches any earlier monitor itself.
            watchPendingPayments();
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

        // With an empty company id, no sales listener is attached. Otherwise the node is the
        // vendas child named by today's date in dd-MM-yyyy form, a different pattern from the
        // yyyyMMdd used for the session date.
        if(!AppConstants.empresaId.isEmpty()) {

            String dataAtual = DateUtils.formatarData("dd-MM-yyyy", new Date());

            vendasRef = DateUtils.getBancoDados().child(AppConstants.empresaId)
                    .child("vendas").child(dataAtual);

            vendasRef.addValueEventListener(vendasListener);
        }


    }

    @Override
    public final void onStop() {
        super.onStop();

        // Each removal checks both the listener and its reference, since either may never have
        // been set. Removing atendimentosListener and pagamentoPendenteListener only works if
        // atendimentosRef and pagamentosRef point at the nodes those listeners were added to.
        if(atendimentosListener != null && atendimentosRef != null){
            atendimentosRef.removeEventListener(atendimentosListener);
        }

        if(pagamentoPendenteListener != null && pagamentosRef != null){
            pagamentosRef.removeEventListener(pagamentoPendenteListener);
        }

        if(vendasListener != null && vendasRef != null){
            vendasRef.removeEventListener(vendasListener);
        }

        // These two are also set to null, so the next onResume or watchPendingPayments starts from
        // a fresh registration.
        if(atendimentosCallback != null && atendimentosCallbackRef != null){
            atendimentosCallbackRef.removeEventListener(atendimentosCallback);
            atendimentosCallback = null;
        }

        if(monitorPagamentosListener != null && monitorPagamentosRef != null){
            monitorPagamentosRef.removeEventListener(monitorPagamentosListener);
            monitorPagamentosListener = null;
        }

        if(configListener != null){
            configRef.removeEventListener(configListener);
        }

    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        // This removes the user listener added in onCreate. If onCreate returned early for a
        // missing user id, usersRef is still null and the removal is skipped.
        if (usuarioListener != null && usersRef != null) {
            usersRef.removeEventListener(usuarioListener);
        }



    }

    public final void watchPendingPayments() {

        // Detaches any previous monitor before adding a new PrincipalListener with code 3 on the
        // pagamentoPendente node under idAssistencia, so repeated calls leave one active listener.
        if (monitorPagamentosListener != null && monitorPagamentosRef != null) {
            monitorPagamentosRef.removeEventListener(monitorPagamentosListener);
        }
        monitorPagamentosListener = new PrincipalListener(this, 3);
        monitorPagamentosRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("pagamentoPendente");
        monitorPagamentosRef.addValueEventListener(monitorPagamentosListener);

    }

    public final void showSubscriptionDialog() {
        // Each call builds a new non-cancelable dialog and keeps it in manager. The only button is
        // OK, whose listener is a NoOpDialogClickListener built with 0.
        manager = new AlertDialogBuilder(ActivityPrincipal.this);
        manager.setTitle("Assinatura do app");
        manager.setMessage("Olá, tudo bem?\n" +
                "\n" +
                "Identificamos um problema quando você tentou realizar a assinatura do app.\n" +
                "\n" +
                "Por favor, entre em contato conosco para que possamos efetivar a sua assinatura.\n" +
                "\n" +
                "E-mail: suporte@empresa.example\n" +
                "WhatsApp: (00) 90000-0000.\n" +
                "\n" +
                "Obrigado!");
        manager.setIcon(android.R.drawable.ic_dialog_alert);
        manager.setPositiveButton("OK",new NoOpDialogClickListener(0));
        manager.setCancelable(false);
        manager.show();
    }

    /**
     * agreementIcon follows convenioAtivo and salesIcon follows vendasAtivas. Exactly one of the
     * three configuration icons is shown: configuracaoIcon2 when agreements are off,
     * configuracaoIcon3 for agreements without sales, and configuracaoIcon when both are on.
     * Hidden icons use INVISIBLE, so they keep their place in the layout.
     */
    public final void updateVisibility() {
        if(Sessao.convenioAtivo == false && Sessao.vendasAtivas == false){
            agreementIcon.setVisibility(View.INVISIBLE);
            salesIcon.setVisibility(View.INVISIBLE);
            configuracaoIcon2.setVisibility(View.VISIBLE);
            configuracaoIcon.setVisibility(View.INVISIBLE);
            configuracaoIcon3.setVisibility(View.INVISIBLE);
        } else  if(Sessao.convenioAtivo == false && Sessao.vendasAtivas == true){
            agreementIcon.setVisibility(View.INVISIBLE);
            salesIcon.setVisibility(View.VISIBLE);
            configuracaoIcon2.setVisibility(View.VISIBLE);
            configuracaoIcon.setVisibility(View.INVISIBLE);
            configuracaoIcon3.setVisibility(View.INVISIBLE);
        } else  if(Sessao.convenioAtivo == true && Sessao.vendasAtivas == false){
            agreementIcon.setVisibility(View.VISIBLE);
            salesIcon.setVisibility(View.INVISIBLE);
            configuracaoIcon2.setVisibility(View.INVISIBLE);
            configuracaoIcon.setVisibility(View.INVISIBLE);
            configuracaoIcon3.setVisibility(View.VISIBLE);
        } else{
            agreementIcon.setVisibility(View.VISIBLE);
            salesIcon.setVisibility(View.VISIBLE);
            configuracaoIcon2.setVisibility(View.INVISIBLE);
            configuracaoIcon.setVisibility(View.VISIBLE);
            configuracaoIcon3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * With a non-null service id, the key deleted is StringUtils.juntar applied to the id, "-" and
     * the service number. Otherwise the snapshot's own key is used, and when both are null nothing
     * is deleted. removeValue gets a null completion listener, so the outcome of the delete is not
     * observed here.
     */
    public static void deleteAtendimento(ActivityPrincipal activityPrincipal, ServiceOrder atendimento,
                                          DataSnapshot data) {

        DatabaseReference dados = DateUtils.getBancoDados();
        DatabaseReference empresa = dados.child(AppConstants.empresaId);

        String ID = atendimento.getId();

        if(ID != null){
            //concatena o ID com o numero do atendimento
            String nome_do_cliente = atendimento.getId();
            String id = atendimento.getNumero();

            String nomeId = StringUtils.juntar( nome_do_cliente, "-", id);

            //deletar atendimento
            empresa.child("atendimentos").child(nomeId).removeValue(null);

        } else if(data != null){

            String deletar  = data.getRef().getKey();

            empresa.child("atendimentos").child(deletar).removeValue(null);
        }

    }
}
