/*
 * Runs the payment screen for one service order. onCreate reads the order DTO and flags from the
 * intent extras. It splits the comma-separated service and product strings into item lists and
 * prices them from the session caches, or registers database listeners when those caches are
 * empty. It then shows the total, with optional discount, CPF and agreement fields. The static
 * helpers take the activity as a parameter to rebuild a ServiceOrder, delete stored files, ask
 * about the signature and a second copy, print the receipt and close the screen after a local
 * broadcast. enviarComprovante builds the same order as WhatsApp text and, optionally, a PDF in
 * parallel, and onStop removes whatever listeners were registered.
 */
package com.mellatra.minhaassistencia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import ui.AlertDialogBuilder;
import base.BaseActivity;
import app.listeners.ProductsListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.support.MultiCallback;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import app.comprovante.AppConstants;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.ServicesHolder;
import app.comprovante.Sessao;

import com.google.firebase.database.DatabaseReference;

import com.google.zxing.MultiFormatWriter;

import app.export.FileExporter;

import util.IdGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.listeners.DataChangeHandler;
import app.listeners.PagamentoClickListener;
import app.listeners.PagamentoDialogListener;
import app.listeners.PaymentClickListener;
import app.listeners.PaymentTextWatcher;
import app.listeners.ReprintDialogListener;

import com.google.zxing.common.BitMatrix;

import messaging.WhatsAppSender;

import app.model.Login;
import app.model.Product;
import app.model.Service;
import app.model.ServiceOrder;

import com.itextpdf.text.DocumentException;

import app.format.ReceiptPrinter;

import app.db.refs.ServiceRefs;

import config.AppSettings;

import util.DateUtils;

/**
 * Most fields are public and mutable, so code outside this class can read and set the widgets, the
 * parsed item lists and the payment state directly.
 */
public class PagamentoActivity extends BaseActivity {

    public Toolbar toolbar;
    public RadioGroup formaPagamentoGroup;
    public LinearLayout parentLayout;
    public TextView itemManutencaoNumeroText, totalCalculadoText, trocoText, sifraoDescontoText, descricaoDescontoText,
            descricaoTrocoText, descricaoValorRecebidoText, sifraoValorRecebidoText;
    public EditText valorRecebidoEdit, descontoEdit, cpfCnpjEdit;
    public Switch imprimirReciboSwitch;
    public Button saidaButton, pagarDepoisButton;
    public Spinner opcoesSpinner;
    public AtendimentoDto atendimento;
    /**
     * Filled once in onCreate from the comma-separated services string of the order, priced from
     * the services cache when it has entries, and later read by the receipt printer and by
     * enviarComprovante.
     */
    public ArrayList<ServiceItem> servicos;
    /**
     * Stays null when the order has no selected products; enviarComprovante checks for null before
     * it iterates.
     */
    public ArrayList<ProdutoImprimir> produtos;
    /**
     * Defaults to cash, so a payment confirmed without touching the radio group counts as
     * "Dinheiro"; only definirFormaPagamento changes it in this class.
     */
    public String formaPagamento = "Dinheiro";
    public ReportPdfGenerator reportGenerator;
    public static final int indiceInicial = 0;
    public ArrayList opcoesPagamento;
    /**
     * Starts at zero; onCreate copies the order's discount here only for an agreement order being
     * paid.
     */
    public double descontoAplicado=0;
    public AlertDialogBuilder dialogo;
    public Login ultimaAtualizacao;
    /**
     * Formats money with a comma decimal separator, e.g. 45.5 becomes "45,50".
     */
    public final Locale localeBrasil = new Locale("pt", "BR");
    public ImageView qrImageView;
    public TextView qrTituloText, qrSubtituloText;
    public ServiceRefs contadorFiltro;
    /**
     * Boxed values unboxed in onCreate, so they must come from the intent extras before they are
     * read there.
     */
    public Boolean pagamentoEmAberto, convenioParaPagamento;
    public boolean definirDataHoraSaida;

    /**
     * Each reference is kept next to its listener so that onStop can detach the listener from the
     * same node it was added to.
     */
    public DatabaseReference usuarioRegistro, servicosRegistro, produtosRegistro;
    public ProductsListener usuarioListener;
    public MultiCallback servicosListener;
    public DataChangeHandler produtosListener;

    /**
     * Handed to WhatsAppSender.solicitarPermissoes in onCreate.
     */
    public final String[] PERMISSIONS;

    public PagamentoActivity() {
        // Referência ao histórico de clientes; o resultado não é guardado
        DateUtils.databaseRoot()
                .child(AppConstants.idAssistencia)
                .child("historicoClientes");
        // Only the external-storage write permission is requested.
        PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /*      ///                            ///
     *            ----------onCreate----------
     *       ///                           */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById call below, or every lookup returns
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento);
        toolbar = findViewById(R.id.toolbar_pagamento);

        // Built with the argument 1 and stored for code that reads contadorFiltro.
        contadorFiltro = new ServiceRefs(1);

        saidaButton = findViewById(R.id.bt_saida);
        imprimirReciboSwitch = findViewById(R.id.st_imprimir_recibo);
        itemManutencaoNumeroText = findViewById(R.id.tv_item_em_manutencao_numero);
        totalCalculadoText = findViewById(R.id.tv_total_calculado);
        trocoText = findViewById(R.id.tv_troco);
        sifraoDescontoText = findViewById(R.id.tv_sifrao_desconto);
        descricaoDescontoText = findViewById(R.id.tv_descricao_desconto);
        valorRecebidoEdit = findViewById(R.id.et_valor_recebido);
        descontoEdit = findViewById(R.id.et_valor_desconto);
        formaPagamentoGroup = findViewById(R.id.rg_forma_pgto_saida);
        RadioButton emEspecie = findViewById(R.id.rb_em_especie_saida);
        RadioButton cartaoDebito = findViewById(R.id.rb_cartao_debito_saida);
        RadioButton cartaoCredito = findViewById(R.id.rb_cartao_credito_saida);
        RadioButton pix = findViewById(R.id.rb_pix_saida);
        opcoesSpinner = findViewById(R.id.sp_opcoes_pagamento);
        parentLayout = findViewById(R.id.parent_linear_layout);
        pagarDepoisButton = findViewById(R.id.bt_pagar_depois);
        descricaoTrocoText = findViewById(R.id.tv_descricao_troco);
        descricaoValorRecebidoText = findViewById(R.id.tv_descricao_valor_recebido);
        sifraoValorRecebidoText = findViewById(R.id.tv_sifrao_valor_recebido);

        toolbar.setTitle("Pagamento");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        // Title and navigation icon are set before the toolbar is handed to configurarToolbar.
        configurarToolbar(toolbar);

