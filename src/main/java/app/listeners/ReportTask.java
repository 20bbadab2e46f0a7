/*
 * Builds reports from a database read. The constructor stores a kind code and the activity.
 * onDataChange sends kind 0 to a loop that adds Expense records to the activity's expenseList,
 * kind 1 to buildReport and every other kind to buildEmployeeReport. Both builders read the
 * snapshot's children as AtendimentoDto records and fill three text buffers side by side: a shared
 * header, an accented body and an accent-free body for export. When the posicaoListenerA switch is
 * checked they also fill a multi-sheet workbook. Totals, lists, counters and the sheet's row and
 * column positions all live in RelatorioActivity and are reached through its static accessors, so
 * the order of those calls decides where each figure lands.
 */
package app.listeners;

import app.comprovante.Commission;
import app.comprovante.ConvenioTotal;
import app.comprovante.ProductCount;
import app.comprovante.ServiceCount;
import app.comprovante.Sessao;
import app.export.FileExporter;
import app.format.ReceiptPrinter;
import app.model.Expense;
import app.model.Sale;
import config.AppSettings;
import sheet.ReportSheet;
import util.StringUtils;
import util.DateUtils;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The listener keeps no report state of its own beyond its two final fields. Totals, lists,
 * counters, positions and the sheet belong to the RelatorioActivity and are reached through its
 * static accessors. A task therefore works on whatever an earlier run left in those activity
 * fields unless something resets them first. buildEmployeeReport resets them through clearFields
 * and resetValores; buildReport does not.
 */
