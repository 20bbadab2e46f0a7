/*
 * Serves two separate roles, chosen by the constructor. Built with an owner and a kind, it is a
 * Firebase value listener. Its onDataChange either builds a convênio report (text buffer,
 * spreadsheet and PDF) into the owning activity's state, or refreshes product prices on a review
 * or sale adapter and then prints, sends or exports them. Built with no arguments, its owner is a
 * weak-key set of Glide lifecycle listeners, and onStart, onPause and onStop broadcast to a
 * snapshot of that set. The started and stopped flags serve both roles: they are lifecycle state
 * in one and output switches in the other.
 */
package app.report;

import util.DateUtils;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;

import adapter.RevisaoProgramadaAdapter;
import adapter.VendaHistoricoAdapter;

import app.comprovante.ReportPdfGenerator;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import app.model.Product;

import config.AppSettings;

import query.ItemQuery;

import com.itextpdf.text.DocumentException;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import item.ItemCollection;
import item.ItemHolder;
import item.ItemType;

import sheet.ReportSheet;


import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.WeakHashMap;

public final class ConvenioReportHandler implements Lifecycle, ValueEventListener {
    /**
     * Selects the onDataChange branch: 2 builds the convênio report, 3 updates a scheduled-review
     * adapter, and any other value updates a sale-history adapter. The no-arg constructor sets 0.
     */
    public final int kind;
    /**
     * Cast at each use to the type that path expects: ControleConveniosActivity,
     * RevisaoProgramadaAdapter, VendaHistoricoAdapter, ItemHolder or a Set of listeners. A
     * mismatched owner fails with ClassCastException at that use.
     */
    public final Object owner;
    /**
     * As a listener, it enables the spreadsheet and PDF in the report and receipt printing in the
     * other branches. As a lifecycle, it is true between onStart and onPause.
     */
    public boolean started;
    /**
     * Once true, this class never resets it. In the report it suppresses the PDF and shows the
     * payment confirmation instead of the text. In kind 3 it is passed to enviarRevisao, and
     * otherwise it triggers the sale PDF.
     */
    public boolean stopped;

    /**
     * Listener-role constructor: the owner passed here must match kind, because onDataChange casts
     * it accordingly.
     */
    public ConvenioReportHandler(Object handler, boolean started, boolean ended, int kind) {
        this.kind = kind;
        this.owner = handler;
        this.started = started;
        this.stopped = ended;
    }

