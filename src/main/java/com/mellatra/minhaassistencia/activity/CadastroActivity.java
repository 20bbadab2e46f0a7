package com.mellatra.minhaassistencia.activity;

import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.config.DateUtils;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import app.listeners.CadastroDialogClickListener;
import app.listeners.CadastroCallback;
import app.listeners.TaskCallback;
import app.listeners.DialogClickListener;
import app.listeners.MultiActivityDateListener;
import app.listeners.CadastroClickListener2;
import app.listeners.CadastroClickListener4;
import app.listeners.CadastroTimeSetListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.db.refs.AccountRefs;
import app.db.refs.ServiceRefs;

import app.model.ScheduledService;
import app.model.Service;
import app.model.ServiceOrder;
import app.model.Client;
import app.model.ListItem;
import app.model.Login;
import app.model.Brand;
import app.model.Quote;

import app.comprovante.AppConstants;
import app.comprovante.ItemsHolder;
import app.comprovante.ReportPdfGenerator;
import app.comprovante.BrandsHolder;
import app.comprovante.ServicesHolder;

import app.format.ReceiptPrinter;
import app.settings.AppSettings;

import app.ids.IdGenerator;

// Service registration screen.
public class CadastroActivity extends d.m_2 {
    public static final int REQUEST_NONE = 0;
    public Button btnExtra1;
    public RadioButton radioOpcao9;
    public Button btnExtra2;
    public ImageView imagem1;
    public LinearLayout clienteContainer;
    public ArrayList servicos;
    public Button btnExtra3;
    public ImageView imagem2;
    public View viewAgendamento;
    public ArrayList produtos;
    public TextView tvNumero;
    public ImageView imagem3;
    public View viewAuxiliar;
    public i4.d_2 productsRef;
    public TextView tvServicos;
    public ImageView imagem4;
    public View viewCliente;
    public i4.d_2 configRef;
    public TextView tvValorServicos;
    public ImageView imagem5;
    public ProgressDialog dialogoProgresso;
    public i4.m_2 listenerServicos;
    public Switch printSwitch;
    public ImageView imagem6;
    public ImageView imagem7;
    public i4.m_2 configListener;
    public ImageView imagem8;
    public ImageButton btnImagem5;
    public ArrayAdapter adaptador;
    public Spinner spinnerCategory;
    public ImageView imagem9;
    public byte[] fotoCortada;
    public boolean loadingClients;
    public Spinner spinnerMarca;
    public ImageView imagem10;
    public byte[] bytesImagem;
    public boolean isCanceled;
    public Spinner spinnerModelo;
    public ImageView imagem11;
    public byte[] fotoUm;
    public boolean isEditing;
    public EditText etModelo;
    public ImageView imagem12;
    public byte[] fotoDois;
    public AtendimentoDto atendimentoBase;
    public EditText etObservacoes;
    public ImageView imagem13;
    public byte[] fotoTres;
    public AtendimentoDto atendimentoRevisao;
    public EditText campoVazio;
    public ImageView imagem14;
    public byte[] fotoQuatro;
    public boolean loadingProducts;
    public ImageButton btnImagem1;
    public ImageView imagem15;
    public byte[] fotoCinco;
    public d.g0_2 callbackAtividade;
    public EditText campoNomeCliente;
    public ImageView imagem16;
    public byte[] fotoSeis;
    public i4.d_2 referenceSystem;
    public EditText campoCelularUm;
    public ImageView imagem17;
    public boolean bloqueado;
    public Login loginAtual;
    public EditText campoCelularDois;
    public ImageView imagem18;
    public String categoria;
    public Client clienteNovo;
    public EditText campoEndereco;
    public ImageView imagem19;
    public ImageButton btnDefinirData;
    public Client clienteSelecionado;
    public EditText etKmPercorridos;
    public ImageView imagem20;
    public ImageButton btnDefinirHorario;
    public TextView tvValorKm;
    public ImageView imagem21;
    public TextView tvDataAgendamento;
    public ReportPdfGenerator pdfBuilder;
    public EditText etHorasTrabalhadas;
    public ImageView imagem22;
    public TextView tvHoraAgendamento;
    public int quantidadeItens;
    public TextView tvValorHoras;
    public ImageView imagem23;
    public TextView tvDescricaoAgenda;
    public double valorExtra1;
    public ImageButton btnImagem2;
    public ImageView imagem24;
    public MultiActivityDateListener listenerData;
    public double valorExtra2;
    public ImageButton btnImagem3;
    public ImageView imagem25;
    public CadastroTimeSetListener listenerHorario;
    public double valorExtra3;
    public TextView tvProdutos;
    public ImageView imagem26;
    public String textoSelecionado;
    public TextView tvValorProdutos;
    public ImageView imagem27;
    public String textoAnterior;
    public TextView labelTitulo;
    public ImageView imagem28;
    public TextView statusText;
    public ImageView imagem29;
    public TextView tvInfo1;
    public ImageView imagem30;
    public TextView tvInfo2;
    public ImageView imagem31;
    public TextView tvInfo3;
    public EditText campoDefeito;
    public ImageView imagem32;
    public TextView tvInfo4;
    public ServiceOrder orcamento;
    public ImageView imagem33;
    public TextView tvInfo5;
    public d.k_2 dialogo;
    public ImageView imagem34;
    public TextView tvInfo6;
    public ArrayList itensSpinnerServicos;
    public ImageView imagem35;
    public TextView tvInfo7;
    public ArrayList itensSpinnerCategorias;
    public ImageView imagem36;
    public TextView tvInfo8;
    public ArrayList itensSpinnerMarcas;
    public ImageView imagem37;
    public TextView tvInfo9;
    public ArrayAdapter adaptadorAuxiliar;
    public ImageView imagem38;
    public CadastroCallback userListener;
    public boolean agendamento;
    public ImageView imagem39;
    public i4.d_2 userRef;
    public boolean isNewRecord;
    public ImageView imagem40;
    public ServiceOrder clientePromocao;
    public boolean servicoEmPromocao;
    public ImageView imagem41;
    public AccountRefs accountRefs;
    public boolean clienteValido;
    public ImageButton btnImagem4;
    public ArrayList itensAgendados;
    public boolean dateTimeRequested;
    public EditText campoTexto;
    public double valorFinalServicos;
    public Quote atendimento;
    public RadioButton radioOpcao1;
    public double valorExtra4;
    public ScheduledService budget;
    public RadioButton radioOpcao2;
    public ServiceRefs refsServicos;
    public String servicosSelecionados;
    public RadioButton radioOpcao3;
    public l.b_2 modoAcao;
    public String produtosSelecionados;
    public RadioButton radioOpcao4;
    public ArrayList printItems;
    public double valorCalculado;
    public RadioButton radioOpcao5;
    public Bitmap bitmapOriginal;
    public double custoCalculado;
    public String tipoAvaria;
    public RadioButton radioOpcao6;
    public Bitmap bitmapFoto;
    public double valorExtra5;
    public Toolbar toolbar;
    public RadioButton radioOpcao7;
    public String caminhoFotoTemp;
    public double valorEmProdutos;
    public Button btnAcao;
    public RadioButton radioOpcao8;
    public double custoEmProdutos;
    public Spinner spinnerAuxiliar = null;
    public Spinner spinnerExtra = null;
    public String mensagemBase = "";
    public String celularClienteSelecionado = "";
    public String selectedPositions = "";
    public String lastPosition = "0";
    public String actionTrail = "";
    public int indiceAtual = 0;
    public final Locale localeBr = new Locale("pt", "BR");
    public final String categoriaFinal;
    public boolean aguardandoRetorno;
    public final String[] permissoesCameraArmazenamento;
    public final String[] permissoesCamera;
    public final String[] permissoesImagens;

