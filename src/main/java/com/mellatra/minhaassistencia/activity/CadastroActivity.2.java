package com.mellatra.minhaassistencia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.y_2;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import core.DateUtils;

import d.k_2;
import d.m_2;

import i4.d_2;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.CadastroCallback;
import app.listeners.CadastroDialogClickListener;
import app.listeners.CadastroQueryListener;
import app.listeners.CadastroResultListener;
import app.listeners.UploadFailureListener;
import listeners.UploadProgressListener;
import app.listeners.UploadSuccessListener;

import app.customtabs.PhoneMaskFactory;

import app.model.Brand;
import app.model.Client;
import app.model.ListItem;
import app.model.Product;
import app.model.Quote;
import app.model.ScheduledService;
import app.model.Service;
import app.model.ServiceOrder;

import app.format.ReceiptPrinter;

import app.comprovante.AppConstants;
import app.comprovante.BrandsHolder;
import app.comprovante.ItemsHolder;
import session.ServicesHolder;
import app.comprovante.Sessao;

import settings.AppSettings;

import textwatcher.PhoneMaskWatcher;

import util.IdGenerator;

import y0.b_2;

import z5.a_2;

/**
 * Screen for entering a service record: client data, selected services and products, one main
 * photo plus six damage photos, and their upload to storage.
 */
public class CadastroActivity extends m_2 {

    public View viewCliente;
    public LinearLayout clienteContainer;
    public EditText campoNomeCliente, campoCelularUm, campoCelularDois, campoEndereco;
    public ImageView imagemFoto, imgFotoUm, imagemLogo,  imgFotoQuatro, imgFotoCinco, btnRemoverFotoUm, btnRemoverFotoTres, btnRemoverFotoQuatro, btnRemoverFotoCinco, btnRemoverFotoSeis,backPhotoView,
            imagemAdicional, imagemQrCode;
    public EditText campoCodigoBarras;

    public Spinner spinnerCategory, spinnerMarca;
    public ImageView imgFoto;
    public TextView tvServicos, tvProdutos, tvValorServicos, tvValorProdutos, tvAvisoServicos,tvAvisoMarcas, tvMensagem;
    public k_2 dialogo;
    public ImageButton actionButton;
    public RadioButton radioFirst, radioSecond, radioThird, radioFourth;
    public boolean fotoPrincipalCarregada;

    public ProgressDialog dialogoProgresso;
    public byte[] fotoCortada, fotoGeral;
    public byte[] fotoUm, fotoDois, fotoTres;
    public byte[] fotoQuatro, fotoCinco, fotoSeis;
    public String caminhoFoto, caminhoFotoTemp;
    public String tipoAvaria;
    public final String categoria;
    public Bitmap bitmapFoto, bitmapOriginal;
    public ServiceOrder orcamento, clientePromocao;
    public Client clienteSelecionado;
    public ArrayList servicos,produtos;
    public double custoCalculado, valorCalculado, valorCalculadoDesconto;
    public boolean servicoEmPromocao;
    public ArrayList itensSpinnerMarcas;
    public ArrayList itensSpinnerServicos;
    public Quote atendimento;
    public ScheduledService emergencia;
    public String servicosSelecionados,produtosSelecionados;
    public double valorEmProdutos,custoEmProdutos,valorFinalServicos, totalValue;

    public d_2 productsRef, counterRef;
    public i4.m_2 listenerServicos, counterListener;
    public PhoneMaskFactory mascaraCelular;



    /**
     * The client form is inflated and inserted at index 1 only once. Later calls find viewCliente
     * set and leave the existing fields and watchers alone.
     */
    public void adicionarDadosCliente() {

        if (viewCliente == null) {

            getApplicationContext();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewCliente = layoutInflater.inflate(R.layout.layout_dados_cliente, null);
            clienteContainer.addView(viewCliente, 1);

            // findViewById finds these fields only because the inflated view was added to the
            // container first.
            campoNomeCliente = (EditText) findViewById(R.id.et_nome_cliente_cadastro);
            campoCelularUm =(EditText) findViewById(R.id.et_celular_um_cliente_cadastro);
            campoCelularDois = (EditText) findViewById(R.id.et_celular_dois_cliente_cadastro);
            campoEndereco = (EditText) findViewById(R.id.et_endereco_cliente_cadastro);
            // Both phone fields share one mask instance, each through its own watcher.
            mascaraCelular = new PhoneMaskFactory("(NN) NNNNN-NNNN", 21);
            campoCelularUm.addTextChangedListener(new PhoneMaskWatcher(campoCelularUm,mascaraCelular));
            campoCelularDois.addTextChangedListener(new PhoneMaskWatcher(campoCelularDois,mascaraCelular));
            campoNomeCliente.requestFocus();

        }
    }