        // Permissões de acesso à pasta de arquivos
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Runs only on API 23 through 32, since the check is from Marshmallow up to but not
            // including Tiramisu.
            WhatsAppSender.solicitarPermissoes(this, PERMISSIONS);
        }

        // When the assistance id is missing, IdGenerator.carregarIds is called with the
        // application context before the database paths below are built from
        // AppConstants.idAssistencia.
        if(AppConstants.idAssistencia==null || AppConstants.idAssistencia.isEmpty()){
            IdGenerator.carregarIds(getApplicationContext());
            DateUtils.databaseRoot()
                    .child(AppConstants.idAssistencia)
                    .child("historicoClientes");
        }

        // The spinner and the radio group take the same space, so one is always shown and the
        // other hidden, depending on this setting.
        if(AppSettings.opcoesPagamentoSpinner){ // Exibição para opções de pagamento em spinner

            opcoesSpinner.setVisibility(View.VISIBLE);

            formaPagamentoGroup.setVisibility(View.INVISIBLE);
            opcoesPagamento = new ArrayList();

            // ArrayAdapter wraps the given list itself, so the options added below, before
            // setAdapter, appear in the spinner.
            ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoesPagamento);
            adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            opcoesPagamento.add("Em espécie");
            opcoesPagamento.add("Débito");
            opcoesPagamento.add("Crédito");
            opcoesPagamento.add("Em espécie + Crédito");
            opcoesPagamento.add("Transferência");
            opcoesPagamento.add("PIX");
            opcoesPagamento.add("Boleto");
            opcoesPagamento.add("Cheque");
            opcoesPagamento.add("PicPay");
            opcoesPagamento.add("Mercado Pago");
            opcoesPagamento.add("Ticket Log");
            opcoesPagamento.add("Outras opções de pagamento"); // outros

            opcoesSpinner.setAdapter(adaptador);

        } else { // Exibição para opções de pagamento em RadioButtons
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            opcoesSpinner.setVisibility(View.INVISIBLE);
            formaPagamentoGroup.setVisibility(View.VISIBLE);
        }

        // The extras must be present: atendimento is dereferenced right after this block, and the
        // two Boolean flags are unboxed, so a missing bundle throws.
        Bundle parametros = getIntent().getExtras();
        if(parametros!=null) {
            atendimento = parametros.getParcelable("atendimentoRegistro");
            definirDataHoraSaida = parametros.getBoolean("definirDataHoraSaida");
            pagamentoEmAberto = parametros.getBoolean("pagamentoEmAberto");
            convenioParaPagamento = parametros.getBoolean("atendimentoConvenioParaPagamento");
        }

        // Shown only when the setting is on and the order has no agreement, whether null or empty.
        if(AppSettings.pagarDepoisAtivo && (atendimento.getConvenio() == null || atendimento.getConvenio().isEmpty())){ // Exibir botão 'Pagar depois'

            pagarDepoisButton.setVisibility(View.VISIBLE);

        } if(pagamentoEmAberto || convenioParaPagamento){ // Ocultar botão 'Pagar depois'

            // This is a separate if, not an else, so an open payment or an agreement payment hides
            // the button even after the check above showed it.
            pagarDepoisButton.setVisibility(View.INVISIBLE);

        }

        // Incrementar array de serviços
        String servicosTexto;
        // The string is a comma-separated list of service names; the loop below turns each name
        // into a ServiceItem with no value yet.
        servicosTexto = atendimento.getServicos();
        ArrayList<ServiceItem> servicosTexto2 = new ArrayList<>();

        // Worked trace for "Troca de tela, Limpeza": the first pass takes "Troca de tela" and
        // leaves ", Limpeza", the leading ", " is stripped to leave "Limpeza", and the second pass
        // finds no comma, adds it and empties the string.
        while (!servicosTexto.equals("")) {

            if (servicosTexto.contains(",")) {

                String servicoEspecifico = servicosTexto.substring(0, servicosTexto.indexOf(","));
                servicosTexto2.add(new ServiceItem(servicoEspecifico));
                // Cutting by the name's length leaves the comma at the start of the rest, so the
                // check below can remove ", ".
                servicosTexto = servicosTexto.substring(servicoEspecifico.length());
                if (servicosTexto.startsWith(", ")) {
                    servicosTexto = servicosTexto.replaceFirst(", ", "");
                }
            } else {
                // The last or only name has no comma after it and ends the loop.
                servicosTexto2.add(new ServiceItem(servicosTexto));
                servicosTexto = "";
            }
        }
        servicos = servicosTexto2;

        // Carregar serviços
        if(ServicesHolder.servicos.isEmpty()) {

            // No services are cached, so a value listener on this node is registered; it stays
            // attached until onStop.
            servicosRegistro = DateUtils.databaseRoot()
                    .child(AppConstants.idAssistencia)
                    .child("servicosAssistencia");

            // The listener is built with this activity and the code 29.
            servicosListener = new MultiCallback(PagamentoActivity.this, 29);
            servicosRegistro.addValueEventListener(servicosListener);

        } else {

            // Nested loop over the cache and the order's items; each pair whose names match passes
            // the catalogue value and description to the item.
            for(Service servico: ServicesHolder.servicos){

                for (ServiceItem servicoEspecifico: servicos){

                    // Exact name match: the value is formatted with the Brazilian locale, e.g.
                    // 80.0 becomes "80,00".
                    if (servicoEspecifico.getNome().equals(servico.getNome())) {
                        servicoEspecifico.setValor(String.format(localeBrasil, "%.2f", servico.getValorServico()));
                        servicoEspecifico.setDescricao(servico.getDescricao());
                    } else if(servicoEspecifico.getNome().contains("<<")){

                        // Names carrying an embedded price such as "Limpeza<<50.00>>" are matched
                        // by the part before "<<" and only take the description; their value is
                        // read from the name in enviarComprovante.
                        String s = servicoEspecifico.getNome().substring(0, servicoEspecifico.getNome().indexOf("<<"));

                        if(servico.getNome().equals(s)){

                            servicoEspecifico.setDescricao(servico.getDescricao());
                        }

                    }
                }
            }
        }

        // Incrementar array de produtos
        String produtosTexto;
        produtosTexto = atendimento.getProdutosSelecionados();
        // Null or empty means no products, and produtos then stays null.
        if(produtosTexto!=null && !produtosTexto.isEmpty()){

            ArrayList<ProdutoImprimir> produtosTexto2 = new ArrayList<>();

            // Each entry must look like "name(quantity)": every step below calls substring on the
            // index of "(" or ")", and an entry without them throws
            // StringIndexOutOfBoundsException.
            while (!produtosTexto.equals("")) {
                if (produtosTexto.contains(",")){

                    // Kept so the remainder can be cut at the comma, which leaves ", " for the
                    // check below to strip.
                    int indiceVirgula = produtosTexto.indexOf(",");
                    String produtoParcial = produtosTexto.substring(0, produtosTexto.indexOf(","));
                    // For "Capa(2)" this takes "(2)", then quantity "2" between the parentheses,
                    // and name "Capa" before "(".
                    String produtoQuantidade = produtoParcial.substring(produtoParcial.indexOf("("));
                    String quantidade = produtoQuantidade.substring(1, produtoQuantidade.indexOf(")"));
                    String produto = produtoParcial.substring(0, produtoParcial.indexOf("("));

                    produtosTexto2.add(new ProdutoImprimir(produto, quantidade));

                    // For "Capa(2), Película(1)" the remainder becomes ", Película(1)", then
                    // "Película(1)" once the ", " is removed.
                    produtosTexto = produtosTexto.substring(indiceVirgula);
                    if(produtosTexto.startsWith(", ")){
                        produtosTexto = produtosTexto.replaceFirst(", ", "");
                    }
                } else {
                    // Last or only entry, parsed the same way as above.
                    String produtoQuantidade = produtosTexto.substring(produtosTexto.indexOf("("));
                    String quantidade = produtoQuantidade.substring(1, produtoQuantidade.indexOf(")"));
                    String produto = produtosTexto.substring(0, produtosTexto.indexOf("("));

                    produtosTexto2.add(new ProdutoImprimir(produto, quantidade));
                    produtosTexto = "";
                }

            }

            // Prices are still unset at this point; they are filled below from Sessao.produtos
            // when it already holds products.
            produtos = produtosTexto2;

            // Importar informação sobre valor dos produtos:
            if(Sessao.produtos==null){

                // A null session list is replaced by an empty one before sincronizar runs, so the
                // isEmpty check below never meets null.
                Sessao.produtos = new ArrayList<>();
                Sessao.sincronizar();
            }
            // An empty session list leads to a value listener on the products node, built with
            // this activity and code 5, which onStop detaches.
            if(Sessao.produtos.isEmpty()){

                produtosRegistro = DateUtils.databaseRoot()
                        .child(AppConstants.idAssistencia)
                        .child("produtos");
                produtosListener = new DataChangeHandler(this, 5);
                produtosRegistro.addValueEventListener(produtosListener);

            } else {
                // Products are matched to entries by exact name; entries with no match keep null
                // value and total.
                for(Product produto: Sessao.produtos){

                    for(ProdutoImprimir produto2: produtos) {

                        if (produto2.getNome().equals(produto.getNome())) {

                            // Unit price formatted with the Brazilian locale, e.g. 12.5 becomes
                            // "12,50".
                            produto2.setValor(String.format(localeBrasil, "%.2f", produto.getValor()));
                            // Total is the unit price times the parsed quantity: 12.5 × 3 gives
                            // "37,50". A quantity that is not a whole number makes
                            // Integer.parseInt throw NumberFormatException.
                            produto2.setTotal(String.format(localeBrasil, "%.2f", produto.getValor() * Integer.parseInt(produto2.getQuantidade())));
                        }
                    }
                }
            }
        }

        // Numero do CPF na nota ao cliente
        if(AppSettings.cpfNaNota){

            // The CPF/CNPJ field is inflated only when that setting is on; otherwise cpfCnpjEdit
            // stays null.
            LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewInflada = inflator.inflate(R.layout.layout_cpf_cnpj, null);
            // Inserted at childCount minus one, so it sits just before the current last child of
            // the layout; with five children it goes to index 4.
            parentLayout.addView(viewInflada, parentLayout.getChildCount() - 1);

            // The lookup works only because the inflated view was attached to the activity's
            // layout on the line above.
            cpfCnpjEdit = findViewById(R.id.et_cpf_cnpj);
            cpfCnpjEdit.setText(atendimento.getCpfCnpj());
        }

        // Verificar a impressão de recibo
        if(!AppSettings.impressaoReciboAtiva){

            // Printing disabled: the switch is forced off and locked, so the helpers below take
            // their no-print branches.
            imprimirReciboSwitch.setChecked(false);
            imprimirReciboSwitch.setEnabled(false);
        } else {

            imprimirReciboSwitch.setEnabled(true);
        }

        // Aplicar desconto no valor total
        if(AppSettings.descontoAtivo){

            // Without this setting the discount views keep their layout visibility.
            sifraoDescontoText.setVisibility(View.VISIBLE);
            descricaoDescontoText.setVisibility(View.VISIBLE);
            descontoEdit.setVisibility(View.VISIBLE);
        }

        // Agreement handling applies only when agreements are on for the session and the order's
        // agreement field is not null; an empty value means the order has no agreement.
        if(Sessao.convenioAtivo && atendimento.getConvenio()!=null) {

            // Agreement order not being paid now: payment controls are hidden and the change field
            // shows the agreement name instead of an amount.
            if (!atendimento.getConvenio().isEmpty() && !convenioParaPagamento) {
                formaPagamentoGroup.setVisibility(View.INVISIBLE);
                opcoesSpinner.setVisibility(View.INVISIBLE);
                trocoText.setText(atendimento.getConvenio());
                valorRecebidoEdit.setVisibility(View.INVISIBLE);
                sifraoValorRecebidoText.setVisibility(View.INVISIBLE);

                descricaoTrocoText.setText("Convênio");
                descricaoValorRecebidoText.setVisibility(View.INVISIBLE);
            } else if(!atendimento.getConvenio().isEmpty() && convenioParaPagamento){
                descricaoTrocoText.setText("Troco - Convênio " + atendimento.getConvenio());

                descontoEdit.setText(atendimento.getDesconto()+"");
                descontoAplicado = atendimento.getDesconto();
                // A nonzero stored discount locks the field, so it cannot be edited during
                // payment.
                if(atendimento.getDesconto()!=0){
                    descontoEdit.setEnabled(false);
                }
            }
        }
        /* Convenio = "" - Atendimento sem convenio
         * Convenio = NomeDoConvenio - Atendimentos com registro de convenio                         */

        valorRecebidoEdit.requestFocus();

        // The item description is combined with the order number for the header line.
        String itemEmManutencaoTexto = ReceiptPrinter.describeItem(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo());
        itemManutencaoNumeroText.setText(itemEmManutencaoTexto + " - " + atendimento.getNumero());

        // Total shown is services plus products plus hours plus mileage minus discount, e.g. 100 +
        // 50 + 0 + 20 − 10 = 160, shown as "R$ 160,00".
        double totalCalculado = atendimento.getValorEmServicos()+ atendimento.getValorEmProdutos() + atendimento.getValorHorasTrabalhadas() +
                atendimento.getValorKmPercorridos()-atendimento.getDesconto();
        totalCalculadoText.setText("R$ " + String.format(localeBrasil, "%.2f", totalCalculado));

        // The exit button and the "pay later" button use the same listener class, told apart by
        // the codes 0 and 1.
        saidaButton.setOnClickListener(new PaymentClickListener(this, 0));

        // Discount and received-amount fields share one watcher class, told apart by the codes 0
        // and 1.
        descontoEdit.addTextChangedListener(new PaymentTextWatcher(this, 0));

        valorRecebidoEdit.addTextChangedListener(new PaymentTextWatcher(this, 1));

        pagarDepoisButton.setOnClickListener(new PaymentClickListener(this, 1));
    }

    /**
     * The view must be a RadioButton, because the cast throws for any other view. Only the four
     * radio ids below change the method, and only when the button is checked, so an unchecked
     * event keeps the previous value.
     */
    public void definirFormaPagamento (View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()){
            case R.id.rb_em_especie_saida:
                if(checked){
                    formaPagamento = "Dinheiro";
                }
                break;
            case R.id.rb_cartao_debito_saida:
                if(checked){
                    formaPagamento = "Débito";
                }
                break;
            case R.id.rb_cartao_credito_saida:
                if(checked){
                    formaPagamento = "Crédito";
                }
                break;
            case R.id.rb_pix_saida:
                if(checked){
                    formaPagamento = "PIX";
                }
                break;
        }
    }

    /**
     * Builds a new ServiceOrder from the activity's order DTO. Identity, item, client and money
     * fields are always copied. Optional fields are copied only while their feature setting is on,
     * so a field whose setting is off stays at the ServiceOrder default.
     */
    public static ServiceOrder montarAtendimento(PagamentoActivity activity){
        ServiceOrder atendimentoRegistro = new ServiceOrder();

        atendimentoRegistro.setId(activity.atendimento.getId());
        atendimentoRegistro.setNumero(activity.atendimento.getNumero());
        atendimentoRegistro.setIdDoCliente(activity.atendimento.getIdDoCliente());
        atendimentoRegistro.setNumeroAcessosPromocao(activity.atendimento.getNumeroAcessosPromocao());
        atendimentoRegistro.setTotalAcessos(activity.atendimento.getTotalAcessos());
        atendimentoRegistro.setFuncionarioEntrada(activity.atendimento.getFuncionarioEntrada());
        atendimentoRegistro.setFuncionarioSaida(activity.atendimento.getFuncionarioSaida());
        atendimentoRegistro.setDataOrdenacao(activity.atendimento.getDataOrdenacao());
        atendimentoRegistro.setAgendado(activity.atendimento.isAgendado());
        atendimentoRegistro.setItemEmManutencao(activity.atendimento.getItemEmManutencao());
        atendimentoRegistro.setMarca(activity.atendimento.getMarca());
        atendimentoRegistro.setModelo(activity.atendimento.getModelo());
        atendimentoRegistro.setNumeroSerie(activity.atendimento.getNumeroSerie());
        atendimentoRegistro.setNaAssistencia(activity.atendimento.getNaAssistencia());
        atendimentoRegistro.setStatus(activity.atendimento.getStatus());
        atendimentoRegistro.setSenha(activity.atendimento.getSenha());
        atendimentoRegistro.setPadraoDesbloqueio(activity.atendimento.getPadraoDesbloqueio());
        atendimentoRegistro.setFotoEntrada(activity.atendimento.isFotoEntrada());
        atendimentoRegistro.setFotosAvarias(activity.atendimento.getFotosAvarias());

        // InfoAuxiliar is copied only when it is not null, so a null value never overwrites the
        // new object's default.
        if(activity.atendimento.getInfoAuxiliar()!=null) {
            atendimentoRegistro.setInfoAuxiliar(activity.atendimento.getInfoAuxiliar());
        }
        // Product text, value and cost travel together and are skipped when there are no selected
        // products.
        if(activity.atendimento.getProdutosSelecionados()!=null){
            atendimentoRegistro.setProdutosSelecionados(activity.atendimento.getProdutosSelecionados());
            atendimentoRegistro.setValorEmProdutos(activity.atendimento.getValorEmProdutos());
            atendimentoRegistro.setCustoEmProdutos(activity.atendimento.getCustoEmProdutos());
        }
        if(AppSettings.funcionarioServicoAtivo){
            atendimentoRegistro.setFuncionarioServico(activity.atendimento.getFuncionarioServico());
            atendimentoRegistro.setIdFuncionarioServico(activity.atendimento.getIdFuncionarioServico());
        }
        atendimentoRegistro.setObservacoes(activity.atendimento.getObservacoes());
        if(AppSettings.cpfNaNota){
            // This assignment is later overwritten by the legal-person branch near the end of the
            // method, which decides the final CPF/CNPJ.
            atendimentoRegistro.setCpfCnpj(activity.atendimento.getCpfCnpj());
        }
        if(Sessao.convenioAtivo){
            atendimentoRegistro.setConvenio(activity.atendimento.getConvenio());
        }
        if(AppSettings.laudoTecnicoAtivo){
            atendimentoRegistro.setLaudoTecnico(activity.atendimento.getLaudoTecnico());
        }
        if(AppSettings.defeitoAtivo) {
            atendimentoRegistro.setDefeito(activity.atendimento.getDefeito());
        }
        if(AppSettings.garantiaAtiva){
            atendimentoRegistro.setGarantia(activity.atendimento.getGarantia());
        }
        if(AppSettings.previsaoEntregaAtiva){

            atendimentoRegistro.setDataPrevisaoEntrega(activity.atendimento.getDataPrevisaoEntrega());
            atendimentoRegistro.setHoraPrevisaoEntrega(activity.atendimento.getHoraPrevisaoEntrega());
            atendimentoRegistro.setPrevisaoEntrega(activity.atendimento.getPrevisaoEntrega());
        }
        atendimentoRegistro.setNomeCliente(activity.atendimento.getNomeCliente());
        atendimentoRegistro.setCelularCliente(activity.atendimento.getCelularCliente());
        atendimentoRegistro.setCelularDoisCliente(activity.atendimento.getCelularDoisCliente());
        atendimentoRegistro.setEnviarSMS(activity.atendimento.isEnviarSMS());

        // The entry date string is parsed into a Date for the entry time.
        atendimentoRegistro.setHoraEntrada(DateUtils.parseDate(activity.atendimento.getDataEntrada()));
        atendimentoRegistro.setFormaPagamento(activity.atendimento.getFormaPagamento());
        atendimentoRegistro.setValorEmServicos(activity.atendimento.getValorEmServicos());
        atendimentoRegistro.setCustoEmServicos(activity.atendimento.getCustoEmServicos());
        atendimentoRegistro.setValorRecebido(activity.atendimento.getValorRecebido());
        atendimentoRegistro.setServicos(activity.atendimento.getServicos());
        atendimentoRegistro.setTotalAcessos(activity.atendimento.getTotalAcessos());
        atendimentoRegistro.setDataSaida(activity.atendimento.getDataSaida());
        atendimentoRegistro.setValorKmPercorridos(activity.atendimento.getValorKmPercorridos());
        atendimentoRegistro.setKmPercorridos(activity.atendimento.getKmPercorridos());
        atendimentoRegistro.setValorHorasTrabalhadas(activity.atendimento.getValorHorasTrabalhadas());
        atendimentoRegistro.setHorasTrabalhadas(activity.atendimento.getHorasTrabalhadas());
        atendimentoRegistro.setEmail(activity.atendimento.getEmail());
        atendimentoRegistro.setPontoReferencia(activity.atendimento.getPontoReferencia());
        // Legal persons always keep their CNPJ and state registration. Natural persons keep the
        // CPF only when CPF on receipt is on, and otherwise get empty strings.
        if(activity.atendimento.isPessoaJuridica()){
            atendimentoRegistro.setPessoaJuridica(activity.atendimento.isPessoaJuridica());
            atendimentoRegistro.setCpfCnpj(activity.atendimento.getCpfCnpj());
            atendimentoRegistro.setInscricaoEstadual(activity.atendimento.getInscricaoEstadual());
        } else {
            atendimentoRegistro.setPessoaJuridica(activity.atendimento.isPessoaJuridica());
            atendimentoRegistro.setCpfCnpj(AppSettings.cpfNaNota ? activity.atendimento.getCpfCnpj() : "");
            atendimentoRegistro.setInscricaoEstadual("");
        }
        // Promotion counter: when the count is above the threshold and the order includes the
        // promotional service, threshold plus one is subtracted. With a threshold of 5 and a count
        // of 7 the stored count becomes 7 − 6 = 1.
        if(atendimentoRegistro.getNumeroAcessosPromocao() > DateUtils.acessosPromocao){
            if(activity.atendimento.getServicos().contains(DateUtils.servicoPromocao)){
                atendimentoRegistro.setNumeroAcessosPromocao(atendimentoRegistro.getNumeroAcessosPromocao()-(DateUtils.acessosPromocao + 1));
            }
        }
        if(AppSettings.tempoServicoAtivo){

            atendimentoRegistro.setInicioServico(activity.atendimento.getInicioServico());
            atendimentoRegistro.setFimServico(activity.atendimento.getFimServico());
        }

        return atendimentoRegistro;

    }

    /**
     * Deletes the order's stored file named "key-number" under assistencias/<id>/atendimentos.
     */
    public static void excluirAtendimento(PagamentoActivity activity, String atendimentoKey, String atendimentoNumero){

        DateUtils.storageRoot()
                .child("assistencias")
                .child(AppConstants.idAssistencia)
                .child("atendimentos")
                .child(atendimentoKey + "-" + atendimentoNumero)
                .delete();
    }

    /**
     * Deletes damage photos named "key-number" followed by a digit from 1 to 6, one for each
     * marker "n;" found in the text.
     */
    public static void excluirAvarias(PagamentoActivity activity, String atendimentoKey, String atendimentoNumero, String avariasTexto){

        // The key is extended once here, so every path below uses "key-number" plus the digit; for
        // key "abc", number "12" and text "1;3;" the deleted names are "abc-121" and "abc-123".
        atendimentoKey += "-" + atendimentoNumero;
        if(avariasTexto.contains("1;")){

            DateUtils.storageRoot()
                    .child("assistencias")
                    .child(AppConstants.idAssistencia)
                    .child("atendimentos")
                    .child("avarias")
                    .child(atendimentoKey + "1")
                    .delete();
        }
        if(avariasTexto.contains("2;")){

            DateUtils.storageRoot()
                    .child("assistencias")
                    .child(AppConstants.idAssistencia)
                    .child("atendimentos")
                    .child("avarias")
                    .child(atendimentoKey + "2")
                    .delete();
        }
        if(avariasTexto.contains("3;")){

            DateUtils.storageRoot()
                    .child("assistencias")
                    .child(AppConstants.idAssistencia)
                    .child("atendimentos")
                    .child("avarias")
                    .child(atendimentoKey + "3")
                    .delete();
        }
        if(avariasTexto.contains("4;")){

            DateUtils.storageRoot()
                    .child("assistencias")
                    .child(AppConstants.idAssistencia)
                    .child("atendimentos")
                    .child("avarias")
                    .child(atendimentoKey + "4")
                    .delete();
        }
        if(avariasTexto.contains("5;")){

            DateUtils.storageRoot()
                    .child("assistencias")
                    .child(AppConstants.idAssistencia)
                    .child("atendimentos")
                    .child("avarias")
                    .child(atendimentoKey + "5")
                    .delete();
        }
        if(avariasTexto.contains("6;")){

            DateUtils.storageRoot()
                    .child("assistencias")
                    .child(AppConstants.idAssistencia)
                    .child("atendimentos")
                    .child("avarias")
                    .child(atendimentoKey + "6")
                    .delete();
        }
        
    }

    /**
     * Asks whether to print a signature space. The two payment flags are handed unchanged to the
     * dialog listeners for the next step.
     */
    public static void confirmarAssinatura(PagamentoActivity activity, boolean formaDePagamentoPreenchida, boolean pagamentoConfirmado){

        // The question matters only when a receipt will be printed; otherwise the screen
        // broadcasts and closes at once.
        if(activity.imprimirReciboSwitch.isChecked()){
            activity.dialogo = new AlertDialogBuilder(activity);
            activity.dialogo.setTitle("Assinatura do cliente");
            activity.dialogo.setMessage("Imprimir espaço para assinatura do cliente?");
            activity.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
            // Both answers use the same listener class with the same flags, told apart only by the
            // codes 0 and 1.
            activity.dialogo.setPositiveButton("Sim", new PagamentoDialogListener(activity, formaDePagamentoPreenchida, pagamentoConfirmado, 0));
            activity.dialogo.setNegativeButton("Não", new PagamentoDialogListener(activity, formaDePagamentoPreenchida, pagamentoConfirmado, 1));

            // Not cancelable, so the dialog can only be closed through one of the two buttons.
            activity.dialogo.setCancelable(false);

            activity.dialogo.show();
        } else {
            // The broadcast is sent before finish so that other receivers are told while this
            // activity still exists.
            activity.enviarFiltroBroadcast();
            activity.finish();
        }

    }

    /**
     * Prints the exit receipt when the switch is on. A failure while printing is logged and shown,
     * and the screen closes.
     */
    public static void imprimirRecibo(PagamentoActivity activity, boolean formaDePagamentoPreenchida, boolean pagamentoConfirmado, boolean comAssinatura){
        if(activity.imprimirReciboSwitch.isChecked()){

            try {
                // The exporter is prepared only when it is not ready yet.
                if (!FileExporter.isReady()) {
                    FileExporter.prepare();
                }

                Toast.makeText(activity, "Imprimindo recibo...", Toast.LENGTH_SHORT).show();
                // A null model is passed as an empty string; the other item fields go to the
                // printer as they are.
                String unidade = activity.atendimento.getModelo();
                if(unidade==null){
                    unidade = "";
                }
                ReceiptPrinter.printOrderReceipt(activity.atendimento, activity.atendimento.getItemEmManutencao(), activity.atendimento.getMarca(), unidade, "", activity.servicos, activity.produtos, activity.definirDataHoraSaida, formaDePagamentoPreenchida, pagamentoConfirmado, comAssinatura);

                // Imprimir 2ª via do recibo de saída
                if(AppSettings.segundaViaRecibo || AppSettings.cpfNaNota){

                    // When a second copy can be asked for, the screen stays open and the
                    // second-copy dialog takes over the next step.
                    activity.imprimirSegundaVia(formaDePagamentoPreenchida, pagamentoConfirmado, comAssinatura);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Problema ao imprimir recibo", Toast.LENGTH_SHORT).show();
                // On a print failure the screen is closed here only when one of the second-copy
                // settings is on, because the check at the end of the method covers the other
                // case.
                if(AppSettings.segundaViaRecibo || AppSettings.cpfNaNota){
                    activity.enviarFiltroBroadcast();
                    activity.finish();
                }
            }
        } else {
            activity.enviarFiltroBroadcast();
            activity.finish();
        }

        // With neither second-copy setting on, the screen closes here after any print attempt,
        // successful or not.
        if(!AppSettings.segundaViaRecibo && !AppSettings.cpfNaNota){
            activity.enviarFiltroBroadcast();
            activity.finish();
        }
    }


    /**
     * Asks whether to print a second copy. Yes goes to the reprint listener with the same three
     * flags, and No goes to the click listener with code 0; the dialog cannot be dismissed any
     * other way.
     */
    public final void imprimirSegundaVia(boolean formaDePagamentoPreenchida, boolean pagamentoConfirmado, boolean comAssinatura){
        dialogo = new AlertDialogBuilder(PagamentoActivity.this);
        dialogo.setTitle("Imprimir 2ª via");
        dialogo.setMessage("Imprimir 2ª via do recibo de saída?");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);

        dialogo.setPositiveButton("Sim", new ReprintDialogListener(this, formaDePagamentoPreenchida, pagamentoConfirmado, comAssinatura));
        dialogo.setNegativeButton("Não", new PagamentoClickListener(this, 0));
        dialogo.setCancelable(false);
        dialogo.show();

    }

    /**
     * Builds the customer receipt as WhatsApp text and, when PDF generation is on, as a PDF with
     * the same sections in the same order. Nothing happens unless the client's phone is not null
     * and the order allows messages. Then it either sends the text, opens the PDF viewer or just
     * saves the PDF, depending on the settings.
     */
    public final void enviarComprovante(boolean pagamentoEfetuado){
        try {

            if (atendimento.getCelularCliente() != null && atendimento.isEnviarSMS()) {

                Locale localeBR = new Locale("pt", "BR");

                // The document has to be created, given a folder and opened before any content
                // call below, and it is closed before the file is read.
                if (AppSettings.gerarPdf) {

                    reportGenerator = new ReportPdfGenerator(this);
                    reportGenerator.criarDocumento(atendimento.getNomeCliente(), atendimento.getId(), atendimento.getNumero(), "Comprovante");
                    reportGenerator.definirPasta("Comprovantes", true);
                    reportGenerator.abrirDocumento(true);
                }
                String itemEmManutencaoTexto = ReceiptPrinter.describeItem(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo());

                // The text uses asterisks for bold in WhatsApp, and the text and the PDF are
                // written side by side section by section.
                StringBuilder recibo = new StringBuilder();
                // A null agreement is treated as empty, meaning the order has no agreement, so the
                // isEmpty checks below are null-safe.
                String convenio = atendimento.getConvenio();
                if (convenio == null) {
                    convenio = "";
                }

                if (pagamentoEfetuado) {
                    // Title selection for a confirmed payment: with no payment method and zero
                    // permanence it is a cancellation; an agreement order not being paid now gets
                    // a service receipt; anything else gets a payment receipt.
                    if (atendimento.getFormaPagamento() == null && atendimento.getPermanencia().equals("00:00:00")) {

                        recibo.append("*- Comprovante de cancelamento -*\n");
                        if (AppSettings.gerarPdf) { // Enviar PDF

                            reportGenerator.adicionarLinhaEmBranco();
                            reportGenerator.adicionarTexto("Comprovante de cancelamento", 1, reportGenerator.estiloTitulo);
                            reportGenerator.adicionarLinhaEmBranco();
                        }
                    } else {
                        if (!convenio.isEmpty() && !convenioParaPagamento) {
                            recibo.append("*- Comprovante de serviço -*\n");
                            if (AppSettings.gerarPdf) { // Enviar PDF

                                reportGenerator.adicionarLinhaEmBranco();
                                reportGenerator.adicionarTexto("Comprovante de serviço", 1, reportGenerator.estiloTitulo);
                                reportGenerator.adicionarLinhaEmBranco();
                            }
                        } else {
                            recibo.append("*- Comprovante de pagamento -*\n");
                            if (AppSettings.gerarPdf) { // Enviar PDF

                                reportGenerator.adicionarLinhaEmBranco();
                                reportGenerator.adicionarTexto("Comprovante de pagamento", 1, reportGenerator.estiloTitulo);
                                reportGenerator.adicionarLinhaEmBranco();
                            }
                        }
                    }
                } else {
                    // Unpaid orders get an "open payment" title instead.
                    recibo.append("*-> Pagamento em aberto <-*\n");
                    if (AppSettings.gerarPdf) { // Enviar PDF

                        reportGenerator.adicionarLinhaEmBranco();
                        reportGenerator.adicionarTexto("Pagamento em aberto", 1, reportGenerator.estiloTitulo);
                        reportGenerator.adicionarLinhaEmBranco();
                    }
                }

                // Transformar a data de entrada em objeto de tipo data
                Date dataEntrada = DateUtils.parseDate(atendimento.getDataEntrada());

                // In the text message, name, address, CNPJ and state registration appear only for
                // legal persons; each one is skipped when null or empty.
                if (atendimento.isPessoaJuridica()) {

                    if (atendimento.getNomeCliente() != null && !atendimento.getNomeCliente().isEmpty()) {

                        recibo.append("\nNome: ");
                        recibo.append(atendimento.getNomeCliente());
                    }
                    if (atendimento.getEnderecoCliente() != null && !atendimento.getEnderecoCliente().isEmpty()) {

                        recibo.append("\nEndereço: ");
                        recibo.append(atendimento.getEnderecoCliente());
                    }
                    if (atendimento.getCpfCnpj() != null && !atendimento.getCpfCnpj().isEmpty()) {

                        recibo.append("\nCNPJ: ");
                        recibo.append(atendimento.getCpfCnpj());
                    }
                    if (atendimento.getInscricaoEstadual() != null && !atendimento.getInscricaoEstadual().isEmpty()) {

                        recibo.append("\nInsc estadual: ");
                        recibo.append(atendimento.getInscricaoEstadual());
                    }
                }
                // Control number, item, optional serial, dates and permanence always go into the
                // text.
                recibo.append("\nNúmero de controle: ");
                recibo.append(atendimento.getNumero());
                recibo.append("\nEm manutenção: ");
                recibo.append(itemEmManutencaoTexto);
                if(AppSettings.numeroSerieAtivo) {

                    // The serial number is not null-checked, so it must hold a string whenever the
                    // serial setting is on.
                    if (!atendimento.getNumeroSerie().isEmpty()) {

                        recibo.append("\nNúmero de série: ");
                        recibo.append(atendimento.getNumeroSerie());
                    }
                }
                recibo.append("\nData entrada: ");
                recibo.append(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada));

                recibo.append("\nData saída: ");
                recibo.append(atendimento.getDataSaida());

                recibo.append("\nPermanência: ");
                recibo.append(atendimento.getPermanencia());

                // Unlike the text, the PDF gives natural persons their name and address too, and
                // their CPF only when CPF on receipt is on.
                if (AppSettings.gerarPdf) { // Enviar PDF

                    if (atendimento.isPessoaJuridica()) {

                        if (atendimento.getNomeCliente() != null && !atendimento.getNomeCliente().isEmpty()) {
                            reportGenerator.adicionarCampo("Nome:", reportGenerator.estiloRotulo, atendimento.getNomeCliente(), reportGenerator.estiloValor);
                        }
                        if (atendimento.getEnderecoCliente() != null && !atendimento.getEnderecoCliente().isEmpty()) {
                            reportGenerator.adicionarCampo("Endereço:", reportGenerator.estiloRotulo, atendimento.getEnderecoCliente(), reportGenerator.estiloValor);
                        }
                        if (atendimento.getCpfCnpj() != null && !atendimento.getCpfCnpj().isEmpty()) {
                            reportGenerator.adicionarCampo("CNPJ:", reportGenerator.estiloRotulo, atendimento.getCpfCnpj(), reportGenerator.estiloValor);
                        }
                        if (atendimento.getInscricaoEstadual() != null && !atendimento.getInscricaoEstadual().isEmpty()) {
                            reportGenerator.adicionarCampo("Inscrição estadual:", reportGenerator.estiloRotulo, atendimento.getInscricaoEstadual(), reportGenerator.estiloValor);
                        }
                    } else {

                        if (atendimento.getNomeCliente() != null && !atendimento.getNomeCliente().isEmpty()) {
                            reportGenerator.adicionarCampo("Nome:", reportGenerator.estiloRotulo, atendimento.getNomeCliente(), reportGenerator.estiloValor);
                        }
                        if (atendimento.getEnderecoCliente() != null && !atendimento.getEnderecoCliente().isEmpty()) {
                            reportGenerator.adicionarCampo("Endereço:", reportGenerator.estiloRotulo, atendimento.getEnderecoCliente(), reportGenerator.estiloValor);
                        }
                        if (AppSettings.cpfNaNota) {
                            if (atendimento.getCpfCnpj() != null && !atendimento.getCpfCnpj().isEmpty()) {
                                reportGenerator.adicionarCampo("CPF:", reportGenerator.estiloRotulo, atendimento.getCpfCnpj(), reportGenerator.estiloValor);
                            }
                        }
                    }
                    reportGenerator.adicionarCampo("Número de controle:", reportGenerator.estiloRotulo, atendimento.getNumero(), reportGenerator.estiloValor);
                    reportGenerator.adicionarCampo("Em manutenção:", reportGenerator.estiloRotulo, itemEmManutencaoTexto, reportGenerator.estiloValor);
                    if(AppSettings.numeroSerieAtivo){

                        if(!atendimento.getNumeroSerie().isEmpty()) {

                            reportGenerator.adicionarCampo("Número de série:", reportGenerator.estiloRotulo, atendimento.getNumeroSerie(), reportGenerator.estiloValor);
                        }
                    }
                    reportGenerator.adicionarCampo("Data entrada:", reportGenerator.estiloRotulo, DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada), reportGenerator.estiloValor);
                    reportGenerator.adicionarCampo("Data saída:", reportGenerator.estiloRotulo, atendimento.getDataSaida(), reportGenerator.estiloValor);
                    reportGenerator.adicionarCampo("Permanência:", reportGenerator.estiloRotulo, atendimento.getPermanencia(), reportGenerator.estiloValor);
                }

                // Payment method is listed only for orders without an agreement, that are paid and
                // that have a method set.
                if (convenio.isEmpty()) {

                    if (pagamentoEfetuado) {
                        if (atendimento.getFormaPagamento() != null) {
                            recibo.append("\nForma de pagamento: ");
                            recibo.append(atendimento.getFormaPagamento());

                            if (AppSettings.gerarPdf) { // Enviar PDF
                                reportGenerator.adicionarCampo("Forma de pagamento:", reportGenerator.estiloRotulo, atendimento.getFormaPagamento(), reportGenerator.estiloValor);
                            }
                        }
                    }
                }

                if (AppSettings.gerarPdf) {
                    reportGenerator.adicionarLinhaEmBranco();
                }

                // Defect, technical report and notes each appear only when not null and not empty,
                // with a blank PDF line after each.
                if (atendimento.getDefeito() != null) {
                    if (!atendimento.getDefeito().isEmpty()) {
                        recibo.append("\n\nDefeito: ");
                        recibo.append(atendimento.getDefeito());
                        if (AppSettings.gerarPdf) { // Enviar PDF
                            reportGenerator.adicionarTexto("Defeito", 0, reportGenerator.estiloItem);
                            reportGenerator.adicionarTexto(atendimento.getDefeito(), 0, reportGenerator.estiloItemValor);
                            reportGenerator.adicionarLinhaEmBranco();
                        }
                    }
                }
                if (atendimento.getLaudoTecnico() != null) {
                    if (!atendimento.getLaudoTecnico().isEmpty()) {
                        recibo.append("\n\nLaudo técnico: ");
                        recibo.append(atendimento.getLaudoTecnico());
                        if (AppSettings.gerarPdf) { // Enviar PDF
                            reportGenerator.adicionarTexto("Laudo técnico", 0, reportGenerator.estiloItem);
                            reportGenerator.adicionarTexto(atendimento.getLaudoTecnico(), 0, reportGenerator.estiloItemValor);
                            reportGenerator.adicionarLinhaEmBranco();
                        }
                    }
                }
                if (atendimento.getObservacoes() != null) {
                    if (!atendimento.getObservacoes().isEmpty()) {
                        recibo.append("\n\nObservações: ");
                        recibo.append(atendimento.getObservacoes());
                        if (AppSettings.gerarPdf) { // Enviar PDF
                            reportGenerator.adicionarTexto("Observações", 0, reportGenerator.estiloItem);
                            reportGenerator.adicionarTexto(atendimento.getObservacoes(), 0, reportGenerator.estiloItemValor);
                            reportGenerator.adicionarLinhaEmBranco();
                        }
                    }
                }
                recibo.append("\n========================");
                recibo.append("\nServiço(s) realizado(s): ");

                if (AppSettings.gerarPdf) { // Enviar PDF
                    reportGenerator.adicionarCampo("Serviço(s) realizado(s)", reportGenerator.estiloRotulo, "Valor R$", reportGenerator.estiloRotulo);
                    reportGenerator.adicionarLinhaEmBranco();
                }

                // Each service is listed with its value when one is known. Items still without a
                // value but with "<<" in the name have the price taken out of the name first.
                for (ServiceItem servicoEspecifico : servicos) {

                    if (servicoEspecifico.getValor() == null && servicoEspecifico.getNome().contains("<<")) { // Modificar títulos

                        // For "Limpeza<<50.00>>" this takes "<<50.00>>", drops the angle-bracket
                        // openers to get "50.00>>", and cuts at ">>" to leave "50.00".
                        String valor = servicoEspecifico.getNome().substring(servicoEspecifico.getNome().indexOf("<<")).replace("<<", "");
                        valor = valor.substring(0, valor.indexOf(">>"));
                        // The parsed number is reformatted with the Brazilian locale, so 50.00
                        // becomes "50,00".
                        servicoEspecifico.setValor(String.format(localeBR, "%.2f", Double.parseDouble(valor)));
                        // The pattern strips only tags with digits, a dot and digits, so
                        // "Limpeza<<50.00>>" becomes "Limpeza".
                        servicoEspecifico.setNome(servicoEspecifico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    }

                    recibo.append("\n> ");
                    recibo.append(servicoEspecifico.getNome());
                    // Services with no value are listed by name only in the text, without an
                    // amount.
                    if (servicoEspecifico.getValor() != null) {
                        recibo.append(" - R$ ");
                        recibo.append(servicoEspecifico.getValor());
                    }

                    if (AppSettings.gerarPdf) { // Enviar PDF
                        reportGenerator.adicionarCampo(servicoEspecifico.getNome(), reportGenerator.estiloItem, servicoEspecifico.getValor(), reportGenerator.estiloItemValor);
                        if (servicoEspecifico.getDescricao() != null && !servicoEspecifico.getDescricao().isEmpty()) {
                            reportGenerator.adicionarTexto(servicoEspecifico.getDescricao(), 0, reportGenerator.estiloDescricao);
                        }
                    }
                }

                // The products section, with a services subtotal before it, appears only when the
                // order has selected products.
                if (atendimento.getProdutosSelecionados() != null && !atendimento.getProdutosSelecionados().isEmpty()) {

                    recibo.append("\n------------------------");
                    recibo.append("\nTotal em serviços: R$ ");
                    recibo.append(String.format(localeBR, "%.2f", atendimento.getValorEmServicos()));
                    recibo.append("\n========================");
                    recibo.append("\nProduto(s) comprado(s): ");

                    if (AppSettings.gerarPdf) {

                        reportGenerator.adicionarLinhaEmBranco();
                        reportGenerator.adicionarCampo("Total em serviços", reportGenerator.estiloRotulo, String.format(localeBR, "%.2f", atendimento.getValorEmServicos()), reportGenerator.estiloValor);
                        reportGenerator.adicionarLinhaEmBranco();
                        reportGenerator.adicionarCampo("Produto(s) comprado(s)", reportGenerator.estiloRotulo, "Valor R$", reportGenerator.estiloRotulo);
                        reportGenerator.adicionarLinhaEmBranco();
                    }

                    // Each product line reads "name(quantity * unit price) - R$ total", e.g.
                    // "Capa(2 * 12,50) - R$ 25,00".
                    if (produtos != null && !produtos.isEmpty()) {
                        for (ProdutoImprimir produto : produtos) {

                            recibo.append("\n> ");
                            recibo.append(produto.getNome());
                            recibo.append("(");
                            recibo.append(produto.getQuantidade());
                            recibo.append(" * ");
                            recibo.append(produto.getValor());
                            recibo.append(")");
                            recibo.append(" - R$ ");
                            recibo.append(produto.getTotal());

                            if (AppSettings.gerarPdf) { // Enviar PDF
                                reportGenerator.adicionarCampo(produto.getNome(), reportGenerator.estiloItem, produto.getTotal(), reportGenerator.estiloItemValor);
                                reportGenerator.adicionarTexto("Quantidade: " + produto.getQuantidade() + " -- Valor unitário: R$ " + produto.getValor(), 0, reportGenerator.estiloDescricao);
                            }
                        }
                    }
                    recibo.append("\n------------------------");
                    recibo.append("\nTotal em produtos: R$ ");
                    recibo.append(String.format(localeBR, "%.2f", atendimento.getValorEmProdutos()));

                    if (AppSettings.gerarPdf) {

                        reportGenerator.adicionarLinhaEmBranco();
                        reportGenerator.adicionarCampo("Total em produtos", reportGenerator.estiloRotulo, String.format(localeBR, "%.2f", atendimento.getValorEmProdutos()), reportGenerator.estiloValor);
                    }
                }

                // Mileage is listed only when its setting is on and its value is above zero; hours
                // worked follow the same rule below.
                if (AppSettings.kmPercorridosAtivo) {
                    if (atendimento.getValorKmPercorridos() > 0) {

                        recibo.append("\n------------------------");
                        recibo.append("\nKm percorridos: ");
                        recibo.append(atendimento.getKmPercorridos());
                        recibo.append("\nValor km percorridos: R$ ");
                        recibo.append(String.format(localeBR, "%.2f", atendimento.getValorKmPercorridos()));

                        if (AppSettings.gerarPdf) {

                            reportGenerator.adicionarLinhaEmBranco();
                            reportGenerator.adicionarCampo("Quilômetros percorridos", reportGenerator.estiloRotulo, "" + atendimento.getKmPercorridos(), reportGenerator.estiloValor);
                            reportGenerator.adicionarCampo("Valor quilômetros percorridos", reportGenerator.estiloItem, "R$ " + String.format(localeBR, "%.2f", atendimento.getValorKmPercorridos()), reportGenerator.estiloValor);
                        }
                    }
                }

                if (AppSettings.horasTrabalhadasAtivo) {
                    if (atendimento.getValorHorasTrabalhadas() > 0) {

                        recibo.append("\n------------------------");
                        recibo.append("\nHoras trabalhadas: ");
                        recibo.append(atendimento.getHorasTrabalhadas());
                        recibo.append("\nValor hs trabalhadas: R$ ");
                        recibo.append(String.format(localeBR, "%.2f", atendimento.getValorHorasTrabalhadas()));

                        if (AppSettings.gerarPdf) {

                            reportGenerator.adicionarLinhaEmBranco();
                            reportGenerator.adicionarCampo("Horas trabalhadas", reportGenerator.estiloRotulo, "" + atendimento.getHorasTrabalhadas(), reportGenerator.estiloValor);
                            reportGenerator.adicionarCampo("Valor horas trabalhadas", reportGenerator.estiloItem, "R$ " + String.format(localeBR, "%.2f", atendimento.getValorHorasTrabalhadas()), reportGenerator.estiloValor);
                        }
                    }
                }
                // This total is the sum before any discount, e.g. 100 + 50 + 20 + 0 gives
                // "170,00".
                recibo.append("\n========================");
                recibo.append("\nTotal: R$ ");
                recibo.append(String.format(localeBR, "%.2f", atendimento.getValorEmServicos() + atendimento.getValorEmProdutos() + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas()));
                if (AppSettings.gerarPdf) {

                    reportGenerator.adicionarLinhaEmBranco();
                    reportGenerator.adicionarCampo("Total", reportGenerator.estiloTotal, "R$ " + String.format(localeBR, "%.2f", atendimento.getValorEmServicos() + atendimento.getValorEmProdutos() + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas()), reportGenerator.estiloTotalValor);
                }

                // The discount block appears only for a positive discount.
                if (atendimento.getDesconto() > 0) {

                    recibo.append("\nDesconto: R$ -");
                    recibo.append(String.format(localeBR, "%.2f", atendimento.getDesconto()));
                    recibo.append("\nValor final: R$ ");
                    // The final value is taken from getValorTotal minus the discount, e.g. 170 −
                    // 10 gives "Valor final: R$ 160,00".
                    recibo.append(String.format(localeBR, "%.2f", atendimento.getValorTotal() - atendimento.getDesconto()));

                    if (AppSettings.gerarPdf) {

                        reportGenerator.adicionarCampo("Desconto", reportGenerator.estiloItem, "R$ -" + String.format(localeBR, "%.2f", atendimento.getDesconto()), reportGenerator.estiloItemValor);

                        reportGenerator.adicionarLinhaEmBranco();
                        reportGenerator.adicionarCampo("Valor final", reportGenerator.estiloTotal, "R$ " + String.format(localeBR, "%.2f", atendimento.getValorTotal() - atendimento.getDesconto()), reportGenerator.estiloTotalValor);
                    }
                }
                // The guarantee text from the settings is added only when the order has a
                // guarantee and that text is not empty.
                if (AppSettings.garantiaAtiva) {
                    if (atendimento.getGarantia() != null && !atendimento.getGarantia().isEmpty()) {
                        recibo.append("\n\nGarantia: ");
                        recibo.append(atendimento.getGarantia());

                        if (AppSettings.textoGarantia != null && !AppSettings.textoGarantia.isEmpty()) {
                            recibo.append("\n");
                            recibo.append(AppSettings.textoGarantia);
                        }
                        if (AppSettings.gerarPdf) { // Enviar PDF
                            reportGenerator.adicionarLinhaEmBranco();
                            reportGenerator.adicionarCampo("Garantia", reportGenerator.estiloRotulo, atendimento.getGarantia(), reportGenerator.estiloValor);
                            if (AppSettings.textoGarantia != null && !AppSettings.textoGarantia.isEmpty()) {
                                reportGenerator.adicionarTexto(AppSettings.textoGarantia, 0, reportGenerator.estiloTexto);
                            }
                        }
                    }
                }
                // The signature line is added to the PDF only; the text message never has one.
                if (AppSettings.gerarPdf) {
                    if (AppSettings.campoAssinatura) { // Exibir campo para assinatura
                        reportGenerator.adicionarLinhaEmBranco();
                        reportGenerator.adicionarEspaco();
                        reportGenerator.adicionarTexto("________________________________________", 1, reportGenerator.estiloTexto);
                        reportGenerator.adicionarTexto("Assinatura do cliente", 1, reportGenerator.estiloTexto);
                    }

                    reportGenerator.adicionarLinhaEmBranco();
                }
                // The closing names the company, with its info and CNPJ added only when the
                // matching display settings are on.
                recibo.append("\n\nObrigado pela preferência!\n");
                recibo.append("*");
                recibo.append(AppSettings.nomeEmpresa);
                recibo.append("*");
                if (AppSettings.exibirInfoEmpresa) {
                    recibo.append("\n");
                    recibo.append(AppSettings.infoEmpresa);
                }
                if (AppSettings.exibirCnpj) {
                    recibo.append("\nCNPJ: ");
                    recibo.append(AppSettings.cnpjEmpresa);
                }

                /* MONTAR NÚMERO A SER ACESSADO PELO WHATSAPP
                 * Nesse caso, já está sendo considerado incluso o código DDD, mas não o código DDI */
                String telefone = "55" + atendimento.getCelularCliente();


                // Sending by WhatsApp needs the setting on, a non-empty phone and permission to
                // message; without them only the PDF branch below runs.
                if (AppSettings.enviarWhatsApp && atendimento.getCelularCliente() != null && !atendimento.getCelularCliente().isEmpty() && atendimento.isEnviarSMS()) {

                    if (AppSettings.gerarPdf) {

                        // The document is closed before its file is passed on, so the viewer gets
                        // the finished PDF.
                        reportGenerator.fecharDocumento(true);
                        // Exibir PDF antes de enviar
                        if (AppSettings.exibirPdf) {

                            // The viewer gets the PDF file, the message text and the phone; the
                            // phone is empty when the client's number was empty, which leaves only
                            // the "55" prefix.
                            Intent intent = new Intent(this, PdfViewerActivity.class);
                            intent.putExtra("file", reportGenerator.getArquivo());
                            intent.putExtra("mensagem", recibo.toString());
                            intent.putExtra("telefone", telefone.equals("55") ? "" : telefone);
                            startActivity(intent);
                        } else { // Enviar WhatsApp
                            // WhatsAppSender.enviarMensagem returns a boolean, and the toast
                            // reports which way it went.
                            if (WhatsAppSender.enviarMensagem(this, telefone, recibo.toString())) {
                                Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else { // Enviar WhatsApp e não gerar PDF
                        if (WhatsAppSender.enviarMensagem(this, telefone, recibo.toString())) {
                            Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else { // Gerar PDF

                    // With no WhatsApp sending, the PDF is still closed and saved, and it is shown
                    // only when the display setting is on.
                    if (AppSettings.gerarPdf) {

                        reportGenerator.fecharDocumento(true);
                        if (AppSettings.exibirPdf) { // Exibir PDF

                            Intent intent = new Intent(this, PdfViewerActivity.class);
                            intent.putExtra("file", reportGenerator.getArquivo());
                            intent.putExtra("mensagem", recibo.toString());
                            intent.putExtra("telefone", telefone.equals("55") ? "" : telefone);
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (DocumentException | IOException e) {
            // Only document and IO errors are caught here; the user sees a toast and the screen
            // stays open.
            e.printStackTrace();
            Toast.makeText(this, "Problema ao gerar comprovante", Toast.LENGTH_SHORT).show();
        }
    }

    /*                                ///
     *       //--------onCreateOptionsMenu--------\\
     *                                ///                */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pagamento, menu);

        // The QR code menu item is shown when either a PIX QR payload or a PIX key is set, and
        // stays at its menu default when both are missing.
        if(AppSettings.pixQrCode ==null || AppSettings.pixQrCode.isEmpty()){
            if(AppSettings.chavePix ==null || AppSettings.chavePix.isEmpty()){

                // NÃO HÁ PIX REGISTRADO
            } else {

                menu.findItem(R.id.item_qr_code).setVisible(true);
            }
        } else {

            menu.findItem(R.id.item_qr_code).setVisible(true);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The superclass handles the item first; only the QR code item is handled here, and any
        // other item returns false.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        switch (id){

            case R.id.item_qr_code:

                LayoutInflater inflater = getLayoutInflater();
                View cenas = inflater.inflate(R.layout.layout_exibir_qr_code, null);
                qrImageView = cenas.findViewById(R.id.iv);
                qrTituloText = cenas.findViewById(R.id.tv);
                qrSubtituloText = cenas.findViewById(R.id.tv2);
                Bitmap bitmap = null;

                if(AppSettings.pixQrCode!=null && !AppSettings.pixQrCode.isEmpty()){

                    try {
                        MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
                        // Encodes the PIX payload as a QR code of 600 by 600.
                        BitMatrix bitMatrix=multiFormatWriter.encode(AppSettings.pixQrCode, BarcodeFormat.QR_CODE,600,600);
                        int w=bitMatrix.getWidth();
                        int h=bitMatrix.getHeight();
                        int[] pixels=new int[w*h];
                        for (int y=0;y<h;y++){
                            int offset=y*w;
                            for (int x=0;x<w;x++){
                                // Each set bit becomes an opaque black pixel and each clear bit an
                                // opaque white pixel, stored row by row at y × width + x.
                                pixels[offset+x]= bitMatrix.get(x, y)?0xFF000000:0xFFFFFFFF;
                            }
                        }

                        bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        bitmap.setPixels(pixels,0,w,0,0,w,h );

                    } catch (WriterException e) {

                        e.printStackTrace();
                    }

                    // If encoding threw, bitmap is still null here and the image view is given
                    // null.
                    qrImageView.setImageBitmap(bitmap);
                } else { // Não foi definido número PIX
                    // With no QR payload, the title is set to the PIX key heading instead of
                    // showing an image.
                    qrTituloText.setText("\nChave PIX");
                }

                // The key and its type label are shown under the QR image only when a PIX key is
                // set.
                if(AppSettings.chavePix!=null&&!AppSettings.chavePix.isEmpty()) {

                    qrTituloText.setVisibility(View.VISIBLE);
                    qrSubtituloText.setVisibility(View.VISIBLE);

                    String textoPixEmail;
                    switch (AppSettings.tipoChavePix) {

                        case "Chave aleatória":
                            textoPixEmail = "Chave aleatória";
                            break;
                        case "CPF/CNPJ":
                            textoPixEmail = "CPF/CNPJ";
                            break;
                        case "E-mail":
                            textoPixEmail = "E-mail";
                            break;
                        // Any key type other than the three named ones is labelled as a phone
                        // number.
                        default:
                            textoPixEmail = "Telefone";
                            break;
                    }
                    qrSubtituloText.setText(textoPixEmail + ": " + AppSettings.chavePix);
                }

                // The WhatsApp button is offered only when the client has a phone and a PIX key is
                // set. Both dialogs are non-cancelable and close through their buttons.
                if(atendimento.getCelularCliente()!=null && !atendimento.getCelularCliente().isEmpty() && AppSettings.chavePix!=null && !AppSettings.chavePix.isEmpty()){
                    // SE EXISTIR CELULAR DO CLIENTE PARA CONTATO, APRESENTAR ESSE OPÇÃO PARA ENVIO DO QR CODE POR WHATSAPP

                    dialogo = new AlertDialogBuilder(PagamentoActivity.this);
                    dialogo.setTitle("Pagamento via PIX");
                    dialogo.setView(cenas);;
                    dialogo.setNeutralButton("Enviar por WhatsApp", new PagamentoClickListener(this, 1));
                    dialogo.setPositiveButton("Ok", new PagamentoClickListener(this, 2));
                    dialogo.setCancelable(false);
                    dialogo.show();

                } else { // SOMENTE OK

                    dialogo = new AlertDialogBuilder(PagamentoActivity.this);
                    dialogo.setTitle("Pagamento via PIX");
                    dialogo.setView(cenas);;
                    // The single OK button uses code 3, distinct from codes 1 and 2 in the
                    // two-button dialog.
                    dialogo.setPositiveButton("Ok", new PagamentoClickListener(this, 3));
                    dialogo.setCancelable(false);
                    dialogo.show();
                }

                return true;
        }

        return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A missing assistance id at start leads to reloading the user record, with no password
        // change.
        if(AppConstants.idAssistencia==null || AppConstants.idAssistencia.isEmpty()){

            carregarUsuario(false);
        }
    }
    
    /**
     * Reads the user record once, under usuarios/<key>, where the key is derived from the current
     * user. The listener is kept so that onStop can detach it if the read has not finished.
     */
    public final void carregarUsuario(boolean alteracaoDeSenha) {

        // The listener is built with the code 8, this activity and the password-change flag.
        usuarioListener = new ProductsListener(8, PagamentoActivity.this, alteracaoDeSenha);

        String usuario = IdGenerator.gerarChaveUsuario(DateUtils.currentUser());
        usuarioRegistro = DateUtils.databaseRoot()
                .child("usuarios")
                .child(usuario);

        usuarioRegistro.addListenerForSingleValueEvent(usuarioListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Each listener is non-null only if its registration ran, so its matching reference is set
        // as well and removal cannot hit a null reference.
        if(servicosListener !=null){

            servicosRegistro.removeEventListener(servicosListener);
        }
        if(produtosListener !=null){

            produtosRegistro.removeEventListener(produtosListener);
        }
        if(usuarioListener !=null){
            usuarioRegistro.removeEventListener(usuarioListener);
        }
    }
    
    /**
     * Sends a local broadcast with the action "meuFiltro" and no extras; only receivers registered
     * with LocalBroadcastManager in this process for that action receive it.
     */
    public final void enviarFiltroBroadcast() {
        Intent intent = new Intent("meuFiltro");
        LocalBroadcastManager.getInstance(PagamentoActivity.this)
                .sendBroadcast(intent);
    }
}