    public CadastroActivity() {
        String fabricante = Build.MANUFACTURER;
        // Lower-cased "model manufacturer" string; model "X1" from maker "Acme" gives "x1 acme".
        categoriaFinal = (Build.MODEL + " " + fabricante).toLowerCase();
        aguardandoRetorno = false;
        // WRITE_EXTERNAL_STORAGE applies only to older Android releases. READ_MEDIA_IMAGES is the
        // image-reading permission from Android 13 on.
        permissoesCameraArmazenamento = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        permissoesCamera = new String[]{"android.permission.CAMERA"};
        permissoesImagens = new String[]{"android.permission.READ_MEDIA_IMAGES"};
    }

    public static void limparProdutosSelecionados(CadastroActivity activity) {
        activity.produtosSelecionados = "";
    }

    /**
     * Fills the services of a scheduled service with catalogue prices and descriptions. It then
     * either prints and sends the review, or loads the products first.
     */
    public static void carregarAtendimentoSelecionado(CadastroActivity activity, ScheduledService agendado) {
        activity.servicos = activity.parseNames(agendado.getServicos());
        // When the service catalogue is not loaded yet, it is fetched and the registered listener
        // carries the flow on. Nothing below runs in this call.
        if (ServicesHolder.lista.isEmpty()) {
            activity.productsRef = DateUtils.getDatabase().w(AppConstants.idAssistencia).w("servicosAssistencia");
            activity.listenerServicos = new TaskCallback(activity, agendado, 0);
            activity.productsRef.c(activity.listenerServicos);
        } else {
            Iterator it = ServicesHolder.lista.iterator();
            while (it.hasNext()) {
                Service servicoDto = (Service) it.next();
                Iterator itServico = activity.servicos.iterator();
                while (itServico.hasNext()) {
                    ServiceItem s = (ServiceItem) itServico.next();
                    // An exact name match takes the catalogue price and description. The price is
                    // formatted with two decimals in pt-BR, so 12.5 becomes "12,50".
                    if (s.getNome().equals(servicoDto.getNome())) {
                        s.setValor(String.format(activity.localeBr, "%.2f", servicoDto.getValorServico()));
                        s.setDescricao(servicoDto.getDescricao());
                    } else {
                        // Names carrying "<<" are compared by the text before the marker, so
                        // "Reparo<<x" matches "Reparo". Such items receive only the description
                        // and keep their own value.
                        if (s.getNome().contains("<<")) {
                            String nomeEnum = s.getNome().substring(0, s.getNome().indexOf("<<"));
                            if (servicoDto.getNome().equals(nomeEnum)) {
                                s.setDescricao(servicoDto.getDescricao());
                            }
                        }
                    }
                }
            }
            // Without products, the receipt is printed and the reminder sent at once, then the
            // screen closes. Otherwise the product step runs first. The receipt uses budget and
            // produtos, not the fields of agendado.
            if (agendado.getProdutos().isEmpty()) {
                ReceiptPrinter.printReviewReceipt(activity.budget, activity.servicos, activity.produtos, activity);
                activity.sendRevisionReminder(activity.budget, activity.servicos, activity.produtos);
                activity.finish();
            } else {
                activity.carregarProdutosOrcamento(agendado);
            }
        }
    }

