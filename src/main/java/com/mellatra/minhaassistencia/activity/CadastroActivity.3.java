package com.mellatra.minhaassistencia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.p1;

import app.db.root.DatabaseRoot;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import app.base.BaseActivity;

import app.db.node.DataNode;

import app.listeners.CurrencyTextWatcher;
import app.listeners.CadastroBotaoListener;
import app.listeners.CadastroCallback;
import app.listeners.CadastroClickListener;
import app.listeners.CadastroDadosListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import app.db.refs.AccountRefs;
import app.db.refs.ServiceRefs;

import app.model.Client;
import app.model.Agreement;
import app.model.ListItem;
import app.model.Brand;
import app.comprovante.AppConstants;
import app.comprovante.BrandsHolder;
import app.comprovante.ItemsHolder;
import app.comprovante.Sessao;
import app.settings.AppSettings;
import app.helpers.WhatsAppSender;

import app.util.IdGenerator;

/**
 * Entry form screen. One layout serves several modes, chosen by Intent extras: a new entry,
 * scheduling ("agendarCliente"), a scheduled revision ("revisaoProgramada"), a budget
 * ("orcamento"), editing a budget ("editarOrcamento") and an approved budget
 * ("orcamentoAprovado"). Optional sections are inflated into clienteContainer according to
 * AppSettings flags.
 */
public class CadastroActivity extends BaseActivity {
    public Button btnAcao;
    public RadioButton radioNinth;
    public Button btnAcaoSecundaria;
    public ImageView arrowSlot1;
    public LinearLayout clienteContainer;
    public Button btnConsultarCliente;
    public ImageView arrowSlot2;
    public TextView tvNumero;
    public ImageView arrowSlot3;
    public View viewRevisao;
    public TextView tvServicos;
    public ImageView arrowSlot4;
    public TextView tvValorServicos;
    public ImageView arrowSlot5;
    public Switch printSwitch;
    public ImageView arrowSlot6;
    public ImageView imgFoto;
    public ImageView arrowSlot7;
    public ImageButton btnTirarFotoCarro;
    public ArrayAdapter adaptadorRevisao;
    public Spinner spinnerCategory;
    public ImageView arrowSlot8;
    public Spinner spinnerMarca;
    public ImageView arrowSlot9;
    public boolean isCanceled;
    public Spinner spinnerModelo;
    public ImageView arrowSlot10;
    public boolean isEditing;
    public EditText etModelo;
    public ImageView arrowSlot11;
    public AtendimentoDto atendimentoOrcamento;
    public EditText etObservacoes;
    public ImageView arrowSlot12;
    public EditText campoCodigoBarras;
    public ImageView arrowSlot13;
    public ImageButton btnLimparItem;
    public ImageView arrowSlot14;
    public EditText campoNomeCliente;
    public ImageView arrowSlot16;
    public EditText campoCelularUm;
    public ImageView arrowSlot18;
    public EditText campoCelularDois;
    public ImageView arrowSlot20;
    public EditText campoEndereco;
    public ImageView arrowSlot22;
    public Client clienteSelecionado;
    public EditText etKmPercorridos;
    public ImageView arrowSlot24;
    public TextView tvValorKm;
    public ImageView arrowSlot26;
    public EditText etHorasTrabalhadas;
    public ImageView arrowSlot28;
    public TextView tvValorHoras;
    public ImageView arrowSlot15;
    public ImageButton btnAdicionarServico;
    public ImageView arrowSlot17;
    public ImageButton btnAdicionarProduto;
    public ImageView arrowSlot19;
    public TextView tvProdutos;
    public ImageView arrowSlot21;
    public TextView tvValorProdutos;
    public ImageView arrowSlot23;
    public TextView tvAvisoServicos;
    public ImageView arrowSlot25;
    public TextView tvAvisoMarcas;
    public ImageView arrowSlot27;
    public TextView stepLabel1;
    public ImageView imgFotoUm;
    public TextView stepLabel3;
    public ImageView imagemFoto;
    public TextView stepLabel4;
    public EditText campoDefeito;
    public ImageView imagemQrCode;
    public TextView labelValor;
    public ImageView imgFotoQuatro;
    public TextView statusText;
    public ImageView imgFotoCinco;
    public TextView stepLabel6;
    public ArrayList itensConvenio;
    public ImageView imagemLogo;
    public TextView stepLabel7;
    public ImageView btnRemoverFotoUm;
    public TextView stepLabel8;
    public ImageView btnRemoverFotoDois;
    public TextView labelDescricao;
    public ArrayAdapter adaptadorFuncionarios;
    public ImageView btnRemoverFotoTres;
    public CadastroCallback userListener;
    public boolean agendamento;
    public ImageView btnRemoverFotoQuatro;
    public DataNode userRef;
    public boolean loadingProducts;
    public ImageView btnRemoverFotoCinco;
    public boolean bloqueado;
    public ImageView btnRemoverFotoSeis;
    public AccountRefs accountRefs;
    public boolean loadingClients;
    public ImageButton actionButton;
    public ArrayList posicoes;
    public EditText campoTexto;
    public double valorFinalServicos;
    public RadioButton radioFirst;
    public double totalValue;
    public RadioButton radioRow2;
    public ServiceRefs serviceRefs;
    public String servicosSelecionados;
    public RadioButton radioThird;
    public String produtosSelecionados;
    public RadioButton radioFourth;
    public double valorCalculado;
    public RadioButton radioRow5;
    public double custoCalculado;
    public RadioButton radioFifth;
    public Toolbar toolbar;
    public RadioButton radioNo;
    public double valorEmProdutos;
    public Button btnSalvar;
    public RadioButton radioRow8;
    public double custoEmProdutos;
    public Spinner spinnerAuxiliar = null;
    public Spinner spinnerFuncionarios = null;
    public String nomeClienteSelecionado = "";
    public String celularClienteSelecionado = "";
    public String selectedPositions = "";
    public String lastPosition = "0";
    public String actionTrail = "";
    public int indiceAtual = 0;
    /**
     * Formats money with a comma as the decimal separator, so 150.5 becomes "150,50". Any parsing
     * of these texts must use the same locale.
     */
    public final Locale localeBr = new Locale("pt", "BR");
    //Será usado para validar se o número já foi gerado, não gerar outro.
    public boolean numeroGerado;
    public final String[] permissoesAntigas;
    public final String[] permissoesNovas;