public final class ReportTask implements ValueEventListener {
    /**
     * Picks the handler in onDataChange. 0 fills the activity's expenseList, 1 builds the general
     * daily report, and any other value, negative ones included, builds the report for one
     * selected employee. The constructor sets it once and nothing changes it afterwards.
     */
    public final int kind;
    /**
     * Every read and write in this class goes to this activity. It is also the Context given to
     * Toast.makeText and to the ReportSheet constructor. Because it is final, a task stays bound
     * to the activity it was created with.
     */
    public final RelatorioActivity activity;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // Java matches the case labels before it falls back to default, so placing default between
        // case 1 and case 0 does not change the routing. 0 goes to the expense loop, 1 goes to
        // buildReport, and values such as 2 or -1 go to buildEmployeeReport. Each branch returns,
        // so none falls through into the next.
        switch (kind) {
        case 1:
            buildReport(snapshot);
            return;
        default:
            buildEmployeeReport(snapshot);
            return;
        case 0:
            RelatorioActivity relatorio = activity;
            // Each child snapshot is converted with getValue(Expense.class) and appended to
            // relatorio.expenseList. The loop itself only adds to the list. Any emptying of the
            // list before the run is up to StringUtils.clearAndGetChildren, which also supplies
            // the raw Iterator; that is why each element is cast twice.
            for (Iterator it = StringUtils.clearAndGetChildren(relatorio.expenseList, snapshot); it.hasNext(); ) {
                Expense rec = (Expense)((DataSnapshot)it.next()).getValue(Expense.class);
                relatorio.expenseList.add(rec);
            }
            return;
        }
    }

    /**
     * A cancelled read closes the open progress dialog and says that the report failed. The
     * activity keeps the rest of its state.
     */
    @Override
    public final void onCancelled(DatabaseError error) {
        // The Toast is shown inside the dialog check. A read cancelled while no dialog is open, or
        // after it was dismissed, therefore ends with no message at all.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Erro ao gerar relatório", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the general daily report in one pass over the snapshot. It writes the header and,
     * with the posicaoListenerA switch on, the first sheet's title and column headers. It then
     * loops over the attendances to build per-attendance text, counters, money totals, convenio
     * and commission lists and service counts. After the loop it appends sections for convenios,
     * employees, services, open attendances, open convenios, direct sales, sold products, expenses
     * and a summary, each to both bodies and, with the switch on, to a sheet. It ends by handing
     * over the text, optionally exporting it, and zeroing the service counters.
     */
    private void buildReport(DataSnapshot snapshot) {
        RelatorioActivity activity = this.activity;
        // Sets the linhaAtual value to 0.0 here; the profit figure replaces it near the end. If an
        // exception stops the method in between, the value stays at zero instead of keeping the
        // previous run's profit.
        RelatorioActivity.linhaAtual(activity, 0.0);
        // Accented body. It is passed to totalCartao after the header, and its money lines use the
        // "R$" label.
        StringBuilder buffer = new StringBuilder();
        // Second body, built from the same data with accents removed through
        // ReceiptPrinter.removeAccents. It uses "RS" in place of "R$" and fixed-width labels, and
        // it is the text given to FileExporter.exportReport.
        StringBuilder buffer2 = new StringBuilder();
        // Header used by both outputs. It is placed in front of buffer for totalCartao and is
        // exported on its own through FileExporter.exportHeader, before buffer2.
        StringBuilder buffer3 = new StringBuilder("\n*****************************\n****** Relatorio Diario *****\n***** Data: ");
        // Shows "Processando..." on the object returned by colunaAtual while the report is built.
        // The same object is dismissed just before the text is handed over at the end.
        RelatorioActivity.colunaAtual(activity).setMessage("Processando...");
        // Uses hyphens, not colons, and the same string goes into the header line and into the
        // workbook title below. The per-attendance times further down use "HH:mm:ss" instead.
        String timestamp = DateUtils.format("HH-mm-ss", new Date());
        // The date printed is whatever text the totalAcumulado view holds at this moment. The view
        // is read again for the workbook title and the first sheet's title row, so all three agree
        // as long as the view does not change during the run.
        buffer3.append(RelatorioActivity.totalAcumulado(activity).getText().toString());
        buffer3.append(" *****\n****** Hora: ");
        buffer3.append(timestamp);
        buffer3.append(" *******");

        // The posicaoListenerA switch decides whether a workbook is built at all. It is tested
        // again before each later sheet write and is unchecked only after the workbook is written
        // and closed. An exception before that point therefore leaves it checked.
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            String title = "Relat\u00f3rio di\u00e1rio- " + RelatorioActivity.totalAcumulado(activity).getText().toString() + " - " + timestamp;
            // The new ReportSheet is handed to blocoAtual, and the sheet calls that follow reach
            // it through abaAtual. Its title joins the date text and the hyphenated timestamp.
            RelatorioActivity.blocoAtual(activity, new ReportSheet(activity, activity, title));
            // createWorkbook has to run before the first createSheet. The later sections in this
            // method only add sheets to this workbook, through novaAba and createSheet; none of
            // them creates another workbook.
            RelatorioActivity.abaAtual(activity).createWorkbook();
            // The sheet index comes from contadorBloco. The fit-columns loop at the end walks the
            // same counter from 0 up to and including its last value.
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Relat\u00f3rio di\u00e1rio");
            // The company name from AppSettings.nomeEmpresa goes to column 0 of the row that
            // horaFormatada returns. proximaLinha is then called before the title row is written.
            RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), AppSettings.nomeEmpresa);
            RelatorioActivity.proximaLinha(activity);
            // Each addEntryAndReturn writes one label and returns the sheet for the next call, so
            // the nesting runs from the inside out. The row gets "Relatório" in column 0 and
            // "Diário" in column 1, then the date text in column 2 and, on the next statement, the
            // timestamp in column 3.
            ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Relat\u00f3rio", activity), 1, "Di\u00e1rio", activity)
                    .writeLabel(2, RelatorioActivity.horaFormatada(activity), RelatorioActivity.totalAcumulado(activity).getText().toString());
            RelatorioActivity.abaAtual(activity).writeLabel(3, RelatorioActivity.horaFormatada(activity), timestamp);
            RelatorioActivity.proximaLinha(activity);

            // Column headers of the daily sheet
            ReportSheet headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "N\u00daMERO DE CONTROLE", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "CLIENTE", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "ITEM EM MANUTEN\u00c7\u00c3O", activity);
            // Optional columns are added only when their setting is on. The per-attendance row
            // tests numeroSerieAtivo, produtosAtivos, kmPercorridosAtivo and horasTrabalhadasAtivo
            // at the same positions, so these headers and cells appear and disappear together.
            if (AppSettings.numeroSerieAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "N\u00daMERO DE S\u00c9RIE", activity);
            }
            ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "SERVI\u00c7O(S)", activity);
            if (Sessao.produtosAtivos) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "PRODUTOS", activity);
            }
            if (AppSettings.kmPercorridosAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "KM PERCORRIDOS", activity);
            }
            if (AppSettings.horasTrabalhadasAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "HORAS TRABALHADAS", activity);
            }
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "OBSERVA\u00c7\u00d5ES", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "DATA ENTRADA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "HORA ENTRADA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "DATA SA\u00cdDA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "HORA SA\u00cdDA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "PERMAN\u00caNCIA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "CANCELADO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "TOTAL", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "DESCONTO", activity, activity);
            // CUSTO SERVIÇOS is written unconditionally. CUSTO PRODUTOS follows it only with
            // produtosAtivos. In the row loop, the product-cost column is advanced under that same
            // flag even when its cell stays empty.
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "CUSTO SERVI\u00c7OS", activity);
            if (Sessao.produtosAtivos) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CUSTO PRODUTOS", activity);
            }
            // The payment, scheduled and entry/exit employee headers are unconditional. They
            // correspond to the FORMA PGTO, AGENDADO and two employee cells that every sheet row
            // writes in this order.
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "FORMA PGTO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "AGENDADO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "FUNC ENTRADA", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "FUNC SA\u00cdDA", activity);
            // The trailing headers depend on three settings. With funcionarioServicoAtivo, FUNC
            // SERVIÇO comes first, followed either by the start and end headers plus an optional
            // CONVÊNIO, or by CONVÊNIO alone. Without it, two blocks of the same shape run one
            // after the other, the first keyed on mostrarInicioFim and the second on
            // inicioFimServicoAtivo. Keep this shape in step with the trailing cells at the end of
            // the row loop.
            if (AppSettings.funcionarioServicoAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "FUNC SERVI\u00c7O", activity);
                if (AppSettings.mostrarInicioFim) {
                    ActivityHelpers.updateEntry(activity, ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "IN\u00cdCIO SERVI\u00c7O", activity, activity), RelatorioActivity.dataEntrada(activity), "FIM SERVI\u00c7O", activity);
                    if (Sessao.conveniosAtivos) {
                        ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                    }
                } else if (Sessao.conveniosAtivos) {
                    ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                }
            } else {
                if (AppSettings.mostrarInicioFim) {
                    ActivityHelpers.updateEntry(activity, ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "IN\u00cdCIO SERVI\u00c7O", activity, activity), RelatorioActivity.dataEntrada(activity), "FIM SERVI\u00c7O", activity);
                    if (Sessao.conveniosAtivos) {
                        ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                    }
                } else if (Sessao.conveniosAtivos) {
                    ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                }
                if (AppSettings.inicioFimServicoAtivo) {
                    ActivityHelpers.updateEntry(activity, ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "IN\u00cdCIO SERVI\u00c7O", activity, activity), RelatorioActivity.dataEntrada(activity), "FIM SERVI\u00c7O", activity);
                    if (Sessao.conveniosAtivos) {
                        ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                    }
                } else if (Sessao.conveniosAtivos) {
                    ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                }
            }
        }

        // Walks the snapshot's children in the order the snapshot yields them. The five locals
        // below hold figures only this method needs. Money totals used by the summary go to the
        // activity through the somar calls instead.
        Iterator<?> it = snapshot.getChildren().iterator();
        // Sum of discounts over the attendances matched by the discount test below. It is printed
        // in both summaries and in the Resumo sheet but plays no part in the profit formula.
        double discountTotalA = 0.0;
        // Sum of valorRecebido over attendances that pass the counting rule further down. It is
        // used only in the profit figure handed to linhaAtual.
        double total = 0.0;
        // Counts attendances with a positive discount while descontoAtivo is on. For example, two
        // attendances with discounts of 5.00 and 0.00 give 1 here and 5.0 in discountTotalA.
        int discountedCount = 0;
        // Counts scheduled attendances. The test runs before the counting rule, so cancelled
        // attendances that are scheduled are counted too.
        int scheduledCount = 0;
        // Number of attendances that pass the counting rule. It is printed as "Qtd de
        // atendimentos" and, floored at 1, is the divisor of the average ticket in both summaries
        // and the sheet.
        int controlCount = 0;
        while (it.hasNext()) {
            // Every element is cast before conversion. An element that is not an AtendimentoDto throws
            // ClassCastException.
            AtendimentoDto item = (AtendimentoDto) ((DataSnapshot) it.next()).getValue(AtendimentoDto.class);
            // The entry time and date come from the parsed dataEntrada. The exit time and date
            // below are cut straight from the dataSaida string, with no parsing.
            Date date = DateUtils.parse(item.getDataEntrada());
            String timeFormatted = DateUtils.format("HH:mm:ss", date);
            String dateFormatted = DateUtils.format("dd/MM/yyyy", date);
            // Takes everything from index 13 onward as the exit time and the first 10 characters
            // as the exit date. A dataSaida shorter than 13 characters makes substring throw
            // StringIndexOutOfBoundsException, which stops the whole report before anything is
            // handed over.
            String timeOut = item.getDataSaida().substring(13);
            String dateOut = item.getDataSaida().substring(0, 10);
            // Joins item, brand and model through ReceiptPrinter.joinNonEmpty. The same string is
            // used in both text bodies and in the ITEM EM MANUTENÇÃO cell.
            String result = ReceiptPrinter.joinNonEmpty(item.getItemEmManutencao(), item.getMarca(), item.getModelo());
            // Only the text details, product counting and convenio totals sit inside this branch.
            // With switchSomenteResumo checked, the Convênios and products sections get nothing
            // from these attendances. The scheduled and discount counters and the money totals in
            // the block below are still summed.
            if (item.isAgendado()) {
                scheduledCount++;
            }
            // The discount test needs both descontoAtivo and a discount above zero, so a zero
            // discount is never counted. It sits outside the summary-only branch, so the counts
            // grow in either mode.
            if (AppSettings.descontoAtivo && item.getDesconto() > 0.0) {
                discountedCount++;
                discountTotalA = item.getDesconto() + discountTotalA;
            }
            if (!RelatorioActivity.switchSomenteResumo(activity).isChecked()) {
                // The text for one attendance is built in two steps: most of buffer's lines here,
                // then all of buffer2's lines, then buffer's promotion and Pagamento lines. Both
                // bodies are filled within the same iteration, and a line added to one usually
                // needs a matching line in the other.
                buffer.append("\n----------------------\nN\u00ba de controle: ").append(item.getNumero()).append("\nEm manuten\u00e7\u00e3o: ").append(result);
                // appendAll adds its four strings in order. The entry time comes from the parsed
                // date and the exit time from the substring of dataSaida.
                ActivityHelpers.appendAll(buffer, "\nHora Entrada: ", timeFormatted, "\nHora Sa\u00edda: ", timeOut);
                buffer.append("\nPerman\u00eancia: ").append(item.getPermanencia());
                // The product line and the call to contarProdutos need produtosAtivos and a
                // non-empty product string. contarProdutos is given the list from
                // switchPlanilhaDiario, the list that the "Total de produtos vendidos" section
                // prints later.
                if (Sessao.produtosAtivos && item.getProdutosSelecionados() != null && !item.getProdutosSelecionados().isEmpty()) {
                    buffer.append("\nProdutos: " + item.getProdutosSelecionados());
                    RelatorioActivity.contarProdutos(activity, item.getProdutosSelecionados(), RelatorioActivity.switchPlanilhaDiario(activity));
                }
                // Km and hours lines appear only for values above zero. A zero therefore adds no
                // line to either body, even with the setting on.
                if (AppSettings.kmPercorridosAtivo && item.getKmPercorridos() > 0.0) {
                    buffer.append("\nKm percorridos: " + item.getKmPercorridos());
                }
                if (AppSettings.horasTrabalhadasAtivo && item.getHorasTrabalhadas() > 0) {
                    buffer.append("\nHoras trabalhadas: " + item.getHorasTrabalhadas());
                }
                // The end time is printed only inside the start-time check. An attendance with an
                // end time but no start time shows neither line.
                if (AppSettings.inicioFimServicoAtivo && item.getInicioServico() != null && !item.getInicioServico().equals("")) {
                    buffer.append("\nIn\u00edcio do servi\u00e7o: ").append(item.getInicioServico());
                    if (item.getFimServico() != null && !item.getFimServico().equals("")) {
                        buffer.append("\nConclus\u00e3o do servi\u00e7o: ").append(item.getFimServico());
                    }
                }
                if (item.isAgendado()) {
                    buffer.append("\nAgendado: Sim");
                }
                // The Locale returned by convenioList sets the decimal separator for every "%.2f"
                // in this method. For example, 12.5 prints as 12,50 under a locale that uses a
                // comma and as 12.50 under one that uses a dot.
                buffer.append("\nServi\u00e7o(s): ").append(item.getServicos()).append("\nValor cobrado: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorTotal()));
                // With a discount, three money lines follow: charged, discount and received.
                // Without one, only the charged and received lines appear.
                if (AppSettings.descontoAtivo && item.getDesconto() > 0.0) {
                    buffer.append("\nValor desconto: R$ ");
                    // As used here, appendFormattedAndLabel formats the discount into buffer, adds
                    // the next label and returns the Locale that then formats the received value.
                    Locale locale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{item.getDesconto()}, buffer, "\nValor recebido: R$ ", activity);
                    buffer.append(String.format(locale, "%.2f", item.getValorRecebido()));
                } else {
                    buffer.append("\nValor recebido: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                }
                // A stay of "00:00:00" with nothing received marks a cancelled attendance, and
                // "00:00:00" with money received marks an administrator write-off. A "00:00:00"
                // with a negative valorRecebido matches neither test and gets no line.
                if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                    buffer.append("\nAtendimento cancelado");
                } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() > 0.0) {
                    buffer.append("\nBaixa por administrador");
                }
                // Both employee names must be non-null. Equal names give one "Func Ent/Sai" line
                // and different names give one line each. If either name is null, no entry/exit
                // employee line appears.
                if (item.getFuncionarioEntrada() != null && item.getFuncionarioSaida() != null) {
                    if (item.getFuncionarioEntrada().equals(item.getFuncionarioSaida())) {
                        buffer.append("\nFunc Ent/Sai: ").append(item.getFuncionarioEntrada());
                    } else {
                        buffer.append("\nFunc Ent: ").append(item.getFuncionarioEntrada()).append("\nFunc Sa\u00ed: ").append(item.getFuncionarioSaida());
                    }
                }
                // With funcionarioServicoAtivo on, the label is written even when the service
                // employee is null, which leaves an empty "Func Servico:" line.
                if (AppSettings.funcionarioServicoAtivo) {
                    if (item.getFuncionarioServico() != null) {
                        buffer.append("\nFunc Servico: ").append(item.getFuncionarioServico());
                    } else {
                        buffer.append("\nFunc Servico: ");
                    }
                }
                // The convenio name is passed to dataFinalTexto and then read back through
                // dataInicialTexto. A null read is replaced by an empty string, so the isEmpty
                // checks here and in the buffer2 block work on a non-null name.
                RelatorioActivity.dataFinalTexto(activity, item.getConvenio());
                if (RelatorioActivity.dataInicialTexto(activity) == null) {
                    RelatorioActivity.dataFinalTexto(activity, "");
                }
                // Convenio totals are updated even for cancelled attendances. One with "00:00:00"
                // and nothing received adds 1 to the quantity and 0.00 to the total of its
                // convenio.
                if (Sessao.conveniosAtivos && !RelatorioActivity.dataInicialTexto(activity).isEmpty()) {
                    buffer.append("\nConv\u00eanio: ").append(RelatorioActivity.dataInicialTexto(activity));
                    // The contains test on the list's string form only decides whether to search.
                    // The loop then compares getNome exactly, and if it runs off the end a new
                    // ConvenioTotal is added, just as in the else branch. For example, a list
                    // holding "Plano Ouro" and a name "Plano" passes contains, finds no exact
                    // match and gets an entry of its own.
                    if (RelatorioActivity.periodoTexto(activity).toString().contains(RelatorioActivity.dataInicialTexto(activity))) {
                        int k = 0;
                        while (k < RelatorioActivity.periodoTexto(activity).size()
                                && !RelatorioActivity.periodoTexto(activity).get(k).getNome().equals(RelatorioActivity.dataInicialTexto(activity))) {
                            k++;
                        }
                        if (k < RelatorioActivity.periodoTexto(activity).size()) {
                            ConvenioTotal convenioTotal = RelatorioActivity.periodoTexto(activity).get(k);
                            // An existing entry gains one attendance plus this attendance's
                            // received value. For example, quantity 2 and total 80.0 become 3 and
                            // 110.0 after an attendance that received 30.0.
                            convenioTotal.setQuantidade(convenioTotal.getQuantidade() + 1);
                            convenioTotal.setTotal(item.getValorRecebido() + convenioTotal.getTotal());
                        } else {
                            RelatorioActivity.periodoTexto(activity).add(new ConvenioTotal(RelatorioActivity.dataInicialTexto(activity), item.getValorRecebido()));
                        }
                    } else {
                        RelatorioActivity.periodoTexto(activity).add(new ConvenioTotal(RelatorioActivity.dataInicialTexto(activity), item.getValorRecebido()));
                    }
                }
                // buffer2 uses fixed-width labels padded with spaces and puts the entry and exit
                // times on one line. Its layout therefore differs from buffer's even where the
                // values are the same.
                buffer2.append("\n-----------------------------------------\nN de controle:  ").append(item.getNumero()).append("\nEm manutencao: ").append(result).append("\nEntrada:     ").append(DateUtils.format("HH:mm:ss", date)).append("  Saida:     ").append(timeOut).append("\nPermanencia: ").append(item.getPermanencia());
                if (Sessao.produtosAtivos && item.getProdutosSelecionados() != null && !item.getProdutosSelecionados().isEmpty()) {
                    buffer2.append("\nProdutos: " + ReceiptPrinter.removeAccents(item.getProdutosSelecionados()));
                }
                if (AppSettings.kmPercorridosAtivo && item.getKmPercorridos() > 0.0) {
                    buffer2.append("\nKm percorridos: " + item.getKmPercorridos());
                }
                if (AppSettings.horasTrabalhadasAtivo && item.getHorasTrabalhadas() > 0) {
                    buffer2.append("\nHoras trabalhadas: " + item.getHorasTrabalhadas());
                }
                if (AppSettings.inicioFimServicoAtivo) {
                    if (item.getInicioServico() != null && !item.getInicioServico().equals("")) {
                        buffer2.append("\nIni servico: ").append(item.getInicioServico());
                        if (item.getFimServico() != null && !item.getFimServico().equals("")) {
                            buffer2.append("  Fim serv:  ").append(item.getFimServico());
                        }
                    }
                }
                // Payment mapping for buffer2. Null, "Dinheiro" and "Em espécie" print "Em
                // especie", while "Cartão" and "Crédito" both print "Credito". The other listed
                // labels print without accents. A label not listed here, such as "Boleto", adds no
                // payment line at all.
                if (item.getFormaPagamento() == null) {
                    buffer2.append("\nPgto:        Em especie");
                } else if (!item.getFormaPagamento().equals("Dinheiro") && !item.getFormaPagamento().equals("Em esp\u00e9cie")) {
                    if (item.getFormaPagamento().equals("Cart\u00e3o") || item.getFormaPagamento().equals("Cr\u00e9dito")) {
                        buffer2.append("\nPgto:        Credito");
                    } else if (item.getFormaPagamento().equals("D\u00e9bito")) {
                        buffer2.append("\nPgto:        Debito");
                    } else if (item.getFormaPagamento().equals("PIX")) {
                        buffer2.append("\nPgto:        PIX");
                    } else if (item.getFormaPagamento().equals("Em esp\u00e9cie + Cr\u00e9dito")) {
                        buffer2.append("\nPgto:        Em especie + Credito");
                    } else if (item.getFormaPagamento().equals("Transfer\u00eancia")) {
                        buffer2.append("\nPgto:        Transferencia");
                    } else if (item.getFormaPagamento().equals("Cheque")) {
                        buffer2.append("\nPgto:        Cheque");
                    } else if (item.getFormaPagamento().equals("PicPay")) {
                        buffer2.append("\nPgto:        PicPay");
                    } else if (item.getFormaPagamento().equals("Mercado Pago")) {
                        buffer2.append("\nPgto:        Mercado Pago");
                    } else if (item.getFormaPagamento().equals("Outras op\u00e7\u00f5es de pagamento")) {
                        buffer2.append("\nPgto: Outras opcoes de pagamento");
                    }
                } else {
                    buffer2.append("\nPgto:        Em especie");
                }
                // Same cancellation rule as in buffer, with marker text of its own.
                if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                    buffer2.append("\n  ->    Veiculo cancelado    <-");
                } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() > 0.0) {
                    buffer2.append("\n  -> Baixa por administrador <-");
                }
                if (item.isAgendado()) {
                    buffer2.append("\nAgendado:    SIM");
                }
                // The spaces before the next label depend on the width of the charged value: three
                // below 10, two below 100, otherwise one. For example, 9.50 is four characters,
                // 45.00 five and 150.00 six, so the label that follows starts at the same column
                // for values up to 999.99.
                buffer2.append("\nValor cob:   RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorTotal()));
                if (AppSettings.descontoAtivo && item.getDesconto() > 0.0) {
                    if (item.getValorTotal() < 10.0) {
                        buffer2.append("   Valor des: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    } else if (item.getValorTotal() < 100.0) {
                        buffer2.append("  Valor des: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    } else {
                        buffer2.append(" Valor des: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    }
                    // With a discount, the received value moves to its own line, so only the
                    // charged and discount values share a line.
                    buffer2.append("\nValor rec:   RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                } else if (item.getValorTotal() < 10.0) {
                    buffer2.append("   Valor rec: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                } else if (item.getValorTotal() < 100.0) {
                    buffer2.append("  Valor rec: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                } else {
                    buffer2.append(" Valor rec: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                }
                buffer2.append("\nServico(s):  ").append(ReceiptPrinter.removeAccents(item.getServicos()));
                if (item.getFuncionarioEntrada() != null && item.getFuncionarioSaida() != null) {
                    if (item.getFuncionarioEntrada().equals(item.getFuncionarioSaida())) {
                        buffer2.append("\nFunc Ent/Sai: ").append(ReceiptPrinter.removeAccents(item.getFuncionarioEntrada()));
                    } else {
                        buffer2.append("\nFunc Ent: ").append(ReceiptPrinter.removeAccents(item.getFuncionarioEntrada())).append("\nFunc Sai: ").append(ReceiptPrinter.removeAccents(item.getFuncionarioSaida()));
                    }
                }
                if (AppSettings.funcionarioServicoAtivo) {
                    if (item.getFuncionarioServico() != null) {
                        buffer2.append("\nFunc Servico: ").append(ReceiptPrinter.removeAccents(item.getFuncionarioServico()));
                    } else {
                        buffer2.append("\nFunc Servico: ");
                    }
                }
                if (Sessao.conveniosAtivos && !RelatorioActivity.dataInicialTexto(activity).isEmpty()) {
                    buffer2.append("\nConvenio: ").append(ReceiptPrinter.removeAccents(RelatorioActivity.dataInicialTexto(activity)));
                }
                // The promotion line goes to both bodies only when numeroAcessosPromocao is
                // strictly above acessosParaPromocao. With a threshold of 10, ten accesses give no
                // line and eleven give one.
                if (DateUtils.promocaoAtiva && item.getNumeroAcessosPromocao() > DateUtils.acessosParaPromocao) {
                    buffer.append("\nPromo\u00e7\u00e3o: ").append(DateUtils.brindePromocao).append(" gratuito(a)");
                    buffer2.append("\nPromocao: ").append(DateUtils.brindePromocao).append(" gratuito(a)");
                }
                // Payment line for buffer, appended after the buffer2 block. It uses the same
                // mapping as buffer2 but keeps accents and writes "Cartão de crédito". Unlisted
                // labels again add no line.
                if (item.getFormaPagamento() == null) {
                    buffer.append("\nPagamento: Em esp\u00e9cie");
                } else if (!item.getFormaPagamento().equals("Dinheiro") && !item.getFormaPagamento().equals("Em esp\u00e9cie")) {
                    if (item.getFormaPagamento().equals("Cart\u00e3o") || item.getFormaPagamento().equals("Cr\u00e9dito")) {
                        buffer.append("\nPagamento: Cart\u00e3o de cr\u00e9dito");
                    } else if (item.getFormaPagamento().equals("D\u00e9bito")) {
                        buffer.append("\nPagamento: D\u00e9bito");
                    } else if (item.getFormaPagamento().equals("PIX")) {
                        buffer.append("\nPagamento: PIX");
                    } else if (item.getFormaPagamento().equals("Em esp\u00e9cie + Cr\u00e9dito")) {
                        buffer.append("\nPagamento: Em esp\u00e9cie + Cr\u00e9dito");
                    } else if (item.getFormaPagamento().equals("Transfer\u00eancia")) {
                        buffer.append("\nPagamento: Transfer\u00eancia");
                    } else if (item.getFormaPagamento().equals("Cheque")) {
                        buffer.append("\nPagamento: Cheque");
                    } else if (item.getFormaPagamento().equals("PicPay")) {
                        buffer.append("\nPagamento: PicPay");
                    } else if (item.getFormaPagamento().equals("Mercado Pago")) {
                        buffer.append("\nPagamento: Mercado Pago");
                    } else if (item.getFormaPagamento().equals("Outras op\u00e7\u00f5es de pagamento")) {
                        buffer.append("\nPagamento: Outras op\u00e7\u00f5es de pagamento");
                    }
                } else {
                    buffer.append("\nPagamento: Em esp\u00e9cie");
                }
            }
            // Cancelled attendances (no stay time and nothing received) are not counted
            if (!item.getPermanencia().equals("00:00:00") || item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                // Administrator write-offs, "00:00:00" with money received, pass this rule as
                // well, so they raise controlCount and total and go into the payment totals. This
                // block runs whether or not switchSomenteResumo is checked.
                controlCount++;
                total = item.getValorRecebido() + total;
                // Costs and values go to activity-held totals through the somar calls. This method
                // does not reset those totals before the loop.
                RelatorioActivity.somarCustoProdutos(activity, item.getCustoEmProdutos());
                RelatorioActivity.somarCustoServicos(activity, item.getCustoEmServicos());
                RelatorioActivity.somarValorServicos(activity, item.getValorEmServicos());
                RelatorioActivity.somarValorProdutos(activity, item.getValorEmProdutos());
                // Splits valorRecebido by payment method. Null, "Dinheiro" and "Em espécie" count
                // as cash through somarEspecie, and each other listed label has its own accessor;
                // PIX, for example, goes through atendimentosRef. A label that matches none of
                // them, such as "Vale", still counts in total and controlCount but in no
                // per-method total. The per-method summary lines can therefore add up to less than
                // the total received.
                if (item.getFormaPagamento() == null) {
                    RelatorioActivity.somarEspecie(activity, item.getValorRecebido());
                } else if (!item.getFormaPagamento().equals("Dinheiro") && !item.getFormaPagamento().equals("Em esp\u00e9cie")) {
                    if (item.getFormaPagamento().equals("Cart\u00e3o") || item.getFormaPagamento().equals("Cr\u00e9dito")) {
                        RelatorioActivity.somarCredito(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("D\u00e9bito")) {
                        RelatorioActivity.somarDebito(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Em esp\u00e9cie + Cr\u00e9dito")) {
                        RelatorioActivity.somarEspecieCredito(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Transfer\u00eancia")) {
                        RelatorioActivity.somarTransferencia(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("PIX")) {
                        RelatorioActivity.atendimentosRef(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Boleto")) {
                        RelatorioActivity.usuariosRef(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Cheque")) {
                        RelatorioActivity.assistenciaListener(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("PicPay")) {
                        RelatorioActivity.reportBuilder(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Mercado Pago")) {
                        RelatorioActivity.totalParcial(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Ticket Log")) {
                        RelatorioActivity.funcionariosOrdenados(activity, item.getValorRecebido());
                    } else if (item.getFormaPagamento().equals("Outras op\u00e7\u00f5es de pagamento")) {
                        RelatorioActivity.posicaoAtual(activity, item.getValorRecebido());
                    }
                } else {
                    RelatorioActivity.somarEspecie(activity, item.getValorRecebido());
                }
                // Writes one sheet row per counted attendance. proximaLinha and indiceColuna run
                // before the first cell, then proximaColuna follows each cell. Cells that may be
                // left empty still advance the column, which keeps later values under their
                // headers.
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.indiceColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getNumero());
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getNomeCliente());
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), result);
                    RelatorioActivity.proximaColuna(activity);
                    if (AppSettings.numeroSerieAtivo) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getNumeroSerie());
                        RelatorioActivity.proximaColuna(activity);
                    }
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getServicos());
                    RelatorioActivity.proximaColuna(activity);
                    if (Sessao.produtosAtivos) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getProdutosSelecionados());
                        RelatorioActivity.proximaColuna(activity);
                    }
                    if (AppSettings.kmPercorridosAtivo) {
                        // Km and hours are written with writeLabel as plain string concatenations.
                        // They follow Double and int toString, so 12.5 becomes "12.5" whatever the
                        // convenioList locale is.
                        RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "" + item.getKmPercorridos());
                        RelatorioActivity.proximaColuna(activity);
                    }
                    if (AppSettings.horasTrabalhadasAtivo) {
                        RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "" + item.getHorasTrabalhadas());
                        RelatorioActivity.proximaColuna(activity);
                    }
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getObservacoes());
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), dateFormatted);
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), timeFormatted);
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), dateOut);
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), timeOut);
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getPermanencia());
                    RelatorioActivity.proximaColuna(activity);
                    // The CANCELADO cell is filled only in the two "00:00:00" cases. The
                    // proximaColuna after the if runs either way, so for a normal attendance that
                    // column stays empty.
                    if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "SIM");
                    } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "Baixa por administrador");
                    }
                    RelatorioActivity.proximaColuna(activity);
                    // The TOTAL column holds the received value, not valorTotal. The
                    // open-convenios sheet further down writes valorTotal minus desconto in its
                    // own TOTAL column.
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                    RelatorioActivity.proximaColuna(activity);
                    // The discount cell is written only for a positive discount, and it is written
                    // even when descontoAtivo is off. The proximaColuna that follows keeps the
                    // column either way.
                    if (item.getDesconto() > 0.0) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    }
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getCustoEmServicos()));
                    RelatorioActivity.proximaColuna(activity);
                    if (Sessao.produtosAtivos) {
                        // The product-cost cell needs a stay other than "00:00:00" and a received
                        // value other than zero. An attendance that received nothing leaves the
                        // cell blank, while its column is still advanced under produtosAtivos.
                        if (!item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getCustoEmProdutos()));
                        }
                        RelatorioActivity.proximaColuna(activity);
                    }
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFormaPagamento());
                    RelatorioActivity.proximaColuna(activity);
                    // Both branches write a cell and advance the column, so AGENDADO holds "SIM"
                    // or "NÃO" on every row.
                    if (item.isAgendado()) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "SIM");
                        RelatorioActivity.proximaColuna(activity);
                    } else {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "N\u00c3O");
                        RelatorioActivity.proximaColuna(activity);
                    }
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFuncionarioEntrada());
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFuncionarioSaida());
                    RelatorioActivity.proximaColuna(activity);
                    // The trailing cells use the same branching on funcionarioServicoAtivo as the
                    // headers, and inicioFimServicoAtivo and conveniosAtivos decide the start, end
                    // and convenio cells. The convenio value is whatever dataInicialTexto returns
                    // at this point.
                    if (AppSettings.funcionarioServicoAtivo) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFuncionarioServico());
                        RelatorioActivity.proximaColuna(activity);
                        if (AppSettings.inicioFimServicoAtivo) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getInicioServico());
                            RelatorioActivity.proximaColuna(activity);
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFimServico());
                            RelatorioActivity.proximaColuna(activity);
                            if (Sessao.conveniosAtivos) {
                                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), RelatorioActivity.dataInicialTexto(activity));
                                RelatorioActivity.proximaColuna(activity);
                            }
                        } else if (Sessao.conveniosAtivos) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), RelatorioActivity.dataInicialTexto(activity));
                            RelatorioActivity.proximaColuna(activity);
                        }
                    } else {
                        if (AppSettings.inicioFimServicoAtivo) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getInicioServico());
                            RelatorioActivity.proximaColuna(activity);
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFimServico());
                            RelatorioActivity.proximaColuna(activity);
                            if (Sessao.conveniosAtivos) {
                                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), RelatorioActivity.dataInicialTexto(activity));
                                RelatorioActivity.proximaColuna(activity);
                            }
                        } else if (Sessao.conveniosAtivos) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), RelatorioActivity.dataInicialTexto(activity));
                            RelatorioActivity.proximaColuna(activity);
                        }
                        if (AppSettings.inicioFimServicoAtivo) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getInicioServico());
                            RelatorioActivity.proximaColuna(activity);
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFimServico());
                            RelatorioActivity.proximaColuna(activity);
                            if (Sessao.conveniosAtivos) {
                                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), RelatorioActivity.dataInicialTexto(activity));
                                RelatorioActivity.proximaColuna(activity);
                            }
                        } else if (Sessao.conveniosAtivos) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), RelatorioActivity.dataInicialTexto(activity));
                            RelatorioActivity.proximaColuna(activity);
                        }
                    }
                }
                // Commission counting needs funcionarioServicoAtivo, a counted attendance and a
                // non-empty service employee name. As used here, contadorPeriodo returns that
                // employee's position in the assistenciaAdapter list, or -1 when the employee is
                // not yet in it.
                if (AppSettings.funcionarioServicoAtivo
                        && (!item.getPermanencia().equals("00:00:00") || item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0)
                        && item.getFuncionarioServico() != null && !item.getFuncionarioServico().isEmpty()) {
                    int index = RelatorioActivity.contadorPeriodo(activity, item.getFuncionarioServico(), item.getIdFuncionarioServico());
                    if (index == -1) {
                        // The first service for an employee creates the entry with quantity 1 and
                        // this attendance's service value, after inicializarComissao and
                        // inicializarTotais. Later services for the same employee add 1 and their
                        // own service value. For example, 100.0 then 50.0 gives quantity 2 and
                        // 150.0.
                        Commission commission = new Commission(item.getFuncionarioServico());
                        commission.setQuantidade(1);
                        commission.inicializarComissao();
                        commission.inicializarTotais();
                        commission.setValorServicos(item.getValorEmServicos());
                        RelatorioActivity.assistenciaAdapter(activity).add(commission);
                    } else {
                        Commission commission = RelatorioActivity.assistenciaAdapter(activity).get(index);
                        commission.setQuantidade(commission.getQuantidade() + 1);
                        commission.setValorServicos(item.getValorEmServicos() + commission.getValorServicos());
                    }
                }
                // A ServiceCount gains 1 when its name occurs in the servicos string and
                // posicaoList also confirms it; contains runs first as a cheap filter. A
                // ServiceCount gains at most 1 per attendance, however often its name appears in
                // the string.
                if (!item.getPermanencia().equals("00:00:00") || item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                    for (ServiceCount serviceCount : RelatorioActivity.contagemServicos(activity)) {
                        if (item.getServicos().contains(serviceCount.getNome()) && RelatorioActivity.posicaoList(activity, serviceCount.getNome(), item.getServicos())) {
                            serviceCount.setQuantidade(serviceCount.getQuantidade() + 1);
                        }
                    }
                }
            }
        }

        // Runs after the loop has filled the commission list and before the Funcionários section
        // prints getComissao for each entry. Whatever these two activity calls work out from that
        // list is therefore in place before it is printed.
        if (AppSettings.funcionarioServicoAtivo) {
            RelatorioActivity.posicaoItems(activity);
            RelatorioActivity.totalDinheiro(activity, RelatorioActivity.totalDebito(activity));
        }
        // This section appears only with conveniosAtivos and at least one convenio total. With the
        // sheet switch on, it opens a new sheet: definirLinha to 0, novaAba, createSheet at the
        // contadorBloco index, a title, two rows down, then the three column headers.
        if (Sessao.conveniosAtivos && RelatorioActivity.periodoTexto(activity) != null && RelatorioActivity.periodoTexto(activity).size() > 0) {
            buffer.append("\n\n=============================\n========= Conv\u00eanios ===========\n");
            buffer2.append("\n\n================================\n========== Convenios ==========\n");
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.definirLinha(activity, 0);
                RelatorioActivity.novaAba(activity);
                RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Conv\u00eanios");
                RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Conv\u00eanios");
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "CONV\u00caNIO", activity), 1, "QTD ATENDIMENTOS", activity)
                        .writeLabel(2, RelatorioActivity.horaFormatada(activity), "TOTAL (R$)");
            }
            // Writes one text entry and one sheet row per ConvenioTotal, in the list's iteration
            // order. The total is formatted with the convenioList locale in both.
            for (ConvenioTotal current : RelatorioActivity.periodoTexto(activity)) {
                buffer.append("\n> ").append(current.getNome()).append("\nQtd atendimento(s): ").append(current.getQuantidade()).append("\nTotal: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getTotal()));
                buffer2.append("\n > ").append(ReceiptPrinter.removeAccents(current.getNome())).append("\nQtd atendimento(s): ").append(current.getQuantidade()).append("\nTotal: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getTotal()));
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), current.getNome());
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "" + current.getQuantidade());
                    RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "" + String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getTotal()));
                }
            }
        }
        // Printed whenever funcionarioServicoAtivo is on, even with no commissions, in which case
        // only the banner appears.
        if (AppSettings.funcionarioServicoAtivo) {
            buffer.append("\n=============================\n========= Funcion\u00e1rios =========\n");
            buffer2.append("\n================================\n======== Funcionarios ========\n");
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.definirLinha(activity, 0);
                RelatorioActivity.novaAba(activity);
                RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Funcion\u00e1rios");
                RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Funcion\u00e1rios");
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "FUNCION\u00c1RIO", activity), 1, "QUANTIDADE SERVI\u00c7OS", activity)
                        .writeLabel(2, RelatorioActivity.horaFormatada(activity), "COMISS\u00c3O");
            }
            for (Commission current : RelatorioActivity.assistenciaAdapter(activity)) {
                buffer.append("\n > ").append(current.getNome()).append("\n > Qtd servi\u00e7o(s): ").append(current.getQuantidade()).append("\n > Comiss\u00e3o: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getComissao()));
                buffer2.append("\n > ").append(ReceiptPrinter.removeAccents(current.getNome())).append("\n > Qtd servico(s): ").append(current.getQuantidade()).append("\n > Comissao: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getComissao()));
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), current.getNome());
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "" + current.getQuantidade());
                    // The sheet gets the commission by string concatenation, for example "12.5",
                    // while both text bodies format it with two decimals, for example "12.50".
                    RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "" + current.getComissao());
                }
            }
        }
        // The Serviços banner and, with the switch on, its sheet are written unconditionally. Only
        // ServiceCount entries with a quantity above zero get lines and rows.
        buffer.append("\n\n==============================\n=========== Servi\u00e7os ===========\n");
        buffer2.append("\n\n================================\n=========== Servicos ===========\n");
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.definirLinha(activity, 0);
            RelatorioActivity.novaAba(activity);
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Servi\u00e7os realizados");
            ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "SERVI\u00c7O", activity).writeLabel(1, RelatorioActivity.horaFormatada(activity), "QUANTIDADE");
        }
        for (ServiceCount serviceCount : RelatorioActivity.contagemServicos(activity)) {
            if (serviceCount.getQuantidade() > 0) {
                buffer.append("\n>> ").append(serviceCount.getNome()).append("\nQuantidade: ").append(serviceCount.getQuantidade());
                buffer2.append("\n>>").append(ReceiptPrinter.removeAccents(serviceCount.getNome())).append("\nQuantidade: ").append(serviceCount.getQuantidade());
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), serviceCount.getNome());
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "" + serviceCount.getQuantidade());
                }
            }
        }
        // The "Valor em serviços" figure from contadorDiario is added after the service list and,
        // in the sheet, one row below the last service.
        buffer.append("\n\n>> Valor em servi\u00e7os: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.contadorDiario(activity)));
        buffer2.append("\n\n>> Valor servicos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.contadorDiario(activity)));
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.proximaLinha(activity);
            ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Valor em servi\u00e7os R$", activity)
                    .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.contadorDiario(activity)));
        }
        // The service cost lines appear only when servicoList is above zero, so a zero cost adds
        // no line to either body or the sheet.
        if (RelatorioActivity.servicoList(activity) > 0.0) {
            buffer.append("\n>> Custo servi\u00e7os: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
            buffer2.append("\n>> Custo servicos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Custo em servi\u00e7os R$", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
            }
        }

        // Open attendances go to the text bodies only: the count from switchImprimirDiario and the
        // control numbers from buttonDataFinal. No sheet is written for them.
        if (RelatorioActivity.switchImprimirDiario(activity) > 0) {
            buffer.append("\n\n=============================\n==== Atendimentos em aberto ====\n - Quantidade: ").append(RelatorioActivity.switchImprimirDiario(activity)).append("\n - N de controle: ").append(RelatorioActivity.buttonDataFinal(activity)).append(".");
            buffer2.append("\n\n================================\n===== Atendimentos em aberto ====\n - Quantidade: ").append(RelatorioActivity.switchImprimirDiario(activity)).append("\n - N de controle: ").append(RelatorioActivity.buttonDataFinal(activity)).append(".");
        }

        // Open convenio attendances go only to a sheet, and only when the list from
        // buttonDataRelatorioDiario is non-null and non-empty and the sheet switch is on. Rows are
        // grouped by convenio in list order, and a subtotal is written each time the convenio
        // differs from the one before. A convenio that appears in two separate runs of the list
        // gets two groups and two subtotals.
        if (RelatorioActivity.buttonDataRelatorioDiario(activity) != null && RelatorioActivity.buttonDataRelatorioDiario(activity).size() > 0 && RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.definirLinha(activity, 0);
            RelatorioActivity.indiceColuna(activity);
            RelatorioActivity.novaAba(activity);
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Conv\u00eanios em aberto");
            ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "CONV\u00caNIOS", activity), 1, "COM", activity), 2, "PAGAMENTO", activity)
                    .writeLabel(3, RelatorioActivity.horaFormatada(activity), "EM ABERTO");
            RelatorioActivity.proximaLinha(activity);
            // The headers of this sheet differ from the daily sheet. There are no client, serial
            // number or payment columns, and OBSERVAÇÕES comes after the cost columns.
            ReportSheet headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "N\u00daMERO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "EM MANUTEN\u00c7\u00c3O", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "SERVI\u00c7O(S)", activity);
            if (Sessao.produtosAtivos) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "PRODUTOS", activity);
            }
            if (AppSettings.kmPercorridosAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "KM PERCORRIDOS", activity);
            }
            if (AppSettings.horasTrabalhadasAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "HORAS TRABALHADAS", activity);
            }
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "DATA ENTRADA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "HORA ENTRADA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "DATA SA\u00cdDA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "HORA SA\u00cdDA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "PERMAN\u00caNCIA", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "CANCELADO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "TOTAL", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "DESCONTO", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "CUSTO SERVI\u00c7OS", activity);
            if (Sessao.produtosAtivos) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CUSTO PRODUTOS", activity);
            }
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "OBSERVA\u00c7\u00d5ES", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "AGENDADO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "FUNC ENTRADA", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "FUNC SA\u00cdDA", activity);
            if (AppSettings.funcionarioServicoAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "FUNC SERVI\u00c7O", activity);
            }
            if (AppSettings.mostrarInicioFim) {
                ActivityHelpers.updateEntry(activity, ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "IN\u00cdCIO SERVI\u00c7O", activity, activity), RelatorioActivity.dataEntrada(activity), "FIM SERVI\u00c7O", activity);
            }
            // total1 is the running amount of the current convenio group and total2 that of the
            // whole list; both add valorTotal minus desconto. For example, with A at 50 and no
            // discount, A at 30 with 5 off, then B at 20: on reaching B, "Total" 75.00 is written
            // for A and total1 restarts. At the end, "Total" shows 20.00 for B and "Total a
            // receber" 95.00.
            double total1 = 0.0;
            double total2 = 0.0;
            String convenioAtual = "";
            for (AtendimentoDto item : RelatorioActivity.buttonDataRelatorioDiario(activity)) {
                RelatorioActivity.proximaLinha(activity);
                RelatorioActivity.indiceColuna(activity);
                // The first item writes its convenio name as a group label. An item whose convenio
                // is the empty string leaves convenioAtual empty, so the next item is handled as a
                // first item again and gets a new label with no subtotal before it.
                if (convenioAtual.isEmpty()) {
                    RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), item.getConvenio());
                    convenioAtual = item.getConvenio();
                } else if (!convenioAtual.equals(item.getConvenio())) {
                    // Closes the subtotal of the previous convenio before starting the next one
                    ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "Total: R$ ", activity, activity)
                            .writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", total1));
                    // After the subtotal, proximaLinha and indiceColuna start a fresh row for the
                    // new group's label. total1 is set back to zero so the new group starts from
                    // nothing.
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.indiceColuna(activity);
                    String convenio = item.getConvenio();
                    RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), item.getConvenio());
                    total1 = 0.0;
                    convenioAtual = convenio;
                }
                // Both sums use valorTotal minus desconto, the amount still owed, not
                // valorRecebido.
                total1 = item.getValorTotal() + total1 - item.getDesconto();
                total2 = item.getValorTotal() + total2 - item.getDesconto();
                Date date = DateUtils.parse(item.getDataEntrada());
                String timeFormatted = DateUtils.format("HH:mm:ss", date);
                String dateFormatted = DateUtils.format("dd/MM/yyyy", date);
                // The same substring rule as in the daily loop applies: dataSaida must hold at
                // least 13 characters, or substring throws and the sheet is left unwritten.
                String timeOut = item.getDataSaida().substring(13);
                String dateOut = item.getDataSaida().substring(0, 10);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getNumero());
                RelatorioActivity.proximaColuna(activity);
                ReportSheet sheet = RelatorioActivity.abaAtual(activity);
                int column = RelatorioActivity.dataEntrada(activity);
                int row = RelatorioActivity.horaFormatada(activity);
                sheet.writeCell(column, row, ReceiptPrinter.joinNonEmpty(item.getItemEmManutencao(), item.getMarca(), item.getModelo()));
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getServicos());
                RelatorioActivity.proximaColuna(activity);
                if (Sessao.produtosAtivos) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getProdutosSelecionados());
                    RelatorioActivity.proximaColuna(activity);
                }
                if (AppSettings.kmPercorridosAtivo) {
                    RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "" + item.getKmPercorridos());
                    RelatorioActivity.proximaColuna(activity);
                }
                if (AppSettings.horasTrabalhadasAtivo) {
                    RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "" + item.getHorasTrabalhadas());
                    RelatorioActivity.proximaColuna(activity);
                }
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), dateFormatted);
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), timeFormatted);
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), dateOut);
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), timeOut);
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getPermanencia());
                RelatorioActivity.proximaColuna(activity);
                if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "SIM");
                } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "Baixa por administrador");
                }
                RelatorioActivity.proximaColuna(activity);
                // TOTAL here is valorTotal minus desconto. For example, 80.00 charged with 5.00
                // off writes 75.00.
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorTotal() - item.getDesconto()));
                RelatorioActivity.proximaColuna(activity);
                if (item.getDesconto() > 0.0) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                }
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getCustoEmServicos()));
                RelatorioActivity.proximaColuna(activity);
                if (Sessao.produtosAtivos) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getCustoEmProdutos()));
                    RelatorioActivity.proximaColuna(activity);
                }
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getObservacoes());
                RelatorioActivity.proximaColuna(activity);
                if (item.isAgendado()) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "SIM");
                    RelatorioActivity.proximaColuna(activity);
                } else {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "N\u00c3O");
                    RelatorioActivity.proximaColuna(activity);
                }
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFuncionarioEntrada());
                RelatorioActivity.proximaColuna(activity);
                RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFuncionarioSaida());
                RelatorioActivity.proximaColuna(activity);
                if (AppSettings.funcionarioServicoAtivo) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFuncionarioServico());
                    RelatorioActivity.proximaColuna(activity);
                }
                if (AppSettings.inicioFimServicoAtivo) {
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getInicioServico());
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFimServico());
                    RelatorioActivity.proximaColuna(activity);
                }
            }
            // The loop writes a subtotal only when the convenio changes, so this final "Total"
            // closes the last group. "Total a receber" follows with the sum over all groups.
            RelatorioActivity.proximaLinha(activity);
            RelatorioActivity.indiceColuna(activity);
            ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "Total: R$ ", activity, activity)
                    .writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", total1));
            RelatorioActivity.proximaLinha(activity);
            RelatorioActivity.indiceColuna(activity);
            ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "Total a receber: R$ ", activity, activity)
                    .writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", total2));
        }

        // Declared outside the sales block so the profit and average-ticket formulas can use it
        // even when there are no direct sales, in which case it stays 0.0.
        double total3 = 0.0;
        // Direct sales come from switchImprimirSemanal. The banner text states that they exclude
        // sales recorded together with attendances.
        if (RelatorioActivity.switchImprimirSemanal(activity).size() > 0) {
            buffer.append("\n\n=============================\n======== Vendas diretas =======\nN\u00e3o considera as vendas feitas junto aos itens em assist\u00eancia\n");
            buffer2.append("\n\n================================\n========= Vendas diretas ========\nNao considera as vendas feitas junto aos itens em assistencia\n");
            if (RelatorioActivity.posicaoListenerA(activity).isChecked() && RelatorioActivity.switchImprimirSemanal(activity).size() > 0) {
                RelatorioActivity.definirLinha(activity, 0);
                RelatorioActivity.novaAba(activity);
                RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Vendas diretas");
                RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Vendas diretas");
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "PRODUTOS", activity), 1, "DESCONTO", activity), 2, "FORMA PGTO", activity)
                        .writeLabel(3, RelatorioActivity.horaFormatada(activity), "VALOR RECEBIDO");
            }
            // Sum of sale discounts. It is shown in the text totals and the sheet and is
            // subtracted in the sales profit.
            double total4 = 0.0;
            for (Sale current : RelatorioActivity.switchImprimirSemanal(activity)) {
                buffer.append("\n> ").append(current.getProdutos()).append("\nTotal recebido: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorRecebido()));
                buffer2.append("\n > ").append(ReceiptPrinter.removeAccents(current.getProdutos())).append("\nTotal recebido: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorRecebido()));
                if (current.getValorDesconto() > 0.0) {
                    buffer.append("\nDesconto: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorDesconto()));
                    buffer2.append("\nDesconto: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorDesconto()));
                }
                // Maps the sale's payment label for both bodies at once, accented for buffer and
                // unaccented for buffer2. An unlisted label writes no payment line.
                if (current.getFormaPagamento() == null) {
                    buffer.append("\nPagamento: Em esp\u00e9cie");
                    buffer2.append("\nPagamento: Em especie");
                } else if (!current.getFormaPagamento().equals("Dinheiro") && !current.getFormaPagamento().equals("Em esp\u00e9cie")) {
                    if (current.getFormaPagamento().equals("Cart\u00e3o") || current.getFormaPagamento().equals("Cr\u00e9dito")) {
                        buffer.append("\nPagamento: Cart\u00e3o de cr\u00e9dito");
                        buffer2.append("\nPagamento: Cartao de credito");
                    } else if (current.getFormaPagamento().equals("D\u00e9bito")) {
                        buffer.append("\nPagamento: D\u00e9bito");
                        buffer2.append("\nPagamento: Debito");
                    } else if (current.getFormaPagamento().equals("PIX")) {
                        buffer.append("\nPagamento: PIX");
                        buffer2.append("\nPagamento: PIX");
                    } else if (current.getFormaPagamento().equals("Em esp\u00e9cie + Cr\u00e9dito")) {
                        buffer.append("\nPagamento: Em esp\u00e9cie + Cr\u00e9dito");
                        buffer2.append("\nPagamento: Em especie + Credito");
                    } else if (current.getFormaPagamento().equals("Transfer\u00eancia")) {
                        buffer.append("\nPagamento: Transfer\u00eancia");
                        buffer2.append("\nPagamento: Transferencia");
                    } else if (current.getFormaPagamento().equals("Cheque")) {
                        buffer.append("\nPagamento: Cheque");
                        buffer2.append("\nPagamento: Cheque");
                    } else if (current.getFormaPagamento().equals("PicPay")) {
                        buffer.append("\nPagamento: PicPay");
                        buffer2.append("\nPagamento: PicPay");
                    } else if (current.getFormaPagamento().equals("Mercado Pago")) {
                        buffer.append("\nPagamento: Mercado Pago");
                        buffer2.append("\nPagamento: Mercado Pago");
                    } else if (current.getFormaPagamento().equals("Outras op\u00e7\u00f5es de pagamento")) {
                        buffer.append("\nPagamento: Outras op\u00e7\u00f5es de pagamento");
                        buffer2.append("\nPagamento: Outras opcoes de pagamento");
                    }
                } else {
                    buffer.append("\nPagamento: Em esp\u00e9cie");
                    buffer2.append("\nPagamento: Em especie");
                }
                // Writes one row per sale: products, discount, payment label and received value in
                // columns 0 to 3. The discount cell is written even when the discount is zero, for
                // example "R$ 0,00" under a comma locale.
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), current.getProdutos());
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorDesconto()));
                    if (current.getFormaPagamento() == null) {
                        RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Em esp\u00e9cie");
                    } else if (!current.getFormaPagamento().equals("Dinheiro") && !current.getFormaPagamento().equals("Em esp\u00e9cie")) {
                        if (current.getFormaPagamento().equals("Cart\u00e3o") || current.getFormaPagamento().equals("Cr\u00e9dito")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Cart\u00e3o de cr\u00e9dito");
                        } else if (current.getFormaPagamento().equals("D\u00e9bito")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "D\u00e9bito");
                        } else if (current.getFormaPagamento().equals("Em esp\u00e9cie + Cr\u00e9dito")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Em esp\u00e9cie + Cr\u00e9dito");
                        } else if (current.getFormaPagamento().equals("Transfer\u00eancia")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Transfer\u00eancia");
                        } else if (current.getFormaPagamento().equals("Cheque")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Cheque");
                        } else if (current.getFormaPagamento().equals("PicPay")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "PicPay");
                        } else if (current.getFormaPagamento().equals("Mercado Pago")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Mercado Pago");
                        } else if (current.getFormaPagamento().equals("Outras op\u00e7\u00f5es de pagamento")) {
                            RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Outras op\u00e7\u00f5es de pagamento");
                        }
                    } else {
                        RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Em esp\u00e9cie");
                    }
                    RelatorioActivity.abaAtual(activity).writeCell(3, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorRecebido()));
                }
                buffer.append("\n---------------------------------------");
                buffer2.append("\n---------------------------------------");
                // total3 sums the received values and total4 the discounts over all sales,
                // including sales that got no payment line.
                total3 = current.getValorRecebido() + total3;
                total4 = current.getValorDesconto() + total4;
            }
            buffer.append("\n >> Total em vendas: R$ ");
            // The chained calls write total3, then the discount label and total4, then the cost
            // label and custoProdutosVendas, and end with the "Lucro" label. The profit after it
            // is total3 minus total4 minus custoProdutosVendas. For example, 100.00 received, a
            // 10.00 discount and a 40.00 cost give 50.00.
            Locale locale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{total3}, buffer, "\n >> Tot desconto vendas: R$ ", activity);
            locale = ActivityHelpers.appendFormattedAndLabel(locale, "%.2f", new Object[]{total4}, buffer, "\n >> Tot custo produtos: R$ ", activity);
            locale = ActivityHelpers.appendFormattedAndLabel(locale, "%.2f", new Object[]{RelatorioActivity.custoProdutosVendas(activity)}, buffer, "\n >> Lucro: R$ ", activity);
            double netSales = total3 - total4;
            buffer.append(String.format(locale, "%.2f", netSales - RelatorioActivity.custoProdutosVendas(activity)));
            buffer2.append("\n >> Total em vendas: RS ");
            // buffer2 repeats the same four figures with "RS" labels. netSales is shared, so both
            // bodies show the same profit.
            Locale locale2 = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{total3}, buffer2, "\n >> Tot desconto vendas: RS ", activity);
            locale2 = ActivityHelpers.appendFormattedAndLabel(locale2, "%.2f", new Object[]{total4}, buffer2, "\n >> Tot custo produtos: RS ", activity);
            locale2 = ActivityHelpers.appendFormattedAndLabel(locale2, "%.2f", new Object[]{RelatorioActivity.custoProdutosVendas(activity)}, buffer2, "\n >> Lucro: RS ", activity);
            buffer2.append(String.format(locale2, "%.2f", netSales - RelatorioActivity.custoProdutosVendas(activity)));
            // The totals go two rows below the last sale, on the sheet opened for direct sales,
            // with one label in column 0 and its value in column 1 per row.
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "TOTAL EM VENDAS (R$)", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", total3));
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "TOTAL DE DESCONTO EM VENDAS (R$)", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", total4));
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "TOTAL DE CUSTO COM PRODUTOS (R$)", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.custoProdutosVendas(activity)));
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "LUCRO (R$)", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", netSales - RelatorioActivity.custoProdutosVendas(activity)));
            }
        }
        // No new sheet is opened here. The product count continues two rows below on the current
        // sheet, which is the direct-sales sheet when that section ran and otherwise the last
        // sheet opened before it. The entries are those in the list that contarProdutos was given
        // during the loop.
        if (RelatorioActivity.switchPlanilhaDiario(activity).size() > 0) {
            buffer.append("\n\n=============================\n=== Total de produtos vendidos ===\n");
            buffer2.append("\n\n==================================\n=== Total de produtos vendidos ===\n");
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Rela\u00e7\u00e3o: Produtos vendidos x Quantidade");
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Produto", activity).writeLabel(1, RelatorioActivity.horaFormatada(activity), "Quantidade");
            }
            for (ProductCount current : RelatorioActivity.switchPlanilhaDiario(activity)) {
                buffer.append("\n>> ").append(current.getNome()).append("\nQuantidade: ").append(current.getQuantidade());
                buffer2.append("\n>> ").append(ReceiptPrinter.removeAccents(current.getNome())).append("\nQuantidade: ").append(current.getQuantidade());
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), current.getNome());
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "" + current.getQuantidade());
                }
            }
            // funcionarioRows supplies the "Valor em produtos" figure here and in the summaries.
            buffer.append("\n\n>> Valor em produtos: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
            buffer2.append("\n\n>> Valor produtos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Valor em produtos R$", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
            }
            // Product cost is custoProdutosVendas plus filtroTexto. The same sum is worked out
            // separately for buffer, buffer2 and the sheet, so all three show the same figure.
            buffer.append("\n>> Custo produtos: R$ ");
            Locale locale = RelatorioActivity.convenioList(activity);
            double productCost = RelatorioActivity.filtroTexto(activity);
            buffer.append(String.format(locale, "%.2f", RelatorioActivity.custoProdutosVendas(activity) + productCost));
            buffer2.append("\n>> Custo produtos: RS");
            Locale locale2 = RelatorioActivity.convenioList(activity);
            double productCost2 = RelatorioActivity.filtroTexto(activity);
            buffer2.append(String.format(locale2, "%.2f", RelatorioActivity.custoProdutosVendas(activity) + productCost2));
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.proximaLinha(activity);
                ReportSheet sheet = ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Custo produtos", activity);
                int row = RelatorioActivity.horaFormatada(activity);
                Locale locale3 = RelatorioActivity.convenioList(activity);
                double productCost3 = RelatorioActivity.filtroTexto(activity);
                sheet.writeCell(1, row, "R$ " + String.format(locale3, "%.2f", RelatorioActivity.custoProdutosVendas(activity) + productCost3));
            }
        }
        // Expense total. It is declared outside the section so the profit uses 0.0 when there are
        // no expenses.
        double total5 = 0.0;
        // Expenses come from buttonDataInicial. The section, and its sheet, are skipped when that
        // list is empty.
        if (RelatorioActivity.buttonDataInicial(activity).size() > 0) {
            buffer.append("\n\n=============================\n========== Despesas ==========");
            buffer2.append("\n\n==================================\n================ Despesas ================");
            if (RelatorioActivity.posicaoListenerA(activity).isChecked() && RelatorioActivity.buttonDataInicial(activity).size() > 0) {
                RelatorioActivity.definirLinha(activity, 0);
                RelatorioActivity.novaAba(activity);
                RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Despesas");
                RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Despesas");
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "DESCRI\u00c7\u00c3O", activity).writeLabel(1, RelatorioActivity.horaFormatada(activity), "VALOR");
            }
            for (Expense current : RelatorioActivity.buttonDataInicial(activity)) {
                buffer.append("\n > ").append(current.getDescricao()).append("\n > R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValor()));
                buffer2.append("\n > ").append(ReceiptPrinter.removeAccents(current.getDescricao())).append("\n > RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValor()));
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), current.getDescricao());
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValor()));
                }
                buffer.append("\n---------------------------------------");
                buffer2.append("\n---------------------------------------");
                // Each expense adds its valor. For example, 30.00 and 20.00 give "Total despesas"
                // 50.00.
                total5 += current.getValor();
            }
            buffer.append("\n >> Total despesas: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", total5));
            buffer2.append("\n >> Total despesas: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", total5));
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "TOTAL DESPESAS (R$)", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", total5));
            }
        }
        // Profit: received + direct sales - expenses - commissions - costs
        RelatorioActivity.linhaAtual(activity,
                total + total3 - total5 - RelatorioActivity.posicaoListener(activity) - RelatorioActivity.filtroTexto(activity)
                        - RelatorioActivity.custoProdutosVendas(activity) - RelatorioActivity.servicoList(activity));
        // Summary for buffer. With numbers, the profit just passed to linhaAtual works out as
        // follows: received 500, sales 100, expenses 50, posicaoListener 30, filtroTexto 20,
        // custoProdutosVendas 40 and servicoList 60 give 500 + 100 - 50 - 30 - 20 - 40 - 60 = 400.
        buffer.append("\n\n=============================\n========== RESUMO ===========");
        // The scheduled and discount blocks appear only for counts above zero, and each ends with
        // its own separator line.
        if (scheduledCount > 0) {
            buffer.append("\nQtd atendimentos agendados: ").append(scheduledCount).append("\n=============================");
        }
        if (discountedCount > 0) {
            buffer.append("\nQuantidade descontos: ").append(discountedCount).append("\nTotal em descontos: R$ ");
            StringUtils.appendFormatted(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{discountTotalA}, buffer, "\n=============================");
        }
        // The commission total comes from posicaoListener. It is shown only with
        // funcionarioServicoAtivo on and a value above zero.
        if (AppSettings.funcionarioServicoAtivo && RelatorioActivity.posicaoListener(activity) > 0.0) {
            buffer.append("\nTotal em comiss\u00f5es: R$ ");
            StringUtils.appendFormatted(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.posicaoListener(activity)}, buffer, "\n=============================");
        }
        // Cash, debit, credit and PIX are printed every time, zeros included. As used here, their
        // values come from spinnerConveniosDiario, checkBoxSimplificado, spinnerConveniosSemanal
        // and despesasRef, in that order.
        buffer.append("\nEm esp\u00e9cie: R$ ");
        Locale summaryLocale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.spinnerConveniosDiario(activity)}, buffer, "\nCart\u00e3o de d\u00e9bito: R$ ", activity);
        summaryLocale = ActivityHelpers.appendFormattedAndLabel(summaryLocale, "%.2f", new Object[]{RelatorioActivity.checkBoxSimplificado(activity)}, buffer, "\nCart\u00e3o de cr\u00e9dito: R$ ", activity);
        summaryLocale = ActivityHelpers.appendFormattedAndLabel(summaryLocale, "%.2f", new Object[]{RelatorioActivity.spinnerConveniosSemanal(activity)}, buffer, "\nPIX: R$ ", activity);
        buffer.append(String.format(summaryLocale, "%.2f", RelatorioActivity.despesasRef(activity)));
        // The other payment methods appear only with outrasFormasPagamentoAtivo on, and each of
        // them only for a value above zero.
        if (AppSettings.outrasFormasPagamentoAtivo) {
            if (RelatorioActivity.semanalRef(activity) > 0.0) {
                buffer.append("\nEm esp\u00e9cie + Cr\u00e9dito: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.semanalRef(activity)));
            }
            if (RelatorioActivity.mensalRef(activity) > 0.0) {
                buffer.append("\nTransfer\u00eancia: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.mensalRef(activity)));
            }
            if (RelatorioActivity.vendasRootRef(activity) > 0.0) {
                buffer.append("\nBoleto: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.vendasRootRef(activity)));
            }
            if (RelatorioActivity.cobrancaConveniosRef(activity) > 0.0) {
                buffer.append("\nCheque: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.cobrancaConveniosRef(activity)));
            }
            if (RelatorioActivity.valueListener(activity) > 0.0) {
                buffer.append("\nPicPay: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.valueListener(activity)));
            }
            if (RelatorioActivity.valorDesconto(activity) > 0.0) {
                buffer.append("\nMercado Pago: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.valorDesconto(activity)));
            }
            if (RelatorioActivity.nomesFuncionarios(activity) > 0.0) {
                buffer.append("\nTicket Log: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.nomesFuncionarios(activity)));
            }
            if (RelatorioActivity.textoAtual(activity) > 0.0) {
                buffer.append("\nOutras op\u00e7\u00f5es pgmto: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.textoAtual(activity)));
            }
        }
        // Expenses, service value and service cost are printed every time. Product value and cost
        // follow only with produtosAtivos.
        buffer.append("\nDespesas: R$ ");
        Locale expensesLocale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{total5}, buffer, "\nValor em servi\u00e7os: R$ ", activity);
        expensesLocale = ActivityHelpers.appendFormattedAndLabel(expensesLocale, "%.2f", new Object[]{RelatorioActivity.contadorDiario(activity)}, buffer, "\nCusto servi\u00e7os: R$ ", activity);
        buffer.append(String.format(expensesLocale, "%.2f", RelatorioActivity.servicoList(activity)));
        if (Sessao.produtosAtivos) {
            buffer.append("\nValor em produtos: R$ ");
            Locale productsLocale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.funcionarioRows(activity)}, buffer, "\nCusto produtos: R$ ", activity);
            double productCost = RelatorioActivity.filtroTexto(activity);
            buffer.append(String.format(productsLocale, "%.2f", RelatorioActivity.custoProdutosVendas(activity) + productCost));
        }
        // Total adds the costs back to the spreadsheetWriter figure that is printed as Lucro. For
        // example, 400 plus filtroTexto 20, custoProdutosVendas 40 and servicoList 60 gives Total
        // 520.00 and Lucro 400.00.
        buffer.append("\nTotal: R$ ");
        Locale totalLocale = RelatorioActivity.convenioList(activity);
        double grandTotal = RelatorioActivity.spreadsheetWriter(activity);
        grandTotal = RelatorioActivity.filtroTexto(activity) + grandTotal;
        grandTotal = RelatorioActivity.custoProdutosVendas(activity) + grandTotal;
        grandTotal = RelatorioActivity.servicoList(activity) + grandTotal;
        totalLocale = ActivityHelpers.appendFormattedAndLabel(totalLocale, "%.2f", new Object[]{grandTotal}, buffer, "\nLucro: R$ ", activity);
        totalLocale = ActivityHelpers.appendFormattedAndLabel(totalLocale, "%.2f", new Object[]{RelatorioActivity.spreadsheetWriter(activity)}, buffer, "\n=============================\nTicket m\u00e9dio atend.: R$ ", activity);
        // Average ticket is spreadsheetWriter minus direct sales, plus filtroTexto and
        // servicoList, divided by the counted attendances. For example, 400 - 100 + 20 + 60 = 380
        // over 4 attendances gives 95.00.
        double ticketBase = RelatorioActivity.spreadsheetWriter(activity) - total3;
        ticketBase = RelatorioActivity.filtroTexto(activity) + ticketBase;
        ticketBase = RelatorioActivity.servicoList(activity) + ticketBase;
        // Math.max keeps the divisor at 1 or more. A day with no counted attendances therefore
        // prints the numerator itself instead of Infinity or NaN. The same divisor is used again
        // for the sheet and for buffer2.
        double attendances = Math.max(1, controlCount);
        buffer.append(String.format(totalLocale, "%.2f", ticketBase / attendances));
        buffer.append("\nQtd de atendimentos: ").append(controlCount).append("\n=============================\n\n\n\n");

        // The Resumo sheet is the last one created. Unlike the text, it writes the discount count
        // and total every time, zeros included.
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.definirLinha(activity, 0);
            RelatorioActivity.novaAba(activity);
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Resumo");
            RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Resumo");
            if (scheduledCount > 0) {
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Qtd atendimentos agendados", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "" + scheduledCount);
            }
            RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
            ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Quantidade descontos", activity)
                    .writeCell(1, RelatorioActivity.horaFormatada(activity), "" + discountedCount);
            RelatorioActivity.proximaLinha(activity);
            ReportSheet sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Total em descontos (R$)", activity);
            int row = RelatorioActivity.horaFormatada(activity);
            sheet.writeCell(1, row, String.format(RelatorioActivity.convenioList(activity), "%.2f", discountTotalA));
            RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
            if (AppSettings.funcionarioServicoAtivo && RelatorioActivity.posicaoListener(activity) > 0.0) {
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Total em comiss\u00f5es", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.posicaoListener(activity)));
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
            }
            // Each summary row is a writeSummaryLabel in column 0 followed by a value in column 1.
            // writeFormattedAndNextRow returns the sheet so the next label can chain on it, and
            // the row is read again from horaFormatada before each value.
            sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Em esp\u00e9cie (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            Locale locale = RelatorioActivity.convenioList(activity);
            Object[] values = {RelatorioActivity.spinnerConveniosDiario(activity)};
            sheet = ActivityHelpers.writeSummaryLabel(activity, ActivityHelpers.writeFormattedAndNextRow(locale, "%.2f", values, sheet, 1, row, activity, activity), 0, "Cart\u00e3o de d\u00e9bito (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            locale = RelatorioActivity.convenioList(activity);
            values = new Object[]{RelatorioActivity.checkBoxSimplificado(activity)};
            sheet = ActivityHelpers.writeSummaryLabel(activity, ActivityHelpers.writeFormattedAndNextRow(locale, "%.2f", values, sheet, 1, row, activity, activity), 0, "Cart\u00e3o de cr\u00e9dito (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.spinnerConveniosSemanal(activity)}, sheet, 1, row, activity);
            // In the sheet, PIX is one of the optional methods shown only with
            // outrasFormasPagamentoAtivo on and a value above zero, while the text prints it every
            // time.
            if (AppSettings.outrasFormasPagamentoAtivo) {
                if (RelatorioActivity.semanalRef(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Em esp\u00e9cie + Cr\u00e9dito (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.semanalRef(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.mensalRef(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Transfer\u00eancia (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.mensalRef(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.despesasRef(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "PIX (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.despesasRef(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.vendasRootRef(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Boleto (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.vendasRootRef(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.cobrancaConveniosRef(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Cheque (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.cobrancaConveniosRef(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.valueListener(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "PicPay (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.valueListener(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.valorDesconto(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Mercado Pago (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.valorDesconto(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.nomesFuncionarios(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Ticket Log (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.nomesFuncionarios(activity)}, sheet, 1, row, activity);
                }
                if (RelatorioActivity.textoAtual(activity) > 0.0) {
                    sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Outras op\u00e7\u00f5es pgmto (R$)", activity);
                    row = RelatorioActivity.horaFormatada(activity);
                    ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.textoAtual(activity)}, sheet, 1, row, activity);
                }
            }
            sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Despesas (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            locale = RelatorioActivity.convenioList(activity);
            values = new Object[]{total5};
            sheet = ActivityHelpers.writeSummaryLabel(activity, ActivityHelpers.writeFormattedAndNextRow(locale, "%.2f", values, sheet, 1, row, activity, activity), 0, "Valor em servi\u00e7os (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            sheet = ActivityHelpers.writeSummaryLabel(activity,
                    ActivityHelpers.writeFormattedAndNextRow(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.contadorDiario(activity)}, sheet, 1, row, activity, activity),
                    0, "Custo servi\u00e7os (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            ActivityHelpers.writeFormattedCell(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.servicoList(activity)}, sheet, 1, row, activity);
            if (Sessao.produtosAtivos) {
                sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Valor em produtos (R$)", activity);
                row = RelatorioActivity.horaFormatada(activity);
                sheet = ActivityHelpers.writeSummaryLabel(activity,
                        ActivityHelpers.writeFormattedAndNextRow(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.funcionarioRows(activity)}, sheet, 1, row, activity, activity),
                        0, "Custo produtos (R$)", activity);
                row = RelatorioActivity.horaFormatada(activity);
                locale = RelatorioActivity.convenioList(activity);
                double productCost = RelatorioActivity.filtroTexto(activity);
                ActivityHelpers.writeFormattedCell(locale, "%.2f", new Object[]{RelatorioActivity.custoProdutosVendas(activity) + productCost}, sheet, 1, row, activity);
            }
            sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Total (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            locale = RelatorioActivity.convenioList(activity);
            // The sheet Total adds the same four terms as the text Total, in a different order, so
            // both show the same sum.
            double sheetTotal = RelatorioActivity.spreadsheetWriter(activity);
            sheetTotal = RelatorioActivity.custoProdutosVendas(activity) + sheetTotal;
            sheetTotal = RelatorioActivity.filtroTexto(activity) + sheetTotal;
            sheetTotal = RelatorioActivity.servicoList(activity) + sheetTotal;
            ActivityHelpers.writeSummaryLabel(activity, ActivityHelpers.writeFormattedAndNextRow(locale, "%.2f", new Object[]{sheetTotal}, sheet, 1, row, activity, activity), 0, "Lucro (R$)", activity)
                    .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.spreadsheetWriter(activity)));
            RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
            sheet = ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Ticket m\u00e9dio atend. (R$)", activity);
            row = RelatorioActivity.horaFormatada(activity);
            locale = RelatorioActivity.convenioList(activity);
            double sheetTicket = RelatorioActivity.spreadsheetWriter(activity) - total3;
            sheetTicket = RelatorioActivity.filtroTexto(activity) + sheetTicket;
            sheetTicket = RelatorioActivity.servicoList(activity) + sheetTicket;
            ActivityHelpers.writeSummaryLabel(activity, ActivityHelpers.writeFormattedAndNextRow(locale, "%.2f", new Object[]{sheetTicket / attendances}, sheet, 1, row, activity, activity), 0, "Total de atendimentos", activity)
                    .writeCell(1, RelatorioActivity.horaFormatada(activity), "" + controlCount);
            // Fits columns on sheets 0 through contadorBloco inclusive, then write and close
            // finish the workbook. The switch is then unchecked, so the next run builds no
            // workbook unless it is checked again.
            for (int k = 0; k <= RelatorioActivity.contadorBloco(activity); k++) {
                RelatorioActivity.abaAtual(activity).selectSheet(k);
                RelatorioActivity.abaAtual(activity).fitColumns(RelatorioActivity.abaAtual(activity).getColumnCount());
            }
            RelatorioActivity.abaAtual(activity).write();
            RelatorioActivity.abaAtual(activity).close();
            RelatorioActivity.posicaoListenerA(activity).setChecked(false);
        }

        // Summary for buffer2. It prints the service cost only when above zero and prints "Valor
        // produtos" even with produtosAtivos off, so its set of lines differs slightly from
        // buffer's.
        buffer2.append("\n\n=========== RESUMO ==========");
        if (scheduledCount > 0) {
            buffer2.append("\n=============================\nQtd atendimentos agendados: ").append(scheduledCount);
        }
        if (discountedCount > 0) {
            buffer2.append("\n=============================\nQuantidade desconto(s): ").append(discountedCount).append("\nTotal em desconto(s): RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", discountTotalA));
        }
        if (AppSettings.funcionarioServicoAtivo && RelatorioActivity.posicaoListener(activity) > 0.0) {
            buffer2.append("\nTotal em comissoes: RS ");
            StringUtils.appendFormatted(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.posicaoListener(activity)}, buffer2, "\n=============================");
        }
        buffer2.append("\n=============================\nEm especie: RS ");
        Locale summaryLocale2 = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.spinnerConveniosDiario(activity)}, buffer2, "\nCartao de debito: RS ", activity);
        summaryLocale2 = ActivityHelpers.appendFormattedAndLabel(summaryLocale2, "%.2f", new Object[]{RelatorioActivity.checkBoxSimplificado(activity)}, buffer2, "\nCartao de credito: RS ", activity);
        summaryLocale2 = ActivityHelpers.appendFormattedAndLabel(summaryLocale2, "%.2f", new Object[]{RelatorioActivity.spinnerConveniosSemanal(activity)}, buffer2, "\nPIX: RS ", activity);
        buffer2.append(String.format(summaryLocale2, "%.2f", RelatorioActivity.despesasRef(activity)));
        if (AppSettings.outrasFormasPagamentoAtivo) {
            if (RelatorioActivity.semanalRef(activity) > 0.0) {
                buffer2.append("\nEm especie + Credito: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.semanalRef(activity)));
            }
            if (RelatorioActivity.mensalRef(activity) > 0.0) {
                buffer2.append("\nTransferencia: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.mensalRef(activity)));
            }
            if (RelatorioActivity.vendasRootRef(activity) > 0.0) {
                buffer2.append("\nBoleto: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.vendasRootRef(activity)));
            }
            if (RelatorioActivity.cobrancaConveniosRef(activity) > 0.0) {
                buffer2.append("\nCheque: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.cobrancaConveniosRef(activity)));
            }
            if (RelatorioActivity.valueListener(activity) > 0.0) {
                buffer2.append("\nPicPay: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.valueListener(activity)));
            }
            if (RelatorioActivity.valorDesconto(activity) > 0.0) {
                buffer2.append("\nMercado Pago: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.valorDesconto(activity)));
            }
            if (RelatorioActivity.nomesFuncionarios(activity) > 0.0) {
                buffer2.append("\nTicket Log: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.nomesFuncionarios(activity)));
            }
            if (RelatorioActivity.textoAtual(activity) > 0.0) {
                buffer2.append("\nOutras opcoes pgmto: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.textoAtual(activity)));
            }
        }
        buffer2.append("\nDespesas: RS ");
        Locale expensesLocale2 = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{total5}, buffer2, "\nValor em servicos: RS ", activity);
        buffer2.append(String.format(expensesLocale2, "%.2f", RelatorioActivity.contadorDiario(activity)));
        if (RelatorioActivity.servicoList(activity) > 0.0) {
            buffer2.append("\nCusto servicos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
        }
        buffer2.append("\nValor produtos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
        if (Sessao.produtosAtivos) {
            buffer2.append("\nCusto produtos: RS ");
            Locale productsLocale = RelatorioActivity.convenioList(activity);
            double productCost = RelatorioActivity.filtroTexto(activity);
            buffer2.append(String.format(productsLocale, "%.2f", RelatorioActivity.custoProdutosVendas(activity) + productCost));
        }
        buffer2.append("\nTotal: RS ");
        Locale totalLocale2 = RelatorioActivity.convenioList(activity);
        double grandTotal2 = RelatorioActivity.spreadsheetWriter(activity);
        grandTotal2 = RelatorioActivity.filtroTexto(activity) + grandTotal2;
        grandTotal2 = RelatorioActivity.custoProdutosVendas(activity) + grandTotal2;
        grandTotal2 = RelatorioActivity.servicoList(activity) + grandTotal2;
        totalLocale2 = ActivityHelpers.appendFormattedAndLabel(totalLocale2, "%.2f", new Object[]{grandTotal2}, buffer2, "\nLucro: RS ", activity);
        totalLocale2 = ActivityHelpers.appendFormattedAndLabel(totalLocale2, "%.2f", new Object[]{RelatorioActivity.spreadsheetWriter(activity)}, buffer2, "\n=============================\nTicket medio atend.: RS ", activity);
        double ticketBase2 = RelatorioActivity.spreadsheetWriter(activity) - total3;
        ticketBase2 = RelatorioActivity.filtroTexto(activity) + ticketBase2;
        ticketBase2 = RelatorioActivity.servicoList(activity) + ticketBase2;
        buffer2.append(String.format(totalLocale2, "%.2f", ticketBase2 / attendances))
                .append("\nQtd de atendimentos: ").append(controlCount).append("\n=============================\n\n\n\n");
        // The dialog is dismissed and the header plus buffer go to totalCartao before the optional
        // export. totalCartao therefore receives the text even when the export below fails.
        RelatorioActivity.colunaAtual(activity).dismiss();
        RelatorioActivity.totalCartao(activity, buffer3.toString() + buffer.toString());
        // The header is exported before the report body. The switch is unchecked only when both
        // exports succeed. On IOException the trace is printed, a message is shown and the switch
        // stays checked.
        if (RelatorioActivity.totalEspecieCredito(activity).isChecked()) {
            try {
                FileExporter.exportHeader(buffer3.toString());
                FileExporter.exportReport(buffer2.toString());
                RelatorioActivity.totalEspecieCredito(activity).setChecked(false);
            } catch (IOException error) {
                error.printStackTrace();
                Toast.makeText(activity, "Erro ao exportar o relat\u00f3rio", Toast.LENGTH_LONG).show();
            }
        }
        // The service counters are zeroed last so the next run counts from zero. An exception
        // earlier in the method skips this step and leaves the counts as they were.
        for (ServiceCount serviceCount : RelatorioActivity.contagemServicos(activity)) {
            serviceCount.setQuantidade(0);
        }
    }

    /**
     * Builds the daily report for the employee returned by getFuncionarioSelecionado. It first
     * clears the activity through clearFields and resetValores, then keeps only the attendances
     * that belong to that employee and are not cancelled. It writes text, per-method totals and
     * sheet rows for them and adds their services to the one Commission from getComissao, whose
     * commission value is worked out after the loop. The employee, services, products and summary
     * sections follow. It ends by handing the text over, resetting some of the activity's inputs,
     * optionally calling FileExporter.imprimir, and zeroing the service counters.
     */
    private void buildEmployeeReport(DataSnapshot dataSnapshot) {
        RelatorioActivity act = activity;
        // Sets the linhaAtual value to zero and then calls clearFields and resetValores before any
        // totals are added. buildReport makes no such calls.
        RelatorioActivity.linhaAtual(act, 0.0D);
        RelatorioActivity.clearFields(act);
        RelatorioActivity.resetValores(act);
        StringBuilder builderPrinter = new StringBuilder();
        StringBuilder builderPdf = new StringBuilder();
        StringBuilder builderImpressao = new StringBuilder();
        // The header used by both outputs carries the employee name right after the title.
        builderImpressao.append("\n*****************************\n****** Relatorio Diario *****\n** Funcionario: ");
        RelatorioActivity.colunaAtual(act).setMessage("Processando...");
        Date agora = new Date();
        String horaAgora = DateUtils.formatDate("HH-mm-ss", agora);
        // The selected employee name is used in the header, the workbook title and the first
        // sheet's name.
        String nomeFunc = RelatorioActivity.getFuncionarioSelecionado(act);
        builderImpressao.append(nomeFunc);
        builderImpressao.append(" **\n***** Data: ");
        String dataconsulta = RelatorioActivity.totalAcumulado(act).getText().toString();
        builderImpressao.append(dataconsulta);
        builderImpressao.append(" *****\n****** Hora: ");
        builderImpressao.append(horaAgora);
        builderImpressao.append(" *******");
        // This workbook starts with open() and writes its titles with escreverTitulo, where
        // buildReport uses createWorkbook and writeLabel.
        if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
            String dataHoje = "Relat\u00f3rio di\u00e1rio-Funcionario " + nomeFunc + " - " + dataconsulta + " - " + horaAgora;
            RelatorioActivity.blocoAtual(act, new ReportSheet(act, act, dataHoje));
            RelatorioActivity.abaAtual(act).open();
            ReportSheet ws = RelatorioActivity.abaAtual(act);
            String cabecalhoFunc = "Relat\u00f3rio di\u00e1rio-Funcion\u00e1rio " + nomeFunc;
            ws.createSheet(RelatorioActivity.contadorBloco(act), cabecalhoFunc);
            RelatorioActivity.abaAtual(act).escreverTitulo(0, RelatorioActivity.horaFormatada(act), AppSettings.nomeEmpresa);
            RelatorioActivity.proximaLinha(act);
            ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), 0, "Relat\u00f3rio", act), 1, "Di\u00e1rio", act), 2, "funcion\u00e1rio", act)
                    .escreverTitulo(3, RelatorioActivity.horaFormatada(act), nomeFunc);
            RelatorioActivity.abaAtual(act).escreverTitulo(4, RelatorioActivity.horaFormatada(act), dataconsulta);
            RelatorioActivity.abaAtual(act).escreverTitulo(5, RelatorioActivity.horaFormatada(act), horaAgora);
            RelatorioActivity.proximaLinha(act);
            // The header columns here take the value that proximaColuna returns, calling it once
            // per header. The per-attendance row further down must call it in the same sequence so
            // its cells line up with these headers.
            ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), RelatorioActivity.proximaColuna(act), "N\u00daMERO DE CONTROLE", act)
                    .escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "ITEM EM MANUTEN\u00c7\u00c3O");
            // The serial number header and its cell in the row both depend on mostrarNumeroSerie.
            if (AppSettings.mostrarNumeroSerie) {
                RelatorioActivity.abaAtual(act).escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "N\u00daMERO DE S\u00c9RIE");
            }
            ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), RelatorioActivity.proximaColuna(act), "OBSERVA\u00c7\u00d5ES", act)
                    .escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "SERVI\u00c7O(S)");
            // The product header depends on Sessao.mostrarProdutos, the same flag the row uses for
            // the product and product-cost cells.
            if (Sessao.mostrarProdutos) {
                RelatorioActivity.abaAtual(act).escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "PRODUTO(S)");
            }
            // The km and hours headers take their column from dataEntrada through updateEntry, not
            // from proximaColuna.
            if (AppSettings.mostrarKm) {
                ActivityHelpers.updateEntry(act, RelatorioActivity.abaAtual(act), RelatorioActivity.dataEntrada(act), "KM PERCORRIDOS", act);
            }
            if (AppSettings.mostrarHoras) {
                ActivityHelpers.updateEntry(act, RelatorioActivity.abaAtual(act), RelatorioActivity.dataEntrada(act), "HORAS TRABALHADAS", act);
            }
            ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), RelatorioActivity.proximaColuna(act), "DATA ENTRADA", act), RelatorioActivity.proximaColuna(act), "HORA ENTRADA", act), RelatorioActivity.proximaColuna(act), "DATA SA\u00cdDA", act), RelatorioActivity.proximaColuna(act), "HORA SA\u00cdDA", act), RelatorioActivity.proximaColuna(act), "PERMAN\u00caNCIA", act), RelatorioActivity.proximaColuna(act), "CANCELADO", act), RelatorioActivity.proximaColuna(act), "TOTAL", act), RelatorioActivity.proximaColuna(act), "DESCONTO", act)
                    .escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "CUSTO SERVI\u00c7OS");
            if (Sessao.mostrarProdutos) {
                RelatorioActivity.abaAtual(act).escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "CUSTO PRODUTOS");
            }
            ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), RelatorioActivity.proximaColuna(act), "FORMA PGTO", act), RelatorioActivity.proximaColuna(act), "AGENDADO", act)
                    .escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "FUNC SERVI\u00c7O");
            // The start and end headers need inicioFimServicoAtivo, the same setting that adds
            // their two cells at the end of each row.
            if (AppSettings.inicioFimServicoAtivo) {
                ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), RelatorioActivity.proximaColuna(act), "IN\u00cdCIO SERVI\u00c7O", act)
                        .escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "FIM SERVI\u00c7O");
            }
        }
        // Per-method totals are locals here, starting at 0.0 on each run; this method makes no
        // somar calls for payment methods, unlike buildReport.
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
        int nrQtdeAgendados = 0;
        int nrQtdeDesconto = 0;
        // Counts the attendances that pass the counting rule. It is printed as the number of
        // attendances and, floored at 1, used as the ticket divisor.
        int nrResumoItens = 0;
        for (Iterator itAtend = dataSnapshot.getChildren().iterator(); itAtend.hasNext(); ) {
            DataSnapshot atendimentoSnapshot = (DataSnapshot)itAtend.next();
            AtendimentoDto atendimento = (AtendimentoDto)atendimentoSnapshot.getValue(AtendimentoDto.class);
            // A null service employee name becomes the empty string, which cannot match the
            // selected name unless that name is empty too.
            String nomeSelecionado2 = atendimento.getFuncionarioServico();
            if (nomeSelecionado2 == null)
                nomeSelecionado2 = "";
            // With a null id turned into the empty string, the filter below keeps an attendance
            // whose id is non-empty and equals getComissao().getId(), or whose id is empty and
            // whose name equals the selected name. For example, an attendance with the selected
            // name A and an empty id is kept. One with another name but the selected id is kept.
            // One with name A but a different non-empty id is skipped.
            String idFuncionarioServico = atendimento.getIdFuncionarioServico();
            if (idFuncionarioServico == null)
                idFuncionarioServico = "";
            // only services of the selected employee (by name, or by id when present)
            if (!nomeSelecionado2.equals(RelatorioActivity.getFuncionarioSelecionado(act)) || (!idFuncionarioServico.equals(RelatorioActivity.getComissao(act).getId()) && !idFuncionarioServico.isEmpty()))
                if (idFuncionarioServico.isEmpty() || !idFuncionarioServico.equals(RelatorioActivity.getComissao(act).getId()))
                    continue;
            // cancelled services (no stay and nothing received) are skipped
            if (atendimento.getPermanencia().equals("00:00:00"))
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D)
                    continue;
            Date dtAtend = DateUtils.parseDate(atendimento.getDataEntrada());
            String horaEntrada = DateUtils.formatDate("HH:mm:ss", dtAtend);
            String data = DateUtils.formatDate("dd/MM/yyyy", dtAtend);
            // The same substring rule as in buildReport applies: dataSaida needs at least 13
            // characters, or substring throws and the report stops.
            String horaSaida = atendimento.getDataSaida().substring(13);
            String dataSaida = atendimento.getDataSaida().substring(0, 10);
            // Item, brand and model are joined once here and reused in the text and in the sheet
            // row.
            String itemCompleto = ReceiptPrinter.joinNonEmpty(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo());
            // With the items checkbox checked, no per-item text is written to either builder. The
            // scheduled and discount counts, the payment totals, the counted items, the costs, the
            // commission and the sheet rows are still updated.
            if (atendimento.isAgendado()) {
                nrQtdeAgendados++;
            }
            // Discounts count only with mostrarDesconto on, a setting separate from the
            // descontoAtivo that buildReport tests.
            if (AppSettings.mostrarDesconto && atendimento.getDesconto() > 0.0D) {
                nrQtdeDesconto++;
                totalEmDesconto += atendimento.getDesconto();
            }
            // builderPrinter's payment line is added after the builderPdf block, so both texts are
            // built within the same iteration. With switchSomenteResumo checked, neither text gets
            // per-attendance lines.
            if (!RelatorioActivity.switchSomenteResumo(act).isChecked()) {
                builderPrinter.append("\n----------------------\nN\u00ba de controle: ");
                builderPrinter.append(atendimento.getNumero());
                builderPrinter.append("\nEm manuten\u00e7\u00e3o: ");
                builderPrinter.append(itemCompleto);
                ActivityHelpers.appendAll(builderPrinter, "\nHora Entrada: ", horaEntrada, "\nHora Sa\u00edda: ", horaSaida);
                builderPrinter.append("\nPerman\u00eancia: ");
                builderPrinter.append(atendimento.getPermanencia());
                // Products are counted whenever the attendance lists them. Unlike buildReport, no
                // Sessao flag gates contarProdutos or the product line here.
                if (atendimento.getProdutosSelecionados() != null &&
                        !atendimento.getProdutosSelecionados().isEmpty()) {
                    RelatorioActivity.contarProdutos(act, atendimento.getProdutosSelecionados(), RelatorioActivity.switchPlanilhaDiario(act));
                    builderPrinter.append("\nProdutos: " + atendimento.getProdutosSelecionados());
                }
                if (AppSettings.mostrarKm && atendimento.getKmPercorridos() > 0.0D)
                    builderPrinter.append("\nKm percorridos: " + atendimento.getKmPercorridos());
                if (AppSettings.mostrarHoras && atendimento.getHorasTrabalhadas() > 0)
                    builderPrinter.append("\nHoras trabalhadas: " + atendimento.getHorasTrabalhadas());
                // The text start and end lines depend on mostrarInicioFim, while builderPdf's
                // start and end lines depend on inicioFimServicoAtivo.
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
                    builderPrinter.append("\nAgendado: Sim");
                }
                builderPrinter.append("\nServi\u00e7os: ");
                builderPrinter.append(atendimento.getServicos());
                builderPrinter.append("\nValor cobrado: R$ ");
                builderPrinter.append(String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getValorTotal())));
                if (AppSettings.mostrarDesconto && atendimento.getDesconto() > 0.0D) {
                    builderPrinter.append("\nValor desconto: R$ ");
                    // As used here, appendFormattedLocale writes the discount and the next label
                    // into builderPrinter and returns the Locale that formats the received value.
                    String valorRecebido = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(atendimento.getDesconto()) }, builderPrinter, "\nValor recebido: R$ ", act), "%.2f", new Object[] { Double.valueOf(atendimento.getValorRecebido()) });
                    builderPrinter.append(valorRecebido);
                } else {
                    builderPrinter.append("\nValor recebido: R$ ");
                    String valorRecebido = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(atendimento.getValorRecebido()) });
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
                // The "Func Servico" label is written even for a null employee, which leaves the
                // value empty.
                if (atendimento.getFuncionarioServico() != null) {
                    builderPrinter.append("\nFunc Servico: ");
                    builderPrinter.append(atendimento.getFuncionarioServico());
                } else {
                    builderPrinter.append("\nFunc Servico: ");
                }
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
                // Where the payment goes depends on inicioFimServicoAtivo. With it on, the payment
                // starts a new "Pgto:" line. With it off, it is appended to the current line after
                // two spaces, for example "Permanencia: 01:00:00  Pgto:    PIX" when no products,
                // km or hours lines came between.
                if (AppSettings.inicioFimServicoAtivo) {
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
                    if (atendimento.getFormaPagamento() == null) {
                        builderPdf.append("\nPgto:        Em especie");
                    } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Em espécie")) {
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
                } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Em espécie")) {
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
                    // The other-options label starts a new line in both branches, unlike the other
                    // labels in this branch.
                    builderPdf.append("\nPgto: Outras opcoes de pagamento");
                }
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D) {
                    builderPdf.append("\n  ->    Veiculo cancelado    <-");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() > 0.0D) {
                    builderPdf.append("\n  -> Baixa por administrador <-");
                }
                if (atendimento.isAgendado())
                    builderPdf.append("\nAgendado:    SIM");
                // Uses the same width-based padding as buildReport: three, two or one space for
                // charged values below 10, below 100 or larger.
                builderPdf.append("\nValor cob:   RS ");
                String valorCobrado = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getValorTotal()));
                builderPdf.append(valorCobrado);
                if (AppSettings.mostrarDesconto && atendimento.getDesconto() > 0.0D) {
                    if (atendimento.getValorTotal() < 10.0D) {
                        builderPdf.append("   Valor des: RS ");
                        String valorDesconto = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getDesconto()));
                        builderPdf.append(valorDesconto);
                    } else if (atendimento.getValorTotal() < 100.0D) {
                        builderPdf.append("  Valor des: RS ");
                        String valorDesconto = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getDesconto()));
                        builderPdf.append(valorDesconto);
                    } else {
                        builderPdf.append(" Valor des: RS ");
                        String valorDesconto = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getDesconto()));
                        builderPdf.append(valorDesconto);
                    }
                    builderPdf.append("\nValor rec:   RS ");
                    String valorRecebido = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getValorRecebido()));
                    builderPdf.append(valorRecebido);
                } else {
                    if (atendimento.getValorTotal() < 10.0D) {
                        builderPdf.append("   Valor rec: RS ");
                    } else if (atendimento.getValorTotal() < 100.0D) {
                        builderPdf.append("  Valor rec: RS ");
                    } else {
                        builderPdf.append(" Valor rec: RS ");
                    }
                    String valorRecebido = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(atendimento.getValorRecebido()));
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
                // Payment line for builderPrinter, added after the builderPdf block. A label not
                // listed, such as "Boleto", writes no line, though its value is still summed
                // below.
                if (atendimento.getFormaPagamento() == null) {
                    builderPrinter.append("\nPagamento: Em espécie");
                } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Em espécie")) {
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
            // The per-method sums run for each kept attendance, in summary-only mode too. "Boleto"
            // has its own local here, while a label matching none of the branches goes into no
            // total.
            if (atendimento.getFormaPagamento() == null) {
                totalEmDinheiro += atendimento.getValorRecebido();
            } else if (atendimento.getFormaPagamento().equals("Dinheiro") || atendimento.getFormaPagamento().equals("Em espécie")) {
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
            // Counted attendances add to nrResumoItens and totalRecebido and, through the
            // activity, to the service and product cost totals.
            if (!atendimento.getPermanencia().equals("00:00:00") || (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D)) {
                nrResumoItens++;
                totalRecebido += atendimento.getValorRecebido();
                RelatorioActivity.somarCustoServicos(act, atendimento.getCustoEmServicos());
                RelatorioActivity.somarCustoProdutos(act, atendimento.getCustoEmProdutos());
            }
            // Sheet row for the attendance. Columns come from the value proximaColuna returns.
            // Where a value may be missing, the else branch calls proximaColuna on its own, so the
            // empty cell still takes up its column.
            if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
                RelatorioActivity.proximaLinha(act);
                RelatorioActivity.indiceColuna(act);
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getNumero());
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), itemCompleto);
                if (AppSettings.mostrarNumeroSerie) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getNumeroSerie());
                }
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getObservacoes());
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getServicos());
                if (Sessao.mostrarProdutos) {
                    // The products, km and hours cells use escreverTitulo rather than writeCell.
                    // Km and hours are plain concatenations, for example "12.5".
                    RelatorioActivity.abaAtual(act).escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getProdutosSelecionados());
                }
                if (AppSettings.mostrarKm) {
                    RelatorioActivity.abaAtual(act).escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "" + atendimento.getKmPercorridos());
                }
                if (AppSettings.mostrarHoras) {
                    RelatorioActivity.abaAtual(act).escreverTitulo(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "" + atendimento.getHorasTrabalhadas());
                }
                // The nested addEntry calls fill entry date, entry time, exit date and exit time,
                // innermost first, and writeCell then adds the stay time.
                ActivityHelpers.addEntry(act, ActivityHelpers.addEntry(act, ActivityHelpers.addEntry(act, ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), RelatorioActivity.proximaColuna(act), data, act), RelatorioActivity.proximaColuna(act), horaEntrada, act), RelatorioActivity.proximaColuna(act), dataSaida, act), RelatorioActivity.proximaColuna(act), horaSaida, act)
                        .writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getPermanencia());
                if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0.0D) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "SIM");
                } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "Baixa por administrador");
                } else {
                    RelatorioActivity.proximaColuna(act);
                }
                // TOTAL holds valorRecebido, as in the daily sheet.
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act),
                        String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(atendimento.getValorRecebido()) }));
                if (atendimento.getDesconto() > 0.0D) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act),
                            String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(atendimento.getDesconto()) }));
                } else {
                    RelatorioActivity.proximaColuna(act);
                }
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act),
                        String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(atendimento.getCustoEmServicos()) }));
                if (Sessao.mostrarProdutos) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act),
                            String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(atendimento.getCustoEmProdutos()) }));
                }
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getFormaPagamento());
                if (atendimento.isAgendado()) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "SIM");
                } else {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), "N\u00c3O");
                }
                RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getFuncionarioServico());
                if (AppSettings.inicioFimServicoAtivo) {
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getInicioServico());
                    RelatorioActivity.abaAtual(act).writeCell(RelatorioActivity.proximaColuna(act), RelatorioActivity.horaFormatada(act), atendimento.getFimServico());
                }
            }
            // Adds the attendance to the single Commission from getComissao: valorServicos grows
            // by valorEmServicos and quantidadeServicos by 1. For example, services of 100.0, 50.0
            // and 30.0 give 180.0 and 3. An attendance kept by its id but with an empty or null
            // service employee name adds nothing.
            if (!atendimento.getPermanencia().equals("00:00:00") || (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D))
                if (atendimento.getFuncionarioServico() != null && !atendimento.getFuncionarioServico().equals("")) {
                    Commission comissao = RelatorioActivity.getComissao(act);
                    double valorServicos = RelatorioActivity.getComissao(act).getValorServicos();
                    comissao.setValorServicos(atendimento.getValorEmServicos() + valorServicos);
                    RelatorioActivity.getComissao(act).setQuantidadeServicos(RelatorioActivity.getComissao(act).getQuantidadeServicos() + 1);
                }
            // Service counting uses the same rule as buildReport, applied only to the attendances
            // that passed the employee filter.
            if (!atendimento.getPermanencia().equals("00:00:00") || (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0.0D))
                for (Iterator it = RelatorioActivity.contagemServicos(act).iterator(); it.hasNext(); ) {
                    ServiceCount cs = (ServiceCount)it.next();
                    if (atendimento.getServicos().contains(cs.getNome()) && RelatorioActivity.posicaoList(act, cs.getNome(), atendimento.getServicos()))
                        cs.setQuantidade(cs.getQuantidade() + 1);
                }
        }
        // The commission is worked out after the loop. For "valor fixo" it is quantidadeServicos
        // times taxa, so 4 services at 5.0 give 20.0. For any other tipo it is taxa percent of
        // valorServicos, so 10.0 on 300.0 gives 30.0. getTipo must return a non-null value, or
        // equals throws here.
        if (RelatorioActivity.getComissao(act).getTipo().equals("valor fixo")) {
            RelatorioActivity.getComissao(act).setValorComissao(RelatorioActivity.getComissao(act).getQuantidadeServicos() * RelatorioActivity.getComissao(act).getTaxa());
        } else {
            Commission comissao = RelatorioActivity.getComissao(act);
            double valorServicos = RelatorioActivity.getComissao(act).getValorServicos();
            comissao.setValorComissao(RelatorioActivity.getComissao(act).getTaxa() / 100.0D * valorServicos);
        }
        // The Funcionário section shows the one selected employee. The commission is formatted
        // once and the same string is used in both bodies and in the sheet.
        builderPrinter.append("\n\n=============================\n========= Funcion\u00e1rio =========\n\n >> ");
        builderPdf.append("\n\n================================\n======== Funcionario ========\n\n >> ");
        if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
            RelatorioActivity.definirLinha(act, 0);
            RelatorioActivity.novaAba(act);
            RelatorioActivity.abaAtual(act).createSheet(RelatorioActivity.contadorBloco(act), "Funcion\u00e1rios");
            RelatorioActivity.abaAtual(act).escreverTitulo(0, RelatorioActivity.horaFormatada(act), "Funcion\u00e1rios");
            RelatorioActivity.definirLinha(act, RelatorioActivity.horaFormatada(act) + 2);
            ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), 0, "FUNCION\u00c1RIO", act), 1, "QUANTIDADE SERVI\u00c7OS", act);
            ws.escreverTitulo(2, RelatorioActivity.horaFormatada(act), "COMISS\u00c3O");
        }
        builderPrinter.append(RelatorioActivity.getComissao(act).getNome());
        builderPrinter.append("\n > Qtd servi\u00e7o(s): ");
        builderPrinter.append(RelatorioActivity.getComissao(act).getQuantidadeServicos());
        String nomeRemLugar = ReceiptPrinter.removeAccents(RelatorioActivity.getComissao(act).getNome());
        builderPdf.append(nomeRemLugar);
        builderPdf.append("\n > Qtd servico(s): ");
        builderPdf.append(RelatorioActivity.getComissao(act).getQuantidadeServicos());
        String comissaoFor = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()));
        builderPrinter.append("\n > Comiss\u00e3o: R$ ");
        builderPrinter.append(comissaoFor);
        builderPdf.append("\n > Comissao: RS " + comissaoFor);
        if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
            RelatorioActivity.proximaLinha(act);
            RelatorioActivity.abaAtual(act).writeCell(0, RelatorioActivity.horaFormatada(act), RelatorioActivity.getComissao(act).getNome());
            RelatorioActivity.abaAtual(act).writeCell(1, RelatorioActivity.horaFormatada(act), "" + RelatorioActivity.getComissao(act).getQuantidadeServicos());
            RelatorioActivity.abaAtual(act).writeCell(2, RelatorioActivity.horaFormatada(act), comissaoFor);
        }
        builderPrinter.append("\n\n==============================\n=========== Servi\u00e7os ===========\n");
        builderPdf.append("\n\n================================\n=========== Servicos ===========\n");
        // With the switch on, the Serviços sheet is opened whether or not any service has a count,
        // and only counts above zero get rows.
        if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
            RelatorioActivity.definirLinha(act, 0);
            RelatorioActivity.novaAba(act);
            RelatorioActivity.abaAtual(act).createSheet(RelatorioActivity.contadorBloco(act), "Servi\u00e7os realizados");
            ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), 0, "SERVI\u00c7O", act);
            ws.escreverTitulo(1, RelatorioActivity.horaFormatada(act), "QUANTIDADE");
        }
        for (Iterator it = RelatorioActivity.contagemServicos(act).iterator(); it.hasNext(); ) {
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
                if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
                    RelatorioActivity.proximaLinha(act);
                    RelatorioActivity.abaAtual(act).writeCell(0, RelatorioActivity.horaFormatada(act), cs.getNome());
                    RelatorioActivity.abaAtual(act).writeCell(1, RelatorioActivity.horaFormatada(act), "" + cs.getQuantidade());
                }
            }
        }
        // The service cost appears only when servicoList is above zero. The same formatted string
        // goes to both bodies, so builderPdf also shows the locale's decimal separator.
        if (RelatorioActivity.servicoList(act) > 0.0D) {
            builderPrinter.append("\n\n>> Custo servi\u00e7os: R$ ");
            String custoServicos = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.servicoList(act)) });
            builderPrinter.append(custoServicos);
            builderPdf.append("\n\n>> Custo servicos: RS ");
            builderPdf.append(custoServicos);
            if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
                RelatorioActivity.proximaLinha(act);
                ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), 0, "Custo em servi\u00e7os R$", act);
                ws.writeCell(1, RelatorioActivity.horaFormatada(act), custoServicos);
            }
        }
        // Unlike buildReport, sold products get a sheet of their own here, opened with
        // definirLinha, novaAba and createSheet.
        if (RelatorioActivity.switchPlanilhaDiario(act).size() > 0) {
            builderPrinter.append("\n\n=============================\n=== Total de produtos vendidos ===\n");
            builderPdf.append("\n\n================================\n== Total de produtos vendidos ==\n");
            if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
                RelatorioActivity.definirLinha(act, 0);
                RelatorioActivity.novaAba(act);
                RelatorioActivity.abaAtual(act).createSheet(RelatorioActivity.contadorBloco(act), "Produtos vendidos");
                RelatorioActivity.abaAtual(act)
                        .escreverTitulo(0, RelatorioActivity.horaFormatada(act), "Rela\u00e7\u00e3o: Produtos vendidos x Quantidade");
                RelatorioActivity.proximaLinha(act);
                ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), 0, "Produto", act);
                ws.escreverTitulo(1, RelatorioActivity.horaFormatada(act), "Quantidade");
            }
            for (Iterator itItem = RelatorioActivity.switchPlanilhaDiario(act).iterator(); itItem.hasNext(); ) {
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
                if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
                    RelatorioActivity.proximaLinha(act);
                    RelatorioActivity.abaAtual(act).writeCell(0, RelatorioActivity.horaFormatada(act), it.getNome());
                    RelatorioActivity.abaAtual(act).writeCell(1, RelatorioActivity.horaFormatada(act), "" + it.getQuantidade());
                }
            }
            // Product cost here is filtroTexto alone, while buildReport adds custoProdutosVendas
            // to it.
            builderPrinter.append("\n\n>> \nCusto produtos: R$ ");
            String custoProdutos = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.filtroTexto(act)) });
            builderPrinter.append(custoProdutos);
            builderPdf.append("\n\n>> \nCusto produtos: RS ");
            builderPdf.append(custoProdutos);
            if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
                RelatorioActivity.definirLinha(act, RelatorioActivity.horaFormatada(act) + 2);
                ReportSheet ws = ActivityHelpers.addEntryAndReturn(act, RelatorioActivity.abaAtual(act), 0, "Custo produtos", act);
                ws.writeCell(1, RelatorioActivity.horaFormatada(act), "R$ " + custoProdutos);
            }
        }
        // The value passed to linhaAtual is totalRecebido minus the commission, filtroTexto and
        // servicoList. For example, 500 - 30 - 20 - 60 = 390.
        RelatorioActivity.linhaAtual(act, totalRecebido - RelatorioActivity.getComissao(act).getValorComissao() - RelatorioActivity.filtroTexto(act) - RelatorioActivity.servicoList(act));
        builderPrinter.append("\n\n=============================\n========== RESUMO ==========");
        // The scheduled and discount blocks appear only for counts above zero.
        if (nrQtdeAgendados > 0) {
            builderPrinter.append("\nQtd atendimentos agendados: ");
            builderPrinter.append(nrQtdeAgendados);
            builderPrinter.append("\n=============================");
        }
        if (nrQtdeDesconto > 0) {
            builderPrinter.append("\nQuantidade desconto(s): ");
            builderPrinter.append(nrQtdeDesconto);
            builderPrinter.append("\nTotal em desconto(s): R$ ");
            StringUtils.appendFormatted(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmDesconto) }, builderPrinter, "\n=============================");
        }
        builderPrinter.append("\nEm espécie: R$ ");
        // Cash, debit, credit and PIX are printed every time, from the local totals. The nested
        // appendFormattedLocale calls write each value and the next label, innermost first.
        String totalRecebidoStr = String.format(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmDinheiro) }, builderPrinter, "\nCartão de débito: R$ ", act), "%.2f", new Object[] { Double.valueOf(totalNoDebito) }, builderPrinter, "\nCartão de crédito: R$ ", act), "%.2f", new Object[] { Double.valueOf(totalNoCredito) }, builderPrinter, "\nPIX: R$ ", act), "%.2f", new Object[] { Double.valueOf(valorPix) });
        builderPrinter.append(totalRecebidoStr);
        // The other methods appear only with mostrarOutrasFormas on and a value above zero.
        // totalRecebidoStr is reused as scratch space for each formatted figure.
        if (AppSettings.mostrarOutrasFormas) {
            if (totalEmEspeciesCredito > 0.0D) {
                builderPrinter.append("\nEm espécie + Crédito: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmEspeciesCredito) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalEmTransferencia > 0.0D) {
                builderPrinter.append("\nTransferência: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmTransferencia) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalEmBoleto > 0.0D) {
                builderPrinter.append("\nBoleto: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmBoleto) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalEmCheque > 0.0D) {
                builderPrinter.append("\nCheque: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmCheque) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalPicPay > 0.0D) {
                builderPrinter.append("\nPicPay: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalPicPay) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalMercadoPago > 0.0D) {
                builderPrinter.append("\nMercado Pago: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalMercadoPago) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalTicketLog > 0.0D) {
                builderPrinter.append("\nTicket Log: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalTicketLog) });
                builderPrinter.append(totalRecebidoStr);
            }
            if (totalOutras > 0.0D) {
                builderPrinter.append("\nOutras opções pgmto: R$ ");
                totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalOutras) });
                builderPrinter.append(totalRecebidoStr);
            }
        }
        builderPrinter.append("\nTotal: R$ ");
        // Total is spreadsheetWriter plus filtroTexto plus servicoList, and the service cost line
        // follows it. For example, 390 + 20 + 60 = 470.
        totalRecebidoStr = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.spreadsheetWriter(act) + RelatorioActivity.filtroTexto(act) + RelatorioActivity.servicoList(act)) }, builderPrinter, "\nCusto serviços: R$ ", act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.servicoList(act)) });
        builderPrinter.append(totalRecebidoStr);
        // The product cost and Lucro lines need a positive filtroTexto. With no product cost, the
        // text has no Lucro line.
        if (RelatorioActivity.filtroTexto(act) > 0.0D) {
            builderPrinter.append("\nCusto Produtos: R$ ");
            totalRecebidoStr = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.filtroTexto(act)) }, builderPrinter, "\nLucro: R$ ", act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.spreadsheetWriter(act)) });
            builderPrinter.append(totalRecebidoStr);
        }
        builderPrinter.append("\n=============================\nTicket m\u00e9dio atend.: R$ ");
        // The average ticket is the same Total divided by nrResumoItens floored at 1. For example,
        // 470 over 5 attendances gives 94.00.
        totalRecebidoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf((RelatorioActivity.servicoList(act) + (RelatorioActivity.filtroTexto(act) + RelatorioActivity.spreadsheetWriter(act))) / Math.max(1, nrResumoItens)) });
        builderPrinter.append(totalRecebidoStr);
        builderPrinter.append("\nQtd de atendimentos: ");
        builderPrinter.append(nrResumoItens);
        // The summary ends with the name of the commission's recipient and its value.
        builderPrinter.append("\n=============================\nComiss\u00e3o para: ");
        builderPrinter.append(RelatorioActivity.getComissao(act).getNome());
        builderPrinter.append("\nValor: R$ ");
        String comissaoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()));
        builderPrinter.append(comissaoStr);
        builderPrinter.append("\n=============================\n\n\n\n");
        // Resumo sheet rows. The discount count and total are written every time, unlike in the
        // text.
        if (RelatorioActivity.posicaoListenerA(act).isChecked()) {
            RelatorioActivity.definirLinha(act, 0);
            RelatorioActivity.novaAba(act);
            RelatorioActivity.abaAtual(act).createSheet(RelatorioActivity.contadorBloco(act), "Resumo");
            RelatorioActivity.abaAtual(act).escreverTitulo(0, RelatorioActivity.horaFormatada(act), "Resumo");
            RelatorioActivity.proximaLinha(act);
            if (nrQtdeAgendados > 0) {
                ReportSheet ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Qtd atendimentos agendados", act);
                ws.writeCell(1, RelatorioActivity.horaFormatada(act), "" + nrQtdeAgendados);
                RelatorioActivity.proximaLinha(act);
            }
            RelatorioActivity.proximaLinha(act);
            ReportSheet ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Quantidade descontos", act);
            ws.writeCell(1, RelatorioActivity.horaFormatada(act), "" + nrQtdeDesconto);
            RelatorioActivity.proximaLinha(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Total em descontos (R$)", act);
            int itemCol = RelatorioActivity.horaFormatada(act);
            String descontoStr = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmDesconto) });
            ws.escreverValor(1, itemCol, descontoStr);
            RelatorioActivity.definirLinha(act, RelatorioActivity.horaFormatada(act) + 2);
            // Cash, debit and credit are chained: each addFormattedEntry writes a value in column
            // 1 and returns the sheet for the next label in column 0.
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Em espécie (R$)", act);
            int itemCol2 = RelatorioActivity.horaFormatada(act);
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmDinheiro) }, ws, 1, itemCol2, act, act), 0, "Cartão de débito (R$)", act);
            itemCol2 = RelatorioActivity.horaFormatada(act);
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalNoDebito) }, ws, 1, itemCol2, act, act), 0, "Cartão de crédito (R$)", act);
            itemCol2 = RelatorioActivity.horaFormatada(act);
            ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalNoCredito) }, ws, 1, itemCol2, act);
            if (AppSettings.mostrarOutrasFormas) {
                if (totalEmEspeciesCredito > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Em espécie + Crédito (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmEspeciesCredito) }, ws, 1, itemCol2, act);
                }
                if (totalEmTransferencia > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Transferência (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmTransferencia) }, ws, 1, itemCol2, act);
                }
                // PIX is an optional row here, needing mostrarOutrasFormas on and a positive
                // value, while the text prints it every time.
                if (valorPix > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "PIX (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(valorPix) }, ws, 1, itemCol2, act);
                }
                if (totalEmBoleto > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Boleto (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmBoleto) }, ws, 1, itemCol2, act);
                }
                if (totalEmCheque > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Cheque (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmCheque) }, ws, 1, itemCol2, act);
                }
                if (totalPicPay > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "PicPay (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalPicPay) }, ws, 1, itemCol2, act);
                }
                if (totalMercadoPago > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Mercado Pago (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalMercadoPago) }, ws, 1, itemCol2, act);
                }
                if (totalTicketLog > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Ticket Log (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalTicketLog) }, ws, 1, itemCol2, act);
                }
                if (totalOutras > 0.0D) {
                    ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Outras opções pgmto (R$)", act);
                    itemCol2 = RelatorioActivity.horaFormatada(act);
                    ActivityHelpers.addFormattedEntryVoid(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalOutras) }, ws, 1, itemCol2, act);
                }
            }
            RelatorioActivity.proximaLinha(act);
            // The commission recipient and value rows follow the payment rows, one row apart.
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Comiss\u00e3o para", act);
            ws.writeCell(1, RelatorioActivity.horaFormatada(act), RelatorioActivity.getComissao(act).getNome());
            RelatorioActivity.proximaLinha(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Valor da comiss\u00e3o", act);
            itemCol = RelatorioActivity.horaFormatada(act);
            String comissaoStr2 = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()) });
            ws.escreverValor(1, itemCol, comissaoStr2);
            RelatorioActivity.definirLinha(act, RelatorioActivity.horaFormatada(act) + 2);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Total de atendimentos", act);
            ws.writeCell(1, RelatorioActivity.horaFormatada(act), "" + nrResumoItens);
            RelatorioActivity.proximaLinha(act);
            ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Ticket m\u00e9dio atend.", act);
            itemCol2 = RelatorioActivity.horaFormatada(act);
            // The ticket, Total and service-cost rows are chained the same way. The ticket uses
            // the same numerator as Total, divided by nrResumoItens floored at 1.
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf((RelatorioActivity.servicoList(act) + (RelatorioActivity.filtroTexto(act) + RelatorioActivity.spreadsheetWriter(act))) / Math.max(1, nrResumoItens)) }, ws, 1, itemCol2, act, act), 0, "Total (R$)", act);
            itemCol2 = RelatorioActivity.horaFormatada(act);
            ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.servicoList(act) + (RelatorioActivity.filtroTexto(act) + RelatorioActivity.spreadsheetWriter(act))) }, ws, 1, itemCol2, act, act), 0, "Custo servi\u00e7os (R$)", act);
            itemCol2 = RelatorioActivity.horaFormatada(act);
            String custoServicosFormatado = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.servicoList(act)) });
            ws.escreverValor(1, itemCol2, custoServicosFormatado);
            // The product-cost and profit rows need a positive filtroTexto, matching the text.
            if (RelatorioActivity.filtroTexto(act) > 0.0D) {
                RelatorioActivity.proximaLinha(act);
                ws = ActivityHelpers.addEntry(act, RelatorioActivity.abaAtual(act), 0, "Custo produtos (R$)", act);
                itemCol2 = RelatorioActivity.horaFormatada(act);
                ws = ActivityHelpers.addEntry(act, ActivityHelpers.addFormattedEntry(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.filtroTexto(act)) }, ws, 1, itemCol2, act, act), 0, "Lucro (R$)", act);
                itemCol = RelatorioActivity.horaFormatada(act);
                String lucroFormatado = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.spreadsheetWriter(act)) });
                ws.escreverValor(1, itemCol, lucroFormatado);
            }
            // Fits columns on sheets 0 through contadorBloco using selectIndex, then writes and
            // closes the workbook and unchecks the switch.
            for (int aba = 0; aba <= RelatorioActivity.contadorBloco(act); aba++) {
                RelatorioActivity.abaAtual(act).selectIndex(aba);
                RelatorioActivity.abaAtual(act).fitColumns(RelatorioActivity.abaAtual(act).getColumnCount());
            }
            RelatorioActivity.abaAtual(act).write();
            RelatorioActivity.abaAtual(act).close();
            RelatorioActivity.posicaoListenerA(act).setChecked(false);
        }
        // builderPdf summary, unaccented, with "RS" labels and wording of its own for the counts.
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
            StringUtils.appendFormatted(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmDesconto) }, builderPdf, "\n=============================");
        }
        builderPdf.append("\nEm especie: RS ");
        String espeziesPdf = String.format(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(ActivityHelpers.appendFormattedLocale(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmDinheiro) }, builderPdf, "\nCartao de debito: RS ", act), "%.2f", new Object[] { Double.valueOf(totalNoDebito) }, builderPdf, "\nCartao de credito: RS ", act), "%.2f", new Object[] { Double.valueOf(totalNoCredito) }, builderPdf, "\nPIX: RS ", act), "%.2f", new Object[] { Double.valueOf(valorPix) });
        builderPdf.append(espeziesPdf);
        if (AppSettings.mostrarOutrasFormas) {
            if (totalEmEspeciesCredito > 0.0D) {
                builderPdf.append("\nEm especie + Credito: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmEspeciesCredito) });
                builderPdf.append(espeziesPdf);
            }
            if (totalEmTransferencia > 0.0D) {
                builderPdf.append("\nTransferencia: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmTransferencia) });
                builderPdf.append(espeziesPdf);
            }
            if (totalEmBoleto > 0.0D) {
                builderPdf.append("\nBoleto: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmBoleto) });
                builderPdf.append(espeziesPdf);
            }
            if (totalEmCheque > 0.0D) {
                builderPdf.append("\nCheque: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalEmCheque) });
                builderPdf.append(espeziesPdf);
            }
            if (totalPicPay > 0.0D) {
                builderPdf.append("\nPicPay: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalPicPay) });
                builderPdf.append(espeziesPdf);
            }
            if (totalMercadoPago > 0.0D) {
                builderPdf.append("\nMercado Pago: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalMercadoPago) });
                builderPdf.append(espeziesPdf);
            }
            if (totalTicketLog > 0.0D) {
                builderPdf.append("\nTicket Log: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalTicketLog) });
                builderPdf.append(espeziesPdf);
            }
            if (totalOutras > 0.0D) {
                builderPdf.append("\nOutras opcoes pgmto: RS ");
                espeziesPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(totalOutras) });
                builderPdf.append(espeziesPdf);
            }
        }
        // Total uses the same sum as builderPrinter's Total, so both outputs show the same figure.
        String totalPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.spreadsheetWriter(act) + RelatorioActivity.filtroTexto(act) + RelatorioActivity.servicoList(act)) });
        builderPdf.append("\nTotal: RS ");
        builderPdf.append(totalPdf);
        if (RelatorioActivity.servicoList(act) > 0.0D) {
            String custoServicosPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.servicoList(act)) });
            builderPdf.append("\nCusto servicos: RS ");
            builderPdf.append(custoServicosPdf);
        }
        // With a positive filtroTexto, a cost line and a Lucro line taken from spreadsheetWriter
        // follow.
        if (RelatorioActivity.filtroTexto(act) > 0.0D) {
            builderPdf.append("\nCusto: RS ");
            String lucroPdf = String.format(ActivityHelpers.appendFormattedLocale(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.filtroTexto(act)) }, builderPdf, "\nLucro: RS ", act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.spreadsheetWriter(act)) });
            builderPdf.append(lucroPdf);
        }
        builderPdf.append("\n=============================\nTicket medio: RS ");
        // Same ticket formula as builderPrinter, with the same divisor floored at 1.
        String ticketPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf((RelatorioActivity.servicoList(act) + (RelatorioActivity.filtroTexto(act) + RelatorioActivity.spreadsheetWriter(act))) / Math.max(1, nrResumoItens)) });
        builderPdf.append(ticketPdf);
        builderPdf.append("\nQtd total de veiculos: ");
        builderPdf.append(nrResumoItens);
        builderPdf.append("\n=============================\nComissao para: ");
        builderPdf.append(ReceiptPrinter.removeAccents(RelatorioActivity.getComissao(act).getNome()));
        String comissaoPdf = String.format(RelatorioActivity.convenioList(act), "%.2f", new Object[] { Double.valueOf(RelatorioActivity.getComissao(act).getValorComissao()) });
        builderPdf.append("\nValor: RS ");
        builderPdf.append(comissaoPdf);
        builderPdf.append("\n=============================\n\n\n\n");
        // After the dialog is dismissed and header plus builderPrinter go to totalCartao,
        // limparEnderecoEmail and limparCampo are called and both spinners are set back to
        // position 0.
        RelatorioActivity.colunaAtual(act).dismiss();
        RelatorioActivity.totalCartao(act, builderImpressao.toString() + builderPrinter.toString());
        RelatorioActivity.limparEnderecoEmail(act);
        RelatorioActivity.getSpinnerConvenio(act).setSelection(0);
        RelatorioActivity.getSpinnerServico(act).setSelection(0);
        RelatorioActivity.limparCampo(act);
        if (RelatorioActivity.totalEspecieCredito(act).isChecked())
            try {
                if (false) {
                    throw (IOException) null;
                }
                // imprimir receives the header first and then the builderPdf body, in two separate
                // calls.
                FileExporter.imprimir(builderImpressao.toString());
                String builderPdfStr = builderPdf.toString();
                FileExporter.imprimir(builderPdfStr);
                // The checkbox is cleared only after both writes succeed. On an IOException it
                // stays checked, the stack trace is printed and a message is shown.
                RelatorioActivity.totalEspecieCredito(act).setChecked(false);
            } catch (IOException iOException) {
                iOException.printStackTrace();
                Toast.makeText(act, "Erro ao exportar o relat\u00f3rio", Toast.LENGTH_LONG).show();
            }
        // The counters are zeroed last, as in buildReport, and an earlier exception skips this
        // step.
        for (Iterator itCont = RelatorioActivity.contagemServicos(act).iterator(); itCont.hasNext(); ) {
            ServiceCount cs = (ServiceCount)itCont.next();
            cs.setQuantidade(0);
        }
    }

    /**
     * Stores the activity and the kind code and does nothing else. The task does no work until
     * onDataChange or onCancelled is called on it.
     */
    public ReportTask(RelatorioActivity relatorioactivity, int i) {
        kind = i;
        activity = relatorioactivity;
    }
}
