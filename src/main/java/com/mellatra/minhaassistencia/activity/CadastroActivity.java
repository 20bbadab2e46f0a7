package com.mellatra.minhaassistencia.activity;

import util.StringUtils;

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

import util.DateUtils;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import app.listeners.CadastroDialogClickListener;
import app.listeners.CadastroCallback;
import app.listeners.TaskCallback;
import app.listeners.DialogClickListener;
import app.listeners.MultiActivityDateListener;
import app.listeners.CadastroClickListener2;
import com.itextpdf.text.Font;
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
import config.AppSettings;

import util.IdGenerator;

import base.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import com.google.zxing.integration.android.IntentResult;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import androidx.appcompat.app.AlertDialog;
import com.google.firebase.database.DatabaseReference;
import app.listeners.CadastroQueryListener;
import app.listeners.CadastroResultListener;
import app.listeners.UploadFailureListener;
import app.listeners.UploadProgressListener2;
import app.listeners.UploadSuccessListener;
import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import app.model.Product;
import app.comprovante.Sessao;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.database.Query;
import com.google.zxing.integration.android.IntentIntegrator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import app.listeners.ScreenItemSelectedListener;
import app.db.root.DatabaseRoot;
import app.listeners.CurrencyTextWatcher;
import app.listeners.CadastroBotaoListener;
import app.listeners.CadastroClickListener;
import com.google.firebase.database.ValueEventListener;
import java.util.Random;
import app.model.Agreement;
import messaging.WhatsAppSender;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;
import app.listeners.ProductsListener;
import com.itextpdf.text.DocumentException;
import androidx.appcompat.app.AppCompatCallback;
import androidx.browser.customtabs.CustomTabsIntent;
import app.export.FileExporter;
import util.TextViewHelper;
import android.graphics.Matrix;
import android.media.ExifInterface;

// Service registration screen.
public class CadastroActivity extends BaseActivity {
    public static final int REQUEST_NONE = 0;
    public LinearLayout clienteContainer;
    /**
     * Services of the record being printed or sent, as ServiceItem objects built by parseNames.
     * carregarServicos and the aplicarServicos helpers copy each item's value and description from
     * ServicesHolder.servicos. An item whose value is still null carries its price inside the name
     * as <<x.y>>, and the send methods parse that marker before listing the item.
     */
    public ArrayList servicos;
    public View viewAgendamento;
    /**
     * ProdutoImprimir items built by parseNamedItems from a "Nome(qtd), Nome(qtd)" string. The
     * carregarProdutos methods set the unit value and the line total from Sessao.produtos.
     * enviarMensagem draws a products table in the PDF only when this list is non-empty, and
     * otherwise prints the raw product string.
     */
    public ArrayList produtos;
    public TextView tvNumero;
    /**
     * Points at the shop's servicosAssistencia node, not at products. It is kept together with
     * listenerServicos so that onStop can detach the pending one-time services read in the budget
     * and review modes.
     */
    public DatabaseReference productsRef;
    public TextView tvServicos;
    public View viewCliente;
    public DatabaseReference configRef;
    public TextView tvValorServicos;
    /**
     * Set to null on every uploadFoto call. It is created only on the upload whose index equals
     * the batch total, so at most the last upload of a salvarFotos batch shows a progress dialog.
     */
    public ProgressDialog dialogoProgresso;
    public ValueEventListener listenerServicos;
    /**
     * Entry-ticket switch. onCreate checks and enables it only when AppSettings.imprimirRecibo is
     * on. finalizarCadastro reads its state to choose between asking about printing, printing at
     * once or just closing, and printTicket prints only while it is checked.
     */
    public Switch printSwitch;
    public ValueEventListener configListener;
    public ArrayAdapter adaptador;
    public Spinner spinnerCategory;
    /**
     * Bytes returned by the crop screen for the latest request 300. They are copied into fotoGeral
     * or into one of the six slot arrays, according to tipoAvaria.
     */
    public byte[] fotoCortada;
    /**
     * True when the intent extra revisaoProgramada is set, which is scheduled-review mode. That
     * mode adds the review-period spinner, titles the screen "Revisão programada", leaves out the
     * photo, password and employee blocks, and places the km, hours and defect blocks one position
     * higher.
     */
    public boolean loadingClients;
    public Spinner spinnerMarca;
    /**
     * Set from the intent extra orcamentoAprovado. The form is prefilled from the
     * atendimentoDtoOrcamento parcelable and no new control number is made. After saving,
     * finalizarCadastro asks whether to delete the budget the entry came from, unless printing or
     * sending took another branch first.
     */
    public boolean isCanceled;
    public Spinner spinnerModelo;
    /**
     * Damage-photo slots one to six (fotoUm to fotoSeis). Each holds cropped image bytes, or null
     * while the slot is empty. salvarFotos counts and uploads the non-null ones, and
     * enviarMensagem passes all six to the PDF photo grid whenever fotoUm is set.
     */
    public byte[] fotoUm;
    /**
     * Set from the intent extra revisaoProgramadaAprovada, which carregarRevisaoProgramada reads.
     * That method then prefills the form from atendimentoDtoRevisaoProgramada. This flag also
     * stops a new control number, blocks the stock return and counter increment in onDestroy, and
     * makes finalizarCadastro offer to delete the review.
     */
    public boolean isEditing;
    public EditText etModelo;
    public byte[] fotoDois;
    public EditText etObservacoes;
    public byte[] fotoTres;
    public AtendimentoDto atendimentoRevisao;
    public byte[] fotoQuatro;
    /**
     * Set from the intent extra orcamento, which is new-budget mode. It titles the screen
     * "Orçamento", hides the print switch, leaves out the photo, password, agreement and employee
     * blocks, and makes enviarMensagem return false outside scheduling without sending anything.
     */
    public boolean loadingProducts;
    public byte[] fotoCinco;
    public AppCompatCallback callbackAtividade;
    public EditText campoNomeCliente;
    public byte[] fotoSeis;
    public EditText campoCelularUm;
    /**
     * Set from the intent extra editarOrcamento, meaning a saved budget is being edited. The
     * layout follows budget mode, the form is prefilled from atendimentoDtoOrcamento, and
     * onDestroy never returns reserved stock while this is true.
     */
    public boolean bloqueado;
    public Login loginAtual;
    public EditText campoCelularDois;
    public Client clienteNovo;
    public EditText campoEndereco;
    public ImageButton btnDefinirData;
    /**
     * The client picked in the search (request 500) or rebuilt from a prefill DTO. montarCliente
     * copies its id, access counters and document data, so saving updates that client instead of
     * creating a new one.
     */
    public Client clienteSelecionado;
    public EditText etKmPercorridos;
    public ImageButton btnDefinirHorario;
    public TextView tvValorKm;
    public TextView tvDataAgendamento;
    /**
     * Created anew by each sending method when PDF output is on. Every method uses it in the same
     * order: setFileName, createOutputFile, addHeader, the content rows, then finishDocument
     * before getFilePath is handed to the viewer.
     */
    public ReportPdfGenerator pdfBuilder;
    public EditText etHorasTrabalhadas;
    public TextView tvHoraAgendamento;
    public int quantidadeItens;
    public TextView tvValorHoras;
    public TextView tvDescricaoAgenda;
    public double valorExtra1;
    public MultiActivityDateListener listenerData;
    public double valorExtra2;
    public CadastroTimeSetListener listenerHorario;
    public double valorExtra3;
    public TextView tvProdutos;
    public TextView tvValorProdutos;
    public String textoAnterior;
    public TextView labelTitulo;
    public TextView statusText;
    public EditText campoDefeito;
    /**
     * The ServiceOrder being saved. enviarMensagem, carregarServicos, carregarProdutos and
     * printTicket read it without null checks, so it has to be set before finalizarCadastro runs.
     */
    public ServiceOrder orcamento;
    /**
     * One builder shared by every dialog in this class. Each dialog method overwrites it before
     * calling show.
     */
    public androidx.appcompat.app.AlertDialog.Builder dialogo;
    /**
     * Backing list of the spinnerCategory adapter. Position 0 holds the placeholder "Item em
     * manutenção", followed by the names from ItemsHolder.itens, so an item at index n of
     * ItemsHolder.itens is shown at spinner position n + 1.
     */
    public ArrayList itensSpinnerServicos;
    public ArrayList itensSpinnerCategorias;
    /**
     * Backing list of the spinnerMarca adapter. Position 0 holds the placeholder "Marca", followed
     * by the BrandsHolder.marcas names, so the same +1 offset applies when a record's brand is
     * restored.
     */
    public ArrayList itensSpinnerMarcas;
    public ArrayAdapter adaptadorAuxiliar;
    /**
     * Listener of the one-time read of contador made for sequential numbering. onDestroy detaches
     * it from userRef when AppSettings.userListenerActive is set.
     */
    public CadastroCallback userListener;
    /**
     * Set from the intent extra agendarCliente, which is scheduling mode. It shows the date and
     * time block labelled "Data/Hora agendada", relabels the save button "Agendar", hides the
     * print switch, and makes enviarMensagem send an appointment text instead of an entry text.
     */
    public boolean agendamento;
    public DatabaseReference userRef;
    /**
     * Set only by recalcularValores. When true, onDestroy skips returning reserved stock. Outside
     * the approved budget and review flows it also adds one to Sessao.contador and writes the new
     * value to contador/numero.
     */
    public boolean isNewRecord;
    /**
     * Reference record built by copyFromDto from a prefill DTO. Request 111 gives the promotion
     * discount only when this is non-null, while enviarMensagem reads a null here as zero
     * promotion accesses.
     */
    public ServiceOrder clientePromocao;
    public boolean servicoEmPromocao;
    public AccountRefs accountRefs;
    public boolean clienteValido;
    public ArrayList itensAgendados;
    /**
     * Set by the menu item "Definir data/hora de entrada". It relabels the schedule block
     * "Data/Hora de entrada" and makes enviarMensagem leave out the delivery-forecast line.
     */
    public boolean dateTimeRequested;
    public EditText campoTexto;
    /**
     * Services value actually charged. It equals valorCalculado, minus valorCalculadoDesconto when
     * request 111 applies the promotion. getValorServicos returns this value, while totalValue
     * carries the services cost.
     */
    public double valorFinalServicos;
    /**
     * Quote of the budget-sending flow. aplicarServicosRevisao and carregarProdutosAtendimento
     * print and send this field, not their argument, and getOrcamento returns it.
     */
    public Quote atendimento;
    public double valorExtra4;
    /**
     * ScheduledService of the review-reminder flow. aplicarServicosAtendimento and
     * carregarProdutosOrcamento print and send this field rather than their argument.
     */
    public ScheduledService budget;
    /**
     * ServiceRefs created in onCreate. finalizarCadastro saves the order through it before any
     * message or print step.
     */
    public ServiceRefs refsServicos;
    /**
     * Comma-separated names of the chosen services, as returned by the service picker (request
     * 111) or restored from a DTO. An empty string makes the summary show "Nenhum serviço
     * selecionado".
     */
    public String servicosSelecionados;
    public CustomTabsIntent modoAcao;
    /**
     * Reserved products in the form "Nome(qtd), Nome(qtd)". onDestroy parses this same format to
     * give the quantities back to stock while isNewRecord is still false, and
     * limparProdutosSelecionados empties it so nothing is returned.
     */
    public String produtosSelecionados;
    public ArrayList printItems;
    public double valorCalculado;
    /**
     * The cropped main photo. printTicket passes it to the entry receipt.
     */
    public Bitmap bitmapOriginal;
    public double custoCalculado;
    /**
     * Photo slot that the pending crop (request 300) belongs to: null for the main photo, or "um",
     * "dois", "três", "quatro", "cinco" or "seis" for the damage slots. The crop result, its
     * failure branch and its cancel branch all switch on this value.
     */
    public String tipoAvaria;
    public Bitmap bitmapFoto;
    public double valorExtra5;
    public Toolbar toolbar;
    /**
     * Absolute path of the temporary file created by abrirCamera. Requests 200 and 401 to 406
     * decode this file, corrigirOrientacao reads its EXIF data, and the path is passed on to the
     * crop screen.
     */
    public String caminhoFotoTemp;
    public double valorEmProdutos;
    public Button btnAcao;
    public double custoEmProdutos;
    /**
     * Agreement spinner. It stays null unless Sessao.convenios is non-empty and the screen is not
     * in a budget mode, so getSpinnerConvenio can return null.
     */
    public Spinner spinnerAuxiliar = null;
    public String mensagemBase = "";
    /**
     * Client phone used for messages. It is restored from a DTO, and the send methods overwrite it
     * with a digits-only number prefixed with 55.
     */
    public String celularClienteSelecionado = "";
    /**
     * Unlock pattern as the digits of its positions in the order they were selected, for example
     * "123". selecionarOpcao checks it to refuse repeats and appends auto-filled middle points,
     * and getPadraoPrimeiro returns it.
     */
    public String selectedPositions = "";
    /**
     * Last selected pattern position; selecionarOpcao switches on it to pick the arrow between
     * that position and the new one. It holds "0" before any selection, and the budget restore
     * resets it to "".
     */
    public String lastPosition = "0";
    /**
     * The same path as selectedPositions, written as "rb" tokens, for example "rb1rb2rb3".
     * getPadraoSegundo returns it.
     */
    public String actionTrail = "";
    /**
     * Step number shown next to the latest pattern point. It is 1 after the first selection and
     * grows by one for every point added, including auto-filled middle points.
     */
    public int indiceAtual = 0;
    public boolean aguardandoRetorno;
    /**
     * Runtime permissions that onCreate requests. It uses storage write plus camera on the
     * versions covered by the first array, camera only otherwise; the image-read array is not used
     * in this file.
     */
    public final String[] permissoesCameraArmazenamento;
    public final String[] permissoesCamera;
    public final String[] permissoesImagens;

    public ImageView imagemAdicional;
    public TextView tvMensagem;
    public boolean fotoPrincipalCarregada;
    /**
     * Lowercased device model plus manufacturer, built in the constructor. A value containing
     * "moto" skips EXIF rotation of camera photos and gets the division by 12 in scaleForPrint on
     * older Android versions.
     */
    public final String categoria;
    public double valorCalculadoDesconto;
    public SimpleMaskFormatter mascaraCelular;

    /**
     * Every money string is formatted with this locale, so 1234.5 becomes "1234,50", with a comma
     * decimal and no grouping, in messages, PDF rows and text views.
     */
    public final Locale localeBr = new Locale("pt", "BR");

    public RadioButton radioNinth;
    public Button btnAcaoSecundaria;
    /**
     * Arrow slots of the pattern grid. Straight segments use single slots (1 to 12). Each pair of
     * diagonals that cross in the same cell shares two slots, such as 13/14 for both 1–5 and 2–4:
     * whichever diagonal is drawn first takes the first slot, and the other goes to the partner
     * slot once the first holds a drawable.
     */
    public ImageView arrowSlot1;
    public Button btnConsultarCliente;
    public ImageView arrowSlot2;
    public ImageView arrowSlot3;
    public View viewRevisao;
    public ImageView arrowSlot4;
    public ImageView arrowSlot5;
    public ImageView arrowSlot6;
    /**
     * Main photo preview. It exists only when onCreate added the photo block, which needs a
     * network connection and plain entry mode.
     */
    public ImageView imgFoto;
    public ImageView arrowSlot7;
    public ImageButton btnTirarFotoCarro;
    public ArrayAdapter adaptadorRevisao;
    public ImageView arrowSlot8;
    public ImageView arrowSlot9;
    public ImageView arrowSlot10;
    public ImageView arrowSlot11;
    public AtendimentoDto atendimentoOrcamento;
    public ImageView arrowSlot12;
    /**
     * Serial-number field. It is bound only when AppSettings.numeroSerie is on, and the scanner
     * result (IntentIntegrator) writes the scanned content into it.
     */
    public EditText campoCodigoBarras;
    public ImageView arrowSlot13;
    /**
     * Bound to ib_capturar_numero_serie in the serial-number block, with CadastroBotaoListener
     * kind 21.
     */
    public ImageButton btnLimparItem;
    public ImageView arrowSlot14;
    public ImageView arrowSlot16;
    public ImageView arrowSlot18;
    public ImageView arrowSlot20;
    public ImageView arrowSlot22;
    public ImageView arrowSlot24;
    public ImageView arrowSlot26;
    public ImageView arrowSlot28;
    public ImageView arrowSlot15;
    public ImageButton btnAdicionarServico;
    public ImageView arrowSlot17;
    public ImageButton btnAdicionarProduto;
    public ImageView arrowSlot19;
    public ImageView arrowSlot21;
    public ImageView arrowSlot23;
    public TextView tvAvisoServicos;
    public ImageView arrowSlot25;
    public TextView tvAvisoMarcas;
    public ImageView arrowSlot27;
    public TextView stepLabel1;
    /**
     * Damage slot views: imgFotoUm is slot one, imagemFoto slot two, imagemQrCode slot three,
     * imgFotoQuatro slot four, imgFotoCinco slot five and imagemLogo slot six. onCreate binds them
     * to iv_foto_avaria1 to iv_foto_avaria6, and they stay null when the damage block is not
     * added.
     */
    public ImageView imgFotoUm;
    public TextView stepLabel3;
    public ImageView imagemFoto;
    public TextView stepLabel4;
    public ImageView imagemQrCode;
    public TextView labelValor;
    public ImageView imgFotoQuatro;
    public ImageView imgFotoCinco;
    public ArrayList itensConvenio;
    public ImageView imagemLogo;
    public TextView stepLabel7;
    /**
     * Remove buttons of the six damage slots. Taking or picking a photo makes the slot's button
     * visible, and restaurarSlotAvaria hides it again when the crop is cancelled on a slot that
     * had no bytes.
     */
    public ImageView btnRemoverFotoUm;
    public TextView stepLabel8;
    public ImageView btnRemoverFotoDois;
    public TextView labelDescricao;
    public ArrayAdapter adaptadorFuncionarios;
    public ImageView btnRemoverFotoTres;
    public ImageView btnRemoverFotoQuatro;
    public ImageView btnRemoverFotoCinco;
    public ImageView btnRemoverFotoSeis;
    public ImageButton actionButton;
    public ArrayList posicoes;
    /**
     * Radio buttons of the pattern grid: radioFirst is rb1, radioRow2 rb2, radioThird rb3,
     * radioFourth rb4, radioRow5 rb5, radioFifth rb6, radioNo rb7, radioRow8 rb8 and radioNinth
     * rb9. selecionarOpcao checks the buttons of middle points that it fills in itself.
     */
    public RadioButton radioFirst;
    /**
     * Services cost of the current selection. It is set from custoCalculado by request 111 and by
     * the prefills, and getCustoServicos returns it.
     */
    public double totalValue;
    public RadioButton radioRow2;
    public RadioButton radioThird;
    public RadioButton radioFourth;
    public RadioButton radioRow5;
    public RadioButton radioFifth;
    public RadioButton radioNo;
    public RadioButton radioRow8;
    /**
     * Employee spinner. It stays null unless AppSettings.selecionarFuncionario is on in plain
     * entry or scheduling mode.
     */
    public Spinner spinnerFuncionarios = null;
    //Será usado para validar se o número já foi gerado, não gerar outro.
    public boolean numeroGerado;