    /**
     * The order of steps matters. Sections are inserted at offsets counted from the end of
     * clienteContainer, so each insertion shifts where the next one lands. The mode-specific title
     * and buttons come after the sections, and restoring a budget comes last, when every optional
     * field that will exist has been found.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mellatra.minhaassistencia.R.layout.activity_cadastro);
        toolbar = findViewById(com.mellatra.minhaassistencia.R.id.toolbar_cadastro);
        btnSalvar = findViewById(com.mellatra.minhaassistencia.R.id.botao_entrar);
        btnAcao = findViewById(com.mellatra.minhaassistencia.R.id.bt_selecionar_servicos);
        btnAcaoSecundaria = findViewById(com.mellatra.minhaassistencia.R.id.bt_novo_cliente);
        btnConsultarCliente = findViewById(com.mellatra.minhaassistencia.R.id.bt_consultar_cliente);
        tvNumero = findViewById(com.mellatra.minhaassistencia.R.id.tv_numero_controle);
        tvServicos = findViewById(com.mellatra.minhaassistencia.R.id.tv_servicos_selecionados);
        tvValorServicos = findViewById(com.mellatra.minhaassistencia.R.id.tv_valor_servicos_selecionados);
        printSwitch = findViewById(com.mellatra.minhaassistencia.R.id.st_imprimir_recibo_entrada);
        spinnerCategory = findViewById(com.mellatra.minhaassistencia.R.id.sp_itens_para_manutencao);
        spinnerMarca = findViewById(com.mellatra.minhaassistencia.R.id.sp_marcas);
        etModelo = findViewById(com.mellatra.minhaassistencia.R.id.et_modelo_item);
        etObservacoes = findViewById(com.mellatra.minhaassistencia.R.id.et_observacoes);
        btnAdicionarServico = findViewById(com.mellatra.minhaassistencia.R.id.ib_add_novo_item);
        btnAdicionarProduto = findViewById(com.mellatra.minhaassistencia.R.id.ib_add_nova_marca);
        tvAvisoServicos = findViewById(com.mellatra.minhaassistencia.R.id.tv_sem_itens_para_manutencao);
        tvAvisoMarcas = findViewById(com.mellatra.minhaassistencia.R.id.tv_sem_marcas_para_manutencao);
        clienteContainer = findViewById(R.id.parent_linear_layout);
        toolbar.setTitle("Entrada");
        toolbar.setNavigationIcon(com.mellatra.minhaassistencia.R.drawable.ic_action_arrow_left);
        configurarToolbar(toolbar);
        IdGenerator.init(getApplicationContext());
        Intent intent = getIntent();
        // Every extra defaults to false, so a plain launch is a new entry. The field names differ
        // from the extra keys: loadingProducts comes from "orcamento", bloqueado from
        // "editarOrcamento", and loadingClients from "revisaoProgramada".
        agendamento = intent.getBooleanExtra("agendarCliente", false);
        loadingProducts = intent.getBooleanExtra("orcamento", false);
        bloqueado = intent.getBooleanExtra("editarOrcamento", false);
        loadingClients = intent.getBooleanExtra("revisaoProgramada", false);
        //As permissões pedidas dependem da versão do Android.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            WhatsAppSender.solicitarPermissoes(this, permissoesAntigas);
        }
        else{
            WhatsAppSender.solicitarPermissoes(this, permissoesNovas);
        }
        // The spinners are filled before a budget is restored below. The setSelection calls there
        // depend on these adapters already being set.
        atualizarSpinnerServicos();
        atualizarSpinnerMarcas();

        //Exibir os campos de número de série.
        if(AppSettings.numeroSerie){
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view2 = inflater.inflate(R.layout.layout_numero_serie,null);
            if(!loadingClients) {
                // Inserted above the last three children of the container, so those three stay at
                // the bottom.
                clienteContainer.addView(view2, clienteContainer.getChildCount() - 3);
            }else{
                clienteContainer.addView(view2, clienteContainer.getChildCount() - 3);
            }
            //Identificando Views
            campoCodigoBarras = this.findViewById(R.id.et_numero_serie);
            btnLimparItem = this.findViewById(R.id.ib_capturar_numero_serie);
            this.findViewById(R.id.dv_numero_serie);
            btnLimparItem.setOnClickListener(new CadastroBotaoListener(this, 21));
        }

        //Exibir os campos para tirar fotos.
        if(AppSettings.fotoCarro){
            // getActiveNetworkInfo returns null when there is no active network, hence the null
            // check before isConnected.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Photo fields appear only for a plain new entry while online. Every mode flag must be
            // false.
            if(activeNetworkInfo != null && activeNetworkInfo.isConnected() && !loadingProducts && !bloqueado && !loadingClients && !agendamento) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view3 = inflater.inflate(R.layout.layout_foto, null);
                if (agendamento) {
                    clienteContainer.addView(view3, clienteContainer.getChildCount() - 3);
                } else {
                    clienteContainer.addView(view3, clienteContainer.getChildCount() - 3);
                }
                //Identificando Views
                imgFoto = this.findViewById(R.id.iv_foto_carro);
                btnTirarFotoCarro = this.findViewById(R.id.ib_tirar_foto_carro);
                View separador = this.findViewById(R.id.dv_foto_carro);
                if (AppSettings.numeroSerie && agendamento && loadingProducts && bloqueado && loadingClients) {
                    separador.setVisibility(View.INVISIBLE);
                }
                btnTirarFotoCarro.setOnClickListener(new CadastroBotaoListener(this, 6));
            }
        }

        //Exibir os campos para tirar fotos de avarias.
        if(AppSettings.fotosAvarias){
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if(activeNetworkInfo != null && activeNetworkInfo.isConnected() && !loadingProducts && !bloqueado && !loadingClients && !agendamento) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view3 = inflater.inflate(R.layout.layout_registrar_avarias_com_fotos, null);
                if (agendamento) {
                    clienteContainer.addView(view3, clienteContainer.getChildCount() - 3);
                } else {
                    clienteContainer.addView(view3, clienteContainer.getChildCount() - 3);
                }
                //Identificando Views
                imgFotoUm = this.findViewById(R.id.iv_foto_avaria1);
                imagemFoto = this.findViewById(R.id.iv_foto_avaria2);
                imagemQrCode = this.findViewById(R.id.iv_foto_avaria3);
                imgFotoQuatro = this.findViewById(R.id.iv_foto_avaria4);
                imgFotoCinco = this.findViewById(R.id.iv_foto_avaria5);
                imagemLogo = this.findViewById(R.id.iv_foto_avaria6);
                btnRemoverFotoUm = this.findViewById(R.id.iv_remover_foto1);
                btnRemoverFotoDois = this.findViewById(R.id.iv_remover_foto2);
                btnRemoverFotoTres = this.findViewById(R.id.iv_remover_foto3);
                btnRemoverFotoQuatro = this.findViewById(R.id.iv_remover_foto4);
                btnRemoverFotoCinco = this.findViewById(R.id.iv_remover_foto5);
                btnRemoverFotoSeis = this.findViewById(R.id.iv_remover_foto6);
                imgFotoUm.setOnClickListener(new CadastroBotaoListener(this, 7));
                imagemFoto.setOnClickListener(new CadastroBotaoListener(this, 8));
                imagemQrCode.setOnClickListener(new CadastroBotaoListener(this, 9));
                imgFotoQuatro.setOnClickListener(new CadastroBotaoListener(this, 10));
                imgFotoCinco.setOnClickListener(new CadastroBotaoListener(this, 11));
                imagemLogo.setOnClickListener(new CadastroBotaoListener(this, 12));
                btnRemoverFotoUm.setOnClickListener(new CadastroBotaoListener(this, 14));
                btnRemoverFotoDois.setOnClickListener(new CadastroBotaoListener(this, 15));
                btnRemoverFotoTres.setOnClickListener(new CadastroBotaoListener(this, 16));
                btnRemoverFotoQuatro.setOnClickListener(new CadastroBotaoListener(this, 17));
                btnRemoverFotoCinco.setOnClickListener(new CadastroBotaoListener(this, 18));
                btnRemoverFotoSeis.setOnClickListener(new CadastroBotaoListener(this, 19));
            }
        }
        //Será exibido caso o usuário realmente tenha produtos cadastrados.
        ArrayList produtos = Sessao.produtos;
        if(produtos != null && produtos.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflater.inflate(R.layout.layout_selecionar_produtos, null);
            // Inserted above the last child only, so it lands below the sections added at "- 3".
            clienteContainer.addView(view3, clienteContainer.getChildCount() - 1);
            //Identificando Views e configurando onClick
            tvProdutos = this.findViewById(R.id.tv_produtos_selecionados);
            tvValorProdutos = this.findViewById(R.id.tv_valor_produtos_selecionados);
            ImageButton btnSelecionarProdutos = this.findViewById(R.id.ib_selecionar_produtos);
            btnSelecionarProdutos.setOnClickListener(new CadastroBotaoListener(this, 5));
        }

        //Exibir os campos para a senha e o padrão de desbloqueio do dispositivo.
        if(!loadingClients && !loadingProducts && AppSettings.senhaDesbloqueio) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view4 = inflater.inflate(R.layout.layout_senha_padrao_desbloqueio, null);
            clienteContainer.addView(view4, clienteContainer.getChildCount() - 1);
            //Identificando Views
            radioFirst = this.findViewById(R.id.rb1);
            radioRow2 = this.findViewById(R.id.rb2);
            radioThird = this.findViewById(R.id.rb3);
            radioFourth = this.findViewById(R.id.rb4);
            radioRow5 = this.findViewById(R.id.rb5);
            radioFifth = this.findViewById(R.id.rb6);
            radioNo = this.findViewById(R.id.rb7);
            radioRow8 = this.findViewById(R.id.rb8);
            radioNinth = this.findViewById(R.id.rb9);
            arrowSlot1 = this.findViewById(R.id.ivt1);
            arrowSlot2 = this.findViewById(R.id.ivt2);
            arrowSlot3 = this.findViewById(R.id.ivt3);
            arrowSlot4 = this.findViewById(R.id.ivt4);
            arrowSlot5 = this.findViewById(R.id.ivt5);
            arrowSlot6 = this.findViewById(R.id.ivt6);
            arrowSlot7 = this.findViewById(R.id.ivt7);
            arrowSlot8 = this.findViewById(R.id.ivt8);
            arrowSlot9 = this.findViewById(R.id.ivt9);
            arrowSlot10 = this.findViewById(R.id.ivt10);
            arrowSlot11 = this.findViewById(R.id.ivt11);
            arrowSlot12 = this.findViewById(R.id.ivt12);
            arrowSlot13 = this.findViewById(R.id.ivt13);
            arrowSlot14 = this.findViewById(R.id.ivt14);
            arrowSlot15 = this.findViewById(R.id.ivt15);
            arrowSlot16 = this.findViewById(R.id.ivt16);
            arrowSlot17 = this.findViewById(R.id.ivt17);
            arrowSlot18 = this.findViewById(R.id.ivt18);
            arrowSlot19 = this.findViewById(R.id.ivt19);
            arrowSlot20 = this.findViewById(R.id.ivt20);
            arrowSlot21 = this.findViewById(R.id.ivt21);
            arrowSlot22 = this.findViewById(R.id.ivt22);
            arrowSlot23 = this.findViewById(R.id.ivt23);
            arrowSlot24 = this.findViewById(R.id.ivt24);
            arrowSlot25 = this.findViewById(R.id.ivt25);
            arrowSlot26 = this.findViewById(R.id.ivt26);
            arrowSlot27 = this.findViewById(R.id.ivt27);
            arrowSlot28 = this.findViewById(R.id.ivt28);
            stepLabel1 = this.findViewById(R.id.tvp1);
            stepLabel3 = this.findViewById(R.id.tvp2);
            stepLabel4 = this.findViewById(R.id.tvp3);
            labelValor = this.findViewById(R.id.tvp4);
            statusText = this.findViewById(R.id.tvp5);
            this.stepLabel6 = this.findViewById(R.id.tvp6);
            stepLabel7 = this.findViewById(R.id.tvp7);
            stepLabel8 = this.findViewById(R.id.tvp8);
            this.labelDescricao = this.findViewById(R.id.tvp9);
            actionButton = this.findViewById(R.id.ib_reiniciar_padrao_desbloqueio);
            campoTexto = this.findViewById(R.id.et_senha_desbloqueio);
            //Eventos de click.
            actionButton.setOnClickListener(new CadastroBotaoListener(this, 22));
            radioFirst.setOnClickListener(new CadastroBotaoListener(this, 23));
            radioRow2.setOnClickListener(new CadastroBotaoListener(this, 24));
            radioThird.setOnClickListener(new CadastroBotaoListener(this, 25));
            radioFourth.setOnClickListener(new CadastroBotaoListener(this, 26));
            radioRow5.setOnClickListener(new CadastroBotaoListener(this, 27));
            radioFifth.setOnClickListener(new CadastroBotaoListener(this, 28));
            radioNo.setOnClickListener(new CadastroBotaoListener(this, 29));
            radioRow8.setOnClickListener(new CadastroClickListener(this, 0));
            radioNinth.setOnClickListener(new CadastroClickListener(this, 2));
        }

        //Será usado para cobrar quilometragem percorrida.
        if(AppSettings.cobrarQuilometragem) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view5 = inflater.inflate(R.layout.layout_cobrar_quilometragem, null);
            final ViewGroup parent = clienteContainer;
            if(!loadingClients) {
                // In revision mode the section goes one slot higher, above the last two children
                // instead of the last one.
                parent.addView(view5, parent.getChildCount() - 1);
            }
            else{
                parent.addView(view5, parent.getChildCount() - 2);
            }
            etKmPercorridos = findViewById(R.id.et_kms_percorridos);
            tvValorKm = findViewById(R.id.tv_valor_km_percorridos);

            // Mode 0 of the watcher handles kilometres; mode 1, below, handles hours.
            etKmPercorridos.addTextChangedListener(new CurrencyTextWatcher(this, 0));
        }

        //Será usado para cobrar horas trabalhadas.
        if(AppSettings.cobrarHoras) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view6 = inflater.inflate(R.layout.layout_cobrar_horas_trabalhadas, null);
            final ViewGroup parent = clienteContainer;
            if(!loadingClients) {
                parent.addView(view6, parent.getChildCount() - 1);
            }
            else{
                parent.addView(view6, parent.getChildCount() - 2);
            }
            tvValorHoras = findViewById(R.id.tv_valor_horas_trabalhadas);
            etHorasTrabalhadas = findViewById(R.id.et_horas_trabalhadas);

            etHorasTrabalhadas.addTextChangedListener(new CurrencyTextWatcher(this, 1));
        }

        if(AppSettings.defeito) {
            //Adicionar view para informar o defeito.
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view5 = inflater.inflate(R.layout.layout_defeito, null);
            final ViewGroup parent = clienteContainer;
            if(!loadingClients) {
                parent.addView(view5, parent.getChildCount() - 1);
            }
            else{
                parent.addView(view5, parent.getChildCount() - 2);
            }
            campoDefeito = findViewById(R.id.et_defeito);
        }

        //Ajusta o layout conforme o modo da tela.
        if(agendamento) {
            toolbar.setTitle("Agendar atendimento");
            exibirAgendamento();
            //Alterar título do botão salvar.
            btnSalvar.setText("Agendar");
            printSwitch.setVisibility(View.INVISIBLE);
        }
        else if(loadingClients) {
            toolbar.setTitle("Revisão programada");
            //Spinner para o usuário selecionar o período da revisão.
            if(viewRevisao == null) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewRevisao = inflater.inflate(R.layout.layout_revisao_programada, null);
                clienteContainer.addView(viewRevisao, clienteContainer.getChildCount() - 1);
                spinnerModelo = findViewById(R.id.sp_revisao_programada);
                adaptadorRevisao = ArrayAdapter.createFromResource(this, R.array.opcoes_revisao_programada, android.R.layout.simple_spinner_item);
                adaptadorRevisao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerModelo.setAdapter(adaptadorRevisao);
            }
            //Alterar título do botão salvar.
            btnSalvar.setText("Programar revisão");
        }
        else if(AppSettings.agendamentoPadrao && !loadingProducts && !bloqueado && !loadingClients){
            exibirAgendamento();
        }
        else if (loadingProducts || bloqueado){
            toolbar.setTitle("Orçamento");
            //Alterar título do botão salvar.
            btnSalvar.setText("Salvar orçamento");
            printSwitch.setVisibility(View.INVISIBLE);
        }
        // The switch always follows the print setting, even where it was made invisible above for
        // scheduling or a budget.
        if(!AppSettings.imprimirRecibo){
            printSwitch.setChecked(false);
            printSwitch.setEnabled(false);
        }
        else{
            printSwitch.setChecked(true);
            printSwitch.setEnabled(true);
        }


        //Será exibido caso o usuário realmente tenha convênios cadastrados.
        ArrayList convenios = Sessao.convenios;
        // Agreements are offered only when some exist and the screen is not in either budget mode.
        if(convenios != null && convenios.size() > 0 && !loadingProducts && !bloqueado) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view7 = inflater.inflate(R.layout.spinner_opcoes_convenio, null);
            clienteContainer.addView(view7, clienteContainer.getChildCount() - 1);
            //Capturar o spinner
            spinnerAuxiliar = findViewById(R.id.sp_opcoes_cobranca);
            // The adapter wraps itensConvenio itself, so items added after creating it still show.
            // Position 0 is the "Selecionar convênio" placeholder, which means agreement i of
            // Sessao.convenios sits at spinner position i + 1.
            this.itensConvenio = new ArrayList<>();
            ArrayAdapter adaptadorConvenio = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.itensConvenio);
            adaptadorConvenio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.itensConvenio.add("Selecionar convênio");
            for (int indiceConvenio = 0; indiceConvenio < Sessao.convenios.size(); indiceConvenio++) {
                this.itensConvenio.add(((Agreement) Sessao.convenios.get(indiceConvenio)).getNome());
            }
            spinnerAuxiliar.setAdapter(adaptadorConvenio);
            spinnerAuxiliar.setOnItemSelectedListener(new p1(this, 2));
        }

        //Será usado para atribuir funcionários a uma entrada.
        if(AppSettings.selecionarFuncionario && !loadingProducts && !bloqueado && !loadingClients) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view6 = inflater.inflate(R.layout.layout_selecionar_funcionario, null);
            clienteContainer.addView(view6, clienteContainer.getChildCount() - 1);
            //Capturar o spinner
            spinnerFuncionarios = findViewById(R.id.sp_funcionarios);
            adaptadorFuncionarios = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Sessao.funcionarios);
            adaptadorFuncionarios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFuncionarios.setAdapter(adaptadorFuncionarios);
            adaptadorFuncionarios.notifyDataSetChanged();
        }

        //Carregar o índice dos anúncios.
        DatabaseRoot.getRoot().child(AppConstants.idUsuario).child("anuncios").readOnce(new CadastroDadosListener(this, 0));

        accountRefs = new AccountRefs(6);
        // posicoes is created before the ordered read starts, so it exists by the time the
        // listener for mode 1 runs.
        posicoes = new ArrayList<>();
        accountRefs.ref.orderByField("posicao").readOnce(new CadastroDadosListener(this, 1));
        serviceRefs = new ServiceRefs(1);

        Intent it = getIntent();
        isCanceled = it.getBooleanExtra("orcamentoAprovado", false);
        // The saved entry is restored only for an approved budget or a budget being edited. Its
        // data is read from the "atendimentoDtoOrcamento" parcelable.
        if (isCanceled || bloqueado) {
            adicionarDadosCliente();
            //Carregar informações do bundle (se houver)
            Bundle extras = it.getExtras();
            if (extras != null) {
                //Carregando dados.
                atendimentoOrcamento = (AtendimentoDto) extras.getParcelable("atendimentoDtoOrcamento");
                //Número do atendimento.
                tvNumero.setText(atendimentoOrcamento.getNumero());
                //Valor dos serviços.
                tvValorServicos.setText(String.format(localeBr, "%.2f", atendimentoOrcamento.getValorEmServicos()));

                //Lista de serviços.
                tvServicos.setText(atendimentoOrcamento.getServicos());
                servicosSelecionados = atendimentoOrcamento.getServicos();
                valorCalculado = atendimentoOrcamento.getValorEmServicos();
                //custo dos serviços
                custoCalculado = atendimentoOrcamento.getCustoEmServicos();
                // The final service value starts equal to the computed service value taken from
                // the saved entry.
                valorFinalServicos = valorCalculado;
                // tvProdutos and tvValorProdutos exist only when the products section was added
                // above, that is, when Sessao.produtos is not empty.
                if(atendimentoOrcamento.getProdutosSelecionados() != null && !atendimentoOrcamento.getProdutosSelecionados().isEmpty()) {
                    //Lista de produtos selecionada.
                    tvProdutos.setText(atendimentoOrcamento.getProdutosSelecionados());
                    //valor dos produtos/peças
                    tvValorProdutos.setText(String.format(localeBr, "%.2f", atendimentoOrcamento.getValorEmProdutos()));
                    produtosSelecionados = atendimentoOrcamento.getProdutosSelecionados();
                    valorEmProdutos = atendimentoOrcamento.getValorEmProdutos();
                    //custo dos produtos/peças
                    custoEmProdutos = atendimentoOrcamento.getCustoEmProdutos();
                }
                //Defeito informado.
                if(AppSettings.defeito){
                    // campoDefeito is found only under the same AppSettings.defeito flag, so both
                    // checks must stay in step.
                    campoDefeito.setText(atendimentoOrcamento.getDefeito());
                }
                //capturando senhas
                if(AppSettings.senhaDesbloqueio){
                    campoTexto.setText(atendimentoOrcamento.getSenha());
                    // Only the text before the first "-" is replayed as the pattern. The stored
                    // value is expected to contain a "-", because indexOf returns -1 otherwise.
                    String padraoDesbloqueio = atendimentoOrcamento.getPadraoDesbloqueio();
                    if(padraoDesbloqueio != null && !padraoDesbloqueio.isEmpty()){
                        int indiceFim = 0;
                        indiceFim=padraoDesbloqueio.indexOf("-");
                        String padrao = padraoDesbloqueio.substring(0, indiceFim);
                        // The selection state is cleared first, so that replaying the points
                        // builds the path from scratch instead of appending to a previous one.
                        selectedPositions = "";
                        lastPosition = "";
                        actionTrail = "";
                        indiceAtual = 0;
                        ArrayList<String> sequenciaPontos = new ArrayList<>();
                        int posInicial = 0;
                        int posFinal = 0;
                        //Separa o padrão em um ponto por caractere.
                        while (posInicial < padrao.length()){
                            posFinal = posInicial + 1;
                            String numero = padrao.substring(posInicial, posFinal);
                            sequenciaPontos.add(numero);
                            posInicial = posFinal;
                        }
                        for (int i = 0 ; i < sequenciaPontos.size(); i++){
                            String number = sequenciaPontos.get(i);
                            selectPosition(number);
                        }
                    }
                }
                //Se houver número de série então vai carregar.
                if(AppSettings.numeroSerie){
                    campoCodigoBarras.setText(atendimentoOrcamento.getNumeroSerie());
                }
                //Quilometragem percorrida.
                if(AppSettings.cobrarQuilometragem) {
                    tvValorKm.setText(String.format(localeBr,"%.2f",atendimentoOrcamento.getValorKmPercorridos()));
                    etKmPercorridos.setText(atendimentoOrcamento.getKmPercorridos() + "");
                }
                //Horas trabalhadas.
                if(AppSettings.cobrarHoras) {
                    tvValorHoras.setText(String.format(localeBr,"%.2f",atendimentoOrcamento.getValorHorasTrabalhadas()));
                    etHorasTrabalhadas.setText(atendimentoOrcamento.getHorasTrabalhadas() + "");
                }
                copyFromDto(atendimentoOrcamento);

                //Dados da categoria.
                int posicao = 0;
                // Linear search by name. When nothing matches, posicao ends equal to the size and
                // the spinner is left unchanged.
                while (posicao < ItemsHolder.itens.size()){
                    //se os dados forem iguais para de procurar.
                    if(((ListItem) ItemsHolder.itens.get(posicao)).getNome().equals(atendimentoOrcamento.getItemEmManutencao())){
                        break;
                    }
                    posicao +=1;
                }
                if(posicao < ItemsHolder.itens.size()){
                    // The spinner position is one ahead of the index in ItemsHolder.itens. The
                    // same offset is used for the brands below.
                    spinnerCategory.setSelection(posicao + 1);
                }

                //Dados da marca.
                posicao = 0;
                while (posicao < BrandsHolder.marcas.size()){
                    //se os dados forem iguais para de procurar.
                    if(((Brand) BrandsHolder.marcas.get(posicao)).getNome().equals(atendimentoOrcamento.getMarca())){
                        break;
                    }
                    posicao +=1;
                }
                if(posicao < BrandsHolder.marcas.size()){
                    spinnerMarca.setSelection(posicao + 1);
                }
                //Dados do modelo.
                etModelo.setText(atendimentoOrcamento.getModelo());
                //Observações.
                etObservacoes.setText(atendimentoOrcamento.getObservacoes());

                //Dados do cliente.
                if(!atendimentoOrcamento.getCelularCliente().isEmpty()){
                    nomeClienteSelecionado = atendimentoOrcamento.getNomeCliente();
                    celularClienteSelecionado = atendimentoOrcamento.getCelularCliente();

                    //Carregando dados adicionais do cliente.
                    clienteSelecionado = new Client();
                    clienteSelecionado.setId(atendimentoOrcamento.getIdDoCliente());
                    clienteSelecionado.setTotalAcessos(atendimentoOrcamento.getTotalAcessos());
                    clienteSelecionado.setEmail(atendimentoOrcamento.getEmail());
                    clienteSelecionado.setPontoReferencia(atendimentoOrcamento.getPontoReferencia());
                    clienteSelecionado.setRgCPFCNPJ(atendimentoOrcamento.getCpfCnpj());
                    // The company flag and state registration are set only for a company;
                    // otherwise Client keeps its own defaults.
                    if (atendimentoOrcamento.isPessoaJuridica()) {
                        clienteSelecionado.setPessoaJuririca(atendimentoOrcamento.isPessoaJuridica());
                        clienteSelecionado.setInscricaoEstadual(atendimentoOrcamento.getInscricaoEstadual());
                    }

                    //Dados individuais do cliente.
                    campoNomeCliente.setText(atendimentoOrcamento.getNomeCliente());
                    campoCelularUm.setText(atendimentoOrcamento.getCelularCliente());
                    campoCelularDois.setText(atendimentoOrcamento.getCelularDoisCliente());
                    campoEndereco.setText(atendimentoOrcamento.getEnderecoCliente());
                }
            }
        }

        // Runs in every mode, after any saved data has been restored.
        carregarRevisaoProgramada();

        //Número de controle: lido do contador no BD ou gerado aleatoriamente.
        if (!isCanceled && !isEditing && !bloqueado) {
            if (AppSettings.numeracaoSequencial) {
                userListener = new CadastroCallback(CadastroActivity.this, 2);
                userRef = DatabaseRoot.getRoot().child(AppConstants.idUsuario).child("contador");
                // tvNumero is not set here; the counter read is handled by CadastroCallback mode
                // 2.
                userRef.readOnce(userListener);
            } else if (!numeroGerado) {
                // nextInt(899999) yields 0 to 899998, so the number is always six digits, from
                // 100000 to 999998.
                tvNumero.setText("" + (new Random().nextInt(899999) + 100000));
                numeroGerado = true;
            }
        }


        //Novo cliente
        btnAcaoSecundaria.setOnClickListener(new CadastroBotaoListener(this, 13));

        btnConsultarCliente.setOnClickListener(new CadastroBotaoListener(this, 20));

        btnSalvar.setOnClickListener(new CadastroClickListener(this, 1));

        //Selecionar os serviços.
        btnAcao.setOnClickListener(new CadastroClickListener(this, 3));

        //Aviso que não há itens cadastrados
        tvAvisoServicos.setOnClickListener(new CadastroClickListener(this, 4));

        //Aviso que não há marcas cadastradas
        tvAvisoMarcas.setOnClickListener(new CadastroClickListener(this,5));

        //Adicionar novo item
        btnAdicionarServico.setOnClickListener(new CadastroClickListener(this, 6));

        //Adicionar nova marca
        btnAdicionarProduto.setOnClickListener(new CadastroBotaoListener(this, 0));
    }

}