    /**
     * Each snapshot rebuilds the activity's selection from scratch. The list, text buffer,
     * position counter and running total are reset first, so a repeated callback replaces the
     * earlier report rather than adding to it.
     */
    private void buildReport(DataSnapshot dataSnapshot) {
        // Declared outside the try so that finally can close a sheet left open when an exception
        // stops writing. After a normal close it is set to null to avoid closing it twice.
        ReportSheet sheet = null;
        try {
            ControleConveniosActivity self = (ControleConveniosActivity) owner;
            ControleConveniosActivity.setItensSelecionados( self,new ArrayList<AtendimentoDto>());
            ControleConveniosActivity.setRelatorioTexto(self, new StringBuilder());
            ControleConveniosActivity.resetPosicaoSelecionada(self);
            ControleConveniosActivity.setValorSelecionado(self, 0);
            // A single timestamp is taken here, so the text header, the sheet title and the PDF
            // footer all show the same moment.
            Date currentDate = new Date();

            String currentHour = DateUtils.formatDate("HH-mm-ss", currentDate);
            String currentDay = DateUtils.formatDate("dd-MM-yy", currentDate);

            ControleConveniosActivity.getRelatorioTexto(self).
                    append("\n>> Convenio ").append(ReceiptPrinter.removeAccents(ControleConveniosActivity.getConvenio(self).getNome())).append(" <<")
                    .append("\n** Data: ").append(currentDay).append(" - ").append(currentHour).append(" **");

            // Index of the last written sheet row. It becomes 1 after the header rows, so the
            // first record goes to row 2.
            int currentLine = 0;
            if (started) {
                sheet = new ReportSheet(self, self,
                        "Relatório convênio " + ControleConveniosActivity.getConvenio(self).getNome() + " - " + currentDay + " - " + currentHour);
                sheet.startSheet();
                sheet.addTitle(0, "Relatório convênio " + ControleConveniosActivity.getConvenio(self).getNome());
                // Row 0 holds the report name, the convênio name, the day and the hour in columns
                // 0 to 4. Row 1 holds the column headings.
                sheet.writeLabel(0, 0, "Relatório");
                sheet.writeLabel(1, 0, "Convênio");
                sheet.writeLabel(2, 0, ControleConveniosActivity.getConvenio(self).getNome());
                sheet.writeLabel(3, 0, currentDay);
                sheet.writeLabel(4, 0, currentHour);
                sheet.writeLabel(0, 1, "NÚMERO");
                sheet.writeLabel(1, 1, "ITEM");
                sheet.writeLabel(2, 1, "SERVIÇO(S)");
                // Headings after the first three shift right by one when products are shown. The
                // optional employee and service columns are appended at the end. The record loop
                // must write values in the same order under the same flags, or data lands under
                // the wrong heading. Example: with products shown, DATA ENTRADA is column 4;
                // otherwise it is column 3.
                int columnOffset = 3;
                if (Sessao.mostrarProdutos) {
                    columnOffset++;
                    sheet.writeLabel(columnOffset - 1, 1, "PRODUTO(S)");
                }
                sheet.writeLabel(columnOffset++, 1, "DATA ENTRADA");
                sheet.writeLabel(columnOffset++, 1, "HORA ENTRADA");
                sheet.writeLabel(columnOffset++, 1, "DATA SAÍDA");
                sheet.writeLabel(columnOffset++, 1, "HORA SAÍDA");
                sheet.writeLabel(columnOffset++, 1, "PERMANÊNCIA");
                sheet.writeLabel(columnOffset++, 1, "CANCELADO");
                sheet.writeLabel(columnOffset++, 1, "DESCONTO");
                sheet.writeLabel(columnOffset++, 1, "TOTAL");
                sheet.writeLabel(columnOffset++, 1, "FUNC ENTRADA");
                sheet.writeLabel(columnOffset++, 1, "FUNC SAÍDA");
                if (AppSettings.funcionarioServico) sheet.writeLabel(columnOffset++, 1, "FUNC SERVIÇO");
                if (AppSettings.inicioFimServico) {
                    sheet.writeLabel(columnOffset++, 1, "INÍCIO SERVIÇO");
                    sheet.writeLabel(columnOffset++, 1, "FIM SERVIÇO");
                }
                currentLine = 1;
            }

            ReportPdfGenerator pdf = null;
            // The PDF is built only when started is true, stopped is false and the setting is on.
            // The same three-part test guards every later use of pdf, which otherwise stays null.
            if (!stopped && AppSettings.gerarRelatorioPdf && started) {
                pdf = new ReportPdfGenerator(self);
                pdf.setFileName("Relatório", "", ReceiptPrinter.removeAccents(ControleConveniosActivity.getConvenio(self).getNome()), "");
                pdf.createOutputFile("Relatórios PDF", false);
                pdf.addHeader(false);

                pdf.addDarkSpacer();
                pdf.addTextLine("Relatório do convênio " + ControleConveniosActivity.getConvenio(self).getNome() + " " +
                        "- Pagamentos em aberto", 1, pdf.headingFont);
                pdf.addDarkSpacer();

                pdf.createTestTable();
            }
            // Each child is one service record. It is added to the activity's selection, counted
            // and summed, and written to the text, the PDF and the sheet.
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                AtendimentoDto dto = child.getValue(AtendimentoDto.class);
                ControleConveniosActivity.getItensSelecionados(self).add(dto);
                Date dataEntrada = DateUtils.parseDate(dto.getDataEntrada());
                // Exit dates longer than 22 characters are reparsed and rewritten as dd/MM/yyyy -
                // HH:mm:ss, which is 21 characters. The substrings below depend on that layout:
                // characters 0 to 9 give the day and 13 onward the time. Shorter values are used
                // unchanged. The rewrite changes the record already stored in the selection.
                if (dto.getDataSaida().length() > 22) {
                    dto.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", DateUtils.parseDate(dto.getDataSaida())));
                }
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataEntrada);
                String horaSaida = dto.getDataSaida().substring(13);
                String diaEntrada = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
                String diaSaida = dto.getDataSaida().substring(0, 10);
                String item = ReceiptPrinter.joinNonEmpty(dto.getItemEmManutencao(), dto.getMarca(), dto.getModelo());
                ControleConveniosActivity.getRelatorioTexto(self).
                        append("\n-----------------------------------------")
                        .append("\nNumero:  ").append(dto.getNumero())
                        .append("\nItem:    ").append(item)
                        .append("\nEntrada: ").append(diaEntrada + " - " + horaEntrada)
                        .append("\nSaida:   ").append(dto.getDataSaida())
                        .append("\nPermanencia: ").append(dto.getPermanencia());
                // Service start and end appear in the text only when the setting is on and a start
                // was recorded. An end without a start is left out.
                if (AppSettings.inicioFimServico && dto.getInicioServico() != null && !dto.getInicioServico().equals("")) {
                    ControleConveniosActivity.getRelatorioTexto(self).append("\nIni servico: ").append(dto.getInicioServico());
                    if (dto.getFimServico() != null && !dto.getFimServico().equals("")) {
                        ControleConveniosActivity.getRelatorioTexto(self).append("  Fim serv: ").append(dto.getFimServico());
                    }
                }
                // The discount line appears only when the discount is positive. The charged value
                // is total minus discount; for example, total 50 and discount 5 print as 45.00
                // before locale formatting.
                if (dto.getDesconto() > 0) {
                    ControleConveniosActivity.getRelatorioTexto(self).append("\nDesconto: ").append("   RS -").append(String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", dto.getDesconto()));
                }
                ControleConveniosActivity.getRelatorioTexto(self).append("\nValor cob: ").append("  RS ").append(String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", (dto.getValorTotal() - dto.getDesconto())));
                ControleConveniosActivity.getRelatorioTexto(self).append("\nServico(s):  ").append(ReceiptPrinter.removeAccents(dto.getServicos()));
                if (dto.getProdutosSelecionados() != null && !dto.getProdutosSelecionados().isEmpty()) {
                    ControleConveniosActivity.getRelatorioTexto(self).append("\nProduto(s):  ").append(ReceiptPrinter.removeAccents(dto.getProdutosSelecionados()));
                }
                // Employee lines and the PDF row are written only when both the entry and exit
                // employees are set. Records lacking either still count toward the total and still
                // appear in the sheet.
                if (dto.getFuncionarioEntrada() != null && dto.getFuncionarioSaida() != null) {
                    // The same person at entry and exit gets one combined line.
                    if (dto.getFuncionarioEntrada().equals(dto.getFuncionarioSaida())) {
                        ControleConveniosActivity.getRelatorioTexto(self).append("\nFunc Ent/Sai: ").append(ReceiptPrinter.removeAccents(dto.getFuncionarioEntrada()));
                        if (AppSettings.funcionarioServico) {
                            // In this branch a null service employee prints an empty label without
                            // changing the record.
                            if (dto.getFuncionarioServico() == null) {
                                ControleConveniosActivity.getRelatorioTexto(self).append("\nFunc Servico: ");
                            } else {
                                ControleConveniosActivity.getRelatorioTexto(self).append("\nFunc Servico: ").append(ReceiptPrinter.removeAccents(dto.getFuncionarioServico()));
                            }
                        }
                    } else {
                        ControleConveniosActivity.getRelatorioTexto(self).append("\nFunc Ent: ").append(ReceiptPrinter.removeAccents(dto.getFuncionarioEntrada()));
                        ControleConveniosActivity.getRelatorioTexto(self).append("\nFunc Sai: ").append(ReceiptPrinter.removeAccents(dto.getFuncionarioSaida()));
                        if (AppSettings.funcionarioServico) {
                            // In this branch a null service employee is replaced by an empty
                            // string on the record itself, so the PDF and sheet also receive the
                            // empty string.
                            if (dto.getFuncionarioServico() == null) dto.setFuncionarioServico("");
                            ControleConveniosActivity.getRelatorioTexto(self).append("\nFunc Servico: ").append(ReceiptPrinter.removeAccents(dto.getFuncionarioServico()));
                        }
                    }
                    if (!stopped && AppSettings.gerarRelatorioPdf && started) {
                        // For the PDF, markers of the form <<digits.digits>> are stripped from the
                        // services text, and products, when present, follow after a slash. The
                        // sheet receives the services string unchanged.
                        String produtos = dto.getProdutosSelecionados();
                        if (produtos == null)
                            pdf.addDeviceInfo(dto.getNumero(), diaEntrada + " - " + horaEntrada,
                                    dto.getDataSaida(),
                                    dto.getFuncionarioEntrada(), dto.getFuncionarioSaida(),
                                    dto.getFuncionarioServico(),
                                    dto.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""), item,
                                    String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", dto.getDesconto()),
                                    String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", (dto.getValorTotal() - dto.getDesconto())));
                        else
                            pdf.addDeviceInfo(dto.getNumero(), diaEntrada + " - " + horaEntrada,
                                    dto.getDataSaida(),
                                    dto.getFuncionarioEntrada(), dto.getFuncionarioSaida(),
                                    dto.getFuncionarioServico(),
                                    dto.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "") + " / " + produtos, item,
                                    String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", dto.getDesconto()),
                                    String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", (dto.getValorTotal() - dto.getDesconto())));
                    }
                }
                // The counter and running total advance for every record, whether or not the
                // employee check above passed. The total adds total minus discount, matching the
                // charged value printed per record.
                self.posicaoSelecionada++;
                ControleConveniosActivity.setValorSelecionado(self, ControleConveniosActivity.getValorSelecionado(self)
                        + dto.getValorTotal() - dto.getDesconto());
                if (started) {
                    currentLine++;
                    // Values follow the heading order built above, including the products column
                    // only under the same flag.
                    int columnOffset = 0;
                    sheet.writeValue(columnOffset++, currentLine, dto.getNumero());
                    sheet.writeValue(columnOffset++, currentLine, item);
                    sheet.writeValue(columnOffset++, currentLine, dto.getServicos());
                    if (Sessao.mostrarProdutos) {
                        sheet.writeValue(columnOffset++, currentLine, dto.getProdutosSelecionados());
                    }
                    sheet.writeValue(columnOffset++, currentLine, diaEntrada);
                    sheet.writeValue(columnOffset++, currentLine, horaEntrada);
                    sheet.writeValue(columnOffset++, currentLine, diaSaida);
                    sheet.writeValue(columnOffset++, currentLine, horaSaida);
                    sheet.writeValue(columnOffset++, currentLine, dto.getPermanencia());
                    // A coluna CANCELADO fica vazia quando houve permanência
                    if (dto.getPermanencia().equals("00:00:00"))
                        sheet.writeValue(columnOffset, currentLine, "SIM");
                    // The offset advances whether or not SIM was written, keeping DESCONTO and the
                    // later values aligned with their headings.
                    columnOffset++;
                    sheet.writeValue(columnOffset++, currentLine, String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", dto.getDesconto()));
                    sheet.writeValue(columnOffset++, currentLine, String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", (dto.getValorTotal() - dto.getDesconto())));
                    sheet.writeValue(columnOffset++, currentLine, dto.getFuncionarioEntrada());
                    sheet.writeValue(columnOffset++, currentLine, dto.getFuncionarioSaida());
                    if (AppSettings.funcionarioServico) {
                        sheet.writeValue(columnOffset++, currentLine, dto.getFuncionarioServico());
                    }
                    if (AppSettings.inicioFimServico) {
                        sheet.writeValue(columnOffset++, currentLine, dto.getInicioServico());
                        sheet.writeValue(columnOffset++, currentLine, dto.getFimServico());
                    }
                }
            }

            // The on-screen total is set after the loop, so it reflects only this snapshot's
            // records.
            ControleConveniosActivity.getValorTextView(self).setText("R$ " + String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", ControleConveniosActivity.getValorSelecionado(self)));
            // Totais no final do relatório em texto
            ControleConveniosActivity.getRelatorioTexto(self).append("\n\n=============================")
                    .append("\nQtd de atendimentos: ").append(ControleConveniosActivity.getPosicaoSelecionada(self))
                    .append("\nTotal: RS ").append(String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", ControleConveniosActivity.getValorSelecionado(self)))
                    .append("\n=============================")
                    .append("\n\n\n\n");

            if (started) {
                // One blank row is left after the last record, then the count and the total take
                // the next two rows in columns 0 and 1. Example: with 3 records the last record is
                // row 4, so the count goes in row 6 and the total in row 7.
                currentLine++;
                sheet.writeLabel(0, ++currentLine, "Qtd de atendimentos");
                sheet.writeValue(1, currentLine, "" + ControleConveniosActivity.getPosicaoSelecionada(self));
                sheet.writeLabel(0, ++currentLine, "Total (R$)");
                sheet.writeValue(1, currentLine, String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", ControleConveniosActivity.getValorSelecionado(self)));
                sheet.skipRows(0);

                sheet.fitColumns(sheet.getColumnCount());
                sheet.write();
                sheet.close();
                // Setting it to null keeps the finally block from closing the sheet a second time.
                sheet = null;
            }
            if (!stopped && AppSettings.gerarRelatorioPdf && started) {
                pdf.addSpacer();
                // The table created before the loop is added to the document only after every
                // record has been processed, followed by the count, the total and the footer.
                pdf.document.add(pdf.table);

                pdf.addDarkSpacer();
                pdf.addLabeledRow("Quantidade de atendimentos realizados", pdf.labelFont,
                        "" + ControleConveniosActivity.getPosicaoSelecionada(self), pdf.textFont);
                pdf.addDarkSpacer();
                pdf.addLabeledRow("Total", pdf.labelFont,
                        "R$ " + String.format(ControleConveniosActivity.getLocaleBR(self), "%.2f", ControleConveniosActivity.getValorSelecionado(self)), pdf.textFont);

                pdf.addDarkSpacer();
                pdf.addTextLine(DateUtils.formatDate("dd-MM-yyyy - HH:mm:ss", currentDate), 1, pdf.detailFont);
                pdf.addTextLine("Obrigado!", 1, pdf.detailFont);
                pdf.finishDocument(true);
                pdf.shareFile();
            }
            // When stopped is true the activity asks for payment confirmation; otherwise the
            // accumulated text report is shown. This runs whether or not a sheet or PDF was
            // produced.
            if (stopped) ControleConveniosActivity.mostrarConfirmacaoPagamento(self);
            else ControleConveniosActivity.mostrarRelatorioConvenio(self, ControleConveniosActivity.getRelatorioTexto(self).toString());
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
            Toast.makeText((ControleConveniosActivity) owner, "Problema ao gerar PDF", Toast.LENGTH_SHORT).show();
        } finally {
            if (sheet != null) {
                try {
                    // A closing failure is only logged, so it cannot replace an exception already
                    // propagating from the try block.
                    sheet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Meaningful only when owner is an ItemHolder. It returns the holder's own collection
     * reference.
     */
    public final ItemCollection getValues() {
        return ((ItemHolder) owner).items;
    }

    /**
     * While started and not stopped, every item type is allowed. Otherwise only types contained in
     * the owner's items are allowed.
     */
    public final boolean allowsItem(ItemType itemType) {
        return (started && !stopped) || ((ItemHolder) owner).items.contains(itemType);
    }

    /**
     * An empty query depends only on the flags. Any other query is converted to an item type and
     * checked the same way as allowsItem.
     */
    public final boolean allowsQuery(ItemQuery query) {
        if (query.isEmpty()) {
            return started && !stopped;
        } else {
            return this.allowsItem(query.toItemType());
        }
    }

    // kind 2: relatório do convênio; 3: revisão programada; demais: venda
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        switch (kind) {
            case 2:
                buildReport(dataSnapshot);
                break;
            case 3:
                // Each fetched product updates every listed item whose name matches exactly. It
                // sets the unit price and a total of price times quantity, both formatted with the
                // adapter's locale. Example: price 12.5 and quantity "3" give a total of 37.50.
                // The quantity must be an integer string, or parseInt throws.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Product p = child.getValue(Product.class);
                    RevisaoProgramadaAdapter self = (RevisaoProgramadaAdapter) owner;
                    for (ProdutoImprimir prodImp : (ArrayList<ProdutoImprimir>) self.produtos) {
                        if (prodImp.getNome().equals(p.getNome())) {
                            prodImp.setValor(String.format(self.locale, "%.2f", p.getValor()));
                            prodImp.setTotal(String.format(self.locale, "%.2f", (p.getValor() * Double.valueOf(Integer.parseInt(prodImp.getQuantidade())))));
                        }
                    }
                }
                // Printing runs only after all prices are refreshed. The revision is then sent
                // whether or not it was printed, with stopped passed along.
                if (started) {
                    RevisaoProgramadaAdapter self = (RevisaoProgramadaAdapter) owner;
                    ReceiptPrinter.printReviewReceipt(self.revisaoEditada, self.servicos, self.produtos, self.atividade);
                }
                ((RevisaoProgramadaAdapter)owner).enviarRevisao(((RevisaoProgramadaAdapter)owner).revisaoEditada, ((RevisaoProgramadaAdapter)owner).servicos, ((RevisaoProgramadaAdapter)owner).produtos, stopped);
                break;
            default:
                // Same price refresh as the review branch, applied to the sale adapter's items.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Product p = child.getValue(Product.class);
                    VendaHistoricoAdapter self = (VendaHistoricoAdapter) owner;
                    for (ProdutoImprimir prodImp : self.itens) {
                        if (prodImp.getNome().equals(p.getNome())) {
                            prodImp.setValor(String.format(self.locale, "%.2f", p.getValor()));
                            prodImp.setTotal(String.format(self.locale, "%.2f", (p.getValor() * Double.valueOf(Integer.parseInt(prodImp.getQuantidade())))));
                        }
                    }
                }
                // Printing depends on started and the sale PDF on stopped, so one callback may do
                // both, either or neither.
                if (started) {
                    VendaHistoricoAdapter self = (VendaHistoricoAdapter) owner;
                    ReceiptPrinter.printSaleReceipt(self.byCode, self.itens);
                }
                if (stopped) {
                    VendaHistoricoAdapter self = (VendaHistoricoAdapter) owner;
                    new ReportPdfGenerator(self.activity).generateSaleReport(self.byCode, self.itens);
                }
                break;
        }
    }

    /**
     * A cancelled read is ignored, so nothing is built, printed or sent and the owner is not
     * notified.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }

    /**
     * Lifecycle role only: owner must be the listener set built by the no-arg constructor.
     */
    @Override
    public final void removeListener(LifecycleListener listener) {
        ((Set) owner).remove(listener);
    }

    /**
     * Sets stopped before notifying, so listeners added later receive onDestroy at once. It
     * iterates Glide's snapshot copy, so listeners removed during the callbacks do not disturb the
     * loop.
     */
    public final void onStop() {
        stopped = true;
        for (LifecycleListener listener : Util.getSnapshot((Set<LifecycleListener>) owner)) {
            listener.onDestroy();
        }
    }

    // O novo ouvinte recebe logo o estado atual
    @Override
    public final void addListener(LifecycleListener listener) {
        ((Set) owner).add(listener);
        // stopped takes precedence over started: a listener added after onStop receives onDestroy
        // even if started is still true.
        if (stopped) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    /**
     * The flag is set before notifying, so a listener added from inside these callbacks also
     * receives onStart.
     */
    public final void onStart() {
        started = true;
        for (LifecycleListener listener : Util.getSnapshot((Set<LifecycleListener>) owner)) {
            listener.onStart();
        }
    }

    /**
     * Clears started and sends onStop to every current listener. stopped is left unchanged, so a
     * later onStart can resume.
     */
    public final void onPause() {
        started = false;
        for (LifecycleListener listener : Util.getSnapshot((Set<LifecycleListener>) owner)) {
            listener.onStop();
        }
    }

    /**
     * Lifecycle-role constructor: the owner is a set backed by a WeakHashMap, so listeners no
     * longer referenced elsewhere can drop out. Both flags start false, so listeners added now
     * receive onStop.
     */
    public ConvenioReportHandler() {
        this.kind = 0;
        this.owner = Collections.newSetFromMap(new WeakHashMap());
    }
}
