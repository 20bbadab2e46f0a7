package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.comprovante.Commission;
import app.comprovante.ProductCount;
import app.comprovante.ServiceCount;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import app.model.Expense;
import app.planilha.ColumnInfo;
import app.planilha.ReportSheet;
import app.settings.AppSettings;
import app.util.DateUtils;
import app.util.FileExporter;
import app.util.StringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * Firebase value listener behind the report screen. The constant kind picks what is done with each
 * snapshot, and every result is written back into the activity that was passed in.
 */
public final class ReportTask implements ValueEventListener {
    /**
     * 0 appends expense records to the activity's expense list, 1 runs buildReport, and any other
     * value builds the per-employee report.
     */
    public final int kind;
    public final RelatorioActivity activity;

    /**
     * A Java switch matches on the value, not on source order. Putting case 0 after default does
     * not stop 0 from reaching its own branch; default gets only values other than 0 and 1.
     */
    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        switch (kind) {
        case 1:
            buildReport(snapshot);
            return;
        default:
            buildEmployeeReport(snapshot);
            return;
        case 0:
            RelatorioActivity relatorio = activity;
            for (Iterator it = StringUtils.toIterator(relatorio.expenseList, snapshot); it.hasNext(); ) {
                // Each child snapshot is mapped onto Expense and appended, so the list grows by
                // one entry per child.
                Expense rec = (Expense)((DataSnapshot)it.next()).getValue(Expense.class);
                relatorio.expenseList.add(rec);
            }
            return;
        }
    }

    /**
     * A cancelled read does nothing here. The activity keeps whatever state it had, including an
     * open progress dialog.
     */
    @Override
    public final void onCancelled(DatabaseError error) {
    }

    /**
     * Builds the daily report for the employee selected on the activity. The same pass produces
     * three outputs: printer text, accent-stripped file text, and (when the header switch is on) a
     * spreadsheet. Per-item detail and totals come from the attendance records in the snapshot.
     */
    private void buildEmployeeReport(DataSnapshot dataSnapshot) {
        RelatorioActivity act = activity;
        // The activity's running totals, fields and values are cleared first, because the cost
        // sums further down add onto them.
        RelatorioActivity.setTotalAcumulado(act, 0.0D);
        RelatorioActivity.clearFields(act);
        RelatorioActivity.resetValores(act);
        // builderPrinter holds the accented text shown on screen, builderPdf holds the file text
        // (mostly accent-free, amounts marked "RS"), and builderImpressao holds the shared header
        // placed before either body.
        StringBuilder builderPrinter = new StringBuilder();
        StringBuilder builderPdf = new StringBuilder();
        StringBuilder builderImpressao = new StringBuilder();
        builderImpressao.append("\n*****************************\n****** Relatorio Diario *****\n** Funcionario: ");
        RelatorioActivity.getProgressDialog(act).setMessage("Processando...");
        Date agora = new Date();
        // The time uses hyphens, as in 14-05-09. The same string appears in the printed header,
        // the sheet title and the sheet's header line.
        String horaAgora = DateUtils.formatDate("HH-mm-ss", agora);
        String nomeFunc = RelatorioActivity.getFuncionarioSelecionado(act);
        builderImpressao.append(nomeFunc);
        builderImpressao.append(" **\n***** Data: ");
        String dataconsulta = RelatorioActivity.getDataInput(act).getText().toString();
        builderImpressao.append(dataconsulta);
        builderImpressao.append(" *****\n****** Hora: ");
        builderImpressao.append(horaAgora);
        builderImpressao.append(" *******");
        // The whole spreadsheet is built only while this switch is on. Every later sheet write is
        // guarded by the same check, and the switch is turned off after the sheet is saved.
        if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
            String dataHoje = "Relat\u00f3rio di\u00e1rio-Funcionario " + nomeFunc + " - " + dataconsulta + " - " + horaAgora;
            RelatorioActivity.setSpreadsheetWriter(act, new ReportSheet(act, act, dataHoje));
            RelatorioActivity.getSpreadsheetWriter(act).criarAba();
            ReportSheet ws = RelatorioActivity.getSpreadsheetWriter(act);
            String cabecalhoFunc = "Relat\u00f3rio di\u00e1rio-Funcion\u00e1rio " + nomeFunc;
            ws.adicionarTitulo(RelatorioActivity.getContadorBloco(act), cabecalhoFunc);
            RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(0, RelatorioActivity.getColunaAtual(act), AppSettings.cabecalhoPadrao);
            RelatorioActivity.avancarBloco(act);
            // Arguments evaluate innermost first, so the labels land at positions 0, 1 and 2 of
            // the title line. The name, date and time follow at positions 3, 4 and 5.
            ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Relat\u00f3rio", act), 1, "Di\u00e1rio", act), 2, "funcion\u00e1rio", act)
                    .escreverCelula(3, RelatorioActivity.getColunaAtual(act), nomeFunc);
            RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(4, RelatorioActivity.getColunaAtual(act), dataconsulta);
            RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(5, RelatorioActivity.getColunaAtual(act), horaAgora);
            RelatorioActivity.avancarBloco(act);
            // From here on, every header cell takes getIndiceLinha(act) as its position, so each
            // call yields the next cell. The data row written per record must keep the same
            // columns in the same order, and under the same flags (serial number, products, km,
            // hours, start/end), or values will sit under the wrong headings.
            ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceLinha(act), "N\u00daMERO DE CONTROLE", act)
                    .escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "ITEM EM MANUTEN\u00c7\u00c3O");
            if (AppSettings.mostrarNumeroSerie) {
                RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "N\u00daMERO DE S\u00c9RIE");
            }
            ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceLinha(act), "OBSERVA\u00c7\u00d5ES", act)
                    .escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "SERVI\u00c7O(S)");
            if (Sessao.mostrarProdutos) {
                RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "PRODUTO(S)");
            }
            if (AppSettings.mostrarKm) {
                ActivityHelpers.updateEntry(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceKm(act), "KM PERCORRIDOS", act);
            }
            if (AppSettings.mostrarHoras) {
                ActivityHelpers.updateEntry(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceKm(act), "HORAS TRABALHADAS", act);
            }
            // CANCELADO and DESCONTO always get a heading. The data row therefore fills or skips
            // exactly one cell for each of them.
            ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceLinha(act), "DATA ENTRADA", act), RelatorioActivity.getIndiceLinha(act), "HORA ENTRADA", act), RelatorioActivity.getIndiceLinha(act), "DATA SA\u00cdDA", act), RelatorioActivity.getIndiceLinha(act), "HORA SA\u00cdDA", act), RelatorioActivity.getIndiceLinha(act), "PERMAN\u00caNCIA", act), RelatorioActivity.getIndiceLinha(act), "CANCELADO", act), RelatorioActivity.getIndiceLinha(act), "TOTAL", act), RelatorioActivity.getIndiceLinha(act), "DESCONTO", act)
                    .escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "CUSTO SERVI\u00c7OS");
            if (Sessao.mostrarProdutos) {
                RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "CUSTO PRODUTOS");
            }
            ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceLinha(act), "FORMA PGTO", act), RelatorioActivity.getIndiceLinha(act), "AGENDADO", act)
                    .escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "FUNC SERVI\u00c7O");
            if (AppSettings.mostrarInicioFim) {
                ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceLinha(act), "IN\u00cdCIO SERVI\u00c7O", act)
                        .escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "FIM SERVI\u00c7O");
            }
        }
        // These sums exist only for this run. Each receives valorRecebido, never valorTotal.
        double totalEmDinheiro = 0.0D;
        double totalNoDebito = 0.0D;
        double totalNoCredito = 0.0D;
        double totalEmDesconto = 0.0D;
        double valorPix = 0.0D;
        double totalRecebido = 0.0D;
        double totalEmEspeciesCredito = 0.0D;
        double totalEmTransferencia = 0.0D;
        double totalEmBoleto = 0.0D;
        double totalEmCheque = 0.0D;
        double totalPicPay = 0.0D;
        double totalMercadoPago = 0.0D;
        double totalTicketLog = 0.0D;
        double totalOutras = 0.0D;
        // The scheduled and discount counts grow only while per-item detail is printed.
        // nrResumoItens grows for every record that is counted.
        int nrQtdeAgendados = 0;
        int nrQtdeDesconto = 0;
        int nrResumoItens = 0;
        for (Iterator itAtend = dataSnapshot.getChildren().iterator(); itAtend.hasNext(); ) {
            DataSnapshot atendimentoSnapshot = (DataSnapshot)itAtend.next();
            AtendimentoDto atendimento = (AtendimentoDto)atendimentoSnapshot.getValue(AtendimentoDto.class);
            // A missing name or id becomes "" so the equals calls below cannot fail, and an absent
            // value compares as empty.
            String nomeSelecionado2 = atendimento.getFuncionarioServico();
            if (nomeSelecionado2 == null)
                nomeSelecionado2 = "";
            String idFuncionarioServico = atendimento.getIdFuncionarioServico();
            if (idFuncionarioServico == null)
                idFuncionarioServico = "";
            // only services of the selected employee (by name, or by id when present)
            if (!nomeSelecionado2.equals(RelatorioActivity.getFuncionarioSelecionado(act)) || (!idFuncionarioServico.equals(RelatorioActivity.getComissao(act).getId()) && !idFuncionarioServico.isEmpty()))
                if (!idFuncionarioServico.equals(RelatorioActivity.getComissao(act).getId()))
                    continue;
            // cancelled services (no stay and nothing received) are skipped
            if (atendimento.getPermanencia().equals("00:00:00"))
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D)
                    continue;
            // getDataEntrada, getDataSaida and getPermanencia are dereferenced without null
            // checks, so every counted record must carry them.
            Date dtAtend = DateUtils.parseDate(atendimento.getDataEntrada());
            String horaEntrada = DateUtils.formatDate("HH:mm:ss", dtAtend);
            String data = DateUtils.formatDate("dd/MM/yyyy", dtAtend);
            // getDataSaida must be at least 13 characters long. Characters 0 to 9 are taken as the
            // exit date and everything from index 13 on as the exit time, so indices 10 to 12 are
            // skipped. A value shaped like "dd/MM/yyyy - HH:mm:ss" splits cleanly.
            String horaSaida = atendimento.getDataSaida().substring(13);
            String dataSaida = atendimento.getDataSaida().substring(0, 10);
            String itemCompleto = ReceiptPrinter.joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo());
            // With the items checkbox checked, no per-item text is written to either builder. The
            // payment totals, the counted items, the costs, the commission and the sheet rows are
            // still updated below.
            if (!RelatorioActivity.getCheckboxItens(act).isChecked()) {
                builderPrinter.append("\n----------------------\nN\u00ba de controle: ");
                builderPrinter.append(atendimento.getNumero());
                builderPrinter.append("\nEm manuten\u00e7\u00e3o: ");
                builderPrinter.append(itemCompleto);
                ActivityHelpers.appendAll(builderPrinter, "\nHora Entrada: ", horaEntrada, "\nHora Sa\u00edda: ", horaSaida);
                builderPrinter.append("\nPerman\u00eancia: ");
                builderPrinter.append(atendimento.getPermanencia());
                // Sold products are tallied only inside this detail branch. With per-item detail
                // hidden, the products section further down receives nothing from these records.
                if (atendimento.getProdutosSelecionados() != null &&
                        !atendimento.getProdutosSelecionados().isEmpty()) {
                    RelatorioActivity.adicionarProdutos(act, atendimento.getProdutosSelecionados(), RelatorioActivity.getProdutosVendidos(act));
                    builderPrinter.append("\nProdutos: " + atendimento.getProdutosSelecionados());
                }
                if (AppSettings.mostrarKm && atendimento.getKmPercorridos() > 0.0D)
                    builderPrinter.append("\nKm percorridos: " + atendimento.getKmPercorridos());
                if (AppSettings.mostrarHoras && atendimento.getHorasTrabalhadas() > 0)
                    builderPrinter.append("\nHoras trabalhadas: " + atendimento.getHorasTrabalhadas());
                if (AppSettings.mostrarInicioFim &&
                        atendimento.getInicioServico() != null && !atendimento.getInicioServico().equals("")) {
                    builderPrinter.append("\nIn\u00edcio do servi\u00e7o: ");
                    builderPrinter.append(atendimento.getInicioServico());
                    if (atendimento.getFimServico() != null && !atendimento.getFimServico().equals("")) {
                        builderPrinter.append("\nConclus\u00e3o do servi\u00e7o: ");
                        builderPrinter.append(atendimento.getFimServico());
                    }
                }
                if (atendimento.isAgendado()) {
                    nrQtdeAgendados++;
                    builderPrinter.append("\nAgendado: Sim");
                }
                builderPrinter.append("\nServi\u00e7os: ");
                builderPrinter.append(atendimento.getServicos());
                builderPrinter.append("\nValor cobrado: R$ ");
                // Amounts use the activity's locale, so the decimal separator follows it (for
                // example "12,50" rather than "12.50").
                builderPrinter.append(String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getValorTotal())));
                // The discount line and the discount count and total appear only when discounts
                // are enabled and the record's discount is above zero. Otherwise only the received
                // amount is shown.
                if (AppSettings.mostrarDesconto && atendimento.getDesconto() > 0.0D) {
                    builderPrinter.append("\nValor desconto: R$ ");
                    String valorRecebido = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(atendimento.getDesconto()) }, builderPrinter, "\nValor recebido: R$ ", act), "%.2f", new Object[] { Double.valueOf(atendimento.getValorRecebido()) });
                    builderPrinter.append(valorRecebido);
                    nrQtdeDesconto++;
                    totalEmDesconto += atendimento.getDesconto();
                } else {
                    builderPrinter.append("\nValor recebido: R$ ");
                    String valorRecebido = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(atendimento.getValorRecebido()) });
                    builderPrinter.append(valorRecebido);
                }
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D) {
                    builderPrinter.append("\nAtendimento cancelado");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() > 0.0D) {
                    builderPrinter.append("\nBaixa por administrador");
                }
                if (atendimento.getFuncionarioEntrada() != null && atendimento.getFuncionarioSaida() != null)
                    if (atendimento.getFuncionarioEntrada().equals(atendimento.getFuncionarioSaida())) {
                        builderPrinter.append("\nFunc Ent/Sai: ");
                        builderPrinter.append(atendimento.getFuncionarioEntrada());
                    } else {
                        builderPrinter.append("\nFunc Ent: ");
                        builderPrinter.append(atendimento.getFuncionarioEntrada());
                        builderPrinter.append("\nFunc Sa\u00ed: ");
                        builderPrinter.append(atendimento.getFuncionarioSaida());
                    }
                if (atendimento.getFuncionarioServico() != null) {
                    builderPrinter.append("\nFunc Servico: ");
                    builderPrinter.append(atendimento.getFuncionarioServico());
                } else {
                    builderPrinter.append("\nFunc Servico: ");
                }
                // The file copy repeats the item with fixed-width labels and accent-stripped names
                // and services.
                builderPdf.append("\n-----------------------------------------\nN de controle: ");
                builderPdf.append(atendimento.getNumero());
                builderPdf.append("\nEm manutencao: ");
                builderPdf.append(itemCompleto);
                builderPdf.append("\nEntrada:     ");
                builderPdf.append(DateUtils.formatDate("HH:mm:ss", dtAtend));
                builderPdf.append("  Saida:     ");
                builderPdf.append(horaSaida);
                builderPdf.append("\nPermanencia: ");
                builderPdf.append(atendimento.getPermanencia());
                if (atendimento.getProdutosSelecionados() != null &&
                        !atendimento.getProdutosSelecionados().isEmpty()) {
                    builderPdf.append("\nProdutos: " + ReceiptPrinter.removeAccents(atendimento.getProdutosSelecionados()));
                }
                if (AppSettings.mostrarKm && atendimento.getKmPercorridos() > 0.0D)
                    builderPdf.append("\nKm percorridos: " + atendimento.getKmPercorridos());
                if (AppSettings.mostrarHoras && atendimento.getHorasTrabalhadas() > 0)
                    builderPdf.append("\nHoras trabalhadas: " + atendimento.getHorasTrabalhadas());
                if (AppSettings.mostrarInicioFim) {
                    if (atendimento.getInicioServico() != null &&
                            !atendimento.getInicioServico().equals("")) {
                        builderPdf.append("\nIni servico: ");
                        builderPdf.append(atendimento.getInicioServico());
                        if (atendimento.getFimServico() != null &&
                                !atendimento.getFimServico().equals("")) {
                            builderPdf.append("  Fim serv:  ");
                            builderPdf.append(atendimento.getFimServico());
                        }
                    }
                    // With start/end shown, the payment sits on its own line. Otherwise it is
                    // appended to the entry/exit line with shorter padding. A null payment method
                    // reads as cash. Strings must match the stored values exactly, accents and
                    // case included; an unmatched method writes no payment text.
                    if (atendimento.getFormaPagamento() == null) {
                        builderPdf.append("\nPgto:        Em especie");
                    } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Dinheiro")) {
                        builderPdf.append("\nPgto:        Em especie");
                    } else if (atendimento.getFormaPagamento().equals("Cartão") || atendimento.getFormaPagamento().equals("Crédito")) {
                        builderPdf.append("\nPgto:        Credito");
                    } else if (atendimento.getFormaPagamento().equals("Débito")) {
                        builderPdf.append("\nPgto:        Debito");
                    } else if (atendimento.getFormaPagamento().equals("PIX")) {
                        builderPdf.append("\nPgto:        PIX");
                    } else if (atendimento.getFormaPagamento().equals("Em espécie + Crédito")) {
                        builderPdf.append("\nPgto:        Em especie + Credito");
                    } else if (atendimento.getFormaPagamento().equals("Transferência")) {
                        builderPdf.append("\nPgto:        Transferencia");
                    } else if (atendimento.getFormaPagamento().equals("Cheque")) {
                        builderPdf.append("\nPgto:        Cheque");
                    } else if (atendimento.getFormaPagamento().equals("PicPay")) {
                        builderPdf.append("\nPgto:        PicPay");
                    } else if (atendimento.getFormaPagamento().equals("Mercado Pago")) {
                        builderPdf.append("\nPgto:        Mercado Pago");
                    } else if (atendimento.getFormaPagamento().equals("Outras opções de pagamento")) {
                        builderPdf.append("\nPgto: Outras opçoes de pagamento");
                    }
                } else if (atendimento.getFormaPagamento() == null) {
                    builderPdf.append("  Pgto:    Em especie");
                } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Dinheiro")) {
                    builderPdf.append("  Pgto:    Em especie");
                } else if (atendimento.getFormaPagamento().equals("Cartão") || atendimento.getFormaPagamento().equals("Crédito")) {
                    builderPdf.append("  Pgto:    Credito");
                } else if (atendimento.getFormaPagamento().equals("Débito")) {
                    builderPdf.append("  Pgto:    Debito");
                } else if (atendimento.getFormaPagamento().equals("PIX")) {
                    builderPdf.append("  Pgto:    PIX");
                } else if (atendimento.getFormaPagamento().equals("Em espécie + Crédito")) {
                    builderPdf.append("  Pgto:    Em especie + Credito");
                } else if (atendimento.getFormaPagamento().equals("Transferência")) {
                    builderPdf.append("  Pgto:    Transferencia");
                } else if (atendimento.getFormaPagamento().equals("Cheque")) {
                    builderPdf.append("  Pgto:    Cheque");
                } else if (atendimento.getFormaPagamento().equals("PicPay")) {
                    builderPdf.append("  Pgto:    PicPay");
                } else if (atendimento.getFormaPagamento().equals("Mercado Pago")) {
                    builderPdf.append("  Pgto:    Mercado Pago");
                } else if (atendimento.getFormaPagamento().equals("Outras opções de pagamento")) {
                    builderPdf.append("\nPgto: Outras opcoes de pagamento");
                }
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D) {
                    builderPdf.append("\n  ->    Veiculo cancelado    <-");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() > 0.0D) {
                    builderPdf.append("\n  -> Baixa por administrador <-");
                }
                if (atendimento.isAgendado())
                    builderPdf.append("\nAgendado:    SIM");
                // The padding after the charged amount depends on how many integer digits
                // valorTotal has. 9.50 gets three spaces, 99.50 two and 150.00 one, so the next
                // label starts in the same column. Values of 1000 or more push it one column right
                // per extra digit.
                builderPdf.append("\nValor cob:   RS ");
                String valorCobrado = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getValorTotal()));
                builderPdf.append(valorCobrado);
                if (AppSettings.mostrarDesconto && atendimento.getDesconto() > 0.0D) {
                    if (atendimento.getValorTotal() < 10.0D) {
                        builderPdf.append("   Valor des: RS ");
                        String valorDesconto = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getDesconto()));
                        builderPdf.append(valorDesconto);
                    } else if (atendimento.getValorTotal() < 100.0D) {
                        builderPdf.append("  Valor des: RS ");
                        String valorDesconto = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getDesconto()));
                        builderPdf.append(valorDesconto);
                    } else {
                        builderPdf.append(" Valor des: RS ");
                        String valorDesconto = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getDesconto()));
                        builderPdf.append(valorDesconto);
                    }
                    builderPdf.append("\nValor rec:   RS ");
                    String valorRecebido = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getValorRecebido()));
                    builderPdf.append(valorRecebido);
                } else {
                    if (atendimento.getValorTotal() < 10.0D) {
                        builderPdf.append("   Valor rec: RS ");
                    } else if (atendimento.getValorTotal() < 100.0D) {
                        builderPdf.append("  Valor rec: RS ");
                    } else {
                        builderPdf.append(" Valor rec: RS ");
                    }
                    String valorRecebido = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(atendimento.getValorRecebido()));
                    builderPdf.append(valorRecebido);
                }
                builderPdf.append("\nServico(s):  ");
                String servicos = ReceiptPrinter.removeAccents(atendimento.getServicos());
                builderPdf.append(servicos);
                if (atendimento.getFuncionarioEntrada() != null && atendimento.getFuncionarioSaida() != null)
                    if (atendimento.getFuncionarioEntrada().equals(atendimento.getFuncionarioSaida())) {
                        builderPdf.append("\nFunc Ent/Sai: ");
                        builderPdf.append(ReceiptPrinter.removeAccents(atendimento.getFuncionarioEntrada()));
                    } else {
                        builderPdf.append("\nFunc Ent: ");
                        builderPdf.append(ReceiptPrinter.removeAccents(atendimento.getFuncionarioEntrada()));
                        builderPdf.append("\nFunc Sai: ");
                        builderPdf.append(ReceiptPrinter.removeAccents(atendimento.getFuncionarioSaida()));
                    }
                if (atendimento.getFuncionarioServico() != null) {
                    builderPdf.append("\nFunc Servico: ");
                    builderPdf.append(ReceiptPrinter.removeAccents(atendimento.getFuncionarioServico()));
                } else {
                    builderPdf.append("\nFunc Servico: ");
                }
                // This is the last line of each printer item, written after the file copy has been
                // built. A null method again reads as cash, and "Boleto" and "Ticket Log" produce
                // no line here.
                if (atendimento.getFormaPagamento() == null) {
                    builderPrinter.append("\nPagamento: Em espécie");
                } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Dinheiro")) {
                    builderPrinter.append("\nPagamento: Em espécie");
                } else if (atendimento.getFormaPagamento().equals("Cartão") || atendimento.getFormaPagamento().equals("Crédito")) {
                    builderPrinter.append("\nPagamento: Cartão de crédito");
                } else if (atendimento.getFormaPagamento().equals("Débito")) {
                    builderPrinter.append("\nPagamento: Débito");
                } else if (atendimento.getFormaPagamento().equals("PIX")) {
                    builderPrinter.append("\nPagamento: PIX");
                } else if (atendimento.getFormaPagamento().equals("Em espécie + Crédito")) {
                    builderPrinter.append("\nPagamento: Em espécie + Crédito");
                } else if (atendimento.getFormaPagamento().equals("Transferência")) {
                    builderPrinter.append("\nPagamento: Transferência");
                } else if (atendimento.getFormaPagamento().equals("Cheque")) {
                    builderPrinter.append("\nPagamento: Cheque");
                } else if (atendimento.getFormaPagamento().equals("PicPay")) {
                    builderPrinter.append("\nPagamento: PicPay");
                } else if (atendimento.getFormaPagamento().equals("Mercado Pago")) {
                    builderPrinter.append("\nPagamento: Mercado Pago");
                } else if (atendimento.getFormaPagamento().equals("Outras opções de pagamento")) {
                    builderPrinter.append("\nPagamento: Outras opções de pagamento");
                }
            }
            // Every counted record lands in exactly one bucket by exact string match, with null
            // counted as cash. An unrecognised method adds to no bucket but still adds to
            // totalRecebido below, so the buckets can sum to less than the total.
            if (atendimento.getFormaPagamento() == null) {
                totalEmDinheiro += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Dinheiro")) {
                totalEmDinheiro += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Cartão") || atendimento.getFormaPagamento().equals("Crédito")) {
                totalNoCredito += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Débito")) {
                totalNoDebito += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Em espécie + Crédito")) {
                totalEmEspeciesCredito += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Transferência")) {
                totalEmTransferencia += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("PIX")) {
                valorPix += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Boleto")) {
                totalEmBoleto += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Cheque")) {
                totalEmCheque += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("PicPay")) {
                totalPicPay += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Mercado Pago")) {
                totalMercadoPago += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Ticket Log")) {
                totalTicketLog += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Outras opções de pagamento")) {
                totalOutras += atendimento.getValorRecebido();
            }
            // This decides which records count towards the number of attendances, the amount
            // received and the service/product cost sums held on the activity: only records with a
            // non-zero stay or a non-zero amount received.
            if (!atendimento.getPermanencia().equals("00:00:00") || (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D)) {
                nrResumoItens++;
                totalRecebido += atendimento.getValorRecebido();
                RelatorioActivity.somarCustoServicos(act, atendimento.getCustoEmServicos());
                RelatorioActivity.somarCustoProdutos(act, atendimento.getCustoEmProdutos());
            }
            if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
                RelatorioActivity.avancarBloco(act);
                // Each record starts a new sheet line at position 0 and then writes its cells in
                // header order.
                RelatorioActivity.resetIndice(act);
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getNumero());
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), itemCompleto);
                if (AppSettings.mostrarNumeroSerie) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getNumeroSerie());
                }
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getObservacoes());
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getServicos());
                if (Sessao.mostrarProdutos) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getProdutosSelecionados());
                }
                if (AppSettings.mostrarKm) {
                    // A double is concatenated with "", so km and hours are written with
                    // Double.toString and always use '.', whatever the locale.
                    RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "" + atendimento.getKmPercorridos());
                }
                if (AppSettings.mostrarHoras) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "" + atendimento.getHorasTrabalhadas());
                }
                ActivityHelpers.addEntry(act, ActivityHelpers.addEntry(act, ActivityHelpers.addEntry(act, ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), RelatorioActivity.getIndiceLinha(act), data, act), RelatorioActivity.getIndiceLinha(act), horaEntrada, act), RelatorioActivity.getIndiceLinha(act), dataSaida, act), RelatorioActivity.getIndiceLinha(act), horaSaida, act)
                        .escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getPermanencia());
                // The result of the bare getIndiceLinha call in the else branch is dropped. It
                // exists only to move past the CANCELADO cell so the later values stay under their
                // headings.
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "SIM");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "Baixa por administrador");
                } else {
                    RelatorioActivity.getIndiceLinha(act);
                }
                // The TOTAL column holds valorRecebido, the amount after discount, not valorTotal.
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act),
                        String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(atendimento.getValorRecebido()) }));
                if (atendimento.getDesconto() > 0.0D) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act),
                            String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(atendimento.getDesconto()) }));
                } else {
                    // As above, the discount cell is left blank but still consumed when there is
                    // no discount.
                    RelatorioActivity.getIndiceLinha(act);
                }
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act),
                        String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(atendimento.getCustoEmServicos()) }));
                if (Sessao.mostrarProdutos) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act),
                            String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(atendimento.getCustoEmProdutos()) }));
                }
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getFormaPagamento());
                if (atendimento.isAgendado()) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "SIM");
                } else {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), "N\u00c3O");
                }
                RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getFuncionarioServico());
                if (AppSettings.mostrarInicioFim) {
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getInicioServico());
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(RelatorioActivity.getIndiceLinha(act), RelatorioActivity.getColunaAtual(act), atendimento.getFimServico());
                }
            }
            // Only counted records with a non-empty service employee feed the commission. Each
            // adds its getValorEmServicos to the commission's service value and adds one to the
            // service count, on top of whatever values the commission object already holds.
            if (!atendimento.getPermanencia().equals("00:00:00") || (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D))
                if (atendimento.getFuncionarioServico() != null && !atendimento.getFuncionarioServico().equals("")) {
                    Commission comissao = RelatorioActivity.getComissao(act);
                    double valorServicos = RelatorioActivity.getComissao(act).getValorServicos();
                    comissao.setValorServicos(atendimento.getValorEmServicos() + valorServicos);
                    RelatorioActivity.getComissao(act).setQuantidadeServicos(RelatorioActivity.getComissao(act).getQuantidadeServicos() + 1);
                }
            if (!atendimento.getPermanencia().equals("00:00:00") || (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D))
                for (Iterator it = RelatorioActivity.getContadores(act).iterator(); it.hasNext(); ) {
                    ServiceCount cs = (ServiceCount)it.next();
                    if (atendimento.getServicos().contains(cs.getNome()) && RelatorioActivity.contemServico(act, cs.getNome(), atendimento.getServicos()))
                        cs.setQuantidade(cs.getQuantidade() + 1);
                }
        }
        // For the type "valor fixo", the commission is the count times the rate, e.g. 4 services ×
        // 15 = 60. Any other type is treated as a percentage of the service value, e.g. 10 / 100 ×
        // 350 = 35. getTipo must not be null.
        if (RelatorioActivity.getComissao(act).getTipo().equals("valor fixo")) {
            RelatorioActivity.getComissao(act).setValorComissao(RelatorioActivity.getComissao(act).getQuantidadeServicos() * RelatorioActivity.getComissao(act).getTaxa());
        } else {
            Commission comissao = RelatorioActivity.getComissao(act);
            double valorServicos = RelatorioActivity.getComissao(act).getValorServicos();
            comissao.setValorComissao(RelatorioActivity.getComissao(act).getTaxa() / 100.0D * valorServicos);
        }
        builderPrinter.append("\n\n=============================\n========= Funcion\u00e1rio =========\n\n >> ");
        builderPdf.append("\n\n================================\n======== Funcionario ========\n\n >> ");
        // Each sheet section starts with a title block. The employee section holds one data line:
        // name, service count and formatted commission.
        if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
            RelatorioActivity.setLinhaAtual(act, 0);
            RelatorioActivity.limparCabecalho(act);
            RelatorioActivity.getSpreadsheetWriter(act).adicionarTitulo(RelatorioActivity.getContadorBloco(act), "Funcion\u00e1rios");
            RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(0, RelatorioActivity.getColunaAtual(act), "Funcion\u00e1rios");
            RelatorioActivity.setLinhaAtual(act, RelatorioActivity.getColunaAtual(act) + 2);
            ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "FUNCION\u00c1RIO", act), 1, "QUANTIDADE SERVI\u00c7OS", act);
            ws.escreverCelula(2, RelatorioActivity.getColunaAtual(act), "COMISS\u00c3O");
        }
        builderPrinter.append(RelatorioActivity.getComissao(act).getNome());
        builderPrinter.append("\n > Qtd servi\u00e7o(s): ");
        builderPrinter.append(RelatorioActivity.getComissao(act).getQuantidadeServicos());
        String nomeRemLugar = ReceiptPrinter.removeAccents(RelatorioActivity.getComissao(act).getNome());
        builderPdf.append(nomeRemLugar);
        builderPdf.append("\n > Qtd servico(s): ");
        builderPdf.append(RelatorioActivity.getComissao(act).getQuantidadeServicos());
        String comissaoFor = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()));
        builderPrinter.append("\n > Comiss\u00e3o: R$ ");
        builderPrinter.append(comissaoFor);
        builderPdf.append("\n > Comissao: RS " + comissaoFor);
        if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
            RelatorioActivity.avancarBloco(act);
            RelatorioActivity.getSpreadsheetWriter(act).escreverValor(0, RelatorioActivity.getColunaAtual(act), RelatorioActivity.getComissao(act).getNome());
            RelatorioActivity.getSpreadsheetWriter(act).escreverValor(1, RelatorioActivity.getColunaAtual(act), "" + RelatorioActivity.getComissao(act).getQuantidadeServicos());
            RelatorioActivity.getSpreadsheetWriter(act).escreverValor(2, RelatorioActivity.getColunaAtual(act), comissaoFor);
        }
        builderPrinter.append("\n\n==============================\n=========== Servi\u00e7os ===========\n");
        builderPdf.append("\n\n================================\n=========== Servicos ===========\n");
        if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
            RelatorioActivity.setLinhaAtual(act, 0);
            RelatorioActivity.limparCabecalho(act);
            RelatorioActivity.getSpreadsheetWriter(act).adicionarTitulo(RelatorioActivity.getContadorBloco(act), "Servi\u00e7os realizados");
            ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "SERVI\u00c7O", act);
            ws.escreverCelula(1, RelatorioActivity.getColunaAtual(act), "QUANTIDADE");
        }
        // Only counters that reached at least one are listed. They are reset to zero at the end of
        // this method, so this read must happen before that reset.
        for (Iterator it = RelatorioActivity.getContadores(act).iterator(); it.hasNext(); ) {
            ServiceCount cs = (ServiceCount)it.next();
            if (cs.getQuantidade() > 0) {
                builderPrinter.append("\n>> ");
                builderPrinter.append(cs.getNome());
                builderPrinter.append("\nQuantidade: ");
                builderPrinter.append(cs.getQuantidade());
                builderPdf.append("\n>>");
                String servRem = ReceiptPrinter.removeAccents(cs.getNome());
                builderPdf.append(servRem);
                builderPdf.append("\nQuantidade: ");
                builderPdf.append(cs.getQuantidade());
                if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
                    RelatorioActivity.avancarBloco(act);
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(0, RelatorioActivity.getColunaAtual(act), cs.getNome());
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(1, RelatorioActivity.getColunaAtual(act), "" + cs.getQuantidade());
                }
            }
        }
        // The cost line appears in this section only when service costs are above zero.
        if (RelatorioActivity.getCustoServicos(act) > 0.0D) {
            builderPrinter.append("\n\n>> Custo servi\u00e7os: R$ ");
            String custoServicos = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoServicos(act)) });
            builderPrinter.append(custoServicos);
            builderPdf.append("\n\n>> Custo servicos: RS ");
            builderPdf.append(custoServicos);
            if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
                RelatorioActivity.avancarBloco(act);
                ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Custo em servi\u00e7os R$", act);
                ws.escreverValor(1, RelatorioActivity.getColunaAtual(act), custoServicos);
            }
        }
        // The products section appears only if at least one sold product was tallied.
        if (RelatorioActivity.getProdutosVendidos(act).size() > 0) {
            builderPrinter.append("\n\n=============================\n=== Total de produtos vendidos ===\n");
            builderPdf.append("\n\n================================\n== Total de produtos vendidos ==\n");
            if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
                RelatorioActivity.setLinhaAtual(act, 0);
                RelatorioActivity.limparCabecalho(act);
                RelatorioActivity.getSpreadsheetWriter(act).adicionarTitulo(RelatorioActivity.getContadorBloco(act), "Produtos vendidos");
                RelatorioActivity.getSpreadsheetWriter(act)
                        .escreverCelula(0, RelatorioActivity.getColunaAtual(act), "Rela\u00e7\u00e3o: Produtos vendidos x Quantidade");
                RelatorioActivity.avancarBloco(act);
                ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Produto", act);
                ws.escreverCelula(1, RelatorioActivity.getColunaAtual(act), "Quantidade");
            }
            for (Iterator itItem = RelatorioActivity.getProdutosVendidos(act).iterator(); itItem.hasNext(); ) {
                ProductCount it = (ProductCount)itItem.next();
                builderPrinter.append("\n>> ");
                builderPrinter.append(it.getNome());
                builderPrinter.append("\nQuantidade: ");
                builderPrinter.append(it.getQuantidade());
                builderPdf.append("\n>> ");
                String prodRem = ReceiptPrinter.removeAccents(it.getNome());
                builderPdf.append(prodRem);
                builderPdf.append("\nQuantidade: ");
                builderPdf.append(it.getQuantidade());
                if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
                    RelatorioActivity.avancarBloco(act);
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(0, RelatorioActivity.getColunaAtual(act), it.getNome());
                    RelatorioActivity.getSpreadsheetWriter(act).escreverValor(1, RelatorioActivity.getColunaAtual(act), "" + it.getQuantidade());
                }
            }
            // The product cost is printed whenever the products section is shown, even if that
            // cost is zero.
            builderPrinter.append("\n\n>> \nCusto produtos: R$ ");
            String custoProdutos = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoProdutos(act)) });
            builderPrinter.append(custoProdutos);
            builderPdf.append("\n\n>> \nCusto produtos: RS ");
            builderPdf.append(custoProdutos);
            if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
                RelatorioActivity.setLinhaAtual(act, RelatorioActivity.getColunaAtual(act) + 2);
                ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Custo produtos", act);
                ws.escreverValor(1, RelatorioActivity.getColunaAtual(act), "R$ " + custoProdutos);
            }
        }
        // Accumulated total = received − commission − product cost − service cost. For example,
        // 500 − 50 − 80 − 70 = 300.
        RelatorioActivity.setTotalAcumulado(act, totalRecebido - RelatorioActivity.getComissao(act).getValorComissao() - RelatorioActivity.getCustoProdutos(act) - RelatorioActivity.getCustoServicos(act));
        builderPrinter.append("\n\n=============================\n========== RESUMO ==========");
        if (nrQtdeAgendados > 0) {
            builderPrinter.append("\nQtd atendimentos agendados: ");
            builderPrinter.append(nrQtdeAgendados);
            builderPrinter.append("\n=============================");
        }
        if (nrQtdeDesconto > 0) {
            builderPrinter.append("\nQuantidade desconto(s): ");
            builderPrinter.append(nrQtdeDesconto);
            builderPrinter.append("\nTotal em desconto(s): R$ ");
            // The text shows the discount count and total only when at least one discount was
            // counted. The sheet further down always writes both.
            StringUtils.appendFormatted(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmDesconto) }, builderPrinter, "\n=============================");
        }
        builderPrinter.append("\nEm espécie: R$ ");
        // Arguments evaluate innermost first, so cash and the debit label are emitted, then debit
        // and the credit label, then credit and the PIX label. The outer String.format supplies
        // only the PIX amount appended next.
        String totalRecebidoStr = String.format(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmDinheiro) }, builderPrinter, "\nCartão de débito: R$ ", act), "%.2f", new Object[] { Double.valueOf(totalNoDebito) }, builderPrinter, "\nCartão de crédito: R$ ", act), "%.2f", new Object[] { Double.valueOf(totalNoCredito) }, builderPrinter, "\nPIX: R$ ", act), "%.2f", new Object[] { Double.valueOf(valorPix) });
        builderPrinter.append(totalRecebidoStr);
        // Cash, debit, credit and PIX always appear in the printed text. The other methods appear
        // only when the setting is on and their total is above zero.
        if (AppSettings.mostrarOutrasFormas) {
            if (totalEmEspeciesCredito > 0.0D) {
                builderPrinter.append("\nEm espécie + Crédito: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmEspeciesCredito) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalEmTransferencia > 0.0D) {
                builderPrinter.append("\nTransferência: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmTransferencia) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalEmBoleto > 0.0D) {
                builderPrinter.append("\nBoleto: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmBoleto) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalEmCheque > 0.0D) {
                builderPrinter.append("\nCheque: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmCheque) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalPicPay > 0.0D) {
                builderPrinter.append("\nPicPay: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalPicPay) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalMercadoPago > 0.0D) {
                builderPrinter.append("\nMercado Pago: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalMercadoPago) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalTicketLog > 0.0D) {
                builderPrinter.append("\nTicket Log: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalTicketLog) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalOutras > 0.0D) {
                builderPrinter.append("\nOutras opções pgmto: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalOutras) });
                builderPrinter.append(totalRecebidoStr);
            }
        }
        builderPrinter.append("\nTotal: R$ ");
        // Total is printed as profit plus product cost plus service cost. The service-cost line
        // always follows it in the printed text.
        totalRecebidoStr = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getLucro(act) + RelatorioActivity.getCustoProdutos(act) + RelatorioActivity.getCustoServicos(act)) }, builderPrinter, "\nCusto serviços: R$ ", act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoServicos(act)) });
        builderPrinter.append(totalRecebidoStr);
        if (RelatorioActivity.getCustoProdutos(act) > 0.0D) {
            builderPrinter.append("\nCusto Produtos: R$ ");
            totalRecebidoStr = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoProdutos(act)) }, builderPrinter, "\nLucro: R$ ", act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getLucro(act)) });
            builderPrinter.append(totalRecebidoStr);
        }
        builderPrinter.append("\n=============================\nTicket m\u00e9dio atend.: R$ ");
        // The average ticket divides by nrResumoItens. With no counted records, double division by
        // zero makes %.2f print "NaN" or "Infinity".
        totalRecebidoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf((RelatorioActivity.getCustoServicos(act) + (RelatorioActivity.getCustoProdutos(act) + RelatorioActivity.getLucro(act))) / nrResumoItens) });
        builderPrinter.append(totalRecebidoStr);
        builderPrinter.append("\nQtd de atendimentos: ");
        builderPrinter.append(nrResumoItens);
        builderPrinter.append("\n=============================\nComiss\u00e3o para: ");
        builderPrinter.append(RelatorioActivity.getComissao(act).getNome());
        builderPrinter.append("\nValor: R$ ");
        String comissaoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()));
        builderPrinter.append(comissaoStr);
        builderPrinter.append("\n=============================\n\n\n\n");
        // The sheet's summary block mirrors the text summary, then sizes the columns and saves the
        // sheet.
        if (RelatorioActivity.getSwitchCabecalho(act).isChecked()) {
            RelatorioActivity.setLinhaAtual(act, 0);
            RelatorioActivity.limparCabecalho(act);
            RelatorioActivity.getSpreadsheetWriter(act).adicionarTitulo(RelatorioActivity.getContadorBloco(act), "Resumo");
            RelatorioActivity.getSpreadsheetWriter(act).escreverCelula(0, RelatorioActivity.getColunaAtual(act), "Resumo");
            RelatorioActivity.avancarBloco(act);
            if (nrQtdeAgendados > 0) {
                ReportSheet ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Qtd atendimentos agendados", act);
                ws.escreverValor(1, RelatorioActivity.getColunaAtual(act), "" + nrQtdeAgendados);
                RelatorioActivity.avancarBloco(act);
            }
            RelatorioActivity.avancarBloco(act);
            ReportSheet ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Quantidade descontos", act);
            ws.escreverValor(1, RelatorioActivity.getColunaAtual(act), "" + nrQtdeDesconto);
            RelatorioActivity.avancarBloco(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Total em descontos (R$)", act);
            int itemCol = RelatorioActivity.getColunaAtual(act);
            String descontoStr = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmDesconto) });
            ws.escreverValor(1, itemCol, descontoStr);
            RelatorioActivity.setLinhaAtual(act, RelatorioActivity.getColunaAtual(act) + 2);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Em espécie (R$)", act);
            int itemCol2 = RelatorioActivity.getColunaAtual(act);
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmDinheiro) }, ws, 1, itemCol2, act, act), 0, "Cartão de débito (R$)", act);
            itemCol2 = RelatorioActivity.getColunaAtual(act);
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalNoDebito) }, ws, 1, itemCol2, act, act), 0, "Cartão de crédito (R$)", act);
            itemCol2 = RelatorioActivity.getColunaAtual(act);
            // In the sheet, cash, debit and credit are always written, but PIX joins the optional
            // methods below. It appears only when that setting is on and its total is above zero.
            ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalNoCredito) }, ws, 1, itemCol2, act);
            if (AppSettings.mostrarOutrasFormas) {
                if (totalEmEspeciesCredito > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Em espécie + Crédito (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmEspeciesCredito) }, ws, 1, itemCol2, act);
                }
                if (totalEmTransferencia > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Transferência (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmTransferencia) }, ws, 1, itemCol2, act);
                }
                if (valorPix > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "PIX (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(valorPix) }, ws, 1, itemCol2, act);
                }
                if (totalEmBoleto > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Boleto (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmBoleto) }, ws, 1, itemCol2, act);
                }
                if (totalEmCheque > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Cheque (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmCheque) }, ws, 1, itemCol2, act);
                }
                if (totalPicPay > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "PicPay (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalPicPay) }, ws, 1, itemCol2, act);
                }
                if (totalMercadoPago > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Mercado Pago (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalMercadoPago) }, ws, 1, itemCol2, act);
                }
                if (totalTicketLog > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Ticket Log (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalTicketLog) }, ws, 1, itemCol2, act);
                }
                if (totalOutras > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Outras opções pgmto (R$)", act);
                    itemCol2 = RelatorioActivity.getColunaAtual(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalOutras) }, ws, 1, itemCol2, act);
                }
            }
            RelatorioActivity.avancarBloco(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Comiss\u00e3o para", act);
            ws.escreverValor(1, RelatorioActivity.getColunaAtual(act), RelatorioActivity.getComissao(act).getNome());
            RelatorioActivity.avancarBloco(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Valor da comiss\u00e3o", act);
            itemCol = RelatorioActivity.getColunaAtual(act);
            String comissaoStr2 = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()) });
            ws.escreverValor(1, itemCol, comissaoStr2);
            RelatorioActivity.setLinhaAtual(act, RelatorioActivity.getColunaAtual(act) + 2);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Total de atendimentos", act);
            ws.escreverValor(1, RelatorioActivity.getColunaAtual(act), "" + nrResumoItens);
            RelatorioActivity.avancarBloco(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Ticket m\u00e9dio atend.", act);
            itemCol2 = RelatorioActivity.getColunaAtual(act);
            // The average ticket uses the same formula and the same zero-count edge as the printed
            // text.
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf((RelatorioActivity.getCustoServicos(act) + (RelatorioActivity.getCustoProdutos(act) + RelatorioActivity.getLucro(act))) / nrResumoItens) }, ws, 1, itemCol2, act, act), 0, "Total (R$)", act);
            itemCol2 = RelatorioActivity.getColunaAtual(act);
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoServicos(act) + (RelatorioActivity.getCustoProdutos(act) + RelatorioActivity.getLucro(act))) }, ws, 1, itemCol2, act, act), 0, "Custo servi\u00e7os (R$)", act);
            itemCol2 = RelatorioActivity.getColunaAtual(act);
            String custoServicosFormatado = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoServicos(act)) });
            ws.escreverValor(1, itemCol2, custoServicosFormatado);
            if (RelatorioActivity.getCustoProdutos(act) > 0.0D) {
                RelatorioActivity.avancarBloco(act);
                ws = ActivityHelpers.addEntry(act, RelatorioActivity.getSpreadsheetWriter(act), 0, "Custo produtos (R$)", act);
                itemCol2 = RelatorioActivity.getColunaAtual(act);
                ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoProdutos(act)) }, ws, 1, itemCol2, act, act), 0, "Lucro (R$)", act);
                itemCol = RelatorioActivity.getColunaAtual(act);
                String lucroFormatado = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getLucro(act)) });
                ws.escreverValor(1, itemCol, lucroFormatado);
            }
            // The bound is inclusive, so every block up to and including the current counter gets
            // its column width applied.
            for (int aba = 0; aba <= RelatorioActivity.getContadorBloco(act); aba++) {
                RelatorioActivity.getSpreadsheetWriter(act).selecionarLinha(aba);
                RelatorioActivity.getSpreadsheetWriter(act).setLarguraColuna(((ColumnInfo)RelatorioActivity.getSpreadsheetWriter(act).getColunaInfo()).getLargura());
            }
            RelatorioActivity.getSpreadsheetWriter(act).ajustarColunas();
            RelatorioActivity.getSpreadsheetWriter(act).salvar();
            // Turning the switch off means the next run builds no sheet unless the user turns it
            // on again.
            RelatorioActivity.getSwitchCabecalho(act).setChecked(false);
        }
        // The file summary follows the printer summary but uses unaccented labels. Unlike the
        // printer text, it shows the service-cost line only when that cost is above zero.
        builderPdf.append("\n\n=============================\n========== RESUMO ===========");
        if (nrQtdeAgendados > 0) {
            builderPdf.append("\nQtd veiculos agendados: ");
            builderPdf.append(nrQtdeAgendados);
            builderPdf.append("\n=============================");
        }
        if (nrQtdeDesconto > 0) {
            builderPdf.append("\nQuantidade desconto(s): ");
            builderPdf.append(nrQtdeDesconto);
            builderPdf.append("\nTotal em desconto(s): RS ");
            StringUtils.appendFormatted(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmDesconto) }, builderPdf, "\n=============================");
        }
        builderPdf.append("\nEm especie: RS ");
        String espeziesPdf = String.format(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmDinheiro) }, builderPdf, "\nCartao de debito: RS ", act), "%.2f", new Object[] { Double.valueOf(totalNoDebito) }, builderPdf, "\nCartao de credito: RS ", act), "%.2f", new Object[] { Double.valueOf(totalNoCredito) }, builderPdf, "\nPIX: RS ", act), "%.2f", new Object[] { Double.valueOf(valorPix) });
        builderPdf.append(espeziesPdf);
        if (AppSettings.mostrarOutrasFormas) {
            if (totalEmEspeciesCredito > 0.0D) {
                builderPdf.append("\nEm especie + Credito: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmEspeciesCredito) });
                builderPdf.append(espeziesPdf);
            }
            if (totalEmTransferencia > 0.0D) {
                builderPdf.append("\nTransferencia: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmTransferencia) });
                builderPdf.append(espeziesPdf);
            }
            if (totalEmBoleto > 0.0D) {
                builderPdf.append("\nBoleto: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmBoleto) });
                builderPdf.append(espeziesPdf);
            }
            if (totalEmCheque > 0.0D) {
                builderPdf.append("\nCheque: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalEmCheque) });
                builderPdf.append(espeziesPdf);
            }
            if (totalPicPay > 0.0D) {
                builderPdf.append("\nPicPay: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalPicPay) });
                builderPdf.append(espeziesPdf);
            }
            if (totalMercadoPago > 0.0D) {
                builderPdf.append("\nMercado Pago: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalMercadoPago) });
                builderPdf.append(espeziesPdf);
            }
            if (totalTicketLog > 0.0D) {
                builderPdf.append("\nTicket Log: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalTicketLog) });
                builderPdf.append(espeziesPdf);
            }
            if (totalOutras > 0.0D) {
                builderPdf.append("\nOutras opcoes pgmto: RS ");
                espeziesPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(totalOutras) });
                builderPdf.append(espeziesPdf);
            }
        }
        String totalPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getLucro(act) + RelatorioActivity.getCustoProdutos(act) + RelatorioActivity.getCustoServicos(act)) });
        builderPdf.append("\nTotal: RS ");
        builderPdf.append(totalPdf);
        if (RelatorioActivity.getCustoServicos(act) > 0.0D) {
            String custoServicosPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoServicos(act)) });
            builderPdf.append("\nCusto servicos: RS ");
            builderPdf.append(custoServicosPdf);
        }
        if (RelatorioActivity.getCustoProdutos(act) > 0.0D) {
            builderPdf.append("\nCusto: RS ");
            String lucroPdf = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getCustoProdutos(act)) }, builderPdf, "\nLucro: RS ", act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getLucro(act)) });
            builderPdf.append(lucroPdf);
        }
        builderPdf.append("\n=============================\nTicket medio: RS ");
        String ticketPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf((RelatorioActivity.getCustoServicos(act) + (RelatorioActivity.getCustoProdutos(act) + RelatorioActivity.getLucro(act))) / nrResumoItens) });
        builderPdf.append(ticketPdf);
        builderPdf.append("\nQtd total de veiculos: ");
        builderPdf.append(nrResumoItens);
        builderPdf.append("\n=============================\nComissao para: ");
        builderPdf.append(ReceiptPrinter.removeAccents(RelatorioActivity.getComissao(act).getNome()));
        String comissaoPdf = String.format(RelatorioActivity.getLocale(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()) });
        builderPdf.append("\nValor: RS ");
        builderPdf.append(comissaoPdf);
        builderPdf.append("\n=============================\n\n\n\n");
        // The dialog opened with "Processando..." is closed before the text is handed to the
        // screen and the input controls are reset.
        RelatorioActivity.getProgressDialog(act).dismiss();
        // The text shown on screen is the header followed by the printer body. The file body is
        // used only for the export below.
        RelatorioActivity.setRelatorioTexto(act, builderImpressao.toString() + builderPrinter.toString());
        RelatorioActivity.limparEnderecoEmail(act);
        RelatorioActivity.getSpinnerConvenio(act).setSelection(0);
        RelatorioActivity.getSpinnerServico(act).setSelection(0);
        RelatorioActivity.limparCampo(act);
        // This checkbox controls only the text export through FileExporter. The spreadsheet is
        // controlled by the header switch above.
        if (RelatorioActivity.getCheckboxPlanilha(act).isChecked())
            try {
                if (false) {
                    throw (IOException) null;
                }
                FileExporter.writeHeader(builderImpressao.toString());
                String builderPdfStr = builderPdf.toString();
                FileExporter.writeReport(builderPdfStr);
                // The checkbox is cleared only after both writes succeed. On an IOException it
                // stays checked and only the stack trace is printed.
                RelatorioActivity.getCheckboxPlanilha(act).setChecked(false);
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        // Service counters are zeroed last, after every section that reads them, so the next
        // report counts from scratch.
        for (Iterator itCont = RelatorioActivity.getContadores(act).iterator(); itCont.hasNext(); ) {
            ServiceCount cs = (ServiceCount)itCont.next();
            cs.setQuantidade(0);
        }
    }

    public ReportTask(RelatorioActivity relatorioactivity, int i) {
        kind = i;
        activity = relatorioactivity;
    }
}