    public void carregarProdutos() {

        // Prices are merged from the cached product list by exact name. Products with no matching
        // name keep whatever value and total they were parsed with.
        produtos = parseNamedItems(orcamento.getProdutosSelecionados());

        if (!Sessao.produtos.isEmpty()) {

            for (Product produtosDb : (ArrayList<Product>) Sessao.produtos) {

                for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {

                    if (produto.getNome().equals(produtosDb.getNome())) {

                        produto.setValor(String.format(localeBr,"%.2f",produtosDb.getValor()));
                        // The quantity string must parse as an integer. A price of 12.5 with
                        // quantity "3" gives a total of 37.5, shown as "37,50".
                        double total = produtosDb.getValor() * Integer.parseInt(produto.getQuantidade());
                        produto.setTotal(String.format(localeBr, "%.2f",total));
                    }
                }
            }
        } else {
            // With an empty product cache, nothing is merged here. The database listener is
            // registered instead, with mode 1 passed to CadastroCallback.
            counterRef = DateUtils.getDatabaseRoot().w(AppConstants.idAssistencia).w("produtos");
            counterListener = new CadastroCallback(CadastroActivity.this, 1);
            counterRef.c(counterListener);
        }
    }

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

            // Only the cached path prints, sends and finishes the activity here. The other branch
            // registers a listener and returns without doing any of these.
            ReceiptPrinter.printBudget(this.atendimento, servicos, produtos,  CadastroActivity.this);
            sendBudget(this.atendimento, servicos, produtos);
            finish();

        } else {

            counterRef = DateUtils.getDatabaseRoot().w(AppConstants.idAssistencia).w("produtos");
            counterListener = new CadastroCallback(CadastroActivity.this, 0);
            counterRef.c(counterListener);
        }
    }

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

            // As in carregarProdutosAtendimento, printing, sending and finishing happen here only
            // when the product cache is already filled.
            ReceiptPrinter.printReviewReceipt(this.emergencia, servicos, produtos, CadastroActivity.this);
            sendRevisionReminder(this.emergencia, servicos, produtos);
            finish();

        } else {

            counterRef = DateUtils.getDatabaseRoot().w(AppConstants.idAssistencia).w("produtos");
            // This path uses CadastroQueryListener with mode 0, where carregarProdutosAtendimento
            // uses CadastroCallback.
            counterListener = new CadastroQueryListener(this, 0);
            counterRef.c(counterListener);
        }
    }

    public void carregarServicos() {

        // The service cache works like the product cache: when it is empty, values are not merged
        // and the listener on "servicosAssistencia" is registered instead.
        servicos = parseNames(orcamento.getServicos());

        if (!ServicesHolder.servicos.isEmpty()) {

            for (Service servicoDb : (ArrayList<Service>) ServicesHolder.servicos) {

                for (ServiceItem servico : (ArrayList<ServiceItem>) servicos) {

                    if (servico.getNome().equals(servicoDb.getNome())) {

                        servico.setValor(String.format(localeBr,"%.2f",servicoDb.getValorServico()));
                        servico.setDescricao(servicoDb.getDescricao());

                    } else {

                        // A name carrying a "<<" suffix matches by the part before it, so "A<<B"
                        // matches service "A". Such matches copy only the description and never
                        // the price.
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
            productsRef = DateUtils.getDatabaseRoot().w(AppConstants.idAssistencia).w("servicosAssistencia");
            listenerServicos = new CadastroQueryListener(CadastroActivity.this, 1);
            productsRef.c(listenerServicos);
        }
    }

    public void atualizarSpinnerServicos() {

        if (itensSpinnerServicos == null) {
            itensSpinnerServicos = new ArrayList<>();
        } else {
            itensSpinnerServicos.clear();
        }
        // The adapter wraps the same list object that is cleared and refilled, so the list is
        // reused rather than replaced on each refresh.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CadastroActivity.this,
                android.R.layout.simple_spinner_item, itensSpinnerServicos);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The first entry is a placeholder label, so spinner position n corresponds to
        // ItemsHolder.itens index n - 1.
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

    public void atualizarSpinnerMarcas() {

        if (itensSpinnerMarcas == null) {
            itensSpinnerMarcas = new ArrayList<>();
        } else {
            itensSpinnerMarcas.clear();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(CadastroActivity.this,
                android.R.layout.simple_spinner_item, itensSpinnerMarcas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The "Marca" placeholder shifts positions by one relative to BrandsHolder.marcas.
        itensSpinnerMarcas.add("Marca");
        for (int i = 0; i < BrandsHolder.marcas.size(); i++) {


            itensSpinnerMarcas.add(((Brand) BrandsHolder.marcas.get(i)).getNome());
        }

        // The warning shows whenever the holder is empty, even though the spinner still shows its
        // placeholder entry.
        if (BrandsHolder.marcas.isEmpty()) {
            tvAvisoMarcas.setVisibility(View.VISIBLE);
        } else {
            tvAvisoMarcas.setVisibility(View.INVISIBLE);
        }

        this.spinnerMarca.setAdapter(dataAdapter);
    }

    public void confirmarExclusaoOrcamento() {

        dialogo = new k_2(this);

        dialogo.q("Excluir orçamento");
        dialogo.n("Deseja excluir o orçamento do atendimento que você acabou de dar entrada?");
        dialogo.m(android.R.drawable.ic_dialog_alert);
        // The integer passed to CadastroDialogClickListener tells the answers apart: 2 and 3 for
        // this dialog, 4 and 5 for the revision dialog.
        dialogo.p("Sim", new CadastroDialogClickListener(CadastroActivity.this,2));
        dialogo.o("Não", new CadastroDialogClickListener(CadastroActivity.this, 3));
        dialogo.l(false);
        dialogo.s();
    }

    public void confirmarExclusaoRevisao() {

        dialogo = new k_2(this);

        dialogo.q("Excluir revisão");
        dialogo.n("Deseja excluir a revisão programada que você acabou de dar entrada?");
        dialogo.m(android.R.drawable.ic_dialog_alert);
        dialogo.p("Sim", new CadastroDialogClickListener(CadastroActivity.this, 4));
        dialogo.o("Não",new CadastroDialogClickListener(CadastroActivity.this, 5));
        dialogo.l(false);
        dialogo.s();
    }

    public void uploadFoto(String firebaseKey, String nameBitmap, byte[] codeBitmap, int i, int quantidadeFotos) {

        // Storage names combine the key and the photo name with '-'. Index 0 goes under
        // "atendimentos" unchanged, and any other index goes under "atendimentos/avarias" with the
        // index appended, for example key "K", name "foto", i = 2 gives "K-foto2".
        final String nameBmpJoin = firebaseKey + '-' + nameBitmap;
        String nameBmp;
        // The field is reset on every call, so only the call whose index equals quantidadeFotos
        // creates and shows the progress dialog.
        dialogoProgresso = null;

        if (i == quantidadeFotos) {

            dialogoProgresso = new ProgressDialog(CadastroActivity.this);
            dialogoProgresso.setTitle("Enviando fotos...");
            dialogoProgresso.show();
        }

        StorageReference mStorage;

        if (i == 0) {

            nameBmp = nameBmpJoin;
            mStorage = DateUtils.getStorageRoot().child("assistencias").child(AppConstants.idAssistencia).child("atendimentos").child(nameBmp);

        } else {

            nameBmp = nameBmpJoin + String.valueOf(i);
            mStorage = DateUtils.getStorageRoot().child("assistencias").child(AppConstants.idAssistencia).child("atendimentos").child("avarias").child(nameBmp);

        }

        UploadTask uploadTask = mStorage.putBytes(codeBitmap);

        // The failure, success and progress listeners are registered with this activity and each
        // receives the photo index and the total, so they can tell which upload reported.
        uploadTask.c.a(CadastroActivity.this,
                null,
                new UploadFailureListener(CadastroActivity.this, i, quantidadeFotos));

        uploadTask.b.a(CadastroActivity.this,
                null,
                new UploadSuccessListener(this, i, quantidadeFotos));

        uploadTask.f.a(CadastroActivity.this,
                null,
                new UploadProgressListener(this, i, quantidadeFotos));
    }

    /**
     * With the pt-BR locale, "%.2f" writes a comma as the decimal separator, for example 12.5
     * gives "12,50", matching the literal "0,00" used elsewhere.
     */
    public final Locale localeBr = new Locale("pt", "BR");

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {

            if (resultCode == Activity.RESULT_OK) {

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

                // An exact zero total skips the promotion check entirely and zeroes both derived
                // values.
                if (valorCalculado == 0) {

                    tvValorServicos.setText("0,00");
                    valorFinalServicos = 0;
                    totalValue = 0;

                } else {

                    if (DateUtils.promocaoAtiva && servicoEmPromocao && clientePromocao != null) {

                        // The discount applies only when the promotion is active, the selected
                        // services are in the promotion, and a promotion client is set. The +1
                        // counts the current entry, so with acessosPromocao = 5 a client at 4
                        // accesses gets the discount (4 + 1 >= 5) and one at 3 does not.
                        if (clientePromocao.getNumeroAcessosPromocao() + 1 >= DateUtils.acessosPromocao) {

                            tvValorServicos.setText(String.format(localeBr,"%.2f", valorCalculado - valorCalculadoDesconto));
                            valorFinalServicos = valorCalculado - valorCalculadoDesconto;
                            // totalValue takes the cost, not the charged value, in every branch,
                            // so the discount changes only valorFinalServicos and the displayed
                            // text.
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

                bitmapFoto = BitmapFactory.decodeFile(caminhoFotoTemp);

                if (bitmapFoto != null) {

                    // Either side reaching 2000 triggers scaling, so a 3000x1500 photo is scaled,
                    // and a 1999x1999 one is kept as is.
                    if (bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000) {

                            bitmapFoto = scaleForPrint(bitmapFoto);
                    }

                    // Orientation correction is skipped for any category containing "moto".
                    if (!categoria.contains("moto")) {
                        corrigirOrientacao(bitmapFoto);
                    }
                    imgFoto.setImageBitmap(bitmapFoto);

                    try {
                        Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                        intent.putExtra("file", caminhoFotoTemp);
                        startActivityForResult(intent, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 300) { // cortar imagem

            if (resultCode == Activity.RESULT_OK) {

                try {

                    Bundle extra = data.getExtras();
                    tipoAvaria = extra.getString("fotoAvaria");
                    fotoCortada = extra.getByteArray("fotoCortada");
                    Bitmap bitmapTemp = BitmapFactory.decodeByteArray(fotoCortada, 0, fotoCortada.length);

                    if (bitmapTemp != null) {

                        // A null "fotoAvaria" extra means the crop was for the main photo. Every
                        // other value names one of the six damage slots, and it must match the
                        // strings set in the 401–406 and 501–506 branches.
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

                    // A crop result that cannot be read clears the shared photo state and shows
                    // the placeholder only in the slot named by tipoAvaria. The main photo uses a
                    // different placeholder drawable than the damage slots.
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
                    fotoPrincipalCarregada = false;
                    imgFoto.setImageResource(R.drawable.sem_foto_fundo_branco);

                } else if (tipoAvaria.equals("um")) {


                } else if (tipoAvaria.equals("dois")) {


                } else if (tipoAvaria.equals("três")) {


                } else if (tipoAvaria.equals("quatro")) {


                } else if (tipoAvaria.equals("cinco")) {


                } else if (tipoAvaria.equals("seis")) {

                }
            }

        } else if (requestCode == 401 || requestCode == 402 || requestCode == 403 || requestCode == 404 || requestCode == 405 || requestCode == 406) {
            if (resultCode == Activity.RESULT_OK) {

                bitmapFoto = BitmapFactory.decodeFile(caminhoFotoTemp);

                if (bitmapFoto != null) {
                    if (bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000) {

                        bitmapFoto = scaleForPrint(bitmapFoto);
                    }

                    if (!categoria.contains("moto")) {
                        corrigirOrientacao(bitmapFoto);
                    }

                    String tipo = null;

                    // Request codes 401–406 map in order to slots "um" through "seis". The
                    // ImageView for each slot is not named after its number: "dois" uses
                    // imagemFoto, "três" uses imagemQrCode and "seis" uses imagemLogo.
                    if (requestCode == 401) {

                        tipo = "um";
                        imgFotoUm.setImageBitmap(bitmapFoto);
                        btnRemoverFotoUm.setVisibility(View.VISIBLE);

                    } else if (requestCode == 402) {

                        tipo = "dois";
                        imagemFoto.setImageBitmap(bitmapFoto);
                        backPhotoView.setVisibility(View.VISIBLE);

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
                        startActivityForResult(intent, 300);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (requestCode == 501 || requestCode == 502 ||  requestCode == 503 || requestCode == 504 || requestCode == 505 || requestCode == 506) {

            if (resultCode == Activity.RESULT_OK) {

                Uri imageUri = data.getData();
                String tipo = null;

                try {

                    bitmapFoto = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                    if (bitmapFoto != null) {

                        if (bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000) {

                            // Gallery images go through IdGenerator.redimensionarImagem with the
                            // category, while camera images go through scaleForPrint. Orientation
                            // is corrected only on the camera path.
                            bitmapFoto = IdGenerator.redimensionarImagem(categoria, bitmapFoto);
                        }

                        // Gallery images arrive as a content Uri, but the crop screen is given a
                        // file path. The bitmap is saved first and its filename is passed on,
                        // where the camera branches pass caminhoFotoTemp.
                        String filename = IdGenerator.salvarImagem(bitmapFoto, CadastroActivity.this);
                        caminhoFoto = filename;

                        if (requestCode == 501) {

                            tipo = "um";
                            imgFotoUm.setImageBitmap(bitmapFoto);
                            btnRemoverFotoUm.setVisibility(View.VISIBLE);

                        } else if (requestCode == 502) {

                            tipo = "dois";
                            imagemFoto.setImageBitmap(bitmapFoto);
                            backPhotoView.setVisibility(View.VISIBLE);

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

                // The product result sets the displayed text and value. Its cost is kept only in
                // custoEmProdutos.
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

                    clienteSelecionado = (Client) extra.getParcelable("clienteSelecionado");

                    // The client form is inflated before its fields are filled, because the
                    // EditText fields stay null until adicionarDadosCliente has run once.
                    adicionarDadosCliente();

                    campoNomeCliente.setText(clienteSelecionado.getNome());
                    campoCelularUm.setText(clienteSelecionado.getCelular());
                    campoCelularDois.setText(clienteSelecionado.getCelularDois());
                    campoEndereco.setText(clienteSelecionado.getEndereco());
                }

                String idCliente = clienteSelecionado.getId();

                // The pending-payment lookup filters "pagamentoPendente" by idDoCliente equal to
                // the selected client's id. It runs only when AppSettings.verificarPagamento is
                // set.
                if (AppSettings.verificarPagamento) {

                    b_2 query = DateUtils.getDatabaseRoot().w(AppConstants.idAssistencia).w("pagamentoPendente");
                    CadastroResultListener resultListener = new CadastroResultListener(CadastroActivity.this, 2);
                    query.n("idDoCliente").i(idCliente).c(resultListener);
                }
            }
        } else if (requestCode == 49374) {

            // resultado da leitura de código de barras
            y_2 resultadoLeitura = a_2.b(requestCode, resultCode, data);

            if (resultadoLeitura != null) {
                String barcodeData = (String) resultadoLeitura.b;
                if (barcodeData != null) {
                    campoCodigoBarras.setText(barcodeData);
                } else {
                    Toast.makeText(CadastroActivity.this, "Leitura de código de barras cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