    /**
     * Reference of the pending one-time products read started by the carregarProdutos methods.
     * onStop detaches counterListener from it in the budget and review modes.
     */
    public DatabaseReference counterRef;
    public ImageView patternView;
    public ValueEventListener counterListener;
    // Set by the Save button (CadastroClickListener) for the record being written: the client
    // built from the form, the km and hours charges, and the entry day and time (yyyyMMdd,
    // HHmmss; the date and time pickers set them for a scheduled entry).
    public Client cliente;
    public double kmPercorridos, valorKmPercorridos, valorHorasTrabalhadas;
    public int horasTrabalhadas;
    public String dataAtual, horaAtual;
    // Unexpired announcements of the shop (CadastroResultListener kind 0).
    public ArrayList announcements;

    public TextView tvDataAtual;
    public TextView tvDataAgendada;
    public ImageButton btnSalvarAgendarServico;
    public double valorTotal;

    public TextView tituloTextView;
    public ImageView fotoImageView;
    public ImageView previewImageView;
    public TextView detalhesTextView;
    public ImageView iconeImageView;
    public TextView resumoTextView;
    public ArrayAdapter adapter;
    public ScheduledService servicoAgendado;
    public String textoSelecionado = "";
    public int contador = 0;

    public Button btnCancelar, btnSalvar;
    public TextView tvTotalProdutos, tvTotalServicos;

    public Spinner spinnerStatus = null;
    /**
     * Cropped bytes of the main photo, set by the crop result. getCaminhoFoto returns these bytes,
     * not a file path.
     */
    public byte[] fotoGeral;
    /**
     * Path of the gallery image that the 501 to 506 branch saved for cropping. It is reset to ""
     * when the crop result fails.
     */
    public String caminhoFoto;
    public String textoAuxiliar;
    public String textoExtra;

    /**
     * Runs before onCreate, so it sets only the device string and the permission lists. For
     * example, model "ABC-1" with manufacturer "Maker" gives categoria "abc-1 maker".
     */
    public CadastroActivity() {
        String fabricante = Build.MANUFACTURER;
        categoria = (Build.MODEL + " " + fabricante).toLowerCase();
        aguardandoRetorno = false;
        permissoesCameraArmazenamento = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        permissoesCamera = new String[]{"android.permission.CAMERA"};
        permissoesImagens = new String[]{"android.permission.READ_MEDIA_IMAGES"};
    }

    /**
     * Emptying the reserved-product string means onDestroy has nothing to give back to stock.
     */
    public static void limparProdutosSelecionados(CadastroActivity activity) {
        activity.produtosSelecionados = "";
    }