    /**
     * Same flow as carregarAtendimentoSelecionado, but for a quote. The budget receipt and message
     * are built from atendimento.
     */
    public static void carregarOrcamentoSelecionado(CadastroActivity activity, Quote cotacao) {
        activity.servicos = activity.parseNames(cotacao.getServicos());
        if (ServicesHolder.lista.isEmpty()) {
            activity.productsRef = DateUtils.getDatabase().w(AppConstants.idAssistencia).w("servicosAssistencia");
            activity.listenerServicos = new com.google.android.gms.common.internal.s_2(activity, cotacao, 29);
            activity.productsRef.c(activity.listenerServicos);
        } else {
            Iterator it = ServicesHolder.lista.iterator();
            while (it.hasNext()) {
                Service servicoDto = (Service) it.next();
                Iterator itServico = activity.servicos.iterator();
                while (itServico.hasNext()) {
                    ServiceItem s = (ServiceItem) itServico.next();
                    if (s.getNome().equals(servicoDto.getNome())) {
                        s.setValor(String.format(activity.localeBr, "%.2f", servicoDto.getValorServico()));
                        s.setDescricao(servicoDto.getDescricao());
                    } else {
                        if (s.getNome().contains("<<")) {
                            String nomeEnum = s.getNome().substring(0, s.getNome().indexOf("<<"));
                            if (servicoDto.getNome().equals(nomeEnum)) {
                                s.setDescricao(servicoDto.getDescricao());
                            }
                        }
                    }
                }
            }
            if (cotacao.getProdutos().isEmpty()) {
                ReceiptPrinter.printBudgetReceipt(activity.atendimento, activity.servicos, activity.produtos, activity);
                activity.sendBudget(activity.atendimento, activity.servicos, activity.produtos);
                activity.finish();
            } else {
                activity.carregarProdutosAtendimento(cotacao);
            }
        }
    }

