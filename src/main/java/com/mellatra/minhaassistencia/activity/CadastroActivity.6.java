package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import config.AppSettings;
import documento.DocumentoException;
import gerador.IdGenerator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import app.model.ScheduledService;
import app.model.ServiceOrder;
import app.comprovante.ReportPdfGenerator;
import texto.TextoUtils;
import ui.BaseActivity;
import utils.DateUtils;
import whatsapp.WhatsAppSender;

public class CadastroActivity extends BaseActivity {
    /**
     * Raw lists. The loops below cast listaServicos to ServiceItem and produtos to
     * ProdutoImprimir, so only those types may be stored.
     */
    public ArrayList listaServicos;
    public ArrayList produtos;
    /**
     * The six photo slots go to the grid in this order. Only fotoUm decides whether the images
     * section appears, and the other slots may be null.
     */
    public byte[] fotoUm;
    public byte[] fotoDois;
    public byte[] fotoTres;
    public byte[] fotoQuatro;
    public byte[] fotoCinco;
    public byte[] fotoSeis;
    public ReportPdfGenerator pdfGenerator;
    public TextView tituloTextView;
    public ImageView fotoImageView;
    public ImageView previewImageView;
    public ServiceOrder clientePromocao;
    public TextView detalhesTextView;
    public ImageView iconeImageView;
    public TextView resumoTextView;
    public ArrayAdapter adapter;
    public boolean agendamento;
    public boolean loadingProducts;
    public ServiceOrder orcamento;
    public boolean bloqueado;
    public boolean dateTimeRequested;
    public EditText campoTexto;
    public double valorCalculado;
    public ScheduledService servicoAgendado;
    public String textoSelecionado = "";
    public int contador = 0;
    /**
     * Used for every "%.2f" money value, so amounts print with a comma as the decimal separator,
     * as in "10,50".
     */
    public final Locale localeBr = new Locale("pt", "BR");

