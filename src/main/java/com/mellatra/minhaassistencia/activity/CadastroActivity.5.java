package com.mellatra.minhaassistencia.activity;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.itextpdf.text.DocumentException;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import config.AppSettings;
import app.model.ScheduledService;
import app.comprovante.ReportPdfGenerator;
import app.format.ReceiptPrinter;
import whatsapp.WhatsAppSender;

public class CadastroActivity extends AppCompatActivity {

    public ReportPdfGenerator pdfBuilder;
    public TextView tvDataAtual;
    public TextView tvDataAgendada;
    public ImageButton btnSalvarAgendarServico;
    public double valorTotal;
    public ScheduledService agendamento;
    public String mensagemBase = "";
    public String celularClienteSelecionado = "";
    /**
     * Formats amounts with a comma decimal separator. For example, 45.5 with "%.2f" gives "45,50".
     */
    public final Locale ptBR = new Locale("pt", "BR");

    /**
     * Builds the scheduled-review reminder as WhatsApp text and, when PDF output is on, as a PDF
     * with the same sections in the same order. Nothing happens unless WhatsApp is enabled and the
     * client phone is non-empty. A null phone throws NullPointerException, which the catch below
     * does not handle.
     */
    public final void enviarMensagemComprovante(ScheduledService agendamento, ArrayList<ServiceItem> listaServicos, ArrayList<ProdutoImprimir> listaProdutos) {
        try {
            String descricao;
            String simbolo = "R$ ";
            if (AppSettings.whatsAppEnabled) {

                if (!agendamento.getCelularCliente().isEmpty()) {
                    // Captured once and reused for the delivery branches below. pdfBuilder is only
                    // created when this is true, and every later PDF call depends on that
                    // instance.
                    boolean gerarPdf = AppSettings.pdfEnabled;

                    if (gerarPdf) {
                        // The file name combines client name, id and control number. The header
                        // must be written before any other section is added.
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

                    // The defect and notes text is appended to the message inside this block, so
                    // it appears in the message only when PDF output is enabled.
                    if (AppSettings.pdfEnabled) {
                        pdfBuilder.addSpacer();
                        pdfBuilder.addTextLine("-- Revisão programada --", 1, pdfBuilder.headingFont);
                        pdfBuilder.addSpacer();
                        pdfBuilder.addScheduleDetails(agendamento);

                        pdfBuilder.addSpacer();
                        if (agendamento.getDefeito() != null && !agendamento.getDefeito().isEmpty()) {
                            mensagem = mensagem + "\n\nDefeito: " + agendamento.getDefeito();

                            if (AppSettings.pdfEnabled) {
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

                        pdfBuilder.addLabeledRow("Nome do serviço", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                        pdfBuilder.addSpacer();
                    }

                    mensagem = mensagem + "\n==========================";
                    // The column header is plain text; the values in the rows below are printed
                    // without the currency symbol.
                    mensagem = mensagem + "\n*Nome do serviço  --  Valor(R$)*";
                    mensagem = mensagem + "\n----------------------------------------------";

                    for (ServiceItem s : listaServicos) {
                        // Without a value, the price is embedded in the name as <<0.00>>
                        if (s.getValor() == null) {
                            // Takes everything from "<<" to the end of the name. For "Troca de
                            // óleo<<45.5>>" this gives "45.5>>", which is parsed as 45.5 and
                            // stored as "45,50". A name without "<<" makes indexOf return -1, and
                            // substring then throws.
                            descricao = s.getNome().substring(s.getNome().indexOf("<<")).replace("<<", "");
                            // Double.parseDouble ignores locale and needs a dot as the decimal
                            // separator. Only the output uses the pt-BR comma.
                            s.setValor(String.format(ptBR, "%.2f", Double.parseDouble(descricao.substring(0, descricao.indexOf(">>")))));
                            // Mutates the caller's item, so a later pass over the same list finds
                            // the value already set and skips this parsing. The pattern removes
                            // only digits, a dot and digits between the markers.
                            s.setNome(s.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        }
                        mensagem = mensagem + "\n" + s.getNome() + "  --  " + s.getValor();

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addLabeledRow(s.getNome(), pdfBuilder.boldFont, s.getValor(), pdfBuilder.valueFont);
                            if (s.getDescricao() != null && !s.getDescricao().isEmpty()) {
                                pdfBuilder.addTextLine(s.getDescricao(), 0, pdfBuilder.noteFont);
                            }
                        }
                    }

                    if (listaProdutos != null && !listaProdutos.isEmpty()) {
                        mensagem = mensagem + "\n----------------------------------------------";
                        // Despite the name, this holds the services subtotal. The message and PDF
                        // show it only when there are products to list after it.
                        String valorProdutos = String.format(ptBR, "%.2f", agendamento.getValorEmServicos());
                        mensagem = mensagem + "\n_Total em serviços: " + simbolo + valorProdutos + "_";
                        mensagem = mensagem + "\n\n==========================";
                        mensagem = mensagem + "\n*Nome do produto  --  Valor(R$)*";
                        mensagem = mensagem + "\n----------------------------------------------";

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addSpacer();
                            // The services subtotal row reuses the same formatted string as the
                            // message.
                            pdfBuilder.addLabeledRow("Total em serviços", pdfBuilder.labelFont, valorProdutos, pdfBuilder.textFont);
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Nome do produto", pdfBuilder.labelFont, "Valor R$", pdfBuilder.labelFont);
                            pdfBuilder.addSpacer();
                        }

                        for (ProdutoImprimir p : listaProdutos) {
                            // Quantity, unit value and total are printed as the strings the item
                            // returns. No arithmetic happens here.
                            mensagem = mensagem + "\n" + p.getNome() + "  --  " + "(" + p.getQuantidade() + " * " + p.getValor() + ")" + "  --  " + p.getTotal();

                            if (AppSettings.pdfEnabled) {
                                pdfBuilder.addLabeledRow(p.getNome(), pdfBuilder.boldFont, p.getTotal(), pdfBuilder.valueFont);
                                pdfBuilder.addTextLine("Quantidade: " + p.getQuantidade() + " * " + p.getValor(), 0, pdfBuilder.noteFont);
                            }
                        }

                        mensagem = mensagem + "\n----------------------------------------------";
                        String total = String.format(ptBR, "%.2f", agendamento.getValorEmProdutos());
                        mensagem = mensagem + "\n_Total em produtos: " + simbolo + total + "_";

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Total em produtos", pdfBuilder.labelFont, total, pdfBuilder.textFont);
                        }
                    }

                    // Shown when either the distance or its value is positive, so a zero-value
                    // trip with kilometres still appears.
                    if (AppSettings.kmEnabled && (agendamento.getValorKmPercorridos() > 0 || agendamento.getKmPercorridos() > 0)) {
                        mensagem = mensagem + "\n==========================";
                        mensagem = mensagem + "\nKm percorridos: " + agendamento.getKmPercorridos();
                        mensagem = mensagem + "\nValor km percorridos:  --  " + String.format(ptBR, "%.2f", agendamento.getValorKmPercorridos());

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addSpacer();
                            // Kilometres are appended to an empty string to turn the number into
                            // text for the row.
                            pdfBuilder.addLabeledRow("Quilômetros percorridos", pdfBuilder.labelFont, agendamento.getKmPercorridos() + "", pdfBuilder.textFont);
                            pdfBuilder.addLabeledRow("Valor quilômetros percorridos", pdfBuilder.boldFont,
                                    simbolo + String.format(ptBR, "%.2f", agendamento.getValorKmPercorridos()), pdfBuilder.textFont);
                        }
                    }

                    if (AppSettings.hoursEnabled && (agendamento.getValorHorasTrabalhadas() > 0 || agendamento.getHorasTrabalhadas() > 0)) {
                        mensagem = mensagem + "\n==========================";
                        mensagem = mensagem + "\nHoras trabalhadas: " + agendamento.getHorasTrabalhadas();
                        mensagem = mensagem + "\nValor hs trabalhadas::  --  " + String.format(ptBR, "%.2f", agendamento.getValorHorasTrabalhadas());

                        if (AppSettings.pdfEnabled) {
                            pdfBuilder.addSpacer();
                            pdfBuilder.addLabeledRow("Horas trabalhadas", pdfBuilder.labelFont, agendamento.getHorasTrabalhadas() + "", pdfBuilder.textFont);
                            pdfBuilder.addLabeledRow("Valor horas trabalhadas", pdfBuilder.boldFont,
                                    simbolo + String.format(ptBR, "%.2f", agendamento.getValorHorasTrabalhadas()), pdfBuilder.textFont);
                        }
                    }

                    mensagem = mensagem + "\n==========================";

                    // The grand total adds the four stored amounts on the agendamento, not the
                    // item rows listed above. For example, 100 in services, 50 in products and 0
                    // for km and hours prints "R$ 150,00".
                    mensagem = mensagem + "\n_TOTAL: " + simbolo + String.format(ptBR, "%.2f",
                            agendamento.getValorEmServicos() + agendamento.getValorEmProdutos() + agendamento.getValorKmPercorridos() + agendamento.getValorHorasTrabalhadas()) + "_";
                    mensagem = mensagem + "\n----------------------------------------------";
                    mensagem = mensagem + "\n\n- Revisão programada em " + agendamento.getDataDoAgendamento() + " -";
                    mensagem = mensagem + "\n\n*> Aguardamos por você! <*";

                    if (AppSettings.pdfEnabled) {
                        pdfBuilder.addSpacer();
                        pdfBuilder.addLabeledRow("Total", pdfBuilder.totalLabelFont, simbolo + String.format(ptBR, "%.2f",
                                agendamento.getValorEmServicos() + agendamento.getValorEmProdutos() + agendamento.getValorKmPercorridos() + agendamento.getValorHorasTrabalhadas()), pdfBuilder.emphasisFont);
                        pdfBuilder.addSpacer();
                        pdfBuilder.addTextLine("Revisão programada em " + agendamento.getDataDoAgendamento(), 1, pdfBuilder.detailFont);
                        pdfBuilder.addTextLine("Aguardamos por você!", 1, pdfBuilder.detailFont);
                    }

                    if (AppSettings.whatsAppEnabled && !agendamento.getCelularCliente().isEmpty()) {
                        celularClienteSelecionado = agendamento.getCelularCliente();

                        // Strips only parentheses, spaces and hyphens, then prefixes Brazil's
                        // country code. For example, "(11) 98765-4321" becomes "5511987654321".
                        // The field keeps this value after the method returns.
                        celularClienteSelecionado = "55" + celularClienteSelecionado
                                .replace("(", "")
                                .replace(")", "")
                                .replace(" ", "")
                                .replace("-", "");

                        // The document must be finished before its path goes to the viewer. The
                        // viewer receives the text and phone so it can do the sending itself.
                        if (gerarPdf && AppSettings.showPdfViewer) {
                            pdfBuilder.finishDocument(true);
                            Intent intent = new Intent(this, PdfViewerActivity.class);
                            intent.putExtra("file", pdfBuilder.getFilePath());
                            intent.putExtra("mensagem", mensagem.toString());
                            intent.putExtra("telefone", celularClienteSelecionado);
                            intent.putExtra("tipoEntrada", "RevisaoProgramada");
                            startActivity(intent);
                        } else {
                            // The PDF is finished and saved, but only the text and phone are
                            // passed to WhatsAppSender, so the message goes out without the file.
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
        }
    }
}