    // Uploads the attached photos and returns their indices separated by ';'.
    public static String salvarFotos(CadastroActivity activity, String idConta, String atendimento) {
        // Counts the attached photos. It starts at 6 or 5 depending on fotoSeis, then drops one
        // for each empty slot from fotoUm to fotoCinco. With only fotoUm and fotoTres set: 5 - 3 =
        // 2. With photos disabled the value 1 is never used.
        int totalFoto = AppSettings.fotosHabilitadas ?
                (activity.fotoSeis == null ? 5 : 6) : 1;
        if(AppSettings.fotosHabilitadas) {
            if(activity.fotoCinco == null){
                totalFoto --;
            }
            if(activity.fotoQuatro == null){
                totalFoto --;
            }
            if(activity.fotoTres == null){
                totalFoto --;
            }
            if(activity.fotoDois == null){
                totalFoto --;
            }
            if(activity.fotoUm == null){
                totalFoto --;
            }
            // Slots are renumbered without gaps, in slot order, so each index fits the total
            // passed with it. With only fotoUm and fotoTres set they upload as 1 and 2 of 2, and
            // the result is "1;2;". Every index is followed by ';', and no photos at all gives "".
            int indice = 0;
            String listaIndices = "";
            if (activity.fotoUm != null) {
                ++indice;
                activity.uploadFoto(idConta, atendimento, activity.fotoUm, 1, totalFoto);
                // fotoUm is always the first upload, so the literal "1" equals indice here.
                listaIndices = "".concat("1").concat(";");
            }
            if (activity.fotoDois != null) {
                ++indice;
                activity.uploadFoto(idConta, atendimento, activity.fotoDois, indice, totalFoto);
                listaIndices = listaIndices.concat(""+indice).concat(";");
            }
            if (activity.fotoTres != null) {
                ++indice;
                activity.uploadFoto(idConta, atendimento, activity.fotoTres, indice, totalFoto);
                listaIndices = listaIndices.concat(""+indice).concat(";");
            }
            if (activity.fotoQuatro != null) {
                ++indice;
                activity.uploadFoto(idConta, atendimento, activity.fotoQuatro, indice, totalFoto);
                listaIndices = listaIndices.concat(""+indice).concat(";");
            }
            if (activity.fotoCinco != null) {
                ++indice;
                activity.uploadFoto(idConta, atendimento, activity.fotoCinco, indice, totalFoto);
                listaIndices = listaIndices.concat(""+indice).concat(";");
            }
            if (activity.fotoSeis != null) {
                indice ++;
                activity.uploadFoto(idConta, atendimento, activity.fotoSeis, indice, totalFoto);
                listaIndices = listaIndices.concat(""+indice).concat(";");
            }
            return listaIndices;
        } else {
            // Photos disabled: nothing is uploaded and the result is empty.
            return "";
        }
    }

    public static void enviarFotoAtendimento(CadastroActivity activity, String idConta, String atendimento, byte[] dados) {
        String nomeArquivo = idConta + "-" + atendimento;
        DateUtils.getStorage().b("assistencias").b(AppConstants.idAssistencia).b("atendimentos").b(nomeArquivo).g(dados);
    }