    /**
     * Prepares and sends the review reminder for a ScheduledService. Its service names are parsed
     * first, and the price lookup below works on those items.
     */
    public static void aplicarServicosAtendimento(CadastroActivity activity, ScheduledService agendado) {
        activity.servicos = activity.parseNames(agendado.getServicos());
        // With no cached services catalog, prices come from a one-time read of servicosAssistencia
        // that TaskCallback kind 0 handles with the same ScheduledService. Nothing is printed or
        // sent by this call in that case.
        if (ServicesHolder.servicos.isEmpty()) {
            activity.productsRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");
            activity.listenerServicos = new TaskCallback(activity, agendado, 0);
            activity.productsRef.addListenerForSingleValueEvent(activity.listenerServicos);
        } else {
            // Each parsed item is compared with every catalog service. An exact name match takes
            // the catalog price, formatted with two decimals, and the description. A name with an
            // embedded price such as "Limpeza<<50.0>>" is compared on its part before "<<", here
            // "Limpeza", and takes only the description. Its value stays null so the send step
            // later parses 50.0 from the name.
            Iterator it = ServicesHolder.servicos.iterator();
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
            // Without products, the review receipt is printed, the reminder sent and the screen
            // closed right away. Otherwise carregarProdutosOrcamento fills product prices first
            // and then does the same. Both paths use the budget field, not the argument.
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
     * The same flow for a Quote: TaskCallback kind 29 handles a catalog miss, and a hit prints the
     * budget receipt, runs sendBudget for the atendimento field and closes, or hands over to
     * carregarProdutosAtendimento when the quote lists products.
     */
    public static void aplicarServicosRevisao(CadastroActivity activity, Quote cotacao) {
        activity.servicos = activity.parseNames(cotacao.getServicos());
        if (ServicesHolder.servicos.isEmpty()) {
            activity.productsRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");
            activity.listenerServicos = new TaskCallback(activity, cotacao, 29);
            activity.productsRef.addListenerForSingleValueEvent(activity.listenerServicos);
        } else {
            Iterator it = ServicesHolder.servicos.iterator();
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
        // totalFoto ends up as the number of non-null slots. It starts at 6 when fotoSeis is set
        // or 5 when it is not, then loses one for each null slot among one to five. With fotoUm,
        // fotoTres and fotoSeis set it is 6 − 3 = 3. When photos are disabled it is 1 but unused,
        // because that branch returns "" without uploading anything.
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
            // indice numbers the uploads one after another in slot order, not by slot. With
            // fotoUm, fotoTres and fotoSeis set they upload as 1, 2 and 3, and the result is
            // "1;2;3;". The last upload's index equals totalFoto, which is when uploadFoto opens
            // the progress dialog.
            int indice = 0;
            String listaIndices = "";
            if (activity.fotoUm != null) {
                ++indice;
                // fotoUm always comes first when present, so it is given index 1 directly, and
                // listaIndices starts from an empty string here.
                activity.uploadFoto(idConta, atendimento, activity.fotoUm, 1, totalFoto);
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
            return "";
        }
    }

    public static void enviarFotoAtendimento(CadastroActivity activity, String idConta, String atendimento, byte[] dados) {
        // Writes the main photo bytes to atendimentos/<idConta>-<atendimento>, the same path shape
        // uploadFoto uses for index 0, but no failure, success or progress listeners are attached.
        String nomeArquivo = idConta + "-" + atendimento;
        DateUtils.getStorage().child("assistencias").child(AppConstants.idAssistencia).child("atendimentos").child(nomeArquivo).putBytes(dados);
    }

    public static void finalizarCadastro(CadastroActivity activity, ServiceOrder orcamento){
        // The order is saved before any message is built. In scheduling mode the screen sends and
        // closes whatever the send result. Otherwise enviarMensagem's result picks the ending. A
        // launched chat with the print switch on asks about the ticket (kinds 0 and 1). A failed
        // or skipped send with the switch on prints at once and closes. With the switch off, an
        // approved budget or review asks about deleting its source record, and a plain entry just
        // closes.
        activity.refsServicos.saveService(orcamento);
        if (activity.agendamento) {
            Toast.makeText(activity,"Atendimento agendado",Toast.LENGTH_SHORT).show();
            activity.enviarMensagem();
            activity.finish();
        } else {
            Toast.makeText(activity,"Atendimento cadastrado",Toast.LENGTH_SHORT).show();
            boolean confirmar = activity.enviarMensagem();
            if (confirmar && activity.printSwitch.isChecked()) {
                activity.dialogo = new androidx.appcompat.app.AlertDialog.Builder(activity);
                activity.dialogo.setTitle("Imprimir ticket");
                activity.dialogo.setMessage("Imprimir ticket de entrada?");
                activity.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
                activity.dialogo.setPositiveButton("Sim", new CadastroDialogClickListener(activity, 0));
                activity.dialogo.setNegativeButton("Não", new CadastroDialogClickListener(activity, 1));
                activity.dialogo.setCancelable(false);
                activity.dialogo.show();
            } else {
                if (!confirmar && activity.printSwitch.isChecked()) {
                    activity.printTicket();
                    activity.finish();
                } else {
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
        // dados selects the text: "itens", "marcas", or anything else for the services text. It
        // also forms the title, for example "Cadastrar marcas", and is passed to the
        // DialogClickListener of the Sim button.
        if(dados.equals("itens")){
            msg = "Para cadastrar os itens atendidos por sua assistência técnica (exemplo: Celular, TV, Ar condicionado), acesse 'Admin' -> 'Itens para manutenção'.\n\nDeseja acessar essa opção para cadastrar os itens?";
        } else if(dados.equals("marcas")){
            msg = "Para cadastrar as marcas dos itens atendidos por sua assistência técnica (exemplo: Samsung, Apple, Brastemp, Arno, LG), acesse 'Admin' -> 'Marcas'.\n\nDeseja acessar essa opção para cadastrar as marcas?";
        } else {
            msg = "Para cadastrar os serviços oferecidos por sua assistência técnica (exemplo: troca de película, reparo de motor, entre outros), acesse 'Admin' -> 'Serviços e preços'.\n\nDeseja acessar essa opção para cadastrar os serviços?";
        }
        activity.dialogo = new androidx.appcompat.app.AlertDialog.Builder(activity);
        activity.dialogo.setTitle("Cadastrar ".concat(dados));
        activity.dialogo.setMessage(msg);
        activity.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        activity.dialogo.setPositiveButton("Sim", new DialogClickListener(0, activity, dados));
        activity.dialogo.setNegativeButton("Não", new CadastroDialogClickListener(activity, 6));
        activity.dialogo.setCancelable(false);
        activity.dialogo.show();
    }

    // Opens the camera; the request code tells which photo slot receives the picture.
    public static void abrirCamera(CadastroActivity activity, int codigo) {
        // The capture intent starts only when some app can handle it. The photo goes to a
        // temporary "FotoItem…jpg" file in the app's external Pictures folder, shared through the
        // FileProvider authority as the output extra. Its path is kept in caminhoFotoTemp because
        // onActivityResult reads the picture from that file, not from the result intent. If the
        // file cannot be created, nothing is launched.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File arquivoFoto;
            try {
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                arquivoFoto = File.createTempFile("FotoItem", ".jpg",
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                activity.caminhoFotoTemp = arquivoFoto.getAbsolutePath();
            } catch (IOException e) {
                arquivoFoto = null;
            }
            if (arquivoFoto != null) {
                intent.putExtra("output",
                        FileProvider.getUriForFile(activity, "com.mellatra.minhaassistencia.fileprovider", arquivoFoto));
                // Code 200 is the main photo and 401 to 406 are the six damage slots, and
                // onActivityResult handles each of them in its own branch. Any other code is
                // launched as request 1.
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

    public static void selecionarFoto(CadastroActivity activity, int codigoCamera, int codigoGaleria) {
        // Asks whether to use the camera or the gallery. The Câmera button gets a
        // CadastroClickListener2 with the camera code and mode 0, and the Galeria button gets the
        // gallery code and mode 1. onActivityResult handles gallery results under 501 to 506 and
        // camera results under 200 and 401 to 406.
        activity.dialogo = new androidx.appcompat.app.AlertDialog.Builder(activity);
        activity.dialogo.setTitle("Registrar imagem");
        activity.dialogo.setMessage("Deseja tirar uma foto ou utilizar uma imagem da galeria?");
        activity.dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        activity.dialogo.setPositiveButton("Câmera", new CadastroClickListener2(activity, codigoCamera, 0));
        activity.dialogo.setNegativeButton("Galeria", new CadastroClickListener2(activity, codigoGaleria, 1));
        activity.dialogo.setCancelable(true);
        activity.dialogo.show();
    }

    public static Client montarCliente(CadastroActivity activity) {
        if(activity.viewCliente != null){
            // Requires the client block to be inflated, a non-empty name, and a first phone of at
            // least 14 characters as typed through the mask; the full mask "(NN) NNNNN-NNNN" is
            // 15. On failure a toast explains the problem and null is returned, so the caller has
            // to handle a missing client.
            if(!StringUtils.estaVazio(activity.campoNomeCliente) && !StringUtils.estaVazio(activity.campoCelularUm) && activity.campoCelularUm.getText().toString().length() >= 14){
                activity.clienteNovo = new Client();
                // An existing client keeps its id, access counters, legal-entity flag, documents,
                // e-mail and reference point, so saving updates that client. A new one gets an
                // IdGenerator id and zero total accesses. In both cases the name, phones and
                // address come from the form, trimmed.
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

    /**
     * Prefills the form when the intent marks an approved scheduled review. Money values are shown
     * with localeBr, and services value and cost fill valorFinalServicos and totalValue as request
     * 111 would. The defect, km and hours fields are filled only when their AppSettings flags are
     * on.
     */
    public final void carregarRevisaoProgramada(){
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
                totalValue = custoCalculado;
                valorFinalServicos = valorCalculado;
                // Product fields are restored only when the review lists products, and the product
                // text views exist only if onCreate added the product block.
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
                // Linear search for the record's item name in ItemsHolder.itens. The spinner
                // position is offset by one because position 0 holds the placeholder: a match at
                // index 2 selects position 3, and no match leaves the current selection.
                while (indiceItem < ItemsHolder.itens.size() && !((ListItem) ItemsHolder.itens.get(indiceItem)).getNome().equals(atendimentoRevisao.getItemEmManutencao()) ){
                    indiceItem++;
                }
                if(indiceItem < ItemsHolder.itens.size()) {
                    spinnerCategory.setSelection(indiceItem+1);
                }
                // The same lookup for the brand in BrandsHolder.marcas, with the same +1 offset
                // for the "Marca" placeholder.
                int indiceMarca = 0;
                while (indiceMarca < BrandsHolder.marcas.size() && !((Brand) BrandsHolder.marcas.get(indiceMarca)).getNome().equals(atendimentoRevisao.getMarca()) ){
                    indiceMarca++;
                }
                if(indiceMarca < BrandsHolder.marcas.size()) {
                    spinnerMarca.setSelection(indiceMarca+1);
                }
                etModelo.setText(atendimentoRevisao.getModelo());
                etObservacoes.setText(atendimentoRevisao.getObservacoes());
                // The client fields are filled only when the record has a phone.
                // clienteSelecionado is rebuilt from the DTO so that montarCliente later keeps the
                // same id and counters, and the company registration data is copied only for a
                // legal entity.
                if(!atendimentoRevisao.getCelularCliente().isEmpty()){
                    mensagemBase = atendimentoRevisao.getNomeCliente();
                    celularClienteSelecionado = atendimentoRevisao.getCelularCliente();
                    clienteSelecionado = new Client();
                    clienteSelecionado.setId(atendimentoRevisao.getIdDoCliente());
                    clienteSelecionado.setTotalAcessos(atendimentoRevisao.getTotalAcessos());
                    clienteSelecionado.setEmail(atendimentoRevisao.getEmail());
                    clienteSelecionado.setPontoReferencia(atendimentoRevisao.getPontoReferencia());
                    clienteSelecionado.setRgCPFCNPJ(atendimentoRevisao.getCpfCnpj());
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
        // The block is inflated only once, just above the container's last child, and its date and
        // time controls are bound then. Later calls only change the label. The label is "Data/Hora
        // agendada" in scheduling mode, "Data/Hora de entrada" once the menu item has set
        // dateTimeRequested, and "Previsão de entrega" otherwise, which lets the menu path reuse
        // an existing block.
        if(viewAgendamento == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
            viewAgendamento = inflater.inflate(R.layout.layout_agendar_cliente, null);
            clienteContainer.addView(viewAgendamento,clienteContainer.getChildCount()-1);
            btnDefinirData = (ImageButton) findViewById(R.id.ib_definir_data);
            btnDefinirHorario = (ImageButton) findViewById(R.id.ib_definir_horario);
            tvDataAgendamento = (TextView) findViewById(R.id.tv_data_agendamento);
            tvHoraAgendamento = (TextView) findViewById(R.id.tv_hora_agendamento);
            tvDescricaoAgenda = (TextView) findViewById(R.id.tv_descricao_agenda_previsao);
            if(agendamento) {
                tvDescricaoAgenda.setText("Data/Hora agendada");
            } else {
                if(dateTimeRequested) {
                    tvDescricaoAgenda.setText("Data/Hora de entrada");
                } else {
                    tvDescricaoAgenda.setText("Previsão de entrega");
                }
            }
            btnDefinirData.setOnClickListener(new CadastroBotaoListener(this, 1));
            // The date and time listeners are created here, so they exist only after the block has
            // been shown once.
            listenerData = new MultiActivityDateListener(this, 1);
            tvDataAgendamento.setOnClickListener(new CadastroBotaoListener(this, 2));
            btnDefinirHorario.setOnClickListener(new CadastroBotaoListener(this, 3));
            tvHoraAgendamento.setOnClickListener(new CadastroBotaoListener(this, 4));
            listenerHorario = new CadastroTimeSetListener(this);
        } else {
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

    /**
     * Inserts the client block at index 1 of clienteContainer on the first call only, then binds
     * the four fields and puts the phone mask on both phone fields. The restore paths and the
     * client search call it before writing, because these fields are null until the block exists.
     */
    public void adicionarDadosCliente() {

        if (viewCliente == null) {

            getApplicationContext();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewCliente = layoutInflater.inflate(R.layout.layout_dados_cliente, null);
            clienteContainer.addView(viewCliente, 1);

            campoNomeCliente = (EditText) findViewById(R.id.et_nome_cliente_cadastro);
            campoCelularUm =(EditText) findViewById(R.id.et_celular_um_cliente_cadastro);
            campoCelularDois = (EditText) findViewById(R.id.et_celular_dois_cliente_cadastro);
            campoEndereco = (EditText) findViewById(R.id.et_endereco_cliente_cadastro);
            mascaraCelular = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
            campoCelularUm.addTextChangedListener(new MaskTextWatcher(campoCelularUm,mascaraCelular));
            campoCelularDois.addTextChangedListener(new MaskTextWatcher(campoCelularDois,mascaraCelular));
            campoNomeCliente.requestFocus();

        }
    }

    /**
     * enviarMensagem calls this for the PDF. It rebuilds produtos from the order's product string,
     * and when Sessao.produtos is cached it sets each unit value and line total: unit 25.0 and
     * quantity "3" give "25,00" and "75,00". With an empty cache it only starts a one-time
     * products read handled by CadastroCallback kind 1, and the items keep no prices here.
     */
    public void carregarProdutos() {

        produtos = parseNamedItems(orcamento.getProdutosSelecionados());

        if (!Sessao.produtos.isEmpty()) {

            for (Product produtosDb : (ArrayList<Product>) Sessao.produtos) {

                for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {

                    if (produto.getNome().equals(produtosDb.getNome())) {

                        produto.setValor(String.format(localeBr,"%.2f",produtosDb.getValor()));
                        double total = produtosDb.getValor() * Integer.parseInt(produto.getQuantidade());
                        produto.setTotal(String.format(localeBr, "%.2f",total));
                    }
                }
            }
        } else {
            counterRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
            counterListener = new CadastroCallback(CadastroActivity.this, 1);
            counterRef.addListenerForSingleValueEvent(counterListener);
        }
    }

    /**
     * Products step of the quote flow. On a cache hit prices are filled as in carregarProdutos,
     * then the budget receipt for the atendimento field is printed, sendBudget runs and the screen
     * closes. On a miss a one-time products read goes to CadastroCallback kind 0, and nothing is
     * printed or sent by this call.
     */
    public void carregarProdutosAtendimento(Quote atendimento) {

        produtos = parseNamedItems(atendimento.getProdutos());

        if (!Sessao.produtos.isEmpty()) {

            for (Product produtosDb : (ArrayList<Product>) Sessao.produtos) {

                for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {

                    if (produto.getNome().equals(produtosDb.getNome())) {

                        produto.setValor(String.format(localeBr,"%.2f", produtosDb.getValor()));
                        double total = produtosDb.getValor() * Integer.parseInt(produto.getQuantidade());
                        produto.setTotal(String.format(localeBr, "%.2f",total));
                    }
                }
            }

            ReceiptPrinter.printBudget(this.atendimento, servicos, produtos,  CadastroActivity.this);
            sendBudget(this.atendimento, servicos, produtos);
            finish();

        } else {

            counterRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
            counterListener = new CadastroCallback(CadastroActivity.this, 0);
            counterRef.addListenerForSingleValueEvent(counterListener);
        }
    }

    /**
     * Products step of the review flow. On a cache hit prices are filled, the review receipt for
     * the budget field is printed, sendRevisionReminder runs and the screen closes. On a miss the
     * one-time products read goes to CadastroQueryListener kind 0 instead.
     */
    public void carregarProdutosOrcamento(ScheduledService emergencia) {

        produtos = parseNamedItems(emergencia.getProdutos());

        if (!Sessao.produtos.isEmpty()) {

            for (Product produtosDb : (ArrayList<Product>) Sessao.produtos) {

                for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {

                    if (produto.getNome().equals(produtosDb.getNome())) {

                        produto.setValor(String.format(localeBr,"%.2f",produtosDb.getValor()));
                        double total = produtosDb.getValor() * Integer.parseInt(produto.getQuantidade());
                        produto.setTotal(String.format(localeBr, "%.2f", total));
                    }
                }
            }

            ReceiptPrinter.printReviewReceipt(this.budget, servicos, produtos, CadastroActivity.this);
            sendRevisionReminder(this.budget, servicos, produtos);
            finish();

        } else {

            counterRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("produtos");
            counterListener = new CadastroQueryListener(this, 0);
            counterRef.addListenerForSingleValueEvent(counterListener);
        }
    }

    /**
     * Rebuilds servicos from the order's service string for enviarMensagem, using the same
     * matching as aplicarServicosAtendimento: an exact name match gives value and description, and
     * an embedded-price name gives only the description. With an empty ServicesHolder the items
     * keep null values, and only a one-time read handled by CadastroQueryListener kind 1 is
     * registered.
     */
    public void carregarServicos() {

        servicos = parseNames(orcamento.getServicos());

        if (!ServicesHolder.servicos.isEmpty()) {

            for (Service servicoDb : (ArrayList<Service>) ServicesHolder.servicos) {

                for (ServiceItem servico : (ArrayList<ServiceItem>) servicos) {

                    if (servico.getNome().equals(servicoDb.getNome())) {

                        servico.setValor(String.format(localeBr,"%.2f",servicoDb.getValorServico()));
                        servico.setDescricao(servicoDb.getDescricao());

                    } else {

                        if (servico.getNome().contains("<<")) {

                            String nomeServico = servico.getNome().substring(0, servico.getNome().indexOf("<<"));

                            if (servicoDb.getNome().equals(nomeServico)) {

                                servico.setDescricao(servicoDb.getDescricao());
                            }
                        }
                    }
                }
            }

        } else {
            productsRef = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("servicosAssistencia");
            listenerServicos = new CadastroQueryListener(CadastroActivity.this, 1);
            productsRef.addListenerForSingleValueEvent(listenerServicos);
        }
    }

    /**
     * Rebuilds the category spinner from ItemsHolder.itens while reusing the same list object. The
     * adapter is created before the names are added, which works because an ArrayAdapter displays
     * the list it was given. The warning text shows only when there are no items.
     */
    public void atualizarSpinnerServicos() {

        if (itensSpinnerServicos == null) {
            itensSpinnerServicos = new ArrayList<>();
        } else {
            itensSpinnerServicos.clear();
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CadastroActivity.this,
                android.R.layout.simple_spinner_item, itensSpinnerServicos);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        itensSpinnerServicos.add("Item em manutenção");
        for (int i = 0; i < ItemsHolder.itens.size(); i++) {

            itensSpinnerServicos.add(((ListItem) ItemsHolder.itens.get(i)).getNome());
        }

        if (ItemsHolder.itens.isEmpty()) {
            tvAvisoServicos.setVisibility(View.VISIBLE);
        } else {
            tvAvisoServicos.setVisibility(View.INVISIBLE);
        }

        this.spinnerCategory.setAdapter(dataAdapter);
    }

    /**
     * The same rebuild for brands from BrandsHolder.marcas, with the "Marca" placeholder at
     * position 0 and the tvAvisoMarcas warning shown when the list is empty.
     */
    public void atualizarSpinnerMarcas() {

        if (itensSpinnerMarcas == null) {
            itensSpinnerMarcas = new ArrayList<>();
        } else {
            itensSpinnerMarcas.clear();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CadastroActivity.this,
                android.R.layout.simple_spinner_item, itensSpinnerMarcas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        itensSpinnerMarcas.add("Marca");
        for (int i = 0; i < BrandsHolder.marcas.size(); i++) {

            itensSpinnerMarcas.add(((Brand) BrandsHolder.marcas.get(i)).getNome());
        }

        if (BrandsHolder.marcas.isEmpty()) {
            tvAvisoMarcas.setVisibility(View.VISIBLE);
        } else {
            tvAvisoMarcas.setVisibility(View.INVISIBLE);
        }

        this.spinnerMarca.setAdapter(dataAdapter);
    }

    /**
     * Shown after an approved budget is saved as an entry. Sim and Não go to
     * CadastroDialogClickListener kinds 2 and 3, and because the dialog is not cancelable, one of
     * them must be chosen.
     */
    public void confirmarExclusaoOrcamento() {

        dialogo = new AlertDialog.Builder(this);

        dialogo.setTitle("Excluir orçamento");
        dialogo.setMessage("Deseja excluir o orçamento do atendimento que você acabou de dar entrada?");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setPositiveButton("Sim", new CadastroDialogClickListener(CadastroActivity.this,2));
        dialogo.setNegativeButton("Não", new CadastroDialogClickListener(CadastroActivity.this, 3));
        dialogo.setCancelable(false);
        dialogo.show();
    }

    /**
     * Shown after an approved scheduled review is saved. Sim and Não go to kinds 4 and 5, and
     * again there is no way to dismiss the dialog without choosing.
     */
    public void confirmarExclusaoRevisao() {

        dialogo = new AlertDialog.Builder(this);

        dialogo.setTitle("Excluir revisão");
        dialogo.setMessage("Deseja excluir a revisão programada que você acabou de dar entrada?");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setPositiveButton("Sim", new CadastroDialogClickListener(CadastroActivity.this, 4));
        dialogo.setNegativeButton("Não",new CadastroDialogClickListener(CadastroActivity.this, 5));
        dialogo.setCancelable(false);
        dialogo.show();
    }

    public void uploadFoto(String firebaseKey, String nameBitmap, byte[] codeBitmap, int i, int quantidadeFotos) {

        // Index 0 names the file "<firebaseKey>-<nameBitmap>" under atendimentos. Any other index
        // appends its number and stores the file under atendimentos/avarias, so key "k", name "n"
        // and index 2 give "k-n2".
        final String nameBmpJoin = firebaseKey + '-' + nameBitmap;
        String nameBmp;
        dialogoProgresso = null;

        // With a single photo (i = 1, total 1), the dialog opens on that one upload. In a batch of
        // three it opens only on the third.
        if (i == quantidadeFotos) {

            dialogoProgresso = new ProgressDialog(CadastroActivity.this);
            dialogoProgresso.setTitle("Enviando fotos...");
            dialogoProgresso.show();
        }

        StorageReference mStorage;

        if (i == 0) {

            nameBmp = nameBmpJoin;
            mStorage = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia).child("atendimentos").child(nameBmp);

        } else {

            nameBmp = nameBmpJoin + String.valueOf(i);
            mStorage = DateUtils.getStorageReference().child("assistencias").child(AppConstants.idAssistencia).child("atendimentos").child("avarias").child(nameBmp);

        }

        UploadTask uploadTask = mStorage.putBytes(codeBitmap);

        // The failure, success and progress listeners get the index and the batch total. They are
        // registered with this activity as scope, so Firebase drops them when the activity stops.
        uploadTask.addOnFailureListener(CadastroActivity.this,
                new UploadFailureListener(CadastroActivity.this, i, quantidadeFotos));

        uploadTask.addOnSuccessListener(CadastroActivity.this,
                new UploadSuccessListener(this, i, quantidadeFotos));

        uploadTask.addOnProgressListener(CadastroActivity.this,
                new UploadProgressListener2(this, i, quantidadeFotos));
    }

    /**
     * Dispatches results by request code: 111 services, 222 products, 500 client search, 200 main
     * camera photo, 401 to 406 camera damage photos, 501 to 506 gallery damage photos, and 300
     * crop, plus the scanner result. Photos always pass through the crop screen, and only the crop
     * result stores bytes. The 600 check is outside the else-if chain and runs its own test.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {

            if (resultCode == Activity.RESULT_OK) {

                // Service picker result. A zero value resets the charged value and the cost to 0.
                // In the promotion branch, with access count 4 and acessosPromocao 5, 4 + 1 ≥ 5
                // holds, so value 100.00 with discount 20.00 shows "80,00"; with count 3 the full
                // "100,00" stays. The cost is never discounted.
                servicosSelecionados = data.getStringExtra("servicosSelecionados");
                valorCalculado = data.getDoubleExtra("valorCalculado", 0);
                custoCalculado = data.getDoubleExtra("custoCalculado", 0);
                valorCalculadoDesconto = data.getDoubleExtra("valorCalculadoDesconto", 0);
                servicoEmPromocao = data.getBooleanExtra("servicoEmPromocao", false);

                if (servicosSelecionados.equals("")) {

                    tvServicos.setText("Nenhum serviço selecionado");

                } else {
                    tvServicos.setText(servicosSelecionados);
                }

                if (valorCalculado == 0) {

                    tvValorServicos.setText("0,00");
                    valorFinalServicos = 0;
                    totalValue = 0;

                } else {

                    // The discount needs an active promotion, a promoted service in the selection,
                    // and a prefilled reference record. The + 1 counts the current visit.
                    if (DateUtils.promocaoAtiva && servicoEmPromocao && clientePromocao != null) {

                        if (clientePromocao.getNumeroAcessosPromocao() + 1 >= DateUtils.acessosPromocao) {

                            tvValorServicos.setText(String.format(localeBr,"%.2f", valorCalculado - valorCalculadoDesconto));
                            valorFinalServicos = valorCalculado - valorCalculadoDesconto;
                            totalValue = custoCalculado;
                        } else {

                            tvValorServicos.setText(String.format(localeBr,"%.2f", valorCalculado));
                            valorFinalServicos = valorCalculado;
                            totalValue = custoCalculado;
                        }
                    } else {

                        tvValorServicos.setText(String.format(localeBr, "%.2f",valorCalculado));
                        valorFinalServicos = valorCalculado;
                        totalValue = custoCalculado;
                    }
                }
            }

        } else if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {

                // Main camera photo: the full-size file written by the camera app is decoded from
                // caminhoFotoTemp. Images 2000 px or more on either side are shrunk by
                // scaleForPrint, for example 4000×3000 to 1000×750 on newer versions.
                bitmapFoto = BitmapFactory.decodeFile(caminhoFotoTemp);

                if (bitmapFoto != null) {

                    if (bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000) {

                            bitmapFoto = scaleForPrint(bitmapFoto);
                    }

                    // corrigirOrientacao stores the rotated copy in bitmapFoto itself instead of
                    // returning it, so this call must come before the preview is set. Devices
                    // whose categoria contains "moto" skip the rotation.
                    if (!categoria.contains("moto")) {
                        corrigirOrientacao(bitmapFoto);
                    }
                    imgFoto.setImageBitmap(bitmapFoto);

                    try {
                        // The crop screen gets the original file path, not the scaled bitmap. A
                        // failure to start it is only logged, which leaves the uncropped preview
                        // showing.
                        Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                        intent.putExtra("file", caminhoFotoTemp);
                        // The cancel branch of request 300 reads the slot the crop was opened for.
                        tipoAvaria = null;
                        startActivityForResult(intent, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 300) { // cortar imagem

            if (resultCode == Activity.RESULT_OK) {

                try {

                    // Crop result: the slot comes back in the fotoAvaria extra and overwrites
                    // tipoAvaria, with null meaning the main photo. The cropped bytes go both to
                    // the matching view and to the matching byte field, which salvarFotos and the
                    // PDF read later.
                    Bundle extra = data.getExtras();
                    tipoAvaria = extra.getString("fotoAvaria");
                    fotoCortada = extra.getByteArray("fotoCortada");
                    Bitmap bitmapTemp = BitmapFactory.decodeByteArray(fotoCortada, 0, fotoCortada.length);

                    if (bitmapTemp != null) {

                        // The main photo also becomes bitmapOriginal, which the entry ticket
                        // prints, and it sets fotoPrincipalCarregada, which temFotoEntrada
                        // reports.
                        if (tipoAvaria == null) {

                            bitmapFoto = bitmapTemp;
                            bitmapOriginal = bitmapTemp;
                            fotoPrincipalCarregada = true;
                            imgFoto.setImageBitmap(bitmapTemp);
                            fotoGeral = fotoCortada;

                        } else if (tipoAvaria.equals("um")) {

                            imgFotoUm.setImageBitmap(bitmapTemp);
                            fotoUm = fotoCortada;

                        } else if (tipoAvaria.equals("dois")) {

                            imagemFoto.setImageBitmap(bitmapTemp);
                            fotoDois = fotoCortada;

                        } else if (tipoAvaria.equals("três")) {

                            imagemQrCode.setImageBitmap(bitmapTemp);
                            fotoTres = fotoCortada;

                        } else if (tipoAvaria.equals("quatro")) {

                            imgFotoQuatro.setImageBitmap(bitmapTemp);
                            fotoQuatro = fotoCortada;

                        } else if (tipoAvaria.equals("cinco")) {

                            imgFotoCinco.setImageBitmap(bitmapTemp);
                            fotoCinco = fotoCortada;

                        } else if (tipoAvaria.equals("seis")) {

                            imagemLogo.setImageBitmap(bitmapTemp);
                            fotoSeis = fotoCortada;
                        }
                    }

                } catch (Exception e) {

                    // If reading or decoding the crop result fails, the working photo fields are
                    // cleared and the edited slot shows its placeholder again. The slot's byte
                    // field is not cleared here, and a toast reports the problem.
                    bitmapFoto = null;
                    fotoCortada = null;
                    caminhoFoto = "";

                    if (tipoAvaria != null) {

                        if (tipoAvaria.equals("um")) {

                            imgFotoUm.setImageResource(R.drawable.sem_foto);

                        } else if (tipoAvaria.equals("dois")) {

                            imagemFoto.setImageResource(R.drawable.sem_foto);

                        } else if (tipoAvaria.equals("três")) {

                            imagemQrCode.setImageResource(R.drawable.sem_foto);

                        } else if (tipoAvaria.equals("quatro")) {

                            imgFotoQuatro.setImageResource(R.drawable.sem_foto);

                        } else if (tipoAvaria.equals("cinco")) {

                            imgFotoCinco.setImageResource(R.drawable.sem_foto);

                        } else if (tipoAvaria.equals("seis")) {

                            imagemLogo.setImageResource(R.drawable.sem_foto);
                        }
                    } else {

                        imgFoto.setImageResource(R.drawable.sem_foto_fundo_branco);
                    }
                    Toast.makeText(CadastroActivity.this, "Problema ao tirar foto", Toast.LENGTH_SHORT).show();
                }

            } else {

                // cancelar edição de imagem
                if (tipoAvaria == null) {
                    // A cancelled crop of the main photo restores the blank placeholder, and
                    // temFotoEntrada then reports that there is no photo.
                    fotoPrincipalCarregada = false;
                    imgFoto.setImageResource(R.drawable.sem_foto_fundo_branco);

                } else if (tipoAvaria.equals("um")) {
                    // A cancelled damage crop undoes the preview shown before cropping. The slot
                    // shows its stored bytes again, or goes back to empty with its remove button
                    // hidden if it had none.
                    restaurarSlotAvaria(imgFotoUm, btnRemoverFotoUm, fotoUm);
                } else if (tipoAvaria.equals("dois")) {
                    restaurarSlotAvaria(imagemFoto, btnRemoverFotoDois, fotoDois);
                } else if (tipoAvaria.equals("três")) {
                    restaurarSlotAvaria(imagemQrCode, btnRemoverFotoTres, fotoTres);
                } else if (tipoAvaria.equals("quatro")) {
                    restaurarSlotAvaria(imgFotoQuatro, btnRemoverFotoQuatro, fotoQuatro);
                } else if (tipoAvaria.equals("cinco")) {
                    restaurarSlotAvaria(imgFotoCinco, btnRemoverFotoCinco, fotoCinco);
                } else if (tipoAvaria.equals("seis")) {
                    restaurarSlotAvaria(imagemLogo, btnRemoverFotoSeis, fotoSeis);
                }
            }

        } else if (requestCode == 401 || requestCode == 402 || requestCode == 403 || requestCode == 404 || requestCode == 405 || requestCode == 406) {
            if (resultCode == Activity.RESULT_OK) {

                // Camera damage photos go through the same decode, downscale and rotation as the
                // main photo. The preview and remove button appear immediately. Request 401 maps
                // to "um", 402 to "dois", 403 to "três", 404 to "quatro", 405 to "cinco" and 406
                // to "seis".
                bitmapFoto = BitmapFactory.decodeFile(caminhoFotoTemp);

                if (bitmapFoto != null) {
                    if (bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000) {

                        bitmapFoto = scaleForPrint(bitmapFoto);
                    }

                    if (!categoria.contains("moto")) {
                        corrigirOrientacao(bitmapFoto);
                    }

                    String tipo = null;

                    if (requestCode == 401) {

                        tipo = "um";
                        imgFotoUm.setImageBitmap(bitmapFoto);
                        btnRemoverFotoUm.setVisibility(View.VISIBLE);

                    } else if (requestCode == 402) {

                        tipo = "dois";
                        imagemFoto.setImageBitmap(bitmapFoto);
                        btnRemoverFotoDois.setVisibility(View.VISIBLE);

                    } else if (requestCode == 403) {

                        tipo = "três";
                        imagemQrCode.setImageBitmap(bitmapFoto);
                        btnRemoverFotoTres.setVisibility(View.VISIBLE);

                    } else if (requestCode == 404) {

                        tipo = "quatro";
                        imgFotoQuatro.setImageBitmap(bitmapFoto);
                        btnRemoverFotoQuatro.setVisibility(View.VISIBLE);

                    } else if (requestCode == 405) {

                        tipo = "cinco";
                        imgFotoCinco.setImageBitmap(bitmapFoto);
                        btnRemoverFotoCinco.setVisibility(View.VISIBLE);

                    } else if (requestCode == 406) {

                        tipo = "seis";
                        imagemLogo.setImageBitmap(bitmapFoto);
                        btnRemoverFotoSeis.setVisibility(View.VISIBLE);

                    }

                    try {
                        Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                        intent.putExtra("file", caminhoFotoTemp);
                        intent.putExtra("fotoAvaria", tipo);
                        // tipoAvaria is set just before the crop starts, so every branch of the
                        // 300 result, including cancel, knows which slot it is handling.
                        tipoAvaria = tipo;
                        startActivityForResult(intent, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 501 || requestCode == 502 ||  requestCode == 503 || requestCode == 504 || requestCode == 505 || requestCode == 506) {

            if (resultCode == Activity.RESULT_OK) {

                // Gallery picks: the image is read through MediaStore, resized with
                // IdGenerator.redimensionarImagem when it is 2000 px or more on a side, and saved
                // to a new file whose path goes to the crop screen. corrigirOrientacao is not
                // called on this path. Any exception is only logged.
                Uri imageUri = data.getData();
                String tipo = null;

                try {

                    bitmapFoto = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                    if (bitmapFoto != null) {

                        if (bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000) {

                            bitmapFoto = IdGenerator.redimensionarImagem(categoria, bitmapFoto);
                        }

                        String filename = IdGenerator.salvarImagem(bitmapFoto, CadastroActivity.this);
                        caminhoFoto = filename;

                        if (requestCode == 501) {

                            tipo = "um";
                            imgFotoUm.setImageBitmap(bitmapFoto);
                            btnRemoverFotoUm.setVisibility(View.VISIBLE);

                        } else if (requestCode == 502) {

                            tipo = "dois";
                            imagemFoto.setImageBitmap(bitmapFoto);
                            btnRemoverFotoDois.setVisibility(View.VISIBLE);

                        } else if (requestCode == 503) {

                            tipo = "três";
                            imagemQrCode.setImageBitmap(bitmapFoto);
                            btnRemoverFotoTres.setVisibility(View.VISIBLE);

                        } else if (requestCode == 504) {

                            tipo = "quatro";
                            imgFotoQuatro.setImageBitmap(bitmapFoto);
                            btnRemoverFotoQuatro.setVisibility(View.VISIBLE);

                        } else if (requestCode == 505) {

                            tipo = "cinco";
                            imgFotoCinco.setImageBitmap(bitmapFoto);
                            btnRemoverFotoCinco.setVisibility(View.VISIBLE);

                        } else if (requestCode == 506) {

                            tipo = "seis";
                            imagemLogo.setImageBitmap(bitmapFoto);
                            btnRemoverFotoSeis.setVisibility(View.VISIBLE);
                        }

                        try {
                            Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                            intent.putExtra("file", filename);
                            intent.putExtra("fotoAvaria", tipo);
                            tipoAvaria = tipo;
                            startActivityForResult(intent, 300);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 222) {

            if (resultCode == Activity.RESULT_OK) {

                // Product picker result: the reserved list, its value and its cost are stored. An
                // empty list resets the summary text and shows "0,00".
                produtosSelecionados = data.getStringExtra("produtosSelecionados");
                valorEmProdutos = data.getDoubleExtra("valorEmProdutos", 0);
                custoEmProdutos = data.getDoubleExtra("custoEmProdutos", 0);

                if (produtosSelecionados.equals("")) {

                    tvProdutos.setText("Nenhum serviço selecionado");
                    tvValorProdutos.setText("0,00");

                } else {

                    tvProdutos.setText(produtosSelecionados);
                    tvValorProdutos.setText(String.format(localeBr, "%.2f",valorEmProdutos));
                }
            }

        } else if (requestCode == 500) {

            if (resultCode == Activity.RESULT_OK) {

                Bundle extra = data.getExtras();

                if (extra != null) {

                    // Client search result. adicionarDadosCliente makes sure the client block
                    // exists before the chosen client's name, phones and address overwrite its
                    // fields.
                    clienteSelecionado = (Client) extra.getParcelable("clienteSelecionado");

                    adicionarDadosCliente();

                    campoNomeCliente.setText(clienteSelecionado.getNome());
                    campoCelularUm.setText(clienteSelecionado.getCelular());
                    campoCelularDois.setText(clienteSelecionado.getCelularDois());
                    campoEndereco.setText(clienteSelecionado.getEndereco());
                }

                String idCliente = clienteSelecionado.getId();

                // With payment checking on, pagamentoPendente entries whose idDoCliente equals
                // this client's id are read once, and CadastroResultListener kind 2 receives the
                // answer.
                if (AppSettings.verificarPagamento) {

                    Query query = DateUtils.getDatabase().child(AppConstants.idAssistencia).child("pagamentoPendente");
                    CadastroResultListener resultListener = new CadastroResultListener(CadastroActivity.this, 2);
                    query.orderByChild("idDoCliente").equalTo(idCliente).addListenerForSingleValueEvent(resultListener);
                }
            }
        } else if (requestCode == 49374) {

            // resultado da leitura de código de barras
            IntentResult resultadoLeitura = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            // The scan result fills the serial-number field. Null content means the scan was
            // cancelled, which shows a toast instead.
            if (resultadoLeitura != null) {
                String barcodeData = resultadoLeitura.getContents();
                if (barcodeData != null) {
                    campoCodigoBarras.setText(barcodeData);
                } else {
                    Toast.makeText(CadastroActivity.this, "Leitura de código de barras cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Damage descriptions chosen on another screen are appended to the observations, so
        // anything already typed is kept.
        if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
            etObservacoes.append(data.getStringExtra("avariasSelecionadas"));
        }
    }

    /**
     * Builds the screen in a fixed order: base views and toolbar, mode flags, the permission
     * request, the item and brand spinners, then the optional blocks. Each block is inserted a
     * fixed distance before the end of clienteContainer, so its final position depends on the
     * blocks added earlier. The data reads, the prefills, the control number and the click
     * handlers come last.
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
        // Mode extras: agendarCliente means scheduling, orcamento a new budget, editarOrcamento a
        // saved-budget edit, and revisaoProgramada a scheduled review. These four flags decide
        // most of the blocks below and the sending paths.
        agendamento = intent.getBooleanExtra("agendarCliente", false);
        loadingProducts = intent.getBooleanExtra("orcamento", false);
        bloqueado = intent.getBooleanExtra("editarOrcamento", false);
        loadingClients = intent.getBooleanExtra("revisaoProgramada", false);
        //As permissões pedidas dependem da versão do Android.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            WhatsAppSender.solicitarPermissoes(this, permissoesCameraArmazenamento);
        }
        else{
            WhatsAppSender.solicitarPermissoes(this, permissoesCamera);
        }
        // The spinners are filled before any prefill, because the prefills select positions in
        // them.
        atualizarSpinnerServicos();
        atualizarSpinnerMarcas();

        //Exibir os campos de número de série.
        if(AppSettings.numeroSerie){
            // The serial-number block goes three places before the end of the container.
            // campoCodigoBarras stays null when this setting is off, which is why the later code
            // checks AppSettings.numeroSerie before it touches the field.
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view2 = inflater.inflate(R.layout.layout_numero_serie,null);
            if(!loadingClients) {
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
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Photo blocks appear only with an active network connection and in plain entry mode,
            // meaning not budget, saved budget, review or scheduling. Otherwise imgFoto stays
            // null.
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
            // Same conditions for the six damage slots. Tapping a slot uses kinds 7 to 12, its
            // remove button kinds 14 to 19, and the damage-description button kind 30.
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
                findViewById(R.id.bt_registrar_avarias).setOnClickListener(new CadastroBotaoListener(this, 30));
            }
        }
        //Será exibido caso o usuário realmente tenha produtos cadastrados.
        ArrayList produtos = Sessao.produtos;
        // The product selector exists only when the session holds products. Otherwise tvProdutos
        // and tvValorProdutos stay null.
        if(produtos != null && produtos.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflater.inflate(R.layout.layout_selecionar_produtos, null);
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
            labelTitulo = this.findViewById(R.id.tvp2);
            stepLabel3 = this.findViewById(R.id.tvp3);
            stepLabel4 = this.findViewById(R.id.tvp4);
            labelValor = this.findViewById(R.id.tvp5);
            this.statusText = this.findViewById(R.id.tvp6);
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
            // The km block goes one place before the end, or two in review mode. The hours and
            // defect blocks below follow the same rule, and CurrencyTextWatcher kinds 0 and 1
            // watch the km and hours fields.
            if(!loadingClients) {
                parent.addView(view5, parent.getChildCount() - 1);
            }
            else{
                parent.addView(view5, parent.getChildCount() - 2);
            }
            etKmPercorridos = findViewById(R.id.et_kms_percorridos);
            tvValorKm = findViewById(R.id.tv_valor_km_percorridos);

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
            // Scheduling mode relabels the screen and the save button and hides the print switch.
            // Review mode adds the review-period spinner filled from
            // R.array.opcoes_revisao_programada. With agendamentoPadrao, plain entry mode also
            // shows the date block. The budget modes relabel and hide the switch.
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
        // The switch follows AppSettings.imprimirRecibo: it is off and disabled when receipt
        // printing is off, and on and enabled otherwise, even when a mode hid it above.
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
        // The agreement spinner lists a placeholder followed by the Sessao.convenios names, and
        // ScreenItemSelectedListener kind 2 reacts to the selection. It is skipped in the budget
        // modes.
        if(convenios != null && convenios.size() > 0 && !loadingProducts && !bloqueado) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view7 = inflater.inflate(R.layout.spinner_opcoes_convenio, null);
            clienteContainer.addView(view7, clienteContainer.getChildCount() - 1);
            //Capturar o spinner
            spinnerAuxiliar = findViewById(R.id.sp_opcoes_cobranca);
            this.itensConvenio = new ArrayList<>();
            ArrayAdapter adaptadorConvenio = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.itensConvenio);
            adaptadorConvenio.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.itensConvenio.add("Selecionar convênio");
            for (int indiceConvenio = 0; indiceConvenio < Sessao.convenios.size(); indiceConvenio++) {
                this.itensConvenio.add(((Agreement) Sessao.convenios.get(indiceConvenio)).getNome());
            }
            spinnerAuxiliar.setAdapter(adaptadorConvenio);
            spinnerAuxiliar.setOnItemSelectedListener(new ScreenItemSelectedListener(this, 2));
        }

        //Será usado para atribuir funcionários a uma entrada.
        if(AppSettings.selecionarFuncionario && !loadingProducts && !bloqueado && !loadingClients) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view6 = inflater.inflate(R.layout.layout_selecionar_funcionario, null);
            clienteContainer.addView(view6, clienteContainer.getChildCount() - 1);
            //Capturar o spinner
            spinnerFuncionarios = findViewById(R.id.sp_funcionarios);
            // The employee spinner shows Sessao.funcionarios directly through its adapter.
            adaptadorFuncionarios = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Sessao.funcionarios);
            adaptadorFuncionarios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFuncionarios.setAdapter(adaptadorFuncionarios);
            adaptadorFuncionarios.notifyDataSetChanged();
        }

        //Carregar o índice dos anúncios.
        DatabaseRoot.getRoot().child(AppConstants.idUsuario).child("anuncios").addListenerForSingleValueEvent(new CadastroResultListener(this, 0));

        // posicoes is created before the ordered read of account positions is registered, so the
        // list exists whenever CadastroResultListener kind 1 receives the result.
        accountRefs = new AccountRefs(6);
        posicoes = new ArrayList<>();
        accountRefs.ref.orderByChild("posicao").addListenerForSingleValueEvent(new CadastroResultListener(this, 1));
        refsServicos = new ServiceRefs(1);

        Intent it = getIntent();
        // An approved budget (orcamentoAprovado) or a saved-budget edit prefills the form from the
        // atendimentoDtoOrcamento parcelable, after adicionarDadosCliente has created the client
        // fields.
        isCanceled = it.getBooleanExtra("orcamentoAprovado", false);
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
                // The restored services keep their stored value as valorFinalServicos and their
                // cost as totalValue, the same pair request 111 would set, so saving without
                // reopening the picker keeps the stored prices.
                servicosSelecionados = atendimentoOrcamento.getServicos();
                valorCalculado = atendimentoOrcamento.getValorEmServicos();
                //custo dos serviços
                custoCalculado = atendimentoOrcamento.getCustoEmServicos();
                totalValue = custoCalculado;
                valorFinalServicos = valorCalculado;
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
                    campoDefeito.setText(atendimentoOrcamento.getDefeito());
                }
                //capturando senhas
                if(AppSettings.senhaDesbloqueio){
                    campoTexto.setText(atendimentoOrcamento.getSenha());
                    String padraoDesbloqueio = atendimentoOrcamento.getPadraoDesbloqueio();
                    if(padraoDesbloqueio != null && !padraoDesbloqueio.isEmpty()){
                        // The stored pattern keeps its positions before the first '-'. The pattern
                        // state is reset, then each digit is replayed through selecionarOpcao in
                        // order, which redraws the arrows, radios and step numbers. A stored
                        // "159-…" replays 1, 5 and 9.
                        int indiceFim = 0;
                        indiceFim=padraoDesbloqueio.indexOf("-");
                        String padrao = padraoDesbloqueio.substring(0, indiceFim);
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
                            selecionarOpcao(number);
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
                // The same item and brand lookups as the review prefill, selecting the found index
                // + 1 and leaving the spinner unchanged when nothing matches.
                while (posicao < ItemsHolder.itens.size()){
                    //se os dados forem iguais para de procurar.
                    if(((ListItem) ItemsHolder.itens.get(posicao)).getNome().equals(atendimentoOrcamento.getItemEmManutencao())){
                        break;
                    }
                    posicao +=1;
                }
                if(posicao < ItemsHolder.itens.size()){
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
                    mensagemBase = atendimentoOrcamento.getNomeCliente();
                    celularClienteSelecionado = atendimentoOrcamento.getCelularCliente();

                    //Carregando dados adicionais do cliente.
                    clienteSelecionado = new Client();
                    clienteSelecionado.setId(atendimentoOrcamento.getIdDoCliente());
                    clienteSelecionado.setTotalAcessos(atendimentoOrcamento.getTotalAcessos());
                    clienteSelecionado.setEmail(atendimentoOrcamento.getEmail());
                    clienteSelecionado.setPontoReferencia(atendimentoOrcamento.getPontoReferencia());
                    clienteSelecionado.setRgCPFCNPJ(atendimentoOrcamento.getCpfCnpj());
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

        // Runs after the budget prefill, and acts only when revisaoProgramadaAprovada is set.
        carregarRevisaoProgramada();

        //Número de controle: lido do contador no BD ou gerado aleatoriamente.
        if (!isCanceled && !isEditing && !bloqueado) {
            if (AppSettings.numeracaoSequencial) {
                userListener = new CadastroCallback(CadastroActivity.this, 2);
                userRef = DatabaseRoot.getRoot().child(AppConstants.idUsuario).child("contador");
                userRef.addListenerForSingleValueEvent(userListener);
            } else if (!numeroGerado) {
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

	/**
	 * Stock is returned only for a record where isNewRecord stayed false and no budget, approved
	 * budget or approved review was involved. The counter listener is then detached, and a record
	 * marked new advances the control counter.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Reserved stock is returned only for a record that is not new, not canceled, not being
		// edited and not a saved budget being edited.
		if(!isNewRecord && !bloqueado) {

			if(!isCanceled) {

				if(!isEditing) {

					// devolve ao estoque os produtos reservados ("Nome(qtd), Nome(qtd)") de um cadastro não concluído
					if(produtosSelecionados != null && !produtosSelecionados.isEmpty()) {

						String itemBackup = produtosSelecionados;

						DatabaseReference productQty = DateUtils.getRootReference().child(AppConstants.userId).child("produtos");
						Product prd;
						String id;

						// Parses "Nome(qtd), Nome(qtd)" one item at a time. For "Tela(2), Capa
						// Azul(1)", the first item is "Tela(2)" and the rest, ", Capa Azul(1)",
						// loses its ", " to become "Capa Azul(1)". Quantity 2 goes back to Tela,
						// then 1 to Capa Azul, whose database key is the lowercased name without
						// spaces, "capaazul".
						while(!itemBackup.isEmpty()) {

							String item = itemBackup.substring(0, itemBackup.indexOf(")") + 1);

							itemBackup = itemBackup.substring(item.length());

							if(itemBackup.indexOf(",") == 0)
								itemBackup = itemBackup.replace(", ", "");

							int qtd = Integer.parseInt(item.substring(item.indexOf("(") + 1, item.indexOf(")")));

							String name = item.substring(0, item.indexOf("("));

							int pos = 0;

							// A name with no exact match in Sessao.produtos is skipped.
							while (pos < Sessao.produtos.size() && !((Product) Sessao.produtos.get(pos)).getNome().equals(name))
								pos++;

							if (pos >= Sessao.produtos.size())
								continue;

							prd = (Product) Sessao.produtos.get(pos);

							id = prd.getNome().toLowerCase().replaceAll(" ", "");

							// The session copy is updated too, so the cached stock matches what is
							// written to produtos/<key>/quantidade.
							prd.setQuantidade(prd.getQuantidade() + qtd);

							productQty.child(id).child("quantidade").setValue(prd.getQuantidade());
						}
					}
				}
			}
		}

		// The contador listener from sequential numbering is detached only when
		// AppSettings.userListenerActive is set and that read was actually started.
		if(AppSettings.userListenerActive) {
			if(userRef != null)
				userRef.removeEventListener(userListener);
		}

		// A record marked new by recalcularValores increments Sessao.contador, syncs the session
		// and writes the new value to contador/numero. The approved budget and review flows leave
		// the counter alone.
		if(isNewRecord && !isCanceled && !isEditing) {
			Sessao.contador = Sessao.contador + 1;
			Sessao.sincronizar();
			DatabaseReference contadorRef = DateUtils.getRootReference().child(AppConstants.userId).child("contador");
			contadorRef.child("numero").setValue(Sessao.contador);
		}
	}

	/**
	 * Item 1 is the only item onPrepareOptionsMenu adds. Choosing it switches the schedule block
	 * to entry date and time, inflating the block if needed. Other ids return false, and the
	 * superclass result is ignored.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case 1:
				dateTimeRequested = true;
				exibirAgendamento();

				break;
			default:
				return false;
		}

		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every preparation. Only an administrator whose license status is
		// neither the trial text nor "Assine a licença", in plain entry or scheduling mode, sees
		// "Definir data/hora de entrada".
		menu.clear();

		if (Sessao.perfil.equals("administrador")) {
			if (!Sessao.statusLicenca.equals("Em período de avaliação") && !Sessao.statusLicenca.equals("Assine a licença")) {
				if (!loadingProducts && !bloqueado && !loadingClients) {
					menu.add(0, 1, 0, "Definir data/hora de entrada");
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Every denied entry in the result calls exibirAvisoPermissao, so two denials show the
		// warning twice.
		for(int value : grantResults) {
			if(value == PackageManager.PERMISSION_DENIED) {
				WhatsAppSender.exibirAvisoPermissao(this, false);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The item and brand lists are rebuilt on every resume, but only while their placeholder
		// is selected, so a choice the user already made is not wiped by a new adapter.
		if(spinnerCategory.getSelectedItemPosition() == 0)
			atualizarSpinnerServicos();

		if(spinnerMarca.getSelectedItemPosition() == 0)
			atualizarSpinnerMarcas();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Without a user id in AppConstants, loadUser attaches a persistent listener on the user's
		// node, and onStop removes it.
		if (AppConstants.userId == null || AppConstants.userId.isEmpty())
			loadUser(false);
	}

	@Override
	public final void onStop() {
		super.onStop();

		// Pending one-time catalog reads are detached only in the budget and review modes. The
		// config listener from loadUser is detached in every mode, and a later onStart may attach
		// a new one.
		if(loadingProducts || bloqueado || loadingClients) {
			if(listenerServicos != null)
				productsRef.removeEventListener(listenerServicos);

			if(counterListener != null)
				counterRef.removeEventListener(counterListener);
		}

		if(configListener != null)
			configRef.removeEventListener(configListener);
	}

	/**
	 * Builds the quote text for WhatsApp and, when generatePdf is on, a PDF with the same sections
	 * in the same order: header, item, defect, notes, services, products with subtotals, km,
	 * hours, grand total and validity. Nothing happens unless sendWhatsApp is on and the quote has
	 * a phone. A PDF error leaves the try block, so the message is not sent and only a toast
	 * appears.
	 */
	public final void sendBudget(final Quote orc, final ArrayList<ServiceItem> listaServicos, final ArrayList<ProdutoImprimir> listaProdutos) {
		try {
			if (AppSettings.sendWhatsApp && !orc.getCelularCliente().isEmpty()) {
				if (AppSettings.generatePdf) {
					pdfBuilder = new ReportPdfGenerator(this);
					pdfBuilder.setFileName(orc.getNomeCliente(), orc.getId(), orc.getNumero(), "Orçamento");
					pdfBuilder.createOutputFile("Orçamentos", true);
					pdfBuilder.addHeader(true);
				}

				StringBuilder mensagem = new StringBuilder();

				// Asterisks and underscores are WhatsApp bold and italic markers, so "*>> Nome
				// <<*" appears bold in the chat.
				mensagem
						.append("Oi, *")
						.append(orc.getNomeCliente())
						.append("*! Tudo bem?")
						.append("\n\nAbaixo, apresentamos o seu orçamento:")
						.append("\n\n*>> ")
						.append(AppSettings.companyName)
						.append(" <<*");
				if (AppSettings.showCompanyDetails)
					mensagem
							.append("\n")
							.append(AppSettings.companyDetails);
				if (AppSettings.showCnpj)
					mensagem
							.append("\n")
							.append("CNPJ: ")
							.append(AppSettings.cnpj);

				mensagem
					.append("\n\n-- Orçamento - ")
					.append(DateUtils.formatDate("dd/MM/yyyy", orc.getDataOrcamento()))
					.append(" --")
					.append("\n\nNome: ")
					.append(orc.getNomeCliente())
					.append("\nNúmero de controle: ")
					.append(orc.getNumero())
					.append("\nEm manutenção: ")
					.append(ReceiptPrinter.joinNonEmpty(orc.getItemEmManutencao(), orc.getMarca(), orc.getModelo()));

				if (AppSettings.showSerialNumber && !orc.getNumeroSerie().isEmpty())
					mensagem.append("\nNúmero de série: ").append(orc.getNumeroSerie());

				if (orc.getDefeito() != null && !orc.getDefeito().isEmpty())
					mensagem.append("\n\nDefeito: ").append(orc.getDefeito());

				if (orc.getObservacoes() != null && !orc.getObservacoes().isEmpty())
					mensagem.append("\n\nObservações: ").append(orc.getObservacoes());

				if (AppSettings.generatePdf) {
					pdfBuilder.addDarkSpacer();
					pdfBuilder.addTextLine("-- Orçamento - " + DateUtils.formatDate("dd/MM/yyyy", orc.getDataOrcamento()) + " --", 1, pdfBuilder.headingFont);
					pdfBuilder.addDarkSpacer();

					pdfBuilder.addBudgetHeader(orc);
					pdfBuilder.addDarkSpacer();

					if (orc.getDefeito() != null && !orc.getDefeito().isEmpty()) {
						pdfBuilder.addTextLine("Defeito", 0, pdfBuilder.boldFont);
						pdfBuilder.addTextLine(orc.getDefeito(), 0, pdfBuilder.valueFont);
						pdfBuilder.addDarkSpacer();
					}
					if (orc.getObservacoes() != null && !orc.getObservacoes().isEmpty()) {
						pdfBuilder.addTextLine("Observações", 0, pdfBuilder.boldFont);
						pdfBuilder.addTextLine(orc.getObservacoes(), 0, pdfBuilder.valueFont);
						pdfBuilder.addDarkSpacer();
					}

					Font labelPdfStyle = pdfBuilder.labelFont;

					pdfBuilder.addLabeledRow("Nome do serviço", labelPdfStyle, "Valor R$", labelPdfStyle);
					pdfBuilder.addDarkSpacer();
				}

				mensagem.append("\n==========================")
						.append("\n*Nome do serviço  --  Valor(R$)*")
						.append("\n----------------------------------------------");
				// An item with a null value still carries its price in its name. For "Troca de
				// tela<<150.0>>", the text after "<<" up to ">>" is "150.0", shown as "150,00",
				// and the regex removes the marker to leave "Troca de tela". The item is changed
				// in place, so a later pass finds the value already set.
				for (ServiceItem servico : listaServicos) {
					// o valor vem embutido no nome como "<<0.00>>" quando não foi informado à parte
					if (servico.getValor() == null) {
						String valorTexto = servico.getNome().substring(servico.getNome().indexOf("<<")).replace("<<", "");
						Double valorServico = Double.parseDouble(valorTexto.substring(0, valorTexto.indexOf(">>")));
						servico.setValor(String.format(localeBr, "%.2f", valorServico));
						servico.setNome(servico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
					}

					mensagem.append("\n")
							.append(servico.getNome())
							.append("  --  ")
							.append(servico.getValor());

					if (AppSettings.generatePdf) {
						pdfBuilder.addLabeledRow(servico.getNome(), pdfBuilder.boldFont, servico.getValor(), pdfBuilder.valueFont);

						if (servico.getDescricao() != null && !servico.getDescricao().isEmpty())
							pdfBuilder.addTextLine(servico.getDescricao(), 0, pdfBuilder.noteFont);
					}
				}

				// The services subtotal line appears only when there are products. Every total
				// shown comes from the quote's stored values, not from adding up the listed lines.
				if (listaProdutos != null && !listaProdutos.isEmpty()) {
					mensagem.append("\n----------------------------------------------");
					String servicoValue = String.format(localeBr, "%.2f", orc.getValorEmServicos());

					mensagem.append("\n_Total em serviços: ")
							.append("R$ ")
							.append(servicoValue)
							.append("_")
							.append("\n\n==========================")
							.append("\n*Nome do produto  --  Valor(R$)*")
							.append("\n----------------------------------------------");

					if (AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Total em serviços", pdfBuilder.labelFont, servicoValue, pdfBuilder.textFont);
						pdfBuilder.addDarkSpacer();

						Font labelPdfStyle = pdfBuilder.labelFont;

						pdfBuilder.addLabeledRow("Nome do produto", labelPdfStyle, "Valor R$", labelPdfStyle);
						pdfBuilder.addDarkSpacer();
					}

					// Each product line reads name, (quantity * unit), total, for example "Tela
					// --  (2 * 75,00)  --  150,00". The PDF gets the total on the row and the
					// quantity on a note line below it.
					for (ProdutoImprimir produto : listaProdutos) {
						mensagem.append("\n")
								.append(produto.getNome())
								.append("  --  ")
								.append("(")
								.append(produto.getQuantidade())
								.append(" * ")
								.append(produto.getValor())
								.append(")")
                                .append("  --  ")
                                .append(produto.getTotal());

						if (AppSettings.generatePdf) {
							pdfBuilder.addLabeledRow(produto.getNome(), pdfBuilder.boldFont, produto.getTotal(), pdfBuilder.valueFont);
							pdfBuilder.addTextLine("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(), 0, pdfBuilder.noteFont);
						}
					}

					mensagem.append("\n----------------------------------------------");
					String productValue = String.format(localeBr, "%.2f", orc.getValorEmProdutos());

					mensagem.append("\n_Total em produtos: ")
							.append("R$ ")
							.append(productValue)
							.append("_");

					if (AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Total em produtos", pdfBuilder.labelFont, productValue, pdfBuilder.textFont);
					}
				}

				// The km and hours sections appear only when their setting is on and the quote has
				// a non-zero count or value.
				if(AppSettings.chargeKm && (orc.getValorKmPercorridos() > 0 || orc.getKmPercorridos() > 0)) {
					mensagem
						.append("\n==========================")
						.append("\nKm percorridos: ")
						.append(orc.getKmPercorridos())
						.append("\nValor km percorridos: ")
						.append(" --  ")
						.append(String.format(localeBr, "%.2f", orc.getValorKmPercorridos()));

					if(AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Quilômetros percorridos", pdfBuilder.labelFont, "" + orc.getKmPercorridos(), pdfBuilder.textFont);
						pdfBuilder.addLabeledRow("Valor quilômetros percorridos", pdfBuilder.boldFont, "R$ " + String.format(localeBr, "%.2f", orc.getValorKmPercorridos()), pdfBuilder.textFont);
					}
				}

				if(AppSettings.chargeHours && (orc.getValorHorasTrabalhadas() > 0 || orc.getHorasTrabalhadas() > 0)) {
					mensagem
						.append("\n==========================")
						.append("\nHoras trabalhadas: ")
						.append(orc.getHorasTrabalhadas())
						.append("\nValor hs trabalhadas: ")
						.append(" --  ")
						.append(String.format(localeBr, "%.2f", orc.getValorHorasTrabalhadas()));

					if(AppSettings.generatePdf) {
						pdfBuilder.addDarkSpacer();
						pdfBuilder.addLabeledRow("Horas trabalhadas", pdfBuilder.labelFont, "" + orc.getHorasTrabalhadas(), pdfBuilder.textFont);
						pdfBuilder.addLabeledRow("Valor horas trabalhadas", pdfBuilder.boldFont, "R$ " + String.format(localeBr, "%.2f", orc.getValorHorasTrabalhadas()), pdfBuilder.textFont);
					}
				}
				
				// TOTAL adds the stored services, products, km and hours values, so 150 + 80 + 20
				// + 0 shows "250,00".
				mensagem
					.append("\n==========================")
					.append("\n_TOTAL: ")
					.append("R$ ")
					.append(String.format(localeBr, "%.2f", orc.getValorEmServicos() + orc.getValorEmProdutos() + orc.getValorKmPercorridos() + orc.getValorHorasTrabalhadas()))
					.append("_")
					.append("\n----------------------------------------------")
					.append("\n\n- Válido até: ")
					.append(orc.getValidoAte())
					.append(" -")
					.append("\n\n*> Obrigado pela preferência! <*");

				if (AppSettings.generatePdf) {
					pdfBuilder.addDarkSpacer();
					pdfBuilder.addLabeledRow("Total", pdfBuilder.totalLabelFont, "R$ " + String.format(localeBr, "%.2f", orc.getValorEmServicos() + orc.getValorEmProdutos() + orc.getValorKmPercorridos() + orc.getValorHorasTrabalhadas()), pdfBuilder.emphasisFont);
					pdfBuilder.addDarkSpacer();
					pdfBuilder.addTextLine("Válido até " + orc.getValidoAte(), 1, pdfBuilder.detailFont);
					pdfBuilder.addDarkSpacer();

					if (AppSettings.showSignatureLine) {
						pdfBuilder.addBlankSpacer();
						pdfBuilder.addBlankSpacer();
						pdfBuilder.addTextLine("________________________________________", 1, pdfBuilder.smallFont);
						pdfBuilder.addTextLine("Assinatura do cliente", 1, pdfBuilder.smallFont);
					}

					pdfBuilder.addBlankSpacer();
					pdfBuilder.addTextLine("Obrigado pela preferência!", 1, pdfBuilder.detailFont);
				}

				if (AppSettings.sendWhatsApp && !orc.getCelularCliente().isEmpty()) {
					// The phone is reduced to digits and prefixed with 55, so "(11) 90000-0000"
					// becomes "5511900000000". With the viewer on, the closed PDF, the text and
					// the phone go to PdfViewerActivity. Otherwise the PDF is closed and
					// WhatsAppSender.sendMessage opens the chat, with a toast for success or
					// failure.
					celularClienteSelecionado = orc.getCelularCliente();

					// número no formato internacional, só com dígitos
					celularClienteSelecionado = "55" + celularClienteSelecionado
							.replace("(", "")
							.replace(")", "")
							.replace(" ", "")
							.replace("-", "");

					if (AppSettings.generatePdf) {
						if(AppSettings.showPdfViewer) {
							pdfBuilder.finishDocument(true);

							Intent intent = new Intent(this, PdfViewerActivity.class);

							intent.putExtra("file", pdfBuilder.getFilePath());
							intent.putExtra("mensagem", mensagem.toString());
							intent.putExtra("telefone", celularClienteSelecionado);
							intent.putExtra("tipoEntrada", "Orcamento");

							startActivity(intent);
						} else {
							pdfBuilder.finishDocument(true);

							if(WhatsAppSender.sendMessage(this, celularClienteSelecionado, mensagem.toString()))
								Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (WhatsAppSender.sendMessage(this, celularClienteSelecionado, mensagem.toString()))
							Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (AppSettings.generatePdf) {
						if(AppSettings.showPdfViewer) {
							pdfBuilder.finishDocument(true);

							Intent intent = new Intent(this, PdfViewerActivity.class);

							intent.putExtra("file", pdfBuilder.getFilePath());
							intent.putExtra("mensagem", "");
							intent.putExtra("telefone", "");
							intent.putExtra("tipoEntrada", "Orcamento");

							startActivity(intent);
						} else {
							pdfBuilder.finishDocument(true);
						}
					}
				}
			}
		} catch (DocumentException | IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Review-reminder counterpart of sendBudget. It builds the same text layout by string
     * concatenation, states the review date, ends with "Aguardamos por você!", and does nothing
     * unless whatsAppEnabled is on and the client has a phone. PDF errors show a toast, and
     * nothing is sent after one.
     */
    public final void sendRevisionReminder(ScheduledService agendamento, ArrayList<ServiceItem> listaServicos, ArrayList<ProdutoImprimir> listaProdutos) {
        try {
            String descricao;
            String simbolo = "R$ ";
            if (AppSettings.whatsAppEnabled) {

                if (!agendamento.getCelularCliente().isEmpty()) {
                    boolean gerarPdf = AppSettings.pdfEnabled;

                    if (gerarPdf) {
                        pdfBuilder = new ReportPdfGenerator(this);
                        pdfBuilder.setFileName(agendamento.getNomeCliente(), agendamento.getId(),
                                agendamento.getNumero(), "Revisão programada");
                        pdfBuilder.createOutputFile("Revisões programadas", true);
                        pdfBuilder.addHeader(true);
                    }

                    String mensagem = "Oi, *" + agendamento.getNomeCliente() + "*! Tudo bem?";
                    mensagem = mensagem + "\n\nEnviamos esta mensagem para lembrar da sua revisão programada:";

                    mensagem = mensagem + "\n\n*>> " + AppSettings.companyName + " <<*";
                    if (AppSettings.showCompanyDetails) {
                        mensagem = mensagem + "\n" + AppSettings.companyDetails;
                    }

                    if (AppSettings.showCnpj) {
                        mensagem = mensagem + "\nCNPJ: " + AppSettings.cnpj;
                    }

                    // getDataAgendada goes into the section title, while the closing line uses
                    // getDataDoAgendamento.
                    mensagem = mensagem + "\n\n-- Revisão programada - " + agendamento.getDataAgendada() + " --";
                    mensagem = mensagem + "\n\nNome: " + agendamento.getNomeCliente();
                    mensagem = mensagem + "\nNúmero de controle: " + agendamento.getNumero();

                    String marca = agendamento.getMarca();
                    String modelo = agendamento.getModelo();

                    descricao = ReceiptPrinter.joinNonEmpty(agendamento.getItemEmManutencao(), marca, modelo);
                    mensagem = mensagem + "\nRevisão: " + descricao;

                    if (AppSettings.showSerialNumber && !agendamento.getNumeroSerie().isEmpty()) {
                        mensagem = mensagem + "\nNúmero de série: " + agendamento.getNumeroSerie();
                    }

                    // The defect and notes text is appended to the message whether or not PDF
                    // output is enabled.
                    if (AppSettings.checkPdfGenerator) {
                        pdfBuilder.addSpacer();
                        pdfBuilder.addTextLine("-- Revisão programada --", 1, pdfBuilder.headingFont);
                        pdfBuilder.addSpacer();
                        pdfBuilder.addScheduleDetails(agendamento);

                        pdfBuilder.addSpacer();
                    }
                        if (agendamento.getDefeito() != null && !agendamento.getDefeito().isEmpty()) {
                            mensagem = mensagem + "\n\nDefeito: " + agendamento.getDefeito();

                            if (AppSettings.checkPdfGenerator) {
                                pdfBuilder.addTextLine("Defeito", 0, pdfBuilder.boldFont);
                                pdfBuilder.addTextLine(agendamento.getDefeito(), 0, pdfBuilder.valueFont);
                                pdfBuilder.addSpacer();
                            }
                        }

                        if (agendamento.getObservacoes() != null && !agendamento.getObservacoes().isEmpty()) {
                            mensagem = mensagem + "\n\nObservações: " + agendamento.getObservacoes();

                            if (AppSettings.pdfEnabled) {
                                pdfBuilder.addTextLine("Observações", 0, pdfBuilder.boldFont);
                                pdfBuilder.addTextLine(agendamento.getObservacoes(), 0, pdfBuilder.valueFont);
                                pdfBuilder.addSpacer();
                            }
                        }

                    if (AppSettings.checkPdfGenerator) {
                        pdfBuilder.addLabeledRow("Nome do serviço", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                        pdfBuilder.addSpacer();
                    }

                    mensagem = mensagem + "\n==========================";
                    mensagem = mensagem + "\n*Nome do serviço  --  Valor(R$)*";
                    mensagem = mensagem + "\n----------------------------------------------";

                    // Embedded prices are parsed exactly as in sendBudget: "Limpeza<<50.0>>"
                    // becomes "Limpeza" with value "50,00".
                    for (ServiceItem s : listaServicos) {
                        // Without a value, the price is embedded in the name as <<0.00>>
                        if (s.getValor() == null) {
                            descricao = s.getNome().substring(s.getNome().indexOf("<<")).replace("<<", "");
                            s.setValor(String.format(localeBr, "%.2f", Double.parseDouble(descricao.substring(0, descricao.indexOf(">>")))));
                            s.setNome(s.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        }
                        mensagem = mensagem + "\n" + s.getNome() + "  --  " + s.getValor();

                        if (AppSettings.checkPdfGenerator) {
                            pdfBuilder.addLabeledRow(s.getNome(), pdfBuilder.boldFont, s.getValor(), pdfBuilder.valueFont);
                            if (s.getDescricao() != null && !s.getDescricao().isEmpty()) {
                                pdfBuilder.addTextLine(s.getDescricao(), 0, pdfBuilder.noteFont);
                            }
                        }
                    }

                    if (listaProdutos != null && !listaProdutos.isEmpty()) {
                        mensagem = mensagem + "\n----------------------------------------------";
                        // valorProdutos holds the services subtotal here, getValorEmServicos. The
                        // products subtotal is formatted later into total.
                        String valorProdutos = String.format(localeBr, "%.2f", agendamento.getValorEmServicos());
                        mensagem = mensagem + "\n_Total em serviços: " + simbolo + valorProdutos + "_";
                        mensagem = mensagem + "\n\n==========================";
                        mensagem = mensagem + "\n*Nome do produto  --  Valor(R$)*";
                        mensagem = mensagem + "\n----------------------------------------------";

                        if (AppSettings.checkPdfGenerator) {
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Total em serviços", pdfBuilder.labelFont, valorProdutos, pdfBuilder.textFont);
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Nome do produto", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                            pdfBuilder.addSpacer();
                        }

                        for (ProdutoImprimir p : listaProdutos) {
                            mensagem = mensagem + "\n" + p.getNome() + "  --  " + "(" + p.getQuantidade() + " * " + p.getValor() + ")" + "  --  " + p.getTotal();

                            if (AppSettings.pdfEnabled) {
                                pdfBuilder.addLabeledRow(p.getNome(), pdfBuilder.boldFont, p.getTotal(), pdfBuilder.valueFont);
                                pdfBuilder.addTextLine("Quantidade: " + p.getQuantidade() + " * " + p.getValor(), 0, pdfBuilder.noteFont);
                            }
                        }

                        mensagem = mensagem + "\n----------------------------------------------";
                        String total = String.format(localeBr, "%.2f", agendamento.getValorEmProdutos());
                        mensagem = mensagem + "\n_Total em produtos: " + simbolo + total + "_";

                        if (AppSettings.checkPdfGenerator) {
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Total em produtos", pdfBuilder.labelFont, total, pdfBuilder.textFont);
                        }
                    }

                    if (AppSettings.kmEnabled && (agendamento.getValorKmPercorridos() > 0 || agendamento.getKmPercorridos() > 0)) {
                        mensagem = mensagem + "\n==========================";
                        mensagem = mensagem + "\nKm percorridos: " + agendamento.getKmPercorridos();
                        mensagem = mensagem + "\nValor km percorridos:  --  " + String.format(localeBr, "%.2f", agendamento.getValorKmPercorridos());

                        if (AppSettings.checkPdfGenerator) {
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Quilômetros percorridos", pdfBuilder.labelFont, agendamento.getKmPercorridos() + "", pdfBuilder.textFont);
                            pdfBuilder.addLabeledRow("Valor quilômetros percorridos", pdfBuilder.boldFont,
                                    simbolo + String.format(localeBr, "%.2f", agendamento.getValorKmPercorridos()), pdfBuilder.textFont);
                        }
                    }

                    if (AppSettings.hoursEnabled && (agendamento.getValorHorasTrabalhadas() > 0 || agendamento.getHorasTrabalhadas() > 0)) {
                        mensagem = mensagem + "\n==========================";
                        mensagem = mensagem + "\nHoras trabalhadas: " + agendamento.getHorasTrabalhadas();
                        mensagem = mensagem + "\nValor hs trabalhadas::  --  " + String.format(localeBr, "%.2f", agendamento.getValorHorasTrabalhadas());

                        if (AppSettings.checkPdfGenerator) {
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Horas trabalhadas", pdfBuilder.labelFont, agendamento.getHorasTrabalhadas() + "", pdfBuilder.textFont);
                            pdfBuilder.addLabeledRow("Valor horas trabalhadas", pdfBuilder.boldFont,
                                    simbolo + String.format(localeBr, "%.2f", agendamento.getValorHorasTrabalhadas()), pdfBuilder.textFont);
                        }
                    }

                    mensagem = mensagem + "\n==========================";

                    // The grand total adds the stored services, products, km and hours values, as
                    // in sendBudget.
                    mensagem = mensagem + "\n_TOTAL: " + simbolo + String.format(localeBr, "%.2f",
                            agendamento.getValorEmServicos() + agendamento.getValorEmProdutos() + agendamento.getValorKmPercorridos() + agendamento.getValorHorasTrabalhadas()) + "_";
                    mensagem = mensagem + "\n----------------------------------------------";
                    mensagem = mensagem + "\n\n- Revisão programada em " + agendamento.getDataDoAgendamento() + " -";
                    mensagem = mensagem + "\n\n*> Aguardamos por você! <*";

                    if (AppSettings.pdfEnabled) {
                        pdfBuilder.addSpacer();
                        pdfBuilder.addLabeledRow("Total", pdfBuilder.totalLabelFont, simbolo + String.format(localeBr, "%.2f",
                                agendamento.getValorEmServicos() + agendamento.getValorEmProdutos() + agendamento.getValorKmPercorridos() + agendamento.getValorHorasTrabalhadas()), pdfBuilder.emphasisFont);
                        pdfBuilder.addSpacer();
                        pdfBuilder.addTextLine("Revisão programada em " + agendamento.getDataDoAgendamento(), 1, pdfBuilder.detailFont);
                        pdfBuilder.addTextLine("Aguardamos por você!", 1, pdfBuilder.detailFont);
                    }

                    if (AppSettings.whatsAppEnabled && !agendamento.getCelularCliente().isEmpty()) {
                        celularClienteSelecionado = agendamento.getCelularCliente();

                        // Phone normalization as in sendBudget. With PDF output and the viewer on,
                        // PdfViewerActivity receives the file, the text and the phone with
                        // tipoEntrada "RevisaoProgramada". Otherwise the chat is opened directly
                        // and a toast reports the outcome.
                        celularClienteSelecionado = "55" + celularClienteSelecionado
                                .replace("(", "")
                                .replace(")", "")
                                .replace(" ", "")
                                .replace("-", "");

                        if (gerarPdf && AppSettings.showPdfViewer) {
                            pdfBuilder.finishDocument(true);
                            Intent intent = new Intent(this, PdfViewerActivity.class);
                            intent.putExtra("file", pdfBuilder.getFilePath());
                            intent.putExtra("mensagem", mensagem.toString());
                            intent.putExtra("telefone", celularClienteSelecionado);
                            intent.putExtra("tipoEntrada", "RevisaoProgramada");
                            startActivity(intent);
                        } else {
                            if (gerarPdf) {
                                pdfBuilder.finishDocument(true);

                                boolean resposta = WhatsAppSender.sendMessage(this, celularClienteSelecionado, mensagem);
                                if (resposta) {
                                    Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                boolean resposta = WhatsAppSender.sendMessage(this, celularClienteSelecionado, mensagem);

                                if (resposta) {
                                    Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        if (gerarPdf && AppSettings.showPdfViewer) {
                            pdfBuilder.finishDocument(true);
                            Intent intent = new Intent(this, PdfViewerActivity.class);
                            intent.putExtra("file", pdfBuilder.getFilePath());
                            intent.putExtra("mensagem", "");
                            intent.putExtra("telefone", "");
                            intent.putExtra("tipoEntrada", "RevisaoProgramada");
                            startActivity(intent);
                        } else {
                            if (gerarPdf) {
                                pdfBuilder.finishDocument(true);
                            }
                        }
                    }
                }
            }
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            Toast.makeText(this, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and sends the message for the order just saved. It returns true only when
     * WhatsAppSender reports the chat was opened, and finalizarCadastro uses that to choose
     * between asking about the ticket and printing directly. Scheduling mode sends an appointment
     * text. Other modes describe the entry and add a QR code, the delivery forecast, the promotion
     * status and photos. A null met while building ends the method with the current result,
     * normally false.
     */
    public final boolean enviarMensagem() {
        boolean resultWhatsapp = false;
        try {
            // O gerador de Pdf só é criado quando a geração de Pdf está habilitada
            if (AppSettings.checkPdfGenerator) {
                pdfBuilder = new ReportPdfGenerator(this);
                carregarServicos();
                if (orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    carregarProdutos();
                }
            }

            String detalhesManutencao = ReceiptPrinter.joinNonEmpty(orcamento.getItemEmManutencao(),
                    orcamento.getMarca(), orcamento.getModelo());

            if(agendamento) {
                //Identificação de Agendamento
                StringBuilder builder = new StringBuilder();
                String tel = "55" + orcamento.getCelularCliente();
                // The appointment sentence formats the order's entry time twice, as dd/MM and as
                // HH:mm.
                builder.append("Oi, *").append(orcamento.getNomeCliente()).
                        append("*! Tudo bem?\n\nO seu atendimento de número ").
                        append(orcamento.getNumero()).append(" está agendado para o dia ").
                        append(DateUtils.formatar("dd/MM",orcamento.getHoraEntrada())).
                        append(" às ").
                        append(DateUtils.formatar("HH:mm",orcamento.getHoraEntrada())).
                        append("hs.");

                if (AppSettings.checkPdfGenerator) {
                    pdfBuilder.setFileName(orcamento.getNomeCliente(), orcamento.getId(), orcamento.getNumero(), "Agendamento");
                    pdfBuilder.createOutputFile("Agendamentos", true);
                    pdfBuilder.addHeader(true);
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addTextLine("Agendamento de atendimento", 1, pdfBuilder.tituloFont);
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addEntryHeader(orcamento, true);
                    pdfBuilder.addDarkSpacer();
                    if (orcamento.getDefeito() != null && !orcamento.getDefeito().isEmpty()) {
                        pdfBuilder.addTextLine("Defeito", 0, pdfBuilder.textoNegritoFont);
                        pdfBuilder.addTextLine(orcamento.getDefeito(), 0, pdfBuilder.textoFont);
                        pdfBuilder.addDarkSpacer();
                    }
                    if (orcamento.getObservacoes() != null && !orcamento.getObservacoes().isEmpty()) {
                        pdfBuilder.addTextLine("Observações", 0, pdfBuilder.textoNegritoFont);
                        pdfBuilder.addTextLine(orcamento.getObservacoes(), 0, pdfBuilder.textoFont);
                        pdfBuilder.addDarkSpacer();
                    }
                }

                String puro;
                //Remove os marcadores de valor <<x.y>> do texto dos serviços
                if(orcamento.getServicos().contains("<<")){
                    puro=orcamento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                } else
                    puro=orcamento.getServicos();

                builder.append("\n\nEm manutenção: ").append(detalhesManutencao);

                //Caso seja permitido acrescentar número de série ao registro
                if(AppSettings.usarNumeroSerie) {
                    if (!orcamento.getNumeroSerie().isEmpty()) {
                        builder.append("\nNúmero de série: ").append(orcamento.getNumeroSerie());
                    }
                }

                String valorServicos = String.format(localeBr,"%.2f", orcamento.getValorEmServicos());

                //Sem serviços na lista, o Pdf recebe apenas o texto dos serviços
                if (AppSettings.pdfEnabled && (servicos == null || servicos.isEmpty())) {
                    pdfBuilder.addTextLine("Serviço(s) solicitado(s)", 0, pdfBuilder.textoNegritoFont);
                    pdfBuilder.addTextLine(puro, 0, pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addLabeledRow("Valor em serviço(s)", pdfBuilder.textoNegritoFont, String.format(localeBr, "%.2f",
                            orcamento.getValorEmServicos()), pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                } else if(AppSettings.checkPdfGenerator) {
                    pdfBuilder.addLabeledRow("Nome do serviço", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                    pdfBuilder.addDarkSpacer();
                    String valorFormatado;
                    for (ServiceItem item : (ArrayList<ServiceItem>) servicos) {
                        //Extrai o valor do marcador <<x.y>> contido no nome
                        if (item.getValor() == null) {
                            valorFormatado = item.getNome().substring(item.getNome().indexOf("<<")).replace("<<", "");
                            item.setValor(String.format(localeBr,"%.2f", Double.parseDouble(valorFormatado.substring(0, valorFormatado.indexOf(">>")))));
                            item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        }
                        //Impressão de itens em pdf
                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addLabeledRow(item.getNome(), pdfBuilder.textoNegritoFont, item.getValor(), pdfBuilder.textoFont);
                            if (item.getDescricao() != null && !item.getDescricao().isEmpty())
                                pdfBuilder.addTextLine(item.getDescricao(), 0, pdfBuilder.textoItalicoFont);
                        }
                    }
                    pdfBuilder.addDarkSpacer();
                }

                if(orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    builder.append("\n\nProdutos(s) solicitado(s): ").
                            append(orcamento.getProdutosSelecionados()).
                            append(".\nValor em produtos: R$ ").
                            append(String.format(localeBr,"%.2f", orcamento.getValorEmProdutos()));
                }

                String valorProdutos = String.format(localeBr,"%.2f", orcamento.getValorEmProdutos());
                // A products table is drawn only when produtos was filled. If the order lists
                // products but produtos is empty, the PDF gets the raw product string and the
                // stored value instead.
                if(produtos != null && !produtos.isEmpty() && AppSettings.checkPdfGenerator) {
                    pdfBuilder.addLabeledRow("Total em serviços", pdfBuilder.labelFont, valorServicos, pdfBuilder.valorFont);
                    pdfBuilder.addDarkSpacer();

                    pdfBuilder.addLabeledRow("Nome do produto", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                    pdfBuilder.addDarkSpacer();
                    for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {
                        pdfBuilder.addLabeledRow(produto.getNome(), pdfBuilder.textoNegritoFont, produto.getTotal(), pdfBuilder.textoFont);
                        pdfBuilder.addTextLine("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(),
                                0, pdfBuilder.textoItalicoFont);
                    }
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addLabeledRow("Total em produtos", pdfBuilder.labelFont, valorProdutos, pdfBuilder.valorFont);
                    pdfBuilder.addDarkSpacer();
                } else if (AppSettings.checkPdfGenerator && orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    pdfBuilder.addTextLine("Produto(s) solicitado(s)", 0, pdfBuilder.textoNegritoFont);
                    pdfBuilder.addTextLine(orcamento.getProdutosSelecionados(), 0, pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addLabeledRow("Valor em produto(s)", pdfBuilder.textoNegritoFont, String.format(localeBr,"%.2f",
                            orcamento.getValorEmProdutos()), pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                }

                //Caso seja permitido o uso de quilometragem
                if(AppSettings.usarKmPercorridos) {
                    if (orcamento.getValorKmPercorridos() > 0 || orcamento.getKmPercorridos() > 0) {
                        builder.append("\n\nKm percorridos: ").
                                append(orcamento.getKmPercorridos()).
                                append("\nValor km percorridos: R$ ").
                                append(String.format(localeBr, "%.2f", orcamento.getValorKmPercorridos()));

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addLabeledRow("Quilômetros percorridos", pdfBuilder.labelFont, "" + orcamento.getKmPercorridos(), pdfBuilder.valorFont);
                            pdfBuilder.addLabeledRow("Valor quilômetros percorridos", pdfBuilder.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorKmPercorridos()), pdfBuilder.valorFont);
                            pdfBuilder.addDarkSpacer();
                        }
                    }
                }

                //Caso seja permitido o uso de horas trabalhadas
                if(AppSettings.usarHorasTrabalhadas) {
                    if (orcamento.getValorHorasTrabalhadas() > 0 || orcamento.getHorasTrabalhadas() > 0) {
                        builder.append("\n\nHoras trabalhadas: ").
                                append(orcamento.getHorasTrabalhadas()).
                                append("\nValor hs trabalhadas: R$ ").
                                append(String.format(localeBr, "%.2f", orcamento.getValorHorasTrabalhadas()));

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addLabeledRow("Horas trabalhadas", pdfBuilder.labelFont, "" + orcamento.getHorasTrabalhadas(), pdfBuilder.valorFont);
                            pdfBuilder.addLabeledRow("Valor horas trabalhadas", pdfBuilder.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorHorasTrabalhadas()), pdfBuilder.valorFont);
                            pdfBuilder.addDarkSpacer();
                        }
                    }
                }

                builder.append("\n\nTotal: R$ ").
                        append(String.format(localeBr,"%.2f",
                                (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())));

                if(orcamento.getDefeito() != null){
                    if(!orcamento.getDefeito().isEmpty()){
                        builder.append("\n\nDefeito: ").append(orcamento.getDefeito());
                    }
                }

                if(orcamento.getObservacoes() != null){
                    if(!orcamento.getObservacoes().isEmpty()){
                        builder.append("\n\nObservacoes: ").append(orcamento.getObservacoes());
                    }
                }

                if(AppSettings.checkPdfGenerator) {
                    pdfBuilder.addLabeledRow("Total", pdfBuilder.totalLabelFont, "R$ " + String.format(localeBr, "%.2f",
                            (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())), pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                }

                if(!AppSettings.mensagemRodape.isEmpty()) {
                    builder.append("\n\n").append(AppSettings.mensagemRodape);

                    if (AppSettings.pdfEnabled) {
                        pdfBuilder.addTextLine(AppSettings.mensagemRodape, 0, pdfBuilder.textoPequenoFont);
                        pdfBuilder.addDarkSpacer();
                    }
                }

                builder.append("\n\nObrigado!\n*").append(AppSettings.nomeEmpresa).append("*");

                // Verifica configurações de Pdf para envio de mensagem
                if(!agendamento) {
                    if(AppSettings.checkPdfGenerator && AppSettings.abrirVisualizadorPdf){
                        pdfBuilder.finishDocument(true);
                        Intent pdf = new Intent(this, PdfViewerActivity.class);
                        pdf.putExtra("file", pdfBuilder.getFilePath());
                        pdf.putExtra("mensagem", "");
                        pdf.putExtra("telefone", "");
                        pdf.putExtra("tipoEntrada", "Agendamento");
                        startActivity(pdf);
                        return false;
                    } else if(AppSettings.checkPdfGenerator){
                        pdfBuilder.finishDocument(true);
                    }
                    return false;
                }
                //Compartilhar mensagem por whatsapp
                if(AppSettings.checkPdfGenerator && AppSettings.abrirVisualizadorPdf){
                    pdfBuilder.finishDocument(true);
                    Intent pdf = new Intent(this, PdfViewerActivity.class);
                    pdf.putExtra("file", pdfBuilder.getFilePath());
                    pdf.putExtra("mensagem", builder.toString());
                    pdf.putExtra("telefone", tel);
                    pdf.putExtra("tipoEntrada", "Agendamento");
                    startActivity(pdf);
                    return false;
                } else if(AppSettings.checkPdfGenerator){
                    pdfBuilder.finishDocument(true);
                    resultWhatsapp = WhatsAppSender.enviarMensagem(this, tel, builder.toString());
                } else{
                    resultWhatsapp = WhatsAppSender.enviarMensagem(this, tel, builder.toString());
                }

                if (resultWhatsapp) {
                    Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
                return resultWhatsapp;
            } else {
                // Budget modes send nothing when saved, and finalizarCadastro receives false.
                if(loadingProducts || bloqueado) {
                    return false;
                }

                StringBuilder builder = new StringBuilder();
                // A QR code made from the order id and number is saved through IdGenerator and
                // placed at the top of the PDF. Since the WhatsApp text carries no image, the
                // toast after sending reminds the user to attach it.
                Bitmap qrCode = DateUtils.gerarQrCode(orcamento.getId(), orcamento.getNumero());
                IdGenerator.salvarQrCode(qrCode, orcamento.getId(), orcamento.getNumero(), this);
                if(AppSettings.checkPdfGenerator) {
                    pdfBuilder.setFileName(orcamento.getNomeCliente(), orcamento.getId(), orcamento.getNumero(), "Ordem de servico");
                    pdfBuilder.createOutputFile("Tickets de entrada", true);
                    pdfBuilder.addHeader(true);

                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addTextLine("Ordem de serviço", 1, pdfBuilder.tituloFont);
                    pdfBuilder.addDarkSpacer();

                    pdfBuilder.addSingleImage(qrCode);
                    pdfBuilder.addEntryHeader(orcamento, false);
                    pdfBuilder.addDarkSpacer();
                    if (orcamento.getDefeito() != null && !orcamento.getDefeito().isEmpty()) {
                        pdfBuilder.addTextLine("Defeito", 0, pdfBuilder.textoNegritoFont);
                        pdfBuilder.addTextLine(orcamento.getDefeito(), 0, pdfBuilder.textoFont);
                        pdfBuilder.addDarkSpacer();
                    }
                    if (orcamento.getObservacoes() != null && !orcamento.getObservacoes().isEmpty()) {
                        pdfBuilder.addTextLine("Observações", 0, pdfBuilder.textoNegritoFont);
                        pdfBuilder.addTextLine(orcamento.getObservacoes(), 0, pdfBuilder.textoFont);
                        pdfBuilder.addDarkSpacer();
                    }
                    // The photo grid is added only when slot one has bytes, and it then receives
                    // all six slots, with empty slots passed as null.
                    if(fotoUm != null) {
                        pdfBuilder.addTextLine("Imagens", 1, pdfBuilder.labelFont);
                        pdfBuilder.addPhotoGridBytes(fotoUm, fotoDois, fotoTres, fotoQuatro, fotoCinco, fotoSeis);
                        pdfBuilder.addDarkSpacer();
                    }
                }

                String tel = "55" + orcamento.getCelularCliente();
                builder.append("Oi, *").append(orcamento.getNomeCliente()).
                        append("*! Tudo bem?\n\nO seu atendimento de número ").
                        append(orcamento.getNumero()).append(" está registrado para manutenção.").
                        append("\n\nEm manutenção: ").append(detalhesManutencao);

                if(AppSettings.usarNumeroSerie) {
                    if (!orcamento.getNumeroSerie().isEmpty()) {
                        builder.append("\nNúmero de série: ").append(orcamento.getNumeroSerie());
                    }
                }

                if(AppSettings.mostrarStatus) {
                    builder.append("\nStatus: ").append(orcamento.getStatus());
                }

                // The forecast is left out when the entry date was set through the menu.
                // substring(0, 5) keeps the first five characters of the date and time, for
                // example day/month and hour:minute.
                if(!dateTimeRequested) {
                    if (AppSettings.usarPrevisaoEntrega) {
                        if (!orcamento.getHoraPrevisaoEntrega().isEmpty()) {
                            builder.append("\n\nPrevisão de entrega: ").append(orcamento.getDataPrevisaoEntrega().substring(0, 5)).
                                    append(" - ").append(orcamento.getHoraPrevisaoEntrega().substring(0, 5));
                            if (AppSettings.pdfEnabled) {
                                pdfBuilder.addLabeledRow("Previsão de entrega", pdfBuilder.textoNegritoFont, orcamento.getDataPrevisaoEntrega().substring(0, 5) +
                                        " - " + orcamento.getHoraPrevisaoEntrega().substring(0, 5), pdfBuilder.valorFont);
                                pdfBuilder.addDarkSpacer();
                            }
                        }
                    }
                }

                String servicos;
                if(orcamento.getServicos().contains("<<")){
                    servicos=orcamento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                } else{
                    servicos=orcamento.getServicos();
                }

                builder.append("\n\nServiço(s) solicitado(s): ").append(servicos).append(".\nValor em serviços: R$ ").append(String.format(localeBr,"%.2f", orcamento.getValorEmServicos()));

                String valorServicos = String.format(localeBr,"%.2f", orcamento.getValorEmServicos());

                if(AppSettings.checkPdfGenerator) {
                    //Sem serviços na lista, o Pdf recebe apenas o texto dos serviços
                    if(this.servicos == null || this.servicos.isEmpty()) {
                        pdfBuilder.addTextLine("Serviço(s) solicitado(s)", 0, pdfBuilder.textoNegritoFont);
                        pdfBuilder.addTextLine(servicos, 0, pdfBuilder.textoFont);
                        pdfBuilder.addDarkSpacer();

                        pdfBuilder.addLabeledRow("Valor em serviço(s)", pdfBuilder.textoNegritoFont, String.format(localeBr, "%.2f",
                                orcamento.getValorEmServicos()), pdfBuilder.textoFont);
                        pdfBuilder.addDarkSpacer();
                    } else {
                        pdfBuilder.addLabeledRow("Nome do serviço", pdfBuilder.labelFont,"Valor R$", pdfBuilder.labelFont);
                        pdfBuilder.addDarkSpacer();
                        String valorFormatado;
                        for(ServiceItem item : (ArrayList<ServiceItem>) this.servicos) {
                            //Extrai o valor do marcador <<x.y>> contido no nome
                            if (item.getValor() == null) {
                                valorFormatado = item.getNome().substring(item.getNome().indexOf("<<")).replace("<<", "");
                                item.setValor(String.format(localeBr,"%.2f",Double.parseDouble(valorFormatado.substring(0, valorFormatado.indexOf(">>")))));
                                item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                            }
                            if(AppSettings.checkPdfGenerator) {
                                pdfBuilder.addLabeledRow(item.getNome(), pdfBuilder.textoNegritoFont, item.getValor(), pdfBuilder.textoFont);
                                if(item.getDescricao() != null && !item.getDescricao().isEmpty())
                                    pdfBuilder.addTextLine(item.getDescricao(),
                                            0, pdfBuilder.textoItalicoFont);
                            }
                        }
                        pdfBuilder.addDarkSpacer();
                    }
                }

                if(orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    builder.append("\n\nProdutos(s) solicitado(s): ").
                                append(orcamento.getProdutosSelecionados()).
                                append(".\nValor em produtos: R$ ").
                                append(String.format(localeBr,"%.2f", orcamento.getValorEmProdutos()));
                }

                String valorProdutos = String.format(localeBr,"%.2f", orcamento.getValorEmProdutos());
                if(produtos != null && !produtos.isEmpty() && AppSettings.checkPdfGenerator) {
                    pdfBuilder.addLabeledRow("Total em serviços", pdfBuilder.labelFont, valorServicos, pdfBuilder.valorFont);
                    pdfBuilder.addDarkSpacer();

                    pdfBuilder.addLabeledRow("Nome do produto", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                    pdfBuilder.addDarkSpacer();
                    for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {
                        pdfBuilder.addLabeledRow(produto.getNome(), pdfBuilder.textoNegritoFont, produto.getTotal(), pdfBuilder.textoFont);
                        pdfBuilder.addTextLine("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(),
                                0, pdfBuilder.textoItalicoFont);
                    }
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addLabeledRow("Total em produtos", pdfBuilder.labelFont, valorProdutos, pdfBuilder.valorFont);
                    pdfBuilder.addDarkSpacer();
                } else if (AppSettings.checkPdfGenerator && orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    pdfBuilder.addTextLine("Produto(s) solicitado(s)", 0, pdfBuilder.textoNegritoFont);
                    pdfBuilder.addTextLine(orcamento.getProdutosSelecionados(), 0, pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                    pdfBuilder.addLabeledRow("Valor em produto(s)", pdfBuilder.textoNegritoFont, String.format(localeBr,"%.2f",
                            orcamento.getValorEmProdutos()), pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                }

                //Caso seja permitido o uso de quilometragem
                if(AppSettings.usarKmPercorridos) {
                    if (orcamento.getValorKmPercorridos() > 0 || orcamento.getKmPercorridos() > 0) {
                        builder.append("\n\nKm percorridos: ").
                                append(orcamento.getKmPercorridos()).
                                append("\nValor km percorridos: R$ ").
                                append(String.format(localeBr, "%.2f", orcamento.getValorKmPercorridos()));

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addLabeledRow("Quilômetros percorridos", pdfBuilder.labelFont, "" + orcamento.getKmPercorridos(), pdfBuilder.valorFont);
                            pdfBuilder.addLabeledRow("Valor quilômetros percorridos", pdfBuilder.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorKmPercorridos()), pdfBuilder.valorFont);
                            pdfBuilder.addDarkSpacer();
                        }
                    }
                }

                //Caso seja permitido o uso de horas trabalhadas
                if(AppSettings.usarHorasTrabalhadas) {
                    if (orcamento.getValorHorasTrabalhadas() > 0 || orcamento.getHorasTrabalhadas() > 0) {
                        builder.append("\n\nHoras trabalhadas: ").
                                append(orcamento.getHorasTrabalhadas()).
                                append("\nValor hs trabalhadas: R$ ").
                                append(String.format(localeBr, "%.2f", orcamento.getValorHorasTrabalhadas()));

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addLabeledRow("Horas trabalhadas", pdfBuilder.labelFont, "" + orcamento.getHorasTrabalhadas(), pdfBuilder.valorFont);
                            pdfBuilder.addLabeledRow("Valor horas trabalhadas", pdfBuilder.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorHorasTrabalhadas()), pdfBuilder.valorFont);
                            pdfBuilder.addDarkSpacer();
                        }
                    }
                }

                builder.append("\n\nTotal: R$ ").
                        append(String.format(localeBr,"%.2f",
                                (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())));

                if(AppSettings.checkPdfGenerator) {
                    pdfBuilder.addLabeledRow("Total", pdfBuilder.totalLabelFont, "R$ " +String.format(localeBr,"%.2f",
                            (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())), pdfBuilder.textoFont);
                    pdfBuilder.addDarkSpacer();
                }

                if(orcamento.getDefeito() != null){
                    if(!orcamento.getDefeito().isEmpty()){
                        builder.append("\n\nDefeito: ").append(orcamento.getDefeito());
                    }
                }

                if(orcamento.getObservacoes() != null){
                    if(!orcamento.getObservacoes().isEmpty()){
                        builder.append("\n\nObservacoes: ").append(orcamento.getObservacoes());
                    }
                }

                //Promoção: a cada N serviços do tipo configurado o cliente ganha um brinde
                if (DateUtils.promocaoAtiva) {
                    // numeroAcessos is the stored count plus one when this order includes the
                    // promoted service. With promocaoQuantidade 5, stored 4 plus the service gives
                    // 5, the equal case, and the text says the next one is free. Stored 5 plus the
                    // service gives 6, the over-limit case, where the gift is free this time if
                    // the order contains the gift's name. Below 5 only the count is shown.
                    int numeroAcessos = 0;
                    if(clientePromocao != null)
                        numeroAcessos = clientePromocao.getNumeroAcessosPromocao();

                    if (orcamento.getServicos().contains(DateUtils.promocaoServico)) {
                        numeroAcessos++;
                    }
                    builder.append("\n\n  *>> Promoção <<*  ");
                    String textoPromocao = "\nA cada *"+DateUtils.promocaoQuantidade+"*" +
                            " serviço(s)" +
                            " do tipo: " +DateUtils.promocaoServico+", você ganha *01* "+DateUtils.promocaoBrinde+"!";
                    builder.append(textoPromocao);
                    if(AppSettings.checkPdfGenerator) {
                        pdfBuilder.addTextLine("Promoção", 1, pdfBuilder.tituloFont);
                        pdfBuilder.addTextLine(textoPromocao.replaceAll("\\*",""),
                                0, pdfBuilder.textoFont);
                    }
                    if (numeroAcessos <= DateUtils.promocaoQuantidade) {
                        builder.append("\nNúmero de serviços: ").append(numeroAcessos);
                        if (numeroAcessos == DateUtils.promocaoQuantidade) {
                            if (orcamento.getServicos().contains(DateUtils.promocaoServico)) {
                                builder.append("\n** Parabéns! Próximo(a) " + DateUtils.promocaoBrinde + " será por nossa conta! **");
                                if(AppSettings.checkPdfGenerator)
                                    pdfBuilder.addTextLine("Parabéns! Próximo(a) " + DateUtils.promocaoBrinde + " será por nossa conta!", 1, pdfBuilder.textoNegritoFont);
                            } else {
                                builder.append("\n** Você tem direito a 01 " + DateUtils.promocaoBrinde + " de graça. **");
                                if(AppSettings.checkPdfGenerator)
                                    pdfBuilder.addTextLine("Você tem direito a 01 " + DateUtils.promocaoBrinde + "  de graça.", 1, pdfBuilder.textoNegritoFont);
                            }
                        }
                    } else {
                        builder.append("\nNúmero de serviços: ").append(numeroAcessos);
                        if(AppSettings.checkPdfGenerator)
                            pdfBuilder.addTextLine("Número de serviços: "+numeroAcessos, 0, pdfBuilder.textoNegritoFont);
                        if (orcamento.getServicos().contains(DateUtils.promocaoBrinde)) {
                            builder.append("\n** Desta vez o(a) " + DateUtils.promocaoBrinde + " é por nossa conta! **");
                            if(AppSettings.checkPdfGenerator)
                                pdfBuilder.addTextLine("Desta vez o(a) " + DateUtils.promocaoBrinde + " é por nossa conta!", 1, pdfBuilder.textoNegritoFont);
                        } else {
                            builder.append("\n** Você tem direito a 01 " + DateUtils.promocaoBrinde + " de graça. **");
                            if(AppSettings.checkPdfGenerator)
                                pdfBuilder.addTextLine("Você tem direito a 01 "+DateUtils.promocaoBrinde+" de graça.", 1, pdfBuilder.textoNegritoFont);
                        }
                    }
                }
                if(!AppSettings.mensagemRodape.isEmpty()) {
                    builder.append("\n\n").append(AppSettings.mensagemRodape);
                    if(AppSettings.checkPdfGenerator) {
                        pdfBuilder.addDarkSpacer();
                        pdfBuilder.addTextLine(AppSettings.mensagemRodape, 0, pdfBuilder.textoPequenoFont);
                        pdfBuilder.addDarkSpacer();
                    }
                }

                if(AppSettings.checkPdfGenerator) {
                    if (AppSettings.usarAssinatura) {
                        pdfBuilder.addBlankSpacer();
                        pdfBuilder.addTextLine("________________________________________", 1, pdfBuilder.textoPequenoFont);
                        pdfBuilder.addTextLine("Assinatura do cliente", 1, pdfBuilder.textoPequenoFont);
                    }
                }

                builder.append("\n\nObrigado!\n*").append(AppSettings.nomeEmpresa).append("*");

                // Entry send. With the viewer on, the PDF and text go to PdfViewerActivity and
                // false is returned, so finalizarCadastro prints at once when the switch is on.
                // With enviarWhatsApp off, false is returned without sending, with the same
                // effect.
                if(AppSettings.checkPdfGenerator && AppSettings.abrirVisualizadorPdf){
                    pdfBuilder.finishDocument(true);
                    Intent pdf = new Intent(this, PdfViewerActivity.class);
                    pdf.putExtra("file", pdfBuilder.getFilePath());
                    pdf.putExtra("mensagem", builder.toString());
                    pdf.putExtra("telefone", tel);
                    pdf.putExtra("tipoEntrada", "Entrada");
                    startActivity(pdf);
                    return false;
                } else if(AppSettings.checkPdfGenerator){
                    pdfBuilder.finishDocument(true);
                    if(!AppSettings.enviarWhatsApp){
                        return false;
                    }
                    resultWhatsapp = WhatsAppSender.enviarMensagem(this, tel, builder.toString());
                    if (resultWhatsapp) {
                        Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                        Toast.makeText(CadastroActivity.this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                    return resultWhatsapp;
                } else {
                    if(!AppSettings.enviarWhatsApp){
                        return false;
                    }
                    resultWhatsapp = WhatsAppSender.enviarMensagem(this, tel, builder.toString());
                    if (resultWhatsapp) {
                        Toast.makeText(CadastroActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                        Toast.makeText(CadastroActivity.this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CadastroActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                    return resultWhatsapp;
                }

            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
            return resultWhatsapp;
        } catch (NullPointerException e){
            e.printStackTrace();
            return resultWhatsapp;
        }
    }

    public final void printTicket() {
        // Prints only when printing is enabled in settings. It opens the printer connection
        // through FileExporter if needed, then prints the order, the cropped main photo and
        // printItems while the switch is checked. Any error is logged and the ticket is skipped.
        if (AppSettings.printingEnabled) {
            try {
                if (!FileExporter.isConnected()) {
                    FileExporter.iniciarConexao();
                }
                if (printSwitch.isChecked()) {
                    Toast.makeText(this, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();

                    ReceiptPrinter.printEntryReceipt(
                            orcamento,
                            bitmapOriginal,
                            printItems
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void copyFromDto(AtendimentoDto atendimento) {
        // Copies the prefilled DTO into clientePromocao, the reference ServiceOrder that
        // getOrdemReferencia returns. For a natural person the CPF falls back to "" when it is
        // null, and the state registration is cleared.
        clientePromocao = new ServiceOrder();
        clientePromocao.setId(atendimento.getId());
        clientePromocao.setNumero(atendimento.getNumero());
        clientePromocao.setIdDoCliente(atendimento.getIdDoCliente());
        clientePromocao.setNomeCliente(atendimento.getNomeCliente());
        clientePromocao.setCelularCliente(atendimento.getCelularCliente());
        clientePromocao.setCelularDoisCliente(atendimento.getCelularDoisCliente());
        clientePromocao.setEnderecoCliente(atendimento.getEnderecoCliente());
        clientePromocao.setServicos(atendimento.getServicos());
        clientePromocao.setValorEmServicos(atendimento.getValorEmServicos());
        clientePromocao.setCustoEmServicos(atendimento.getCustoEmServicos());
        clientePromocao.setProdutosSelecionados(atendimento.getProdutosSelecionados());
        clientePromocao.setValorEmProdutos(atendimento.getValorEmProdutos());
        clientePromocao.setCustoEmProdutos(atendimento.getCustoEmProdutos());
        clientePromocao.setModelo(atendimento.getModelo());
        clientePromocao.setItemEmManutencao(atendimento.getItemEmManutencao());
        clientePromocao.setMarca(atendimento.getMarca());
        clientePromocao.setObservacoes(atendimento.getObservacoes());
        clientePromocao.setNumeroSerie(atendimento.getNumeroSerie());
        clientePromocao.setDefeito(atendimento.getDefeito());
        clientePromocao.setLaudoTecnico(atendimento.getLaudoTecnico());
        clientePromocao.setGarantia(atendimento.getGarantia());
        clientePromocao.setStatus(atendimento.getStatus());
        clientePromocao.setValorKmPercorridos(atendimento.getValorKmPercorridos());
        clientePromocao.setKmPercorridos(atendimento.getKmPercorridos());
        clientePromocao.setValorHorasTrabalhadas(atendimento.getValorHorasTrabalhadas());
        clientePromocao.setHorasTrabalhadas(atendimento.getHorasTrabalhadas());
        clientePromocao.setStatus(atendimento.getStatus());
        clientePromocao.setEmail(atendimento.getEmail());
        clientePromocao.setPontoReferencia(atendimento.getPontoReferencia());
        clientePromocao.setSenha(atendimento.getSenha());
        clientePromocao.setPadraoDesbloqueio(atendimento.getPadraoDesbloqueio());
        if (atendimento.isPessoaJuridica()) {
            clientePromocao.setPessoaJuridica(atendimento.isPessoaJuridica());
            clientePromocao.setCpfCnpj(atendimento.getCpfCnpj());
            clientePromocao.setInscricaoEstadual(atendimento.getInscricaoEstadual());
        } else {
            clientePromocao.setPessoaJuridica(atendimento.isPessoaJuridica());
            clientePromocao.setCpfCnpj(atendimento.getCpfCnpj() != null ? atendimento.getCpfCnpj() : "");
            clientePromocao.setInscricaoEstadual("");
        }
    }

    public final void loadUser(boolean limiteRegistros) {
        // Attaches a persistent listener (addValueEventListener, not a single read) on
        // usuarios/<encoded e-mail>, handled by ProductsListener kind 7 with the limiteRegistros
        // flag. configRef and configListener are kept so that onStop can detach it.
        this.configListener = new ProductsListener(7, this, limiteRegistros);

        String emailCodificado = IdGenerator.encode(DateUtils.getUserEmail());

        this.configRef = DateUtils.getRootReference().child("usuarios").child(emailCodificado);

        this.configRef.addValueEventListener(configListener);
    }

    // Parses a list like "name(code), name(code)" into items.
    public final ArrayList parseNamedItems(String itens) {
        // Splits on commas and reads the name before "(" and the text inside the parentheses.
        // "Tela(2), Capa(1)" gives ("Tela", "2") and ("Capa", "1"), and the carregarProdutos
        // methods parse that second text with Integer.parseInt as a quantity. An empty string
        // returns an empty list.
        ArrayList lista = new ArrayList<ProdutoImprimir>();

        while (!itens.equals("")) {
            if (itens.contains(",")) {
                int indexVirgula = itens.indexOf(",");
                String item = itens.substring(0, itens.indexOf(","));
                String siglas = item.substring(item.indexOf("("));
                String sigla = siglas.substring(1, siglas.indexOf(")"));
                String nome = item.substring(0, item.indexOf("("));
                lista.add(new ProdutoImprimir(nome, sigla));

                itens = itens.substring(indexVirgula);
                if (itens.startsWith(", "))
                    itens = itens.replaceFirst(", ", "");
            } else {
                String siglas = itens.substring(itens.indexOf("("));
                String sigla = siglas.substring(1, siglas.indexOf(")"));
                String nome = itens.substring(0, itens.indexOf("("));
                lista.add(new ProdutoImprimir(nome, sigla));

                itens = "";
            }
        }
        return lista;
    }

    // Parses a comma-separated list of names into items.
    public final ArrayList parseNames(String itens) {
        // Each name up to a comma becomes one ServiceItem, and the ", " after it is dropped.
        // "Limpeza<<50.0>>, Troca de tela" gives "Limpeza<<50.0>>" and "Troca de tela", with
        // embedded prices kept for later parsing. An empty string gives an empty list.
        ArrayList lista = new ArrayList<ServiceItem>();

        while (!itens.equals("")) {
            if (itens.contains(",")) {
                String item = itens.substring(0, itens.indexOf(","));
                lista.add(new ServiceItem(item));

                itens = itens.substring(item.length());
                if (itens.startsWith(", "))
                    itens = itens.replaceFirst(", ", "");
            } else {
                lista.add(new ServiceItem(itens));

                itens = "";
            }
        }
        return lista;
    }

    // Older devices, and Motorola ones most of all, get a smaller image for printing.
    public final Bitmap scaleForPrint(Bitmap logoCompact) {
        // Both sides are divided as integers: by 8 on API 25 and below, or by 12 there when
        // categoria contains "moto", and by 4 on newer versions. A 4000×3000 image becomes
        // 500×375, 333×250 or 1000×750. The callers use it only for images of 2000 px or more on a
        // side.
        Bitmap logo = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            if (!categoria.contains("moto"))
                logo = Bitmap.createScaledBitmap(logoCompact, logoCompact.getWidth() / 8, logoCompact.getHeight() / 8, true);
            else
                logo = Bitmap.createScaledBitmap(logoCompact, logoCompact.getWidth() / 12, logoCompact.getHeight() / 12, true);
        } else {
            logo = Bitmap.createScaledBitmap(logoCompact, logoCompact.getWidth() / 4, logoCompact.getHeight() / 4, true);
        }
        return logo;
    }


// Marks position pos as the next point of the pattern, drawing the arrow from the last position
// and filling in a skipped middle position when the move passes over it.
public final void selecionarOpcao(String pos) {
    // The skip rules below match positions numbered 1 to 9 row by row on a three-by-three grid: 1
    // to 3 passes 2, 1 to 9 passes 5, 7 to 9 passes 8. Selecting 1 and then 3 numbers 1 as step 1,
    // auto-selects 2 as step 2 with its radio checked, and numbers 3 as step 3, leaving
    // selectedPositions "123" and actionTrail "rb1rb2rb3".
    String pos1 = pos;
		campoTexto.requestFocus();
    // The first selection only numbers its label 1, and no arrow is drawn because there is no
    // previous point yet.
    if (selectedPositions.isEmpty() && !selectedPositions.contains("" + pos1)) {
      selectedPositions = pos1;
      lastPosition = pos1;
      indiceAtual = 1;
      actionTrail = ("rb"+pos1);
      switch (pos1) {
        case "1":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1);
            break;
        case "2":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo);
            break;
        case "3":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3);
            break;
        case "4":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4);
            break;
        case "5":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor);
            break;
        case "6":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText);
            break;
        case "7":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7);
            break;
        case "8":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8);
            break;
        case "9":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao);
            break;
      }
    } else if (selectedPositions.contains(pos1)) {
        Toast.makeText(this, "Posição já selecionada", Toast.LENGTH_SHORT).show();
    } else {
      // Each target position has one case per previous position. A move that jumps over a middle
      // point first adds that point if it is not used yet: its radio is checked, it takes the next
      // step number and its rb token is added. Both segments' arrows are then drawn, and the
      // target gets the following number.
      if (pos1.equals("1")) {
              switch (lastPosition) {
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot1.setImageResource(R.drawable.seta1); actionTrail+="rb1";
                      break;
                  case "3":
                  if (!selectedPositions.contains("2")) {
                    selectedPositions += "2"; radioRow2.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); actionTrail+="rb2"; }
                    arrowSlot2.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot1.setImageResource(R.drawable.seta1); actionTrail+="rb1";
                      break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot3.setImageResource(R.drawable.seta3); actionTrail+="rb1";
                  break;
                  case "5":
                    // Diagonal arrows go into a slot pair shared by the two diagonals that cross
                    // the same cell: 13 and 14 serve both 1–5 and 2–4. The first diagonal drawn
                    // takes 13, and the next one finds 13 filled and takes 14.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } actionTrail+="rb1";
                      break;
                  case "6":
                    // Like 1→6, this move uses the 25/18 pair with seta15.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta15); } else { arrowSlot18.setImageResource(R.drawable.seta15); } actionTrail+="rb1";
                break;
                  case "7":
                  if (!selectedPositions.contains("4")) {
                    selectedPositions += "4"; radioFourth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); actionTrail+="rb4"; }
                    arrowSlot8.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot3.setImageResource(R.drawable.seta3); actionTrail+="rb1";
                    break;
                case "8":
                indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta11); } else { arrowSlot21.setImageResource(R.drawable.seta11); } actionTrail+="rb1";
                    break;
                  case "9":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } actionTrail+="rb1";
                    break;
              }
          } else if (pos1.equals("2")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot1.setImageResource(R.drawable.seta1); actionTrail+="rb2";
                    break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot2.setImageResource(R.drawable.seta1); actionTrail+="rb2";
                break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta7); } else { arrowSlot14.setImageResource(R.drawable.seta7); } actionTrail+="rb2";
                    break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot4.setImageResource(R.drawable.seta3); actionTrail+="rb2";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta5); } else { arrowSlot15.setImageResource(R.drawable.seta5); } actionTrail+="rb2";
                  break;
                case "7":
                  indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta9); } else { arrowSlot21.setImageResource(R.drawable.seta9); } actionTrail+="rb2";
                  break;
                case "8":
                if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot9.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot4.setImageResource(R.drawable.seta3); actionTrail+="rb2";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot26.getDrawable() == null) { arrowSlot26.setImageResource(R.drawable.seta11); } else { arrowSlot19.setImageResource(R.drawable.seta11); } actionTrail+="rb2";
                    break;
              }
          } else if (pos1.equals("3")) {
              switch (lastPosition) {
                  case "1":
                  if (!selectedPositions.contains("2")) {
                    selectedPositions += "2"; radioRow2.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); actionTrail+="rb2"; }
                    arrowSlot1.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot2.setImageResource(R.drawable.seta1); actionTrail+="rb3";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot2.setImageResource(R.drawable.seta1); actionTrail+="rb3";
                break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta13); } else { arrowSlot18.setImageResource(R.drawable.seta13); } actionTrail+="rb3";
                    break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } actionTrail+="rb3";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot5.setImageResource(R.drawable.seta3); actionTrail+="rb3";
                  break;
                case "7":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb3";
                    break;
                case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot19.setImageResource(R.drawable.seta9); actionTrail+="rb3";
                break;
                  case "9":
                  if (!selectedPositions.contains("6")) {
                    selectedPositions += "6"; radioFifth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); actionTrail+="rb6"; }
                    arrowSlot5.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb3";
                    break;
              }
          } else if (pos1.equals("4")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot3.setImageResource(R.drawable.seta3); actionTrail+="rb4";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta7); } else { arrowSlot14.setImageResource(R.drawable.seta7); } actionTrail+="rb4";
                break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta13); } else { arrowSlot18.setImageResource(R.drawable.seta13); } actionTrail+="rb4";
                    break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb4";
                break;
                  case "6":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot7.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb4";
                  break;
                case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot8.setImageResource(R.drawable.seta3); actionTrail+="rb4";
                  break;
                case "8":
                indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta5); } else { arrowSlot16.setImageResource(R.drawable.seta5); } actionTrail+="rb4";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta15); } else { arrowSlot20.setImageResource(R.drawable.seta15); } actionTrail+="rb4";
                    break;
              }
          } else if (pos1.equals("5")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } actionTrail+="rb5";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot4.setImageResource(R.drawable.seta3); actionTrail+="rb5";
                break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } actionTrail+="rb5";
                    break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb5";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot7.setImageResource(R.drawable.seta1); actionTrail+="rb5";
                  break;
                case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb5";
                  break;
                case "8":
                indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot9.setImageResource(R.drawable.seta3); actionTrail+="rb5";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } actionTrail+="rb5";
                    break;
              }
          } else if (pos1.equals("6")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta15); } else { arrowSlot18.setImageResource(R.drawable.seta15); } actionTrail+="rb6";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta5); } else { arrowSlot15.setImageResource(R.drawable.seta5); } actionTrail+="rb6";
                break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot5.setImageResource(R.drawable.seta3); actionTrail+="rb6";
                break;
                  case "4":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot7.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb6";
                  break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot7.setImageResource(R.drawable.seta1); actionTrail+="rb6";
                break;
                case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta13); } else { arrowSlot20.setImageResource(R.drawable.seta13); } actionTrail+="rb6";
                  break;
                  case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta7); } else { arrowSlot17.setImageResource(R.drawable.seta7); } actionTrail+="rb6";
                  break;
                case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb6";
                  break;
              }
          } else if (pos1.equals("7")) {
              switch (lastPosition) {
                  case "1":
                  if (!selectedPositions.contains("4")) {
                    selectedPositions += "4"; radioFourth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); actionTrail+="rb4"; }
                    arrowSlot3.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot8.setImageResource(R.drawable.seta3); actionTrail+="rb7";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta9); } else { arrowSlot21.setImageResource(R.drawable.seta9); } actionTrail+="rb7";
                break;
                  case "3":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb7";
                  break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot8.setImageResource(R.drawable.seta3); actionTrail+="rb7";
                break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb7";
                  break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta13); } else { arrowSlot20.setImageResource(R.drawable.seta13); } actionTrail+="rb7";
                break;
                  case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot11.setImageResource(R.drawable.seta1); actionTrail+="rb7";
                  break;
                  case "9":
                  if (!selectedPositions.contains("8")) {
                    selectedPositions += "8"; radioRow8.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); actionTrail+="rb8"; }
                    arrowSlot12.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot11.setImageResource(R.drawable.seta1); actionTrail+="rb7";
                    break;
              }
          } else if (pos1.equals("8")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta11); } else { arrowSlot21.setImageResource(R.drawable.seta11); } actionTrail+="rb8";
                    break;
                  case "2":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot4.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot9.setImageResource(R.drawable.seta3); actionTrail+="rb8";
                    break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot26.getDrawable() == null) { arrowSlot26.setImageResource(R.drawable.seta9); } else { arrowSlot19.setImageResource(R.drawable.seta9); } actionTrail+="rb8";
                break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta5); } else { arrowSlot16.setImageResource(R.drawable.seta5); } actionTrail+="rb8";
                  break;
                case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot9.setImageResource(R.drawable.seta3); actionTrail+="rb8";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta7); } else { arrowSlot17.setImageResource(R.drawable.seta7); } actionTrail+="rb8";
                  break;
                  case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot11.setImageResource(R.drawable.seta1); actionTrail+="rb8";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot12.setImageResource(R.drawable.seta1); actionTrail+="rb8";
                    break;
              }
          } else if (pos1.equals("9")) {
              switch (lastPosition) {
                  case "1":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } actionTrail+="rb9";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot26.getDrawable() == null) { arrowSlot26.setImageResource(R.drawable.seta11); } else { arrowSlot19.setImageResource(R.drawable.seta11); } actionTrail+="rb9";
                  break;
                  case "3":
                  if (!selectedPositions.contains("6")) {
                    selectedPositions += "6"; radioFifth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); actionTrail+="rb6"; }
                    arrowSlot5.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb9";
                    break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta15); } else { arrowSlot20.setImageResource(R.drawable.seta15); } actionTrail+="rb9";
                  break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } actionTrail+="rb9";
                    break;
                case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb9";
                  break;
                case "7":
                if (!selectedPositions.contains("8")) {
                    selectedPositions += "8"; radioRow8.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); actionTrail+="rb8"; }
                    arrowSlot11.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot12.setImageResource(R.drawable.seta1); actionTrail+="rb9";
                    break;
                case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot12.setImageResource(R.drawable.seta1); actionTrail+="rb9";
                  break;
              }
          }
          // After the case, the target becomes lastPosition and is appended to selectedPositions.
          // An auto-filled middle point was appended earlier, so the digits stay in path order.
          lastPosition = pos1;
          selectedPositions += pos1;
    }
  }

    @Override
    public final void onPause() {
        super.onPause();
    }

    // Rotates the photo according to the EXIF orientation of the file at caminhoFotoTemp.
    public final void corrigirOrientacao(Bitmap fotoOriginal) {
        // If the file cannot be read, the orientation stays ORIENTATION_UNDEFINED and the photo is
        // copied unrotated. A 90 or 270 rotation swaps width and height, so 1000×750 becomes
        // 750×1000, and the copy replaces bitmapFoto instead of being returned.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(caminhoFotoTemp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = exif != null
                ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                : ExifInterface.ORIENTATION_UNDEFINED;
        Matrix matrix = new Matrix();
        // Only ROTATE_90, ROTATE_180 and ROTATE_270 set a rotation; any other orientation leaves
        // the matrix as identity.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
        }
        bitmapFoto = Bitmap.createBitmap(fotoOriginal, 0, 0, fotoOriginal.getWidth(), fotoOriginal.getHeight(), matrix, true);
    }

    // Shows the bytes already stored for a damage slot, or clears the slot when it has none.
    private void restaurarSlotAvaria(ImageView imagem, ImageView botaoRemover, byte[] foto) {
        // The cancel branch of the crop result calls this after the preview and remove button were
        // already switched on before cropping, so an empty slot has to be reset in both respects.
        if (foto == null) {
            imagem.setImageResource(R.drawable.sem_foto);
            botaoRemover.setVisibility(View.INVISIBLE);
        } else {
            imagem.setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
        }
    }

    public static String getProdutosSelecionados(CadastroActivity activity) {
        return activity.produtosSelecionados;
    }

    public static double getValorEmProdutos(CadastroActivity activity) {
        return activity.valorEmProdutos;
    }

    public static double getCustoEmProdutos(CadastroActivity activity) {
        return activity.custoEmProdutos;
    }

    public static void recalcularValores(CadastroActivity activity) {
        // Only marks the record as new. onDestroy then skips the stock return and advances the
        // control counter outside the approved budget and review flows.
        activity.isNewRecord = true;
    }

    public static Quote getOrcamento(CadastroActivity activity) {
        return activity.atendimento;
    }

    public static EditText getCampoSenha(CadastroActivity activity) {
        return activity.campoTexto;
    }

    public static String getPadraoPrimeiro(CadastroActivity activity) {
        // Digits of the unlock pattern path, for example "123".
        return activity.selectedPositions;
    }

    public static String getPadraoSegundo(CadastroActivity activity) {
        // The same pattern path as rb tokens, for example "rb1rb2rb3".
        return activity.actionTrail;
    }

    public static ServiceOrder getOrdemServico(CadastroActivity activity) {
        return activity.orcamento;
    }

    public static String getTextoAuxiliar(CadastroActivity activity) {
        return activity.textoAuxiliar;
    }

    public static String getTextoExtra(CadastroActivity activity) {
        return activity.textoExtra;
    }

    public static Spinner getSpinnerStatus(CadastroActivity activity) {
        return activity.spinnerStatus;
    }

    public static Spinner getSpinnerConvenio(CadastroActivity activity) {
        return activity.spinnerAuxiliar;
    }

    public static String getNomeClienteAtual(CadastroActivity activity) {
        // Returns mensagemBase, which the prefills set to the restored client's name.
        return activity.mensagemBase;
    }

    public static void definirNomeSms(CadastroActivity activity, String mensagemBase) {
        activity.mensagemBase = mensagemBase;
    }

    public static String getCelularAtual(CadastroActivity activity) {
        return activity.celularClienteSelecionado;
    }

    public static void definirCelularSms(CadastroActivity activity, String celular) {
        activity.celularClienteSelecionado = celular;
    }

    public static ServiceOrder getOrdemReferencia(CadastroActivity activity) {
        // Returns the reference record built by copyFromDto, or null when no DTO prefill ran.
        return activity.clientePromocao;
    }

    public static boolean temFotoEntrada(CadastroActivity activity) {
        // True after the main photo's crop succeeds; a cancelled main-photo crop sets it back to
        // false.
        return activity.fotoPrincipalCarregada;
    }

    public static byte[] getCaminhoFoto(CadastroActivity activity) {
        // Returns the cropped main-photo bytes (fotoGeral), not a file path.
        return activity.fotoGeral;
    }

    public static TextView getTvResumoServicos(CadastroActivity activity) {
        return activity.tvServicos;
    }

    public static TextView getTvTotalServicos(CadastroActivity activity) {
        return activity.tvTotalServicos;
    }

    public static TextView getTvTotalProdutos(CadastroActivity activity) {
        return activity.tvTotalProdutos;
    }

    public static String getServicos(CadastroActivity activity) {
        return activity.servicosSelecionados;
    }

    public static double getValorServicos(CadastroActivity activity) {
        // Charged services value, after any promotion discount from request 111.
        return activity.valorFinalServicos;
    }

    public static double getCustoServicos(CadastroActivity activity) {
        // Services cost, which is never discounted.
        return activity.totalValue;
    }

    public static EditText getCampoNumeroSerie(CadastroActivity activity) {
        return activity.campoCodigoBarras;
    }

    public static EditText getCampoDefeito(CadastroActivity activity) {
        return activity.campoDefeito;
    }

    public static EditText getCampoModelo(CadastroActivity activity) {
        return activity.etModelo;
    }
    public static String getDiaOrdenacao(CadastroActivity activity) {
        // Entry day and time set by the Save button, or by the pickers for a scheduled entry.
        return activity.dataAtual;
    }

    public static String getHoraOrdenacao(CadastroActivity activity) {
        return activity.horaAtual;
    }

    public static Spinner getSpinnerFuncionario(CadastroActivity activity) {
        return activity.spinnerFuncionarios;
    }

    /**
     * The date and time fields of the scheduling block (layout_agendar_cliente), which also
     * serve as the delivery forecast.
     */
    public static TextView obterCampoData(CadastroActivity activity) {
        return activity.tvDataAgendamento;
    }

    public static TextView obterCampoHora(CadastroActivity activity) {
        return activity.tvHoraAgendamento;
    }
}