    /**
     * Builds the customer message and, when checkPdfGenerator is set, a PDF for the current
     * orcamento. The scheduling branch (agendamento) and the entry-ticket branch differ in title,
     * folder and sections. Returns true only when WhatsAppSender reports success. It returns false
     * when the PDF viewer is opened, when sending is turned off, when the screen is busy, or when
     * one of the caught exceptions occurs.
     */
    public final boolean enviarMensagem() {
        boolean resultWhatsapp = false;
        try {
            // O gerador de Pdf só é criado quando a geração de Pdf está habilitada
            if (AppSettings.checkPdfGenerator) {
                // A new generator is created on every call when PDF output is enabled. Every later
                // use of pdfGenerator is guarded by the same setting.
                pdfGenerator = new ReportPdfGenerator(this);
                // Runs before either branch, since both read listaServicos and produtos when they
                // add the service and product sections.
                carregarServicos();
                if (orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    carregarProdutos();
                }
            }

            String detalhesManutencao = TextoUtils.joinNonEmpty(orcamento.getItemEmManutencao(),
                    orcamento.getMarca(), orcamento.getModelo());

            if(agendamento) {
                //Identificação de Agendamento
                StringBuilder builder = new StringBuilder();
                // "55" is prepended to the stored mobile number, so the stored value must not
                // already start with it.
                String tel = "55" + orcamento.getCelularCliente();
                // Text between asterisks is rendered bold by WhatsApp.
                builder.append("Oi, *").append(orcamento.getNomeCliente()).
                        append("*! Tudo bem?\n\nO seu atendimento de número ").
                        append(orcamento.getNumero()).append(" está agendado para o dia ").
                        append(DateUtils.formatar("dd/MM",orcamento.getHoraEntrada())).
                        append(" às ").
                        append(DateUtils.formatar("HH:mm",orcamento.getHoraEntrada())).
                        append("hs.");

                if (AppSettings.checkPdfGenerator) {
                    pdfGenerator.setFileName(orcamento.getNomeCliente(), orcamento.getNumero(), orcamento.getId(), "Agendamento");
                    pdfGenerator.createOutputFile("Agendamentos", true);
                    pdfGenerator.addHeader(true);
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addTextLine("Agendamento de atendimento", 1, pdfGenerator.tituloFont);
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addEntryHeader(orcamento, true);
                    pdfGenerator.addDarkSpacer();
                    if (orcamento.getDefeito() != null && !orcamento.getDefeito().isEmpty()) {
                        pdfGenerator.addTextLine("Defeito", 0, pdfGenerator.textoNegritoFont);
                        pdfGenerator.addTextLine(orcamento.getDefeito(), 0, pdfGenerator.textoFont);
                        pdfGenerator.addDarkSpacer();
                    }
                    if (orcamento.getObservacoes() != null && !orcamento.getObservacoes().isEmpty()) {
                        pdfGenerator.addTextLine("Observações", 0, pdfGenerator.textoNegritoFont);
                        pdfGenerator.addTextLine(orcamento.getObservacoes(), 0, pdfGenerator.textoFont);
                        pdfGenerator.addDarkSpacer();
                    }
                }

                String puro;
                //Remove os marcadores de valor <<x.y>> do texto dos serviços
                if(orcamento.getServicos().contains("<<")){
                    // The pattern removes only markers with digits on both sides of a dot, such as
                    // "<<150.0>>". A marker like "<<150>>" would stay in the text.
                    puro=orcamento.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                } else
                    puro=orcamento.getServicos();

                builder.append("\n\nEm manutenção: ").append(detalhesManutencao);

                //Caso seja permitido acrescentar número de série ao registro
                if(AppSettings.usarNumeroSerie) {
                    // With usarNumeroSerie on, getNumeroSerie() must not be null. A null value
                    // ends in the NullPointerException catch and nothing is sent.
                    if (!orcamento.getNumeroSerie().isEmpty()) {
                        builder.append("\nNúmero de série: ").append(orcamento.getNumeroSerie());
                    }
                }

                // localeBr formats with a comma as the decimal separator and no grouping. For
                // example, 1234.5 becomes "1234,50".
                String valorServicos = String.format(localeBr,"%.2f", orcamento.getValorEmServicos());

                //Sem serviços na lista, o Pdf recebe apenas o texto dos serviços
                if (AppSettings.checkPdfGenerator && (listaServicos == null || listaServicos.isEmpty())) {
                    pdfGenerator.addTextLine("Serviço(s) solicitado(s)", 0, pdfGenerator.textoNegritoFont);
                    pdfGenerator.addTextLine(puro, 0, pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addLabeledRow("Valor em serviço(s)", pdfGenerator.textoNegritoFont, String.format(localeBr, "%.2f",
                            orcamento.getValorEmServicos()), pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                } else if(AppSettings.checkPdfGenerator) {
                    pdfGenerator.addLabeledRow("Nome do serviço", pdfGenerator.labelFont, "Valor R$", pdfGenerator.labelFont);
                    pdfGenerator.addDarkSpacer();
                    String valorFormatado;
                    for (ServiceItem item : (ArrayList<ServiceItem>) listaServicos) {
                        //Extrai o valor do marcador <<x.y>> contido no nome
                        if (item.getValor() == null) {
                            // When valor is null the value is read from the "<<x.y>>" marker in
                            // the name. For example, "Troca de tela<<150.0>>" is cut to "150.0>>"
                            // and then to "150.0", parsed as 150.0 and stored as "150,00". The
                            // marker is then stripped from the name. The marker must use a dot,
                            // because Double.parseDouble ignores the locale. A null valor with no
                            // "<<" in the name makes substring(-1) throw
                            // StringIndexOutOfBoundsException, which neither catch below handles.
                            valorFormatado = item.getNome().substring(item.getNome().indexOf("<<")).replace("<<", "");
                            item.setValor(String.format(localeBr,"%.2f", Double.parseDouble(valorFormatado.substring(0, valorFormatado.indexOf(">>")))));
                            item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        }
                        //Impressão de itens em pdf
                        if (AppSettings.checkPdfGenerator) {
                            // Service rows print the stored valor string, which is pt-BR formatted
                            // when it came from a marker.
                            pdfGenerator.addLabeledRow(item.getNome(), pdfGenerator.textoNegritoFont, item.getValor(), pdfGenerator.textoFont);
                            if (item.getDescricao() != null && !item.getDescricao().isEmpty())
                                pdfGenerator.addTextLine(item.getDescricao(), 0, pdfGenerator.textoItalicoFont);
                        }
                    }
                    pdfGenerator.addDarkSpacer();
                }

                if(orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    builder.append("\n\nProdutos(s) solicitado(s): ").
                            append(orcamento.getProdutosSelecionados()).
                            append(".\nValor em produtos: R$ ").
                            append(String.format(localeBr,"%.2f", orcamento.getValorEmProdutos()));
                }

                String valorProdutos = String.format(localeBr,"%.2f", orcamento.getValorEmProdutos());
                // Products are itemized only when the produtos list is non-empty. In that case a
                // "Total em serviços" row is printed first. Otherwise the PDF falls back to the
                // plain text of getProdutosSelecionados, if there is any.
                if(produtos != null && !produtos.isEmpty() && AppSettings.checkPdfGenerator) {
                    pdfGenerator.addLabeledRow("Total em serviços", pdfGenerator.labelFont, valorServicos, pdfGenerator.valorFont);
                    pdfGenerator.addDarkSpacer();

                    pdfGenerator.addLabeledRow("Nome do produto", pdfGenerator.labelFont, "Valor R$", pdfGenerator.labelFont);
                    pdfGenerator.addDarkSpacer();
                    for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {
                        pdfGenerator.addLabeledRow(produto.getNome(), pdfGenerator.textoNegritoFont, produto.getTotal(), pdfGenerator.textoFont);
                        // Shows quantity and unit value exactly as ProdutoImprimir returns them,
                        // with no reformatting here.
                        pdfGenerator.addTextLine("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(),
                                0, pdfGenerator.textoItalicoFont);
                    }
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addLabeledRow("Total em produtos", pdfGenerator.labelFont, valorProdutos, pdfGenerator.valorFont);
                    pdfGenerator.addDarkSpacer();
                } else if (AppSettings.checkPdfGenerator && orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    pdfGenerator.addTextLine("Produto(s) solicitado(s)", 0, pdfGenerator.textoNegritoFont);
                    pdfGenerator.addTextLine(orcamento.getProdutosSelecionados(), 0, pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addLabeledRow("Valor em produto(s)", pdfGenerator.textoNegritoFont, String.format(localeBr,"%.2f",
                            orcamento.getValorEmProdutos()), pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                }

                //Caso seja permitido o uso de quilometragem
                if(AppSettings.usarKmPercorridos) {
                    if (orcamento.getValorKmPercorridos() > 0 || orcamento.getKmPercorridos() > 0) {
                        builder.append("\n\nKm percorridos: ").
                                append(orcamento.getKmPercorridos()).
                                append("\nValor km percorridos: R$ ").
                                append(String.format(localeBr, "%.2f", orcamento.getValorKmPercorridos()));

                        if (AppSettings.checkPdfGenerator) {
                            pdfGenerator.addLabeledRow("Quilômetros percorridos", pdfGenerator.labelFont, "" + orcamento.getKmPercorridos(), pdfGenerator.valorFont);
                            pdfGenerator.addLabeledRow("Valor quilômetros percorridos", pdfGenerator.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorKmPercorridos()), pdfGenerator.valorFont);
                            pdfGenerator.addDarkSpacer();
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

                        if (AppSettings.checkPdfGenerator) {
                            pdfGenerator.addLabeledRow("Horas trabalhadas", pdfGenerator.labelFont, "" + orcamento.getHorasTrabalhadas(), pdfGenerator.valorFont);
                            pdfGenerator.addLabeledRow("Valor horas trabalhadas", pdfGenerator.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorHorasTrabalhadas()), pdfGenerator.valorFont);
                            pdfGenerator.addDarkSpacer();
                        }
                    }
                }

                // The total always adds all four values, even when the km or hours settings are
                // off and those lines are left out of the text. For example, 100 + 50.5 + 20 + 0
                // is shown as "170,50".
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
                    pdfGenerator.addLabeledRow("Total", pdfGenerator.totalLabelFont, "R$ " + String.format(localeBr, "%.2f",
                            (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())), pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                }

                if(!AppSettings.mensagemRodape.isEmpty()) {
                    builder.append("\n\n").append(AppSettings.mensagemRodape);

                    if (AppSettings.checkPdfGenerator) {
                        pdfGenerator.addTextLine(AppSettings.mensagemRodape, 0, pdfGenerator.textoPequenoFont);
                        pdfGenerator.addDarkSpacer();
                    }
                }

                builder.append("\n\nObrigado!\n*").append(AppSettings.nomeEmpresa).append("*");

                // Verifica configurações de Pdf para envio de mensagem
                if(!agendamento) {
                    if(AppSettings.checkPdfGenerator && AppSettings.abrirVisualizadorPdf){
                        pdfGenerator.finishDocument(true);
                        Intent pdf = new Intent(this, PdfViewerActivity.class);
                        pdf.putExtra("file", pdfGenerator.getFilePath());
                        pdf.putExtra("mensagem", "");
                        pdf.putExtra("telefone", "");
                        pdf.putExtra("tipoEntrada", "Agendamento");
                        startActivity(pdf);
                        return false;
                    } else if(AppSettings.checkPdfGenerator){
                        pdfGenerator.finishDocument(true);
                    }
                    return false;
                }
                //Compartilhar mensagem por whatsapp
                if(AppSettings.checkPdfGenerator && AppSettings.abrirVisualizadorPdf){
                    pdfGenerator.finishDocument(true);
                    Intent pdf = new Intent(this, PdfViewerActivity.class);
                    pdf.putExtra("file", pdfGenerator.getFilePath());
                    pdf.putExtra("mensagem", builder.toString());
                    pdf.putExtra("telefone", tel);
                    pdf.putExtra("tipoEntrada", "Agendamento");
                    startActivity(pdf);
                    return false;
                } else if(AppSettings.checkPdfGenerator){
                    pdfGenerator.finishDocument(true);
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
                // While products are loading or the screen is blocked, the entry branch returns
                // false before the QR code, the PDF content or the message is built. The generator
                // may already have been created above.
                if(loadingProducts || bloqueado) {
                    return false;
                }

                StringBuilder builder = new StringBuilder();
                // The QR code is built and saved even when PDF output is off. The WhatsApp text
                // carries no image, which is why the success toasts remind the user to attach the
                // QR code by hand.
                Bitmap qrCode = DateUtils.gerarQrCode(orcamento.getId(), orcamento.getNumero());
                IdGenerator.salvarQrCode(qrCode, orcamento.getId(), orcamento.getNumero(), this);
                if(AppSettings.checkPdfGenerator) {
                    pdfGenerator.setFileName(orcamento.getNomeCliente(), orcamento.getId(), orcamento.getNumero(), "Ordem de servico");
                    pdfGenerator.createOutputFile("Tickets de entrada", true);
                    pdfGenerator.addHeader(true);

                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addTextLine("Ordem de serviço", 1, pdfGenerator.tituloFont);
                    pdfGenerator.addDarkSpacer();

                    // The QR code is placed above the entry header, so it comes first after the
                    // title on the ticket.
                    pdfGenerator.addSingleImage(qrCode);
                    pdfGenerator.addEntryHeader(orcamento, false);
                    pdfGenerator.addDarkSpacer();
                    if (orcamento.getDefeito() != null && !orcamento.getDefeito().isEmpty()) {
                        pdfGenerator.addTextLine("Defeito", 0, pdfGenerator.textoNegritoFont);
                        pdfGenerator.addTextLine(orcamento.getDefeito(), 0, pdfGenerator.textoFont);
                        pdfGenerator.addDarkSpacer();
                    }
                    if (orcamento.getObservacoes() != null && !orcamento.getObservacoes().isEmpty()) {
                        pdfGenerator.addTextLine("Observações", 0, pdfGenerator.textoNegritoFont);
                        pdfGenerator.addTextLine(orcamento.getObservacoes(), 0, pdfGenerator.textoFont);
                        pdfGenerator.addDarkSpacer();
                    }
                    // The "Imagens" title and grid are added only when the first photo exists.
                    if(fotoUm != null) {
                        pdfGenerator.addTextLine("Imagens", 1, pdfGenerator.labelFont);
                        pdfGenerator.addPhotoGridBytes(fotoUm, fotoDois, fotoTres, fotoQuatro, fotoCinco, fotoSeis);
                        pdfGenerator.addDarkSpacer();
                    }
                }

                // Same prefix rule as the scheduling branch. The stored number is sent with "55"
                // in front.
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

                // The delivery forecast is added only when dateTimeRequested is false. Only the
                // hour is tested for emptiness. Both strings are then cut to their first 5
                // characters, so the date must have at least 5 characters (for example,
                // "dd/MM/yyyy" becomes "dd/MM" and "HH:mm:ss" becomes "HH:mm"). A shorter date
                // throws StringIndexOutOfBoundsException.
                if(!dateTimeRequested) {
                    if (AppSettings.usarPrevisaoEntrega) {
                        if (!orcamento.getHoraPrevisaoEntrega().isEmpty()) {
                            builder.append("\n\nPrevisão de entrega: ").append(orcamento.getDataPrevisaoEntrega().substring(0, 5)).
                                    append(" - ").append(orcamento.getHoraPrevisaoEntrega().substring(0, 5));
                            if (AppSettings.checkPdfGenerator) {
                                pdfGenerator.addLabeledRow("Previsão de entrega", pdfGenerator.textoNegritoFont, orcamento.getDataPrevisaoEntrega().substring(0, 5) +
                                        " - " + orcamento.getHoraPrevisaoEntrega().substring(0, 5), pdfGenerator.valorFont);
                                pdfGenerator.addDarkSpacer();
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
                    if(listaServicos == null || listaServicos.isEmpty()) {
                        pdfGenerator.addTextLine("Serviço(s) solicitado(s)", 0, pdfGenerator.textoNegritoFont);
                        pdfGenerator.addTextLine(servicos, 0, pdfGenerator.textoFont);
                        pdfGenerator.addDarkSpacer();

                        pdfGenerator.addLabeledRow("Valor em serviço(s)", pdfGenerator.textoNegritoFont, String.format(localeBr, "%.2f",
                                orcamento.getValorEmServicos()), pdfGenerator.textoFont);
                        pdfGenerator.addDarkSpacer();
                    } else {
                        pdfGenerator.addLabeledRow("Nome do serviço", pdfGenerator.labelFont,"Valor R$", pdfGenerator.labelFont);
                        pdfGenerator.addDarkSpacer();
                        String valorFormatado;
                        // The cast requires every element to be a ServiceItem. Any other element
                        // throws ClassCastException, which is not caught.
                        for(ServiceItem item : (ArrayList<ServiceItem>) listaServicos) {
                            //Extrai o valor do marcador <<x.y>> contido no nome
                            if (item.getValor() == null) {
                                // Same marker extraction as in the scheduling branch. For example,
                                // "Limpeza<<80.5>>" becomes valor "80,50" and name "Limpeza".
                                // Because the item in listaServicos is changed in place, a later
                                // call sees a non-null valor and skips the parsing.
                                valorFormatado = item.getNome().substring(item.getNome().indexOf("<<")).replace("<<", "");
                                item.setValor(String.format(localeBr,"%.2f",Double.parseDouble(valorFormatado.substring(0, valorFormatado.indexOf(">>")))));
                                item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                            }
                            if(AppSettings.checkPdfGenerator) {
                                pdfGenerator.addLabeledRow(item.getNome(), pdfGenerator.textoNegritoFont, item.getValor(), pdfGenerator.textoFont);
                                if(item.getDescricao() != null && !item.getDescricao().isEmpty())
                                    pdfGenerator.addTextLine(item.getDescricao(),
                                            0, pdfGenerator.textoItalicoFont);
                            }
                        }
                        pdfGenerator.addDarkSpacer();
                    }
                }

                if(orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    builder.append("\n\nProdutos(s) solicitado(s): ").
                                append(orcamento.getProdutosSelecionados()).
                                append(".\nValor em produtos: R$ ").
                                append(String.format(localeBr,"%.2f", orcamento.getValorEmProdutos()));
                }

                String valorProdutos = String.format(localeBr,"%.2f", orcamento.getValorEmProdutos());
                // Same product layout as the scheduling branch: itemized rows with a services
                // subtotal, or the plain selection text.
                if(produtos != null && !produtos.isEmpty() && AppSettings.checkPdfGenerator) {
                    pdfGenerator.addLabeledRow("Total em serviços", pdfGenerator.labelFont, valorServicos, pdfGenerator.valorFont);
                    pdfGenerator.addDarkSpacer();

                    pdfGenerator.addLabeledRow("Nome do produto", pdfGenerator.labelFont, "Valor R$", pdfGenerator.labelFont);
                    pdfGenerator.addDarkSpacer();
                    for (ProdutoImprimir produto : (ArrayList<ProdutoImprimir>) produtos) {
                        pdfGenerator.addLabeledRow(produto.getNome(), pdfGenerator.textoNegritoFont, produto.getTotal(), pdfGenerator.textoFont);
                        pdfGenerator.addTextLine("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(),
                                0, pdfGenerator.textoItalicoFont);
                    }
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addLabeledRow("Total em produtos", pdfGenerator.labelFont, valorProdutos, pdfGenerator.valorFont);
                    pdfGenerator.addDarkSpacer();
                } else if (AppSettings.checkPdfGenerator && orcamento.getProdutosSelecionados() != null && !orcamento.getProdutosSelecionados().isEmpty()) {
                    pdfGenerator.addTextLine("Produto(s) solicitado(s)", 0, pdfGenerator.textoNegritoFont);
                    pdfGenerator.addTextLine(orcamento.getProdutosSelecionados(), 0, pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                    pdfGenerator.addLabeledRow("Valor em produto(s)", pdfGenerator.textoNegritoFont, String.format(localeBr,"%.2f",
                            orcamento.getValorEmProdutos()), pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
                }

                //Caso seja permitido o uso de quilometragem
                if(AppSettings.usarKmPercorridos) {
                    if (orcamento.getValorKmPercorridos() > 0 || orcamento.getKmPercorridos() > 0) {
                        builder.append("\n\nKm percorridos: ").
                                append(orcamento.getKmPercorridos()).
                                append("\nValor km percorridos: R$ ").
                                append(String.format(localeBr, "%.2f", orcamento.getValorKmPercorridos()));

                        if (AppSettings.checkPdfGenerator) {
                            pdfGenerator.addLabeledRow("Quilômetros percorridos", pdfGenerator.labelFont, "" + orcamento.getKmPercorridos(), pdfGenerator.valorFont);
                            pdfGenerator.addLabeledRow("Valor quilômetros percorridos", pdfGenerator.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorKmPercorridos()), pdfGenerator.valorFont);
                            pdfGenerator.addDarkSpacer();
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

                        if (AppSettings.checkPdfGenerator) {
                            pdfGenerator.addLabeledRow("Horas trabalhadas", pdfGenerator.labelFont, "" + orcamento.getHorasTrabalhadas(), pdfGenerator.valorFont);
                            pdfGenerator.addLabeledRow("Valor horas trabalhadas", pdfGenerator.textoNegritoFont, "R$ " + String.format(localeBr, "%.2f",
                                    orcamento.getValorHorasTrabalhadas()), pdfGenerator.valorFont);
                            pdfGenerator.addDarkSpacer();
                        }
                    }
                }

                builder.append("\n\nTotal: R$ ").
                        append(String.format(localeBr,"%.2f",
                                (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())));

                if(AppSettings.checkPdfGenerator) {
                    pdfGenerator.addLabeledRow("Total", pdfGenerator.totalLabelFont, "R$ " +String.format(localeBr,"%.2f",
                            (orcamento.getValorEmServicos()+orcamento.getValorEmProdutos()+orcamento.getValorKmPercorridos()+orcamento.getValorHorasTrabalhadas())), pdfGenerator.textoFont);
                    pdfGenerator.addDarkSpacer();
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
                        pdfGenerator.addTextLine("Promoção", 1, pdfGenerator.tituloFont);
                        // Asterisks mark bold in WhatsApp, so they are removed before the same
                        // text goes into the PDF.
                        pdfGenerator.addTextLine(textoPromocao.replaceAll("\\*",""),
                                0, pdfGenerator.textoFont);
                    }
                    // Up to the configured quantity, the count appears only in the WhatsApp text
                    // and not in the PDF. Reaching exactly the quantity adds a reward line, and
                    // its wording depends on whether this order contains the promoted service.
                    if (numeroAcessos <= DateUtils.promocaoQuantidade) {
                        builder.append("\nNúmero de serviços: ").append(numeroAcessos);
                        if (numeroAcessos == DateUtils.promocaoQuantidade) {
                            if (orcamento.getServicos().contains(DateUtils.promocaoServico)) {
                                builder.append("\n** Parabéns! Próximo(a) " + DateUtils.promocaoBrinde + " será por nossa conta! **");
                                if(AppSettings.checkPdfGenerator)
                                    pdfGenerator.addTextLine("Parabéns! Próximo(a) " + DateUtils.promocaoBrinde + " será por nossa conta!", 1, pdfGenerator.textoNegritoFont);
                            } else {
                                builder.append("\n** Você tem direito a 01 " + DateUtils.promocaoBrinde + " de graça. **");
                                if(AppSettings.checkPdfGenerator)
                                    pdfGenerator.addTextLine("Você tem direito a 01 " + DateUtils.promocaoBrinde + "  de graça.", 1, pdfGenerator.textoNegritoFont);
                            }
                        }
                    } else {
                        builder.append("\nNúmero de serviços: ").append(numeroAcessos);
                        if(AppSettings.checkPdfGenerator)
                            pdfGenerator.addTextLine("Número de serviços: "+numeroAcessos, 0, pdfGenerator.textoNegritoFont);
                        // Above the quantity, the test is against promocaoBrinde rather than
                        // promocaoServico. An order whose services include the gift's name gets
                        // the "this time it's on us" line. Any other order gets the entitlement
                        // line.
                        if (orcamento.getServicos().contains(DateUtils.promocaoBrinde)) {
                            builder.append("\n** Desta vez o(a) " + DateUtils.promocaoBrinde + " é por nossa conta! **");
                            if(AppSettings.checkPdfGenerator)
                                pdfGenerator.addTextLine("Desta vez o(a) " + DateUtils.promocaoBrinde + " é por nossa conta!", 1, pdfGenerator.textoNegritoFont);
                        } else {
                            builder.append("\n** Você tem direito a 01 " + DateUtils.promocaoBrinde + " de graça. **");
                            if(AppSettings.checkPdfGenerator)
                                pdfGenerator.addTextLine("Você tem direito a 01 "+DateUtils.promocaoBrinde+" de graça.", 1, pdfGenerator.textoNegritoFont);
                        }
                    }
                }
                // In the entry ticket the footer is surrounded by spacers. In the scheduling PDF
                // it gets a spacer only after it.
                if(!AppSettings.mensagemRodape.isEmpty()) {
                    builder.append("\n\n").append(AppSettings.mensagemRodape);
                    if(AppSettings.checkPdfGenerator) {
                        pdfGenerator.addDarkSpacer();
                        pdfGenerator.addTextLine(AppSettings.mensagemRodape, 0, pdfGenerator.textoPequenoFont);
                        pdfGenerator.addDarkSpacer();
                    }
                }

                if(AppSettings.checkPdfGenerator) {
                    // The signature line appears only in the entry-ticket PDF, never in the
                    // WhatsApp text.
                    if (AppSettings.usarAssinatura) {
                        pdfGenerator.addBlankSpacer();
                        pdfGenerator.addTextLine("________________________________________", 1, pdfGenerator.textoPequenoFont);
                        pdfGenerator.addTextLine("Assinatura do cliente", 1, pdfGenerator.textoPequenoFont);
                    }
                }

                builder.append("\n\nObrigado!\n*").append(AppSettings.nomeEmpresa).append("*");

                // Entry tickets are tagged "Entrada" for the viewer. As in the scheduling branch,
                // false is returned because no message was sent here.
                if(AppSettings.checkPdfGenerator && AppSettings.abrirVisualizadorPdf){
                    pdfGenerator.finishDocument(true);
                    Intent pdf = new Intent(this, PdfViewerActivity.class);
                    pdf.putExtra("file", pdfGenerator.getFilePath());
                    pdf.putExtra("mensagem", builder.toString());
                    pdf.putExtra("telefone", tel);
                    pdf.putExtra("tipoEntrada", "Entrada");
                    startActivity(pdf);
                    return false;
                } else if(AppSettings.checkPdfGenerator){
                    pdfGenerator.finishDocument(true);
                    // With enviarWhatsApp off, the PDF is still written, but no message is sent.
                    // The scheduling branch does not check this setting.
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
        } catch (DocumentoException | IOException e) {
            e.printStackTrace();
            return resultWhatsapp;
        } catch (NullPointerException e){
            e.printStackTrace();
            return resultWhatsapp;
        }
    }
}