    /**
     * The save call is issued before any message, dialog or print.
     */
    public static void finalizarCadastro(CadastroActivity activity, ServiceOrder orcamento){
        activity.refsServicos.saveService(orcamento);
        // Scheduled services skip printing and the follow-up dialogs, whatever the print switch
        // says.
        if (activity.agendamento) {
            Toast.makeText(activity,"Atendimento agendado",Toast.LENGTH_SHORT).show();
            activity.enviarMensagem();
            activity.finish();
        } else {
            Toast.makeText(activity,"Atendimento cadastrado",Toast.LENGTH_SHORT).show();
            // The result of enviarMensagem picks the print path. True with printing on asks first;
            // false with printing on prints at once and closes.
            boolean confirmar = activity.enviarMensagem();
            if (confirmar && activity.printSwitch.isChecked()) {
                activity.dialogo = new d.k_2(activity);
                activity.dialogo.q("Imprimir ticket");
                activity.dialogo.n("Imprimir ticket de entrada?");
                activity.dialogo.m(android.R.drawable.ic_dialog_alert);
                activity.dialogo.p("Sim", new CadastroDialogClickListener(activity, 0));
                activity.dialogo.o("Não", new CadastroDialogClickListener(activity, 1));
                activity.dialogo.l(false);
                activity.dialogo.s();
            } else {
                if (!confirmar && activity.printSwitch.isChecked()) {
                    activity.printTicket();
                    activity.finish();
                } else {
                    // Reached only with printing off. A cancelled quote is checked before an
                    // edited revision, so isCanceled wins when both are set.
                    if (activity.isCanceled) {
                        activity.confirmarExclusaoOrcamento();
                    } else if (activity.isEditing) {
                        activity.confirmarExclusaoRevisao();
                    } else {
                        activity.finish();
                    }
                }
            }
        }
    }

    public static void exibirDialogoCadastro(CadastroActivity activity, String dados){
        String msg;
        // dados must not be null. "itens" and "marcas" have their own text; any other value gets
        // the services text. The title repeats dados as given, e.g. "Cadastrar marcas".
        if(dados.equals("itens")){
            msg = "Para cadastrar os itens atendidos por sua assistência técnica (exemplo: Celular, TV, Ar condicionado), acesse 'Admin' -> 'Itens para manutenção'.\n\nDeseja acessar essa opção para cadastrar os itens?";
        } else if(dados.equals("marcas")){
            msg = "Para cadastrar as marcas dos itens atendidos por sua assistência técnica (exemplo: Samsung, Apple, Brastemp, Arno, LG), acesse 'Admin' -> 'Marcas'.\n\nDeseja acessar essa opção para cadastrar as marcas?";
        } else {
            msg = "Para cadastrar os serviços oferecidos por sua assistência técnica (exemplo: troca de película, reparo de motor, entre outros), acesse 'Admin' -> 'Serviços e preços'.\n\nDeseja acessar essa opção para cadastrar os serviços?";
        }
        activity.dialogo = new d.k_2(activity);
        activity.dialogo.q("Cadastrar ".concat(dados));
        activity.dialogo.n(msg);
        activity.dialogo.m(android.R.drawable.ic_dialog_alert);
        activity.dialogo.p("Sim", new DialogClickListener(0, activity, dados));
        activity.dialogo.o("Não", new CadastroDialogClickListener(activity, 6));
        activity.dialogo.l(false);
        activity.dialogo.s();
    }

