package com.mellatra.minhaassistencia.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import util.DateUtils;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import core.ProductsListener;
import core.BaseActivity;

import database.DbReference;
import java.util.ArrayList;

import app.model.ScheduledService;
import app.model.ServiceOrder;

import text.IdGenerator;

import app.format.ReceiptPrinter;
import settings.AppSettings;
import export.FileExporter;

public class CadastroActivity extends BaseActivity {
    public Switch printSwitch;

    public ScheduledService budget;

    public ServiceOrder orcamento;

    public ServiceOrder clientePromocao;

    public ArrayList printItems;

    public Bitmap bitmapOriginal;

    public RadioButton firstRadioButton;

    public RadioButton secondRadioButton;

    public RadioButton thirdRadioButton;

    public RadioButton fourthRadioButton;

    public RadioButton fifthRadioButton;

    public final String categoria;

    public final void printTicket() {
        if (AppSettings.printingEnabled) {
            try {
                // The printer connects whenever printing is enabled, even if printSwitch is off.
                if (!FileExporter.isConnected()) {
                    FileExporter.connect();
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
        // Each call builds a fresh ServiceOrder and replaces the previous clientePromocao.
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
            // A null CPF is stored as "" for non-juridical clients, and their state registration
            // is always cleared. Juridical clients get both values exactly as given.
            clientePromocao.setCpfCnpj(atendimento.getCpfCnpj() != null ? atendimento.getCpfCnpj() : "");
            clientePromocao.setInscricaoEstadual("");
        }
    }

    public DbReference configRef;
    public ProductsListener configListener;

    public final void loadUser(boolean limiteRegistros) {
        this.configListener = new ProductsListener(7, this, limiteRegistros);

        // The user node is keyed by the encoded email rather than the raw address.
        String emailCodificado = IdGenerator.encode(DateUtils.getUserEmail());

        this.configRef = DateUtils.getRootReference().child("usuarios").child(emailCodificado);

        this.configRef.addValueListener(configListener);
    }

    // Parses a list like "name(code), name(code)" into items.
    public final ArrayList parseNamedItems(String itens) {
        ArrayList lista = new ArrayList<ProdutoImprimir>();

        // Items must each contain "(" and ")" and be separated by exactly ", ". For example,
        // "Tela(TL), Bateria(BT)" gives ("Tela", "TL") and then ("Bateria", "BT"). An empty string
        // returns an empty list.
        while (!itens.equals("")) {
            if (itens.contains(",")) {
                int indexVirgula = itens.indexOf(",");
                String item = itens.substring(0, itens.indexOf(","));
                String siglas = item.substring(item.indexOf("("));
                String sigla = siglas.substring(1, siglas.indexOf(")"));
                // Anything before "(" is kept, including spaces, so "Tela (TL)" gives the name
                // "Tela ".
                String nome = item.substring(0, item.indexOf("("));
                lista.add(new ProdutoImprimir(nome, sigla));

                // This keeps the comma, so the remainder starts with ", " and the next line strips
                // it. For example, ", Bateria(BT)" becomes "Bateria(BT)".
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
        ArrayList lista = new ArrayList<ServiceItem>();

        // For example, "Limpeza, Troca" gives "Limpeza" and then "Troca". An empty string returns
        // an empty list. The input must not be null.
        while (!itens.equals("")) {
            if (itens.contains(",")) {
                String item = itens.substring(0, itens.indexOf(","));
                lista.add(new ServiceItem(item));

                // Cutting at the item's length lands on its comma, the same as cutting at
                // indexOf(",").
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
        Bitmap logo = null;
        // Build.VERSION_CODES.N_MR1 is API 25. For an 800 px wide source, the result is 100 px on
        // older devices, 66 px when categoria contains "moto", and 200 px on newer ones. Integer
        // division can yield 0 for small sources, and createScaledBitmap rejects a zero size.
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
}