    // Opens the camera; the request code tells which photo slot receives the picture.
    public static void abrirCamera(CadastroActivity activity, int codigo) {
        // Nothing happens when no app handles the capture intent or the temporary file cannot be
        // created. The caller gets no result in either case.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File arquivoFoto;
            try {
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // The file sits in the app's own external pictures folder. Its path is kept in
                // caminhoFotoTemp because the camera writes the full-size picture there instead of
                // returning it in the result Intent.
                arquivoFoto = File.createTempFile("FotoItem", ".jpg",
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                activity.caminhoFotoTemp = arquivoFoto.getAbsolutePath();
            } catch (IOException e) {
                arquivoFoto = null;
            }
            if (arquivoFoto != null) {
                // "output" is the MediaStore target-location key. The authority string must stay
                // identical to the FileProvider declared for the app.
                intent.putExtra("output",
                        FileProvider.b(activity, arquivoFoto, "com.mellatra.minhaassistencia.fileprovider"));
                // Codes 200 and 401 to 406 reach onActivityResult unchanged. Any other code is
                // launched as 1.
                if (codigo == 200) {
                    activity.startActivityForResult(intent, 200);
                } else if (codigo == 401) {
                    activity.startActivityForResult(intent, 401);
                } else if (codigo == 402) {
                    activity.startActivityForResult(intent, 402);
                } else if (codigo == 403) {
                    activity.startActivityForResult(intent, 403);
                } else if (codigo == 404) {
                    activity.startActivityForResult(intent, 404);
                } else if (codigo == 405) {
                    activity.startActivityForResult(intent, 405);
                } else if (codigo == 406) {
                    activity.startActivityForResult(intent, 406);
                } else {
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Each button forwards its own request code, camera or gallery.
     */
    public static void exibirDialogoImagem(CadastroActivity activity, int codigoCamera, int codigoGaleria) {
        activity.dialogo = new d.k_2(activity);
        activity.dialogo.q("Registrar imagem");
        activity.dialogo.n("Deseja tirar uma foto ou utilizar uma imagem da galeria?");
        activity.dialogo.m(android.R.drawable.ic_dialog_alert);
        activity.dialogo.p("Câmera", new CadastroClickListener2(activity, codigoCamera, 0));
        activity.dialogo.o("Galeria", new CadastroClickListener2(activity, codigoGaleria, 1));
        activity.dialogo.l(true);
        activity.dialogo.s();
    }

    /**
     * Returns null after a toast when the client section was never inflated or the data fails
     * validation, so callers must check for null. On success the result is also stored in
     * clienteNovo.
     */
    public static Client montarCliente(CadastroActivity activity) {
        if(activity.viewCliente != null){
            // Name and first phone must be non-empty, and the phone text needs at least 14
            // characters, counted before trimming.
            if(!StringUtils.estaVazio(activity.campoNomeCliente) && !StringUtils.estaVazio(activity.campoCelularUm) && activity.campoCelularUm.getText().toString().length() >= 14){
                activity.clienteNovo = new Client();
                // An existing client keeps its id, counters and the fields this form does not
                // edit. Only name, phones and address come from the screen.
                if(activity.clienteSelecionado != null){
                    activity.clienteNovo.setId(activity.clienteSelecionado.getId());
                    activity.clienteNovo.setTotalAcessos(activity.clienteSelecionado.getTotalAcessos());
                    activity.clienteNovo.setNumeroAcessosPromocao(activity.clienteSelecionado.getNumeroAcessosPromocao());
                    activity.clienteNovo.setPessoaJuririca(activity.clienteSelecionado.isPessoaJuririca());
                    activity.clienteNovo.setRgCPFCNPJ(activity.clienteSelecionado.getRgCPFCNPJ());
                    activity.clienteNovo.setInscricaoEstadual(activity.clienteSelecionado.getInscricaoEstadual());
                    activity.clienteNovo.setEmail(activity.clienteSelecionado.getEmail());
                    activity.clienteNovo.setPontoReferencia(activity.clienteSelecionado.getPontoReferencia());
                }else{
                    // New clients get a freshly generated id and start with zero accesses.
                    activity.clienteNovo.setId(""+ IdGenerator.gerar());
                    activity.clienteNovo.setTotalAcessos(0);
                }
                activity.clienteNovo.setNome(activity.campoNomeCliente.getText().toString().trim());
                activity.clienteNovo.setCelular(activity.campoCelularUm.getText().toString().trim());
                activity.clienteNovo.setCelularDois(activity.campoCelularDois.getText().toString().trim());
                activity.clienteNovo.setEndereco(activity.campoEndereco.getText().toString().trim());
                return activity.clienteNovo;
            }else{
                Toast.makeText(activity, "Verifique os dados informados para cadastro do cliente", Toast.LENGTH_SHORT).show();
                return null;
            }
        }else{
            Toast.makeText(activity, "Informe os dados do cliente", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public static void limparServicosSelecionados(CadastroActivity activity) {
        activity.servicosSelecionados = "";
    }

    public final void carregarRevisaoProgramada(){
        // isEditing comes from the intent. If the extras are missing it stays true with no data
        // loaded.
        isEditing = getIntent().getBooleanExtra("revisaoProgramadaAprovada", false);
        if (isEditing) {
            adicionarDadosCliente();
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                atendimentoRevisao = (AtendimentoDto) extras.getParcelable("atendimentoDtoRevisaoProgramada");
                tvNumero.setText(atendimentoRevisao.getNumero());
                tvValorServicos.setText(String.format(localeBr, "%.2f", atendimentoRevisao.getValorEmServicos()));
                tvServicos.setText(atendimentoRevisao.getServicos());
                servicosSelecionados = atendimentoRevisao.getServicos();
                valorCalculado = atendimentoRevisao.getValorEmServicos();
                custoCalculado = atendimentoRevisao.getCustoEmServicos();
                // The final service value starts equal to the stored service value.
                valorFinalServicos = valorCalculado;
                // Product fields are filled only when the record lists products. Otherwise they
                // keep their current values.
                if(atendimentoRevisao.getProdutosSelecionados() != null && !atendimentoRevisao.getProdutosSelecionados().isEmpty()){
                    tvProdutos.setText(atendimentoRevisao.getProdutosSelecionados());
                    tvValorProdutos.setText(String.format(localeBr, "%.2f", atendimentoRevisao.getValorEmProdutos()));
                    produtosSelecionados = atendimentoRevisao.getProdutosSelecionados();
                    valorEmProdutos = atendimentoRevisao.getValorEmProdutos();
                    custoEmProdutos = atendimentoRevisao.getCustoEmProdutos();
                }
                if(AppSettings.defeitoHabilitado) {
                    campoDefeito.setText(atendimentoRevisao.getDefeito());
                }
                if(AppSettings.kmPercorridosHabilitado) {
                    tvValorKm.setText(String.format(localeBr, "%.2f", atendimentoRevisao.getValorKmPercorridos()));
                    etKmPercorridos.setText(""+atendimentoRevisao.getKmPercorridos());
                }
                if(AppSettings.horasTrabalhadasHabilitado) {
                    tvValorHoras.setText(String.format(localeBr, "%.2f", atendimentoRevisao.getValorHorasTrabalhadas()));
                    etHorasTrabalhadas.setText(""+atendimentoRevisao.getHorasTrabalhadas());
                }
                copyFromDto(atendimentoRevisao);
                int indiceItem = 0;
                while (indiceItem < ItemsHolder.lista.size() && !((ListItem) ItemsHolder.lista.get(indiceItem)).getNome().equals(atendimentoRevisao.getItemEmManutencao()) ){
                    indiceItem++;
                }
                if(indiceItem < ItemsHolder.lista.size()) {
                    // Spinner position is list index + 1, so position 0 is never an entry of
                    // ItemsHolder.lista. An item that is not found leaves the spinner untouched.
                    spinnerCategory.setSelection(indiceItem+1);
                }
                int indiceMarca = 0;
                while (indiceMarca < BrandsHolder.lista.size() && !((Brand) BrandsHolder.lista.get(indiceMarca)).getNome().equals(atendimentoRevisao.getMarca()) ){
                    indiceMarca++;
                }
                if(indiceMarca < BrandsHolder.lista.size()) {
                    // Same +1 offset and not-found rule for brands.
                    spinnerMarca.setSelection(indiceMarca+1);
                }
                etModelo.setText(atendimentoRevisao.getModelo());
                etObservacoes.setText(atendimentoRevisao.getObservacoes());
                // The client is restored only when a phone was stored. getCelularCliente must not
                // return null here.
                if(!atendimentoRevisao.getCelularCliente().isEmpty()){
                    mensagemBase = atendimentoRevisao.getNomeCliente();
                    celularClienteSelecionado = atendimentoRevisao.getCelularCliente();
                    clienteSelecionado = new Client();
                    clienteSelecionado.setId(atendimentoRevisao.getIdDoCliente());
                    clienteSelecionado.setTotalAcessos(atendimentoRevisao.getTotalAcessos());
                    clienteSelecionado.setEmail(atendimentoRevisao.getEmail());
                    clienteSelecionado.setPontoReferencia(atendimentoRevisao.getPontoReferencia());
                    clienteSelecionado.setRgCPFCNPJ(atendimentoRevisao.getCpfCnpj());
                    // The legal-person flag and state registration are copied only when the flag
                    // is true. Otherwise the new Client keeps its defaults for both.
                    if(atendimentoRevisao.isPessoaJuridica()){
                        clienteSelecionado.setPessoaJuririca(atendimentoRevisao.isPessoaJuridica());
                        clienteSelecionado.setInscricaoEstadual(atendimentoRevisao.getInscricaoEstadual());
                    }
                    campoNomeCliente.setText(atendimentoRevisao.getNomeCliente());
                    campoCelularUm.setText(atendimentoRevisao.getCelularCliente());
                    campoCelularDois.setText(atendimentoRevisao.getCelularDoisCliente());
                    campoEndereco.setText(atendimentoRevisao.getEnderecoCliente());
                }
            }
        }
    }

    public final void exibirAgendamento(){
        // The scheduling block is inflated only once. Later calls just refresh the label.
        if(viewAgendamento == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
            viewAgendamento = inflater.inflate(R.layout.layout_agendar_cliente, null);
            // Inserted before the container's last child. The lookups below only work after this
            // addView, because findViewById searches the activity's view hierarchy.
            clienteContainer.addView(viewAgendamento,clienteContainer.getChildCount()-1);
            btnDefinirData = (ImageButton) findViewById(R.id.ib_definir_data);
            btnDefinirHorario = (ImageButton) findViewById(R.id.ib_definir_horario);
            tvDataAgendamento = (TextView) findViewById(R.id.tv_data_agendamento);
            tvHoraAgendamento = (TextView) findViewById(R.id.tv_hora_agendamento);
            tvDescricaoAgenda = (TextView) findViewById(R.id.tv_descricao_agenda_previsao);
            // Label priority: scheduled first, then a requested entry date/time, else the delivery
            // forecast.
            if(agendamento) {
                tvDescricaoAgenda.setText("Data/Hora agendada");
            } else {
                if(dateTimeRequested) {
                    tvDescricaoAgenda.setText("Data/Hora de entrada");
                } else {
                    tvDescricaoAgenda.setText("Previsão de entrega");
                }
            }
            btnDefinirData.setOnClickListener(new CadastroClickListener4(this, 1));
            listenerData = new MultiActivityDateListener(this, 1);
            tvDataAgendamento.setOnClickListener(new CadastroClickListener4(this, 2));
            btnDefinirHorario.setOnClickListener(new CadastroClickListener4(this, 3));
            tvHoraAgendamento.setOnClickListener(new CadastroClickListener4(this, 4));
            listenerHorario = new CadastroTimeSetListener(this);
        } else {
            // Must keep the same labels and priority as the branch above.
            if(agendamento) {
                tvDescricaoAgenda.setText("Data/Hora agendada");
            } else {
                if(dateTimeRequested) {
                    tvDescricaoAgenda.setText("Data/Hora de entrada");
                } else {
                    tvDescricaoAgenda.setText("Previsão de entrega");
                }
            }
        }
    }
}
