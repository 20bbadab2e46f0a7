/*
 * Turns Firebase Realtime Database reads for a report screen into that screen's data and into a
 * daily report for one selected convênio. The mode fixed at construction picks the work. Mode 0
 * collects service names. Mode 1 accumulates sales and per-method payment totals on the activity.
 * Any other mode walks the service records and builds an accented on-screen text and an
 * accent-free export text side by side; when the spreadsheet switch is on, it also writes a
 * multi-tab sheet through the activity's writer. All state lives on the RelatorioActivity: lists,
 * totals, cost and commission accumulators, switches, filters, the progress dialog and the sheet
 * position that proximaLinha, avancarLinha and resetColuna move, so header and value cells must be
 * written in matching order.
 */
package app.listeners;

import util.StringUtils;
import app.comprovante.Commission;
import app.comprovante.ProductCount;
import app.comprovante.ServiceCount;
import app.comprovante.Sessao;
import config.AppSettings;
import app.export.FileExporter;
import app.format.ReceiptPrinter;
import app.model.Sale;
import app.model.Service;
import sheet.ReportSheet;
import util.DateUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import android.widget.Toast;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * Firebase calls onDataChange with the snapshot this listener was registered for, and calls
 * onCancelled when the read is refused. Each instance does one kind of work, fixed by mode,
 * against one activity, and keeps nothing of its own between calls.
 */
public final class DailyReportTask implements ValueEventListener {
    /**
     * Selects the branch of onDataChange: 0 reads service names, 1 reads sales, and any other
     * value, such as 2, builds the daily report.
     */
    public final int mode;
    /**
     * Screen whose lists, totals, switches, dialog, spinners and sheet writer every branch reads
     * and updates; all results of this listener end up there.
     */
    public final RelatorioActivity activity;

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        int mode = this.mode;
        RelatorioActivity activity = this.activity;
        // Each case ends in its own return, so no branch runs into the next, and the report work
        // sits in default so that any mode other than 0 or 1 reaches it.
        switch (mode) {
            case 0:
                // Each child is read as a Service and only its name is kept, as a new ServiceCount
                // appended to posicaoList; this branch sets no quantity and touches no totals.
                Iterator<DataSnapshot> iterator = StringUtils.iteratorOf(activity.posicaoList, dataSnapshot);
                while (iterator.hasNext()) {
                    Service service = iterator.next().getValue(Service.class);
                    activity.posicaoList.add(new ServiceCount(service.getNome()));
                }
                return;
            case 1:
                // Each child is read as a Sale, kept in vendasList, and its products are merged
                // into posicaoItems through the same addProdutos that the report branch uses for
                // sold products.
                Iterator<DataSnapshot> iterator1 = StringUtils.iteratorOf(activity.vendasList, dataSnapshot);
                while (iterator1.hasNext()) {
                    Sale sale = iterator1.next().getValue(Sale.class);
                    activity.vendasList.add(sale);
                    activity.addProdutos(sale.getProdutos(), activity.posicaoItems);
                    // Routes the received value to one activity total by payment name. A null name
                    // and the names Dinheiro and Em espécie all land in totalDinheiro, and Cartão
                    // and Crédito share totalCartao. A name matching none of the listed strings
                    // adds to no payment total but still reaches the cost and sale totals below,
                    // so the payment totals may add up to less than was received.
                    if (sale.getFormaPagamento() == null) {
                        activity.totalDinheiro += sale.getValorRecebido();
                    } else if (!sale.getFormaPagamento().equals("Dinheiro") && !sale.getFormaPagamento().equals("Em espécie")) {
                        if (sale.getFormaPagamento().equals("Cartão") || sale.getFormaPagamento().equals("Crédito")) {
                            activity.totalCartao += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Débito")) {
                            activity.totalDebito += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Em espécie + Crédito")) {
                            activity.totalEspecieCredito += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Transferência")) {
                            activity.totalTransferencia += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("PIX")) {
                            activity.totalPix += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Boleto")) {
                            activity.totalBoleto += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Cheque")) {
                            activity.totalCheque += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("PicPay")) {
                            activity.totalPicPay += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Mercado Pago")) {
                            activity.mercadoPago += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Ticket Log")) {
                            activity.ticketLog += sale.getValorRecebido();
                        } else if (sale.getFormaPagamento().equals("Outras opções de pagamento")) {
                            activity.outrasFormas += sale.getValorRecebido();
                        }
                    } else {
                        activity.totalDinheiro += sale.getValorRecebido();
                    }
                    // Cost and sale value are added for every sale, whatever its payment, and they
                    // come from getCustoTotal and getValorTotal rather than from the received
                    // value used above.
                    activity.totalAcumulado += sale.getCustoTotal();
                    activity.totalVendas += sale.getValorTotal();
                }
                return;
            default:
                // Profit, totals and accumulators are reset before any record is read, because the
                // loop below adds service and product costs and commissions onto activity state;
                // whatever these calls clear has to be cleared here, ahead of the additions, or
                // this pass would start from the previous report's figures.
                activity.setLucro(0.0);
                activity.resetTotais();
                activity.resetAcumuladores();

                // Constrói relatório (com acentos) e versão sem acentos
                StringBuilder relatorioSb = new StringBuilder();
                StringBuilder csvSb = new StringBuilder();

                // Constrói cabeçalho
                StringBuilder headerSb = new StringBuilder();
                // The header is built apart from the body so that it can head the on-screen text
                // and also be exported on its own by exportarCabecalho, while the export body is
                // the accent-free text.
                headerSb.append("\n");
                headerSb.append("*****************************\n");
                headerSb.append("****** Relatorio Diario *****\n");
                headerSb.append("** Convenio: ").append(activity.getConvenioSelecionado()).append(" **\n");
                // The dialog text switches to Processando while the rest runs; the dialog is
                // dismissed only after both texts and any sheet are complete.
                activity.getProgressDialog().setMessage("Processando...");
                // The current time uses dashes, for example 14-05-09, and the same string goes
                // into the text header, the sheet title and the first sheet row.
                String horaAtual = DateUtils.formatar("HH-mm-ss", new Date());
                // The date is the text the date view currently shows, not a value taken from the
                // records, so the header matches whatever day the screen was set to.
                headerSb.append("***** Data: ").append(activity.dataTextView.getText().toString()).append(" *****\n");
                headerSb.append("****** Hora: ").append(horaAtual).append(" *******");

                ReportSheet sheet;
                int linha;

                // Cria planilha
                if (activity.switchPlanilhaDiario.isChecked()) {
                    // The writer is stored on the activity rather than in a local, because every
                    // later block and tab of this pass writes through activity.spreadsheetWriter;
                    // the title joins convênio, shown date and the dashed time.
                    String sheetTitle = "Relatório diário-Convênio " + activity.getConvenioSelecionado() + " - " + activity.dataTextView.getText().toString() + " - " + horaAtual;
                    activity.spreadsheetWriter = new ReportSheet(activity, activity, sheetTitle);
                    // iniciar is called before the first criarAba, and the first tab takes the
                    // current contadorBloco as its index; each later tab first calls iniciarBloco
                    // and then uses contadorBloco again.
                    activity.spreadsheetWriter.iniciar();

                    String sheetSubtitle = "Relatório diário-Convênio " + activity.getConvenioSelecionado();
                    activity.spreadsheetWriter.criarAba(activity.contadorBloco, sheetSubtitle);
                    // The first row holds the company name, then the words Relatório, Diário and
                    // convênio, the convênio itself, the date and the time at positions 0 to 5;
                    // avancarLinha then moves on to the row of column titles.
                    activity.spreadsheetWriter.escreverCabecalho(0, activity.colunaAtual, AppSettings.nomeEmpresa);
                    activity.avancarLinha();
                    sheet = ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "Relatório", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, 1, "Diário", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, 2, "convênio", activity);
                    sheet.escreverCabecalho(3, activity.colunaAtual, activity.getConvenioSelecionado());
                    activity.spreadsheetWriter.escreverCabecalho(4, activity.colunaAtual, activity.dataTextView.getText().toString());
                    activity.spreadsheetWriter.escreverCabecalho(5, activity.colunaAtual, horaAtual);
                    activity.avancarLinha();
                    // From here each title takes the position that proximaLinha hands out, in this
                    // order: control number, item, optional serial, observations, services,
                    // optional products, km and hours, entry and exit date and time, permanence,
                    // cancelled, total, discount, service cost, optional product cost, payment,
                    // scheduled, both employees and the optional service fields. Each record's
                    // value row must step through the same order under the same flags, or values
                    // shift under the wrong titles.
                    ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, activity.proximaLinha(), "NÚMERO DE CONTROLE", activity)
                            .escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "ITEM EM MANUTENÇÃO");

                    // The serial number column exists only with usaNumeroSerie; the value row
                    // checks the same flag, which keeps both in step.
                    if (AppSettings.usaNumeroSerie) {
                        activity.spreadsheetWriter.escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "NÚMERO DE SÉRIE");
                    }

                    ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, activity.proximaLinha(), "OBSERVAÇÕES", activity)
                            .escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "SERVIÇO(S)");

                    // The optional product, km and hours titles go through cabecalhoAvancar at
                    // getLinhaAtual instead of proximaLinha; the value row fills each of them with
                    // exactly one slot too.
                    if (Sessao.usaProdutos) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "PRODUTOS", activity);
                    }

                    if (AppSettings.usaKmPercorridos) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "KM PERCORRIDOS", activity);
                    }

                    if (AppSettings.usaHorasTrabalhadas) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "HORAS TRABALHADAS", activity);
                    }

                    // Entry and exit date and time, permanence, cancelled, total and discount are
                    // chained, each cabecalho call returning the sheet that the next one writes
                    // on.
                    sheet = ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, activity.proximaLinha(), "DATA ENTRADA", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "HORA ENTRADA", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "DATA SAÍDA", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "HORA SAÍDA", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "PERMANÊNCIA", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "CANCELADO", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "TOTAL", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "DESCONTO", activity);
                    sheet.escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "CUSTO SERVIÇOS");

                    // The product cost title pairs with the product cost value written under the
                    // same Sessao.usaProdutos flag in the record loop.
                    if (Sessao.usaProdutos) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "CUSTO PRODUTOS", activity);
                    }

                    sheet = ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, activity.proximaLinha(), "FORMA PGTO", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "AGENDADO", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, activity.proximaLinha(), "FUNC ENTRADA", activity);
                    sheet.escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "FUNC SAÍDA");

                    // Start and end titles follow the service employee title when both features
                    // are on, and still appear without it; the value row mirrors this nesting
                    // exactly.
                    if (AppSettings.usaFuncionarioServico) {
                        activity.spreadsheetWriter.escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "FUNC SERVIÇO");

                        if (AppSettings.usaInicioFimServico) {
                            ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, activity.proximaLinha(), "INÍCIO SERVIÇO", activity)
                                    .escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "FIM SERVIÇO");
                        }
                    } else if (AppSettings.usaInicioFimServico) {
                        ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, activity.proximaLinha(), "INÍCIO SERVIÇO", activity)
                                .escreverCabecalho(activity.proximaLinha(), activity.colunaAtual, "FIM SERVIÇO");
                    }
                }

                // count tallies scheduled records and countDesconto discounted ones; both cover
                // only the selected convênio's records and drive the summary in the text and in
                // the sheet.
                int count = 0;
                int countDesconto = 0;
                // Received total and count of the convênio's records that were not cancelled.
                double totalRecebido = 0.0;
                int qtdRegistros = 0;

                // The discount total grows only with usaDesconto and a positive discount, the same
                // test that raises countDesconto.
                double totalDesconto = 0.0;

                // These per-method totals are locals of this pass, separate from the activity
                // fields that mode 1 fills from sales; only these locals reach the report summary.
                double totalOutrasOpcoes = 0.0;
                double totalMercadoPago = 0.0;
                double totalPicPay = 0.0;
                double totalCheque = 0.0;
                double totalBoleto = 0.0;
                double totalPix = 0.0;
                double totalTransferencia = 0.0;
                double totalEspecieCredito = 0.0;
                double totalCartaoCredito = 0.0;
                double totalCartaoDebito = 0.0;
                double totalDinheiro = 0.0;
                double totalTicketLog = 0.0;

                // Each child is read as an AtendimentoDto; records of other convênios are read too
                // and then skipped by the test below.
                for (DataSnapshot atendimentoSnapshot : dataSnapshot.getChildren()) {
                    AtendimentoDto atendimentoDTO = atendimentoSnapshot.getValue(AtendimentoDto.class);

                    // A missing convênio is stored as an empty string so that the comparison below
                    // can call equals; such a record matches only when the selected convênio is
                    // itself empty.
                    activity.setConvenioAtual(atendimentoDTO.getConvenio());

                    if (activity.getConvenioAtual() == null) {
                        activity.setConvenioAtual("");
                    }

                    // Everything that counts, prints or writes a record sits inside this test, so
                    // records of other convênios affect neither the texts, the totals, the costs,
                    // the commissions nor the sheet.
                    if (activity.getConvenioAtual().equals(activity.getConvenioSelecionado())) {
                        // totalRecebido takes every matching record, cancelled ones included, and
                        // they add nothing only because their received value is zero by
                        // definition.
                        totalRecebido += atendimentoDTO.getValorRecebido();
                        // A record counts as done unless its permanence is 00:00:00 and it
                        // received nothing: 00:00:00 with 30.00 received counts, 01:10:00 with 0
                        // counts, and 00:00:00 with 0 does not.
                        if (!atendimentoDTO.getPermanencia().equals("00:00:00") || atendimentoDTO.getValorRecebido() != 0) qtdRegistros++;
                        // Entry is parsed once and formatted twice, as HH:mm:ss and dd/MM/yyyy,
                        // for the texts and for the sheet.
                        Date dataEntrada = DateUtils.parseData(atendimentoDTO.getDataEntrada());
                        String horaEntrada = DateUtils.formatar("HH:mm:ss", dataEntrada);
                        String dataEntradaFormatada = DateUtils.formatar("dd/MM/yyyy", dataEntrada);
                        // The exit stamp is cut by position: its first ten characters become the
                        // exit date and everything from index 13 the exit time, so a stamp shorter
                        // than 13 characters throws StringIndexOutOfBoundsException and stops the
                        // report midway.
                        String horaSaida = atendimentoDTO.getDataSaida().substring(13);
                        String dataSaida = atendimentoDTO.getDataSaida().substring(0, 10);
                        // The item description is built once from item, brand and model and reused
                        // by the accented text, the accent-free text and the sheet row.
                        String itemManutencao = ReceiptPrinter.descricaoItem(atendimentoDTO.getItemEmManutencao(), atendimentoDTO.getMarca(), atendimentoDTO.getModelo());

                        // Only the per-record text depends on this switch being unchecked. The
                        // products passed to getProdutosVendidos are also updated only in here, so
                        // with the switch checked the summaries show none of them. Scheduled and
                        // discount counts, payment totals, costs, sheet rows, commissions and
                        // service counts below are updated either way.
                        if (!activity.switchDetalhado.isChecked()) {
                            // Each record's accented block opens with a dashed separator, then the
                            // control number and the item.
                            relatorioSb.append("\n----------------------\n")
                                    .append("Nº de controle: ")
                                    .append(atendimentoDTO.getNumero())
                                    .append("\nEm manutenção: ").append(itemManutencao);

                            // anexar receives both labels with the entry and exit times, which
                            // puts them on separate lines.
                            ActivityHelpers.anexar(relatorioSb, "\nHora Entrada: ", horaEntrada, "\nHora Saída: ", horaSaida);
                            relatorioSb.append("\nPermanência: ").append(atendimentoDTO.getPermanencia());
                            // Products appear only when the product text is non-null and
                            // non-empty, and only then are they merged into getProdutosVendidos,
                            // which feeds the product summary.
                            if (atendimentoDTO.getProdutosSelecionados() != null && !atendimentoDTO.getProdutosSelecionados().isEmpty()) {
                                relatorioSb.append("\nProdutos: " + atendimentoDTO.getProdutosSelecionados());
                                activity.addProdutos(atendimentoDTO.getProdutosSelecionados(), activity.getProdutosVendidos());
                            }

                            // Km and hours lines appear only when their feature is on and the
                            // value is above zero; the sheet row writes them even when they are
                            // zero.
                            if (AppSettings.usaKmPercorridos && atendimentoDTO.getKmPercorridos() > 0) {
                                relatorioSb.append("\nKm percorridos: " + atendimentoDTO.getKmPercorridos());
                            }

                            if (AppSettings.usaHorasTrabalhadas && atendimentoDTO.getHorasTrabalhadas() > 0) {
                                relatorioSb.append("\nHoras trabalhadas: " + atendimentoDTO.getHorasTrabalhadas());
                            }

                            // A start line needs a non-empty start value, and the end line is
                            // shown only beneath it, so an end without a start is left out.
                            if (AppSettings.usaInicioFimServico && atendimentoDTO.getInicioServico() != null && !atendimentoDTO.getInicioServico().equals("")) {
                                relatorioSb.append("\nInício do serviço: ").append(atendimentoDTO.getInicioServico());
                                if (atendimentoDTO.getFimServico() != null && !atendimentoDTO.getFimServico().equals("")) {
                                    relatorioSb.append("\nConclusão do serviço: ").append(atendimentoDTO.getFimServico());
                                }
                            }
                            if (atendimentoDTO.isAgendado()) {
                                relatorioSb.append("\nAgendado: Sim");
                            }
                            relatorioSb.append("\nServiço(s): ").append(atendimentoDTO.getServicos());
                            // Valor cobrado is getValorTotal and Valor recebido is
                            // getValorRecebido, both with two decimals in the activity's locale; a
                            // discount line comes between them only with usaDesconto and a
                            // positive discount.
                            relatorioSb.append("\nValor cobrado: R$ ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorTotal()));

                            if (AppSettings.usaDesconto && atendimentoDTO.getDesconto() > 0) {
                                relatorioSb.append("\nValor desconto: R$ ");
                                // The nested anexarFormatado call is evaluated before the outer
                                // append and is handed the discount and the Valor recebido label;
                                // the received value is then formatted with two decimals.
                                relatorioSb.append(String.format(ActivityHelpers.anexarFormatado(activity.getLocale(), "%.2f",
                                                new Object[]{atendimentoDTO.getDesconto()}, relatorioSb, "\nValor recebido: R$ ", activity),
                                        "%.2f", atendimentoDTO.getValorRecebido()));
                            } else {
                                relatorioSb.append("\nValor recebido: R$ ")
                                        .append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorRecebido()));
                            }

                            // Zero permanence with nothing received marks the record as cancelled,
                            // zero permanence with a positive received value marks a closing by
                            // the administrator, and any other record gets neither line.
                            if (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() == 0) {
                                relatorioSb.append("\nAtendimento cancelado");
                            } else if (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() > 0) {
                                relatorioSb.append("\nBaixa por administrador");
                            }

                            // Employee lines need both the entry and the exit name: the same name
                            // gives one combined line, two different names give two lines, and a
                            // missing name leaves both out.
                            if (atendimentoDTO.getFuncionarioEntrada() != null && atendimentoDTO.getFuncionarioSaida() != null) {
                                if (atendimentoDTO.getFuncionarioEntrada().equals(atendimentoDTO.getFuncionarioSaida())) {
                                    relatorioSb.append("\nFunc Ent/Sai: ").append(atendimentoDTO.getFuncionarioEntrada());
                                } else {
                                    relatorioSb.append("\nFunc Ent: ").append(atendimentoDTO.getFuncionarioEntrada())
                                            .append("\nFunc Saí: ").append(atendimentoDTO.getFuncionarioSaida());
                                }
                            }
                            // With usaFuncionarioServico the line is always printed, ending empty
                            // when no service employee is set.
                            if (AppSettings.usaFuncionarioServico) {
                                if (atendimentoDTO.getFuncionarioServico() != null) {
                                    relatorioSb.append("\nFunc Servico: ").append(atendimentoDTO.getFuncionarioServico());
                                } else {
                                    relatorioSb.append("\nFunc Servico: ");
                                }
                            }

                            // Detalhe de atendimentos (sem acentos)
                            csvSb.append("\n-----------------------------------------")
                                    .append("\nN de controle:  ").append(atendimentoDTO.getNumero())
                                    .append("\nEm manutenção: ").append(itemManutencao)
                                    .append("\nEntrada:     ")
                                    .append(DateUtils.formatar("HH:mm:ss", dataEntrada))
                                    .append("  Saida:     ").append(horaSaida);

                            // The accent-free text repeats the record with fixed-width labels;
                            // semAcentos is applied to products, services and names, while fixed
                            // labels are simply written without accents.
                            csvSb.append("\nPermanencia: ").append(atendimentoDTO.getPermanencia());
                            if (atendimentoDTO.getProdutosSelecionados() != null && !atendimentoDTO.getProdutosSelecionados().isEmpty()) {
                                csvSb.append("\nProdutos: " + ReceiptPrinter.semAcentos(atendimentoDTO.getProdutosSelecionados()));
                            }

                            if (AppSettings.usaKmPercorridos && atendimentoDTO.getKmPercorridos() > 0) {
                                csvSb.append("\nKm percorridos: " + atendimentoDTO.getKmPercorridos());
                            }

                            if (AppSettings.usaHorasTrabalhadas && atendimentoDTO.getHorasTrabalhadas() > 0) {
                                csvSb.append("\nHoras trabalhadas: " + atendimentoDTO.getHorasTrabalhadas());
                            }

                            // With start and end on, the payment goes on its own line; without
                            // them it is appended to the last line written, which is the entry and
                            // exit line unless km or hours lines came after it. Boleto and Ticket
                            // Log get no payment line in either layout.
                            if (AppSettings.usaInicioFimServico) {
                                if (atendimentoDTO.getInicioServico() != null && !atendimentoDTO.getInicioServico().equals("")) {
                                    csvSb.append("\nIni servico: ").append(atendimentoDTO.getInicioServico());
                                    if (atendimentoDTO.getFimServico() != null && !atendimentoDTO.getFimServico().equals("")) {
                                        csvSb.append("  Fim serv:  ").append(atendimentoDTO.getFimServico());
                                    }
                                }
                                if (atendimentoDTO.getFormaPagamento() == null) {
                                    csvSb.append("\nPgto:        Em especie");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Dinheiro") || atendimentoDTO.getFormaPagamento().equals("Em espécie")) {
                                    csvSb.append("\nPgto:        Em especie");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Cartão") || atendimentoDTO.getFormaPagamento().equals("Crédito")) {
                                    csvSb.append("\nPgto:        Credito");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Débito")) {
                                    csvSb.append("\nPgto:        Debito");
                                } else if (atendimentoDTO.getFormaPagamento().equals("PIX")) {
                                    csvSb.append("\nPgto:        PIX");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Em espécie + Crédito")) {
                                    csvSb.append("\nPgto:        Em especie + Credito");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Transferência")) {
                                    csvSb.append("\nPgto:        Transferencia");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Cheque")) {
                                    csvSb.append("\nPgto:        Cheque");
                                } else if (atendimentoDTO.getFormaPagamento().equals("PicPay")) {
                                    csvSb.append("\nPgto:        PicPay");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Mercado Pago")) {
                                    csvSb.append("\nPgto:        Mercado Pago");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Outras opções de pagamento")) {
                                    csvSb.append("\nPgto:        Outras opcoes de pagamento");
                                }
                            } else {
                                if (atendimentoDTO.getFormaPagamento() == null) {
                                    csvSb.append("  Pgto:    Em especie");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Dinheiro") || atendimentoDTO.getFormaPagamento().equals("Em espécie")) {
                                    csvSb.append("  Pgto:    Em especie");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Cartão") || atendimentoDTO.getFormaPagamento().equals("Crédito")) {
                                    csvSb.append("  Pgto:    Credito");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Débito")) {
                                    csvSb.append("  Pgto:    Debito");
                                } else if (atendimentoDTO.getFormaPagamento().equals("PIX")) {
                                    csvSb.append("  Pgto:    PIX");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Em espécie + Crédito")) {
                                    csvSb.append("  Pgto:    Em especie + Credito");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Transferência")) {
                                    csvSb.append("  Pgto:    Transferencia");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Cheque")) {
                                    csvSb.append("  Pgto:    Cheque");
                                } else if (atendimentoDTO.getFormaPagamento().equals("PicPay")) {
                                    csvSb.append("  Pgto:    PicPay");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Mercado Pago")) {
                                    csvSb.append("  Pgto:    Mercado Pago");
                                } else if (atendimentoDTO.getFormaPagamento().equals("Outras opções de pagamento")) {
                                    csvSb.append("\nPgto: Outras opcoes de pagamento");
                                }
                            }

                            // The cancelled and administrator rules are the same as in the
                            // accented text, with arrow markers around the note.
                            if (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() == 0) {
                                csvSb.append("\n  ->    Atendimento cancelado    <-");
                            } else if (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() > 0) {
                                csvSb.append("\n  -> Baixa por administrador <-");
                            }
                            if (atendimentoDTO.isAgendado()) {
                                csvSb.append("\nAgendado:    SIM");
                            }

                            // The charged value is printed first; the spacing that follows depends
                            // on its width.
                            csvSb.append("\nValor cob:   RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorTotal()));

                            // The spaces before the next label depend on the width of the charged
                            // value, so that the label lands in the same column: 9.50 takes four
                            // characters and gets three spaces, 45.00 five and two, 150.00 six and
                            // one. A value of 1000 or more pushes the label one column right. With
                            // a discount, the discount takes that place and the received value
                            // moves to its own line.
                            if (AppSettings.usaDesconto && atendimentoDTO.getDesconto() > 0) {
                                if (atendimentoDTO.getValorTotal() < 10) {
                                    csvSb.append("   Valor des: RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getDesconto()));
                                } else if (atendimentoDTO.getValorTotal() < 100) {
                                    csvSb.append("  Valor des: RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getDesconto()));
                                } else {
                                    csvSb.append(" Valor des: RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getDesconto()));
                                }
                                csvSb.append("\nValor rec:   RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorRecebido()));
                            } else if (atendimentoDTO.getValorTotal() < 10) {
                                csvSb.append("   Valor rec: RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorRecebido()));
                            } else if (atendimentoDTO.getValorTotal() < 100) {
                                csvSb.append("  Valor rec: RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorRecebido()));
                            } else {
                                csvSb.append(" Valor rec: RS ").append(String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorRecebido()));
                            }

                            // Services and names pass through semAcentos here, so the export
                            // carries no accented characters from record data in these lines.
                            csvSb.append("\nServico(s):  ").append(ReceiptPrinter.semAcentos(atendimentoDTO.getServicos()));

                            // Same employee rule as the accented text: both names are needed, and
                            // equal names are merged into one line.
                            if (atendimentoDTO.getFuncionarioEntrada() != null && atendimentoDTO.getFuncionarioSaida() != null) {
                                if (atendimentoDTO.getFuncionarioEntrada().equals(atendimentoDTO.getFuncionarioSaida())) {
                                    csvSb.append("\nFunc Ent/Sai: ").append(ReceiptPrinter.semAcentos(atendimentoDTO.getFuncionarioEntrada()));
                                } else {
                                    csvSb.append("\nFunc Ent: ").append(ReceiptPrinter.semAcentos(atendimentoDTO.getFuncionarioEntrada()))
                                            .append("\nFunc Sai: ").append(ReceiptPrinter.semAcentos(atendimentoDTO.getFuncionarioSaida()));
                                }
                            }

                            if (AppSettings.usaFuncionarioServico) {
                                if (atendimentoDTO.getFuncionarioServico() != null) {
                                    csvSb.append("\nFunc Servico: ").append(ReceiptPrinter.semAcentos(atendimentoDTO.getFuncionarioServico()));
                                } else {
                                    csvSb.append("\nFunc Servico: ");
                                }
                            }

                            // A promotion line goes into both texts when a promotion is active and
                            // the record's access count is above the limit; with a limit of 9, a
                            // count of 10 prints it and a count of 9 does not.
                            if (DateUtils.promocaoAtiva && atendimentoDTO.getNumeroAcessosPromocao() > DateUtils.promocaoLimite) {
                                relatorioSb.append("\nPromoção: ").append(DateUtils.promocaoNome).append(" gratuito(a)");
                                csvSb.append("\nPromocao: ").append(DateUtils.promocaoNome).append(" gratuito(a)");
                            }

                            // The payment line closes the record's accented block; a null method
                            // reads as Em espécie, matching how the totals below treat it.
                            if (atendimentoDTO.getFormaPagamento() == null) {
                                relatorioSb.append("\nPagamento: Em espécie");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Dinheiro") || atendimentoDTO.getFormaPagamento().equals("Em espécie")) {
                                relatorioSb.append("\nPagamento: Em espécie");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Cartão") || atendimentoDTO.getFormaPagamento().equals("Crédito")) {
                                relatorioSb.append("\nPagamento: Cartão de crédito");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Débito")) {
                                relatorioSb.append("\nPagamento: Débito");
                            } else if (atendimentoDTO.getFormaPagamento().equals("PIX")) {
                                relatorioSb.append("\nPagamento: PIX");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Em espécie + Crédito")) {
                                relatorioSb.append("\nPagamento: Em espécie + Crédito");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Transferência")) {
                                relatorioSb.append("\nPagamento: Transferência");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Cheque")) {
                                relatorioSb.append("\nPagamento: Cheque");
                            } else if (atendimentoDTO.getFormaPagamento().equals("PicPay")) {
                                relatorioSb.append("\nPagamento: PicPay");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Mercado Pago")) {
                                relatorioSb.append("\nPagamento: Mercado Pago");
                            } else if (atendimentoDTO.getFormaPagamento().equals("Outras opções de pagamento")) {
                                relatorioSb.append("\nPagamento: Outras opções de pagamento");
                            }
                        }

                        // Scheduled and discounted records are counted here whatever the detail
                        // switch says; discounts count only with usaDesconto, while the sheet's
                        // discount column ignores that flag.
                        if (atendimentoDTO.isAgendado()) {
                            count++;
                        }
                        if (AppSettings.usaDesconto && atendimentoDTO.getDesconto() > 0) {
                            countDesconto++;
                            totalDesconto += atendimentoDTO.getDesconto();
                        }

                        // Valores por forma de pagamento
                        if (atendimentoDTO.getFormaPagamento() == null) {
                            // Same routing as the sales branch: null, Dinheiro and Em espécie are
                            // cash, and Cartão and Crédito are credit. A name outside the list
                            // adds to no method total although totalRecebido already holds its
                            // value, so the method lines may not add up to the amount received.
                            totalDinheiro += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Dinheiro") || atendimentoDTO.getFormaPagamento().equals("Em espécie")) {
                            totalDinheiro += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Cartão") || atendimentoDTO.getFormaPagamento().equals("Crédito")) {
                            totalCartaoCredito += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Débito")) {
                            totalCartaoDebito += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Em espécie + Crédito")) {
                            totalEspecieCredito += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Transferência")) {
                            totalTransferencia += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("PIX")) {
                            totalPix += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Boleto")) {
                            totalBoleto += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Cheque")) {
                            totalCheque += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("PicPay")) {
                            totalPicPay += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Mercado Pago")) {
                            totalMercadoPago += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Ticket Log")) {
                            totalTicketLog += atendimentoDTO.getValorRecebido();
                        } else if (atendimentoDTO.getFormaPagamento().equals("Outras opções de pagamento")) {
                            totalOutrasOpcoes += atendimentoDTO.getValorRecebido();
                        }

                        // Service and product costs go onto the activity for every matching
                        // record, cancelled ones included, and later feed the cost lines and the
                        // profit.
                        activity.addCustoServicos(atendimentoDTO.getCustoEmServicos());
                        activity.addCustoProdutos(atendimentoDTO.getCustoEmProdutos());

                        // Planilha
                        if (activity.switchPlanilhaDiario.isChecked()) {
                            // Each record starts a fresh unit of the sheet with the position
                            // reset, and each field then takes the next position from proximaLinha
                            // in the order the titles were written.
                            activity.avancarLinha();
                            activity.resetColuna();

                            // Insere valores dos atendimentos
                            activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getNumero());
                            // Item and the optional serial follow the control number, matching the
                            // first titles.
                            activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, itemManutencao);

                            if (AppSettings.usaNumeroSerie) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getNumeroSerie());
                            }
                            // Observations and services come next, the same order as the
                            // OBSERVAÇÕES and SERVIÇO(S) titles.
                            activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getObservacoes());
                            activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getServicos());

                            if (Sessao.usaProdutos) {
                                // Products are written at the current position and the position is
                                // then advanced, which uses one slot, the same as a single
                                // proximaLinha call.
                                activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimentoDTO.getProdutosSelecionados());
                                activity.proximaLinha();
                            }

                            if (AppSettings.usaKmPercorridos) {
                                // Numbers become text through + "", so they appear in Java's
                                // default form, for example 12.5 rather than 12,50.
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getKmPercorridos() + "");
                            }

                            if (AppSettings.usaHorasTrabalhadas) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getHorasTrabalhadas() + "");
                            }

                            // Each valor call writes one value and returns the sheet that the
                            // chain continues on, covering entry date, entry time, exit date and
                            // exit time.
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, activity.proximaLinha(), dataEntradaFormatada, activity);
                            sheet = ActivityHelpers.valor(activity, sheet, activity.proximaLinha(), horaEntrada, activity);
                            sheet = ActivityHelpers.valor(activity, sheet, activity.proximaLinha(), dataSaida, activity);
                            sheet = ActivityHelpers.valor(activity, sheet, activity.proximaLinha(), horaSaida, activity);
                            sheet.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getPermanencia());
                            // The cancelled column gets SIM, the administrator note, or nothing;
                            // the empty case still calls proximaLinha so that the later columns
                            // stay under their titles.
                            if (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() == 0) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, "SIM");
                            } else if (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() != 0) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, "Baixa por administrador");
                            } else {
                                activity.proximaLinha();
                            }

                            // The TOTAL column receives the received value; the discount beside it
                            // is left blank when there is none, with its slot still used up.
                            activity.spreadsheetWriter
                                    .escreverValor(activity.proximaLinha(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimentoDTO.getValorRecebido()));
                            if (atendimentoDTO.getDesconto() > 0) {
                                activity.spreadsheetWriter
                                        .escreverValor(activity.proximaLinha(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimentoDTO.getDesconto()));
                            } else {
                                activity.proximaLinha();
                            }

                            // Service cost is written at the current position and then advanced,
                            // one slot, like the title.
                            activity.spreadsheetWriter
                                    .escreverValor(activity.getLinhaAtual(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimentoDTO.getCustoEmServicos()));
                            activity.proximaLinha();

                            if (Sessao.usaProdutos) {
                                activity.spreadsheetWriter
                                        .escreverValor(activity.getLinhaAtual(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimentoDTO.getCustoEmProdutos()));
                                activity.proximaLinha();
                            }

                            // Payment is written exactly as stored, with accents and empty when
                            // missing, unlike the normalised labels in the texts.
                            activity.spreadsheetWriter
                                    .escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getFormaPagamento());

                            // Scheduled is always written as SIM or NÃO, so this column never
                            // stays blank.
                            if (atendimentoDTO.isAgendado()) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, "SIM");
                            } else {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, "NÃO");
                            }
                            activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getFuncionarioEntrada());
                            activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getFuncionarioSaida());

                            // Service employee, then start and end, follow the same nesting as
                            // their titles, so the columns line up under either combination of
                            // flags.
                            if (AppSettings.usaFuncionarioServico) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getFuncionarioServico());
                                if (AppSettings.usaInicioFimServico) {
                                    activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getInicioServico());
                                    activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getFimServico());
                                }
                            } else if (AppSettings.usaInicioFimServico) {
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getInicioServico());
                                activity.spreadsheetWriter.escreverValor(activity.proximaLinha(), activity.colunaAtual, atendimentoDTO.getFimServico());
                            }

                        }

                        // Comissões
                        if (AppSettings.usaFuncionarioServico && (!atendimentoDTO.getPermanencia().equals("00:00:00") ||
                                (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() != 0)) &&
                                atendimentoDTO.getFuncionarioServico() != null && !atendimentoDTO.getFuncionarioServico().equals("")) {

                            // Only records that reach this point are counted: the feature is on,
                            // the record is not cancelled and its service employee is non-empty.
                            // The employee is looked up by both name and id, and -1 means no
                            // Commission entry exists yet.
                            int posComissao = activity.findFuncionarioIndex(atendimentoDTO.getFuncionarioServico(), atendimentoDTO.getIdFuncionarioServico());

                            if (posComissao == -1) {
                                // A new entry starts at quantity one with this record's service
                                // value, after both initialiser calls.
                                Commission comissao = new Commission(atendimentoDTO.getFuncionarioServico());
                                comissao.setQuantidade(1);
                                comissao.inicializarComissao();
                                comissao.inicializarValores();
                                comissao.setValorServicos(atendimentoDTO.getValorEmServicos());
                                activity.getComissoes().add(comissao);
                            } else {
                                // An existing entry gains one service and this record's service
                                // value; two records of 40.00 and 60.00 leave quantity 2 and
                                // 100.00.
                                activity.getComissoes().get(posComissao).setQuantidade(activity.getComissoes().get(posComissao).getQuantidade() + 1);
                                Commission comissao = activity.getComissoes().get(posComissao);
                                double vlComissao = activity.getComissoes().get(posComissao).getValorServicos();
                                comissao.setValorServicos(vlComissao + atendimentoDTO.getValorEmServicos());
                            }
                        }

                        // Incrementa número de serviços realizados/executados
                        if (!atendimentoDTO.getPermanencia().equals("00:00:00") ||
                                (atendimentoDTO.getPermanencia().equals("00:00:00") && atendimentoDTO.getValorRecebido() != 0)) {
                            // Only records that are not cancelled count toward services. A
                            // ServiceCount gains one when its name appears in the record's service
                            // text and contemServico also agrees, so each service counts at most
                            // once per record.
                            for (ServiceCount servico : activity.getServicosRealizados()) {
                                if (atendimentoDTO.getServicos().contains(servico.getNome()) &&
                                        activity.contemServico(servico.getNome(), atendimentoDTO.getServicos())) {
                                    servico.setQuantidade(servico.getQuantidade() + 1);
                                }
                            }
                        }
                    }
                }

                // Commissions are computed from the gathered entries only when the feature is on;
                // otherwise totalComissoes stays 0 and the profit has no commission taken off.
                double totalComissoes = 0;
                if (AppSettings.usaFuncionarioServico) {
                    activity.calcularComissoes();
                    totalComissoes = activity.getTotalComissoes();
                }

                // Atendimentos em aberto
                if (activity.getQtdEmAberto() > 0) {
                    // The open-records block appears in both texts only when the activity reports
                    // a positive count, followed by the list of open control numbers.
                    relatorioSb.append("\n\n=============================\n      << Atendimentos em aberto >>\n - Quantidade: ");
                    relatorioSb.append(activity.getQtdEmAberto());
                    relatorioSb.append("\n - N de controle: ").append(activity.getNumerosEmAberto()).append(".");

                    csvSb.append("\n\n================================\n    << Atendimentos em aberto >>\n - Quantidade: ");
                    csvSb.append(activity.getQtdEmAberto());
                    csvSb.append("\n - N de controle: ").append(activity.getNumerosEmAberto()).append(".");
                }

                // Comissões por funcionário
                if (AppSettings.usaFuncionarioServico) {
                    // The employee block goes into both texts, with headings of slightly different
                    // widths.
                    relatorioSb.append("\n\n=============================\n========= Funcionários =========\n");

                    csvSb.append("\n\n================================\n======== Funcionarios ========\n");

                    // The employee tab starts its own block: position reset to 0, iniciarBloco,
                    // then a tab created under the new contadorBloco.
                    if (activity.switchPlanilhaDiario.isChecked()) {
                        activity.setLinhaAtual(0);
                        activity.iniciarBloco();
                        activity.spreadsheetWriter.criarAba(activity.contadorBloco, "Funcionários");
                        activity.spreadsheetWriter.escreverCabecalho(0, activity.colunaAtual, "Funcionários");
                        activity.setLinhaAtual(activity.colunaAtual + 2);

                        sheet = ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "FUNCIONÁRIO", activity);
                        ActivityHelpers.cabecalho(activity, sheet, 1, "QUANTIDADE SERVIÇOS", activity)
                                .escreverCabecalho(2, activity.colunaAtual, "COMISSÃO");
                    }

                    // getComissao is read after calcularComissoes has run above; each employee
                    // adds a text entry and, with the sheet on, a row of name, count and
                    // commission.
                    for (Commission comissao : activity.getComissoes()) {
                        relatorioSb.append("\n > ").append(comissao.getNome());
                        relatorioSb.append("\n > Qtd serviço(s): ").append(comissao.getQuantidade());
                        relatorioSb.append("\n > Comissão: R$ ").append(String.format(activity.getLocale(), "%.2f", comissao.getComissao()));

                        csvSb.append("\n > ").append(ReceiptPrinter.semAcentos(comissao.getNome()));
                        csvSb.append("\n > Qtd servico(s): ").append(comissao.getQuantidade());
                        csvSb.append("\n > Comissao: RS ").append(String.format(activity.getLocale(), "%.2f", comissao.getComissao()));

                        if (activity.switchPlanilhaDiario.isChecked()) {
                            activity.avancarLinha();
                            activity.spreadsheetWriter.escreverValor(0, activity.colunaAtual, comissao.getNome());
                            activity.spreadsheetWriter.escreverValor(1, activity.colunaAtual, comissao.getQuantidade() + "");
                            // The commission goes in through + "", so the sheet shows the raw
                            // double, for instance 12.5 instead of 12,50.
                            activity.spreadsheetWriter.escreverValor(2, activity.colunaAtual, comissao.getComissao() + "");
                        }
                    }
                }

                // Totaliza número de serviços executados
                relatorioSb.append("\n\n==============================\n=========== Serviços ===========\n");

                // The service totals come after the employee block in both texts.
                csvSb.append("\n\n================================\n=========== Servicos ===========\n");

                // The services tab again starts a new block at position 0 with its two titles.
                if (activity.switchPlanilhaDiario.isChecked()) {
                    activity.setLinhaAtual(0);
                    activity.iniciarBloco();
                    activity.spreadsheetWriter.criarAba(activity.contadorBloco, "Serviços realizados");
                    ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "SERVIÇO", activity)
                            .escreverCabecalho(1, activity.colunaAtual, "QUANTIDADE");
                }

                // Services with a count of zero are left out of both the texts and the sheet.
                for (ServiceCount servico : activity.getServicosRealizados()) {
                    if (servico.getQuantidade() > 0) {
                        relatorioSb.append("\n>> ").append(servico.getNome());
                        relatorioSb.append("\nQuantidade: ").append(servico.getQuantidade());

                        csvSb.append("\n>>").append(ReceiptPrinter.semAcentos(servico.getNome()));
                        csvSb.append("\nQuantidade: ").append(servico.getQuantidade());

                        if (activity.switchPlanilhaDiario.isChecked()) {
                            activity.avancarLinha();
                            activity.spreadsheetWriter.escreverValor(0, activity.colunaAtual, servico.getNome());
                            activity.spreadsheetWriter.escreverValor(1, activity.colunaAtual, servico.getQuantidade() + "");
                        }
                    }
                }

                // Here service cost is listed only when positive; the summary further down prints
                // it in the accented text even at zero.
                if (activity.getTotalCustoServicos() > 0) {
                    relatorioSb.append("\n\n>> Custo serviços: R$ ")
                            .append(String.format(activity.getLocale(), "%.2f", activity.getTotalCustoServicos()));

                    csvSb.append("\n\n>> Custo servicos: RS ")
                            .append(String.format(activity.getLocale(), "%.2f", activity.getTotalCustoServicos()));

                    if (activity.switchPlanilhaDiario.isChecked()) {
                        activity.avancarLinha();
                        ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "Custo serviços", activity)
                                .escreverValor(1, activity.colunaAtual, "R$ " + String.format(activity.getLocale(), "%.2f", activity.getTotalCustoServicos()));
                    }
                }

                // Totaliza produtos vendidos
                if (activity.getProdutosVendidos().size() > 0) {
                    // The product block appears only when some product was merged, which happens
                    // only with the detail switch off.
                    relatorioSb.append("\n\n=============================\n=== Total de produtos vendidos ===\n");

                    csvSb.append("\n\n================================\n== Total de produtos vendidos ==\n");

                    // The products tab carries a descriptive first row, then the Produto and
                    // Quantidade titles one row down.
                    if (activity.switchPlanilhaDiario.isChecked()) {
                        activity.setLinhaAtual(0);
                        activity.iniciarBloco();
                        activity.spreadsheetWriter.criarAba(activity.contadorBloco, "Produtos vendidos");
                        activity.spreadsheetWriter.escreverCabecalho(0, activity.colunaAtual, "Relação: Produtos vendidos x Quantidade");
                        activity.avancarLinha();
                        ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "Produto", activity)
                                .escreverCabecalho(1, activity.colunaAtual, "Quantidade");
                    }

                    // Each product gives a name and quantity in both texts and a row in the sheet
                    // when it is on.
                    for (ProductCount produto : activity.getProdutosVendidos()) {
                        relatorioSb.append("\n>> ").append(produto.getNome());
                        relatorioSb.append("\nQuantidade: ").append(produto.getQuantidade());

                        csvSb.append("\n>> ").append(ReceiptPrinter.semAcentos(produto.getNome()));
                        csvSb.append("\nQuantidade: ").append(produto.getQuantidade());

                        if (activity.switchPlanilhaDiario.isChecked()) {
                            activity.avancarLinha();
                            activity.spreadsheetWriter.escreverValor(0, activity.colunaAtual, produto.getNome());
                            activity.spreadsheetWriter.escreverValor(1, activity.colunaAtual, produto.getQuantidade() + "");
                        }
                    }

                    // Product cost is printed whenever the product block appears, even if the cost
                    // is zero.
                    relatorioSb.append("\n\n>> Custo produtos: R$ ")
                            .append(String.format(activity.getLocale(), "%.2f", activity.getTotalCustoProdutos()));

                    csvSb.append("\n\n>> Custo produtos: RS")
                            .append(String.format(activity.getLocale(), "%.2f", activity.getTotalCustoProdutos()));

                    if (activity.switchPlanilhaDiario.isChecked()) {
                        activity.avancarLinha();
                        ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "Custo produtos", activity)
                                .escreverValor(1, activity.colunaAtual, "R$ " + String.format(activity.getLocale(), "%.2f", activity.getTotalCustoProdutos()));
                    }
                }

                // Detalhe de atendimentos de convênio
                if (activity.getAtendimentosConvenio() != null && activity.getAtendimentosConvenio().size() > 0 && activity.switchPlanilhaDiario.isChecked()) {
                    // The convênio tab needs a non-empty record list from the activity and the
                    // sheet switch; it lists those records, not the ones in this snapshot.
                    activity.setLinhaAtual(0);
                    activity.resetColuna();
                    activity.iniciarBloco();
                    activity.spreadsheetWriter.criarAba(activity.contadorBloco, "Convênio");
                    sheet = ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "CONVÊNIO", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, 1, "COM", activity);
                    sheet = ActivityHelpers.cabecalho(activity, sheet, 2, "PAGAMENTO", activity);
                    sheet.escreverCabecalho(3, activity.colunaAtual, "EM ABERTO");
                    activity.avancarLinha();
                    // This tab's column order differs from the main one: there is no serial
                    // column, and observations come after the cost columns; the value loop below
                    // follows this order.
                    sheet = ActivityHelpers.cabecalhoProximo(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "NÚMERO", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "EM MANUTENÇÃO", activity, activity);
                    ActivityHelpers.cabecalhoAvancar(activity, sheet, activity.getLinhaAtual(), "SERVIÇO(S)", activity);
                    if (Sessao.usaProdutos) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "PRODUTOS", activity);
                    }
                    if (AppSettings.usaKmPercorridos) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "KM PERCORRIDOS", activity);
                    }
                    if (AppSettings.usaHorasTrabalhadas) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "HORAS TRABALHADAS", activity);
                    }
                    sheet = ActivityHelpers.cabecalhoProximo(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "DATA ENTRADA", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "HORA ENTRADA", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "DATA SAÍDA", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "HORA SAÍDA", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "PERMANÊNCIA", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "CANCELADO", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "TOTAL", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "DESCONTO", activity, activity);
                    ActivityHelpers.cabecalhoAvancar(activity, sheet, activity.getLinhaAtual(), "CUSTO SERVIÇOS", activity);
                    if (Sessao.usaProdutos) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "CUSTO PRODUTOS", activity);
                    }
                    sheet = ActivityHelpers.cabecalhoProximo(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "OBSERVAÇÕES", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "AGENDADO", activity, activity);
                    sheet = ActivityHelpers.cabecalhoProximo(activity, sheet, activity.getLinhaAtual(), "FUNC ENTRADA", activity, activity);
                    ActivityHelpers.cabecalhoAvancar(activity, sheet, activity.getLinhaAtual(), "FUNC SAÍDA", activity);
                    if (AppSettings.usaFuncionarioServico) {
                        ActivityHelpers.cabecalhoAvancar(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "FUNC SERVIÇO", activity);
                    }
                    if (AppSettings.usaInicioFimServico) {
                        sheet = ActivityHelpers.cabecalhoProximo(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "INÍCIO SERVIÇO", activity, activity);
                        ActivityHelpers.cabecalhoAvancar(activity, sheet, activity.getLinhaAtual(), "FIM SERVIÇO", activity);
                    }

                    // The amount to receive adds each record's charged value less its discount:
                    // records of 120.00 with 20.00 off and of 80.00 with none give 180.00.
                    double totalEmAberto = 0;

                    for (AtendimentoDto atendimento : activity.getAtendimentosConvenio()) {

                        activity.avancarLinha();
                        activity.resetColuna();
                        totalEmAberto = atendimento.getValorTotal() + totalEmAberto - atendimento.getDesconto();

                        Date dataEntrada = DateUtils.parseData(atendimento.getDataEntrada());
                        String horaEntrada = DateUtils.formatar("HH:mm:ss", dataEntrada);
                        String dataEntradaFormatada = DateUtils.formatar("dd/MM/yyyy", dataEntrada);
                        // The exit stamp is split by position exactly as in the main loop, with
                        // the same need for at least 13 characters.
                        String horaSaida = atendimento.getDataSaida().substring(13);
                        String dataSaida = atendimento.getDataSaida().substring(0, 10);

                        // Each value here is written at getLinhaAtual and followed by an explicit
                        // proximaLinha, giving one slot per title.
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getNumero());
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, ReceiptPrinter.descricaoItem(atendimento.getItemEmManutencao(), atendimento.getMarca(), atendimento.getModelo()));
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getServicos());
                        activity.proximaLinha();
                        if (Sessao.usaProdutos) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getProdutosSelecionados());
                            activity.proximaLinha();
                        }
                        if (AppSettings.usaKmPercorridos) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getKmPercorridos() + "");
                            activity.proximaLinha();
                        }
                        if (AppSettings.usaHorasTrabalhadas) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getHorasTrabalhadas() + "");
                            activity.proximaLinha();
                        }
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, dataEntradaFormatada);
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, horaEntrada);
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, dataSaida);
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, horaSaida);
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getPermanencia());
                        activity.proximaLinha();

                        // The position is advanced after this test in every case, so a record that
                        // is neither cancelled nor closed by the administrator leaves a blank cell
                        // and keeps the alignment.
                        if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() == 0) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, "SIM");
                        } else if (atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, "Baixa por administrador");
                        }
                        activity.proximaLinha();
                        // TOTAL here is the charged value less the discount, unlike the main tab,
                        // where it is the received value.
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", (atendimento.getValorTotal() - atendimento.getDesconto())));
                        activity.proximaLinha();
                        // The discount cell stays blank when there is no discount, and the slot is
                        // advanced either way.
                        if (atendimento.getDesconto() > 0) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimento.getDesconto()));
                        }
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimento.getCustoEmServicos()));
                        activity.proximaLinha();
                        if (Sessao.usaProdutos) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, String.format(activity.getLocale(), "%.2f", atendimento.getCustoEmProdutos()));
                            activity.proximaLinha();
                        }

                        // Observations sit after the cost columns in this tab, matching its
                        // OBSERVAÇÕES title.
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getObservacoes());
                        activity.proximaLinha();

                        // Scheduled is always filled with SIM or NÃO and the position advanced in
                        // both branches.
                        if (atendimento.isAgendado()) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, "SIM");
                            activity.proximaLinha();
                        } else {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, "NÃO");
                            activity.proximaLinha();
                        }
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getFuncionarioEntrada());
                        activity.proximaLinha();
                        activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getFuncionarioSaida());
                        activity.proximaLinha();

                        // The service employee and the start and end values each depend only on
                        // their own flag here, matching the titles of this tab.
                        if (AppSettings.usaFuncionarioServico) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getFuncionarioServico());
                            activity.proximaLinha();
                        }

                        if (AppSettings.usaInicioFimServico) {
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getInicioServico());
                            activity.proximaLinha();
                            activity.spreadsheetWriter.escreverValor(activity.getLinhaAtual(), activity.colunaAtual, atendimento.getFimServico());
                            activity.proximaLinha();
                        }
                    }

                    // Total de atendimentos em aberto
                    activity.setLinhaAtual(activity.colunaAtual + 2);
                    // The Total a receber label is followed by totalEmAberto with two decimals in
                    // the activity's locale.
                    activity.resetColuna();
                    ActivityHelpers.cabecalhoProximo(activity, activity.spreadsheetWriter, activity.getLinhaAtual(), "Total a receber: R$ ", activity, activity)
                            .escreverCabecalho(activity.getLinhaAtual(), activity.avancarLinha(), String.format(activity.getLocale(), "%.2f", totalEmAberto));
                }

                // Lucro
                activity.setLucro(totalRecebido - totalComissoes -
                        activity.getTotalCustoProdutos() - activity.getTotalCustoServicos());

                // The profit set above is received total minus commissions, product cost and
                // service cost: with 500.00 received, 50.00 commissions, 80.00 products and 70.00
                // services it is 300.00. The Total line below adds both costs back, giving 450.00,
                // which is the amount received less commissions.
                relatorioSb.append("\n\n=============================\n========== RESUMO ==========");

                // Totaliza atendimentos agendados
                if (count > 0) {
                    // The scheduled count appears only when at least one record was scheduled.
                    relatorioSb.append("\nQtd atendimentos agendados: ").append(count);
                    relatorioSb.append("\n=============================");
                }

                // Totaliza descontos (apenas se houver(m))
                if (countDesconto > 0) {
                    // Discount lines appear only when some discount was counted, which requires
                    // usaDesconto.
                    relatorioSb.append("\nQuantidade desconto(s): ").append(countDesconto)
                            .append("\nTotal em desconto(s): R$ ");

                    StringUtils.appendFormatted(activity.getLocale(), "%.2f", new Object[]{totalDesconto}, relatorioSb,
                            "\n=============================");
                }

                // The commission line needs the feature and a positive total, since totalComissoes
                // stays 0 otherwise.
                if (AppSettings.usaFuncionarioServico && totalComissoes > 0) {
                    relatorioSb.append("\nTotal em comissões: R$ ");
                    StringUtils.appendFormatted(activity.getLocale(), "%.2f", new Object[]{totalComissoes}, relatorioSb, "\n=============================");
                }

                // Cash, debit, credit and PIX are always printed, even at zero. The
                // anexarFormatado calls are nested, so the innermost one, with the cash total and
                // the debit label, is evaluated first and the outer String.format, with the PIX
                // total, last.
                relatorioSb.append("\nEm espécie: R$ ");
                relatorioSb.append(String.format(
                        ActivityHelpers.anexarFormatado(
                                ActivityHelpers.anexarFormatado(
                                        ActivityHelpers.anexarFormatado(activity.getLocale(), "%.2f",
                                                new Object[]{totalDinheiro}, relatorioSb, "\nCartão de débito: R$ ", activity),
                                        "%.2f", new Object[]{totalCartaoDebito}, relatorioSb, "\nCartão de crédito: R$ ", activity),
                                "%.2f", new Object[]{totalCartaoCredito}, relatorioSb, "\nPIX: R$ ", activity),
                        "%.2f", totalPix));

                // Other methods appear only with usaOutrasFormasPagamento and a positive total;
                // with the flag off, records paid that way still count in Total but get no line of
                // their own.
                if (AppSettings.usaOutrasFormasPagamento) {
                    if (totalEspecieCredito > 0) {
                        relatorioSb.append("\nEm espécie + Crédito: R$ ").append(String.format(activity.getLocale(), "%.2f", totalEspecieCredito));
                    }
                    if (totalTransferencia > 0) {
                        relatorioSb.append("\nTransferência: R$ ").append(String.format(activity.getLocale(), "%.2f", totalTransferencia));
                    }
                    if (totalBoleto > 0) {
                        relatorioSb.append("\nBoleto: R$ ").append(String.format(activity.getLocale(), "%.2f", totalBoleto));
                    }
                    if (totalCheque > 0) {
                        relatorioSb.append("\nCheque: R$ ").append(String.format(activity.getLocale(), "%.2f", totalCheque));
                    }
                    if (totalPicPay > 0) {
                        relatorioSb.append("\nPicPay: R$ ").append(String.format(activity.getLocale(), "%.2f", totalPicPay));
                    }
                    if (totalMercadoPago > 0) {
                        relatorioSb.append("\nMercado Pago: R$ ").append(String.format(activity.getLocale(), "%.2f", totalMercadoPago));
                    }
                    if (totalTicketLog > 0) {
                        relatorioSb.append("\nTicket Log: R$ ").append(String.format(activity.getLocale(), "%.2f", totalTicketLog));
                    }
                    if (totalOutrasOpcoes > 0) {
                        relatorioSb.append("\nOutras opções pgmto: R$ ").append(String.format(activity.getLocale(), "%.2f", totalOutrasOpcoes));
                    }
                }

                // Total is profit plus both costs, that is, received less commissions; the service
                // cost line follows it, zero or not.
                relatorioSb.append("\nTotal: R$ ");
                relatorioSb.append(String.format(ActivityHelpers.anexarFormatado(activity.getLocale(), "%.2f",
                                new Object[]{activity.getLucro() + activity.getTotalCustoProdutos() + activity.getTotalCustoServicos()},
                                relatorioSb, "\nCusto serviços: R$ ", activity),
                        "%.2f", activity.getTotalCustoServicos()));

                // Product cost and the profit line appear only when product cost is positive, so
                // without product cost the text shows no Lucro line.
                if (activity.getTotalCustoProdutos() > 0) {
                    relatorioSb.append("\nCusto produtos: R$ ");
                    relatorioSb.append(String.format(ActivityHelpers.anexarFormatado(activity.getLocale(), "%.2f",
                                    new Object[]{activity.getTotalCustoProdutos()}, relatorioSb, "\nLucro: R$ ", activity),
                            "%.2f", activity.getLucro()));
                }

                // The ticket average divides Total by the count of records not cancelled, floored
                // at 1 so that a day with none divides by 1 instead of 0: 450.00 over 3 records
                // gives 150.00.
                double qtdAtendimentos = Math.max(1, qtdRegistros);
                relatorioSb.append("\n=============================\nTicket médio atend.: R$ ")
                        .append(String.format(activity.getLocale(), "%.2f", (activity.getLucro() + activity.getTotalCustoProdutos() + activity.getTotalCustoServicos()) / qtdAtendimentos));

                // The record count is printed as the raw count, so a day with no records shows 0
                // even though the average above used 1.
                relatorioSb.append("\nQtd de atendimentos: " + qtdRegistros + "\n=============================\n\n\n\n");

                // The summary tab is the last one created, and the remaining writes of this pass
                // go to it.
                if (activity.switchPlanilhaDiario.isChecked()) {
                    activity.setLinhaAtual(0);
                    activity.iniciarBloco();
                    activity.spreadsheetWriter.criarAba(activity.contadorBloco, "Resumo");
                    activity.spreadsheetWriter.escreverCabecalho(0, activity.colunaAtual, "Resumo");
                    activity.avancarLinha();

                    // The scheduled row appears only with scheduled records, as in the text.
                    if (count > 0) {
                        ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Qtd atendimentos agendados", activity)
                                .escreverValor(1, activity.colunaAtual, "" + count);
                        activity.avancarLinha();
                    }

                    // Discount count and total rows are written even when zero, unlike the text,
                    // which omits them.
                    activity.avancarLinha();
                    ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Quantidade descontos", activity)
                            .escreverValor(1, activity.colunaAtual, "" + countDesconto);
                    activity.avancarLinha();
                    ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Total em descontos (R$)", activity)
                            .escreverValor(1, activity.colunaAtual, String.format(activity.getLocale(), "%.2f", totalDesconto));
                    activity.setLinhaAtual(activity.colunaAtual + 2);

                    // The commission row follows the same condition as the text line.
                    if (AppSettings.usaFuncionarioServico && totalComissoes > 0) {
                        ActivityHelpers.cabecalho(activity, activity.spreadsheetWriter, 0, "Total em comissões", activity)
                                .escreverValor(1, activity.colunaAtual, String.format(activity.getLocale(), "%.2f", totalComissoes));
                        activity.setLinhaAtual(activity.colunaAtual + 2);
                    }

                    // Cash, debit and credit rows are chained: linha keeps colunaAtual right after
                    // a label is written and is passed to valorFormatado together with 1, so each
                    // amount is written at 1 on its label's position.
                    sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Em espécie (R$)", activity);
                    linha = activity.colunaAtual;
                    sheet = ActivityHelpers.valor(activity, ActivityHelpers.valorFormatado(activity.getLocale(), "%.2f", new Object[]{totalDinheiro}, sheet, 1, linha, activity, activity),
                            0, "Cartão de débito (R$)", activity);
                    linha = activity.colunaAtual;
                    sheet = ActivityHelpers.valor(activity, ActivityHelpers.valorFormatado(activity.getLocale(), "%.2f", new Object[]{totalCartaoDebito}, sheet, 1, linha, activity, activity),
                            0, "Cartão de crédito (R$)", activity);
                    linha = activity.colunaAtual;
                    ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalCartaoCredito}, sheet, 1, linha, activity);
                    // Optional methods repeat the same label-then-amount pattern, each only when
                    // positive.
                    if (AppSettings.usaOutrasFormasPagamento) {
                        if (totalEspecieCredito > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Em espécie + Crédito (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalEspecieCredito}, sheet, 1, linha, activity);
                        }
                        if (totalTransferencia > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Transferência (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalTransferencia}, sheet, 1, linha, activity);
                        }
                        // In the sheet, PIX appears only among the optional methods and only when
                        // positive, while the text always prints it.
                        if (totalPix > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "PIX (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalPix}, sheet, 1, linha, activity);
                        }
                        if (totalBoleto > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Boleto (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalBoleto}, sheet, 1, linha, activity);
                        }
                        if (totalCheque > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Cheque (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalCheque}, sheet, 1, linha, activity);
                        }
                        if (totalPicPay > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "PicPay (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalPicPay}, sheet, 1, linha, activity);
                        }
                        if (totalMercadoPago > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Mercado Pago (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalMercadoPago}, sheet, 1, linha, activity);
                        }
                        if (totalTicketLog > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Ticket Log (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalTicketLog}, sheet, 1, linha, activity);
                        }
                        if (totalOutrasOpcoes > 0) {
                            sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Outras opções pgmto (R$)", activity);
                            linha = activity.colunaAtual;
                            ActivityHelpers.valorFormatadoAvancar(activity.getLocale(), "%.2f", new Object[]{totalOutrasOpcoes}, sheet, 1, linha, activity);
                        }
                    }
                    // An empty step separates the payment rows from the average and count rows.
                    activity.avancarLinha();

                    // The ticket average uses the same formula and the same floor of 1 as the
                    // texts.
                    sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Ticket médio atend.", activity);
                    linha = activity.colunaAtual;
                    sheet.escreverValor(1, linha, String.format(activity.getLocale(), "%.2f", (activity.getLucro() + activity.getTotalCustoProdutos() +
                            activity.getTotalCustoServicos()) / qtdAtendimentos));
                    activity.setLinhaAtual(activity.colunaAtual + 2);

                    // The total of records is the raw qtdRegistros, not the floored divisor.
                    ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Total de atendimentos", activity)
                            .escreverValor(1, activity.colunaAtual, "" + qtdRegistros);
                    activity.avancarLinha();

                    // Total, then service cost, are chained with the same linha pattern as the
                    // payment rows.
                    sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Total (R$)", activity);
                    linha = activity.colunaAtual;
                    sheet = ActivityHelpers.valorFormatado(activity.getLocale(), "%.2f", new Object[]{activity.getLucro() + activity.getTotalCustoProdutos() +
                            activity.getTotalCustoServicos()}, sheet, 1, linha, activity, activity);
                    ActivityHelpers.valor(activity, sheet, 0, "Custo serviços (R$)", activity)
                            .escreverValor(1, activity.colunaAtual, String.format(activity.getLocale(), "%.2f", activity.getTotalCustoServicos()));
                    // Product cost and profit rows follow only when product cost is positive, as
                    // in the text.
                    if (activity.getTotalCustoProdutos() > 0) {
                        activity.avancarLinha();
                        sheet = ActivityHelpers.valor(activity, activity.spreadsheetWriter, 0, "Custo produtos (R$)", activity);
                        linha = activity.colunaAtual;
                        sheet = ActivityHelpers.valorFormatado(activity.getLocale(), "%.2f", new Object[]{activity.getTotalCustoProdutos()}, sheet, 1, linha, activity, activity);
                        ActivityHelpers.valor(activity, sheet, 0, "Lucro (R$)", activity)
                                .escreverValor(1, activity.colunaAtual, String.format(activity.getLocale(), "%.2f", activity.getLucro()));
                    }

                    // Ajusta colunas
                    for (int i = 0; i <= activity.contadorBloco; i++) {
                        // Tabs run from 0 through contadorBloco inclusive, the index the last
                        // created tab received; each one is selected and its columns are fitted.
                        activity.spreadsheetWriter.selecionarAba(i);
                        activity.spreadsheetWriter.fitColumns(activity.spreadsheetWriter.getColumnCount());
                    }

                    // Escreve planilha
                    activity.spreadsheetWriter.gravar();
                    // The file is written and closed before the switch is unchecked below. Every
                    // sheet block of this pass reads that switch, so unchecking it sooner would
                    // skip the remaining tabs, and leaving it on would make the next report build
                    // a sheet as well.
                    activity.spreadsheetWriter.fechar();

                    // Limpa flag de exportação para planilha
                    activity.switchPlanilhaDiario.setChecked(false);
                }

                // The accent-free summary mirrors the accented one with RS instead of R$; one
                // difference is that it prints service cost only when positive.
                csvSb.append("\n\n=============================\n========== RESUMO ===========");

                // Totaliza atendimentos agendados
                if (count > 0) {
                    // Scheduled and discount lines follow the same conditions as in the accented
                    // summary.
                    csvSb.append("\nQtd atendimentos agendados: ").append(count);
                    csvSb.append("\n=============================");
                }

                // Totaliza descontos (apenas se houver(m))
                if (countDesconto > 0) {
                    csvSb.append("\nQuantidade desconto(s): ").append(countDesconto)
                            .append("\nTotal em desconto(s): RS ");

                    StringUtils.appendFormatted(activity.getLocale(), "%.2f", new Object[]{totalDesconto}, csvSb,
                            "\n=============================");
                }

                // The commission line again needs the feature and a positive total.
                if (AppSettings.usaFuncionarioServico && totalComissoes > 0) {
                    csvSb.append("\nTotal em comissoes: RS ");
                    StringUtils.appendFormatted(activity.getLocale(), "%.2f", new Object[]{totalComissoes}, csvSb, "\n=============================");
                }

                // The same nested formatting as in the accented summary writes cash, debit, credit
                // and PIX, always, in that order.
                csvSb.append("\nEm especie: RS ");
                csvSb.append(String.format(
                        ActivityHelpers.anexarFormatado(
                                ActivityHelpers.anexarFormatado(
                                        ActivityHelpers.anexarFormatado(activity.getLocale(), "%.2f",
                                                new Object[]{totalDinheiro}, csvSb, "\nCartao de debito: RS ", activity),
                                        "%.2f", new Object[]{totalCartaoDebito}, csvSb, "\nCartao de credito: RS ", activity),
                                "%.2f", new Object[]{totalCartaoCredito}, csvSb, "\nPIX: RS ", activity),
                        "%.2f", totalPix));

                // Optional methods follow the same flag and positive-total rule as the accented
                // text.
                if (AppSettings.usaOutrasFormasPagamento) {
                    if (totalEspecieCredito > 0) {
                        csvSb.append("\nEm especie + Credito: RS ").append(String.format(activity.getLocale(), "%.2f", totalEspecieCredito));
                    }
                    if (totalTransferencia > 0) {
                        csvSb.append("\nTransferencia: RS ").append(String.format(activity.getLocale(), "%.2f", totalTransferencia));
                    }
                    if (totalBoleto > 0) {
                        csvSb.append("\nBoleto: RS ").append(String.format(activity.getLocale(), "%.2f", totalBoleto));
                    }
                    if (totalCheque > 0) {
                        csvSb.append("\nCheque: RS ").append(String.format(activity.getLocale(), "%.2f", totalCheque));
                    }
                    if (totalPicPay > 0) {
                        csvSb.append("\nPicPay: RS ").append(String.format(activity.getLocale(), "%.2f", totalPicPay));
                    }
                    if (totalMercadoPago > 0) {
                        csvSb.append("\nMercado Pago: RS ").append(String.format(activity.getLocale(), "%.2f", totalMercadoPago));
                    }
                    if (totalTicketLog > 0) {
                        csvSb.append("\nTicket Log: RS ").append(String.format(activity.getLocale(), "%.2f", totalTicketLog));
                    }
                    if (totalOutrasOpcoes > 0) {
                        csvSb.append("\nOutras opcoes pgmto: RS ").append(String.format(activity.getLocale(), "%.2f", totalOutrasOpcoes));
                    }
                }

                // Totaliza valores
                csvSb.append("\nTotal: RS ").append(String.format(activity.getLocale(), "%.2f", activity.getLucro() + activity.getTotalCustoProdutos() +
                        activity.getTotalCustoServicos()));

                // Service cost is printed here only when positive, while the accented text prints
                // it unconditionally.
                if (activity.getTotalCustoServicos() > 0) {
                    csvSb.append("\nCusto servicos: RS ").append(String.format(activity.getLocale(), "%.2f", activity.getTotalCustoServicos()));
                }

                // Product cost and profit appear only when product cost is positive, as in the
                // accented text.
                if (activity.getTotalCustoProdutos() > 0) {
                    csvSb.append("\nCusto produtos: RS ");
                    csvSb.append(String.format(ActivityHelpers.anexarFormatado(activity.getLocale(), "%.2f",
                                    new Object[]{activity.getTotalCustoProdutos()}, csvSb, "\nLucro: RS ", activity),
                            "%.2f", activity.getLucro()));
                }

                // The average and count lines match the accented ones, using the same floored
                // divisor.
                csvSb.append("\n=============================\nTicket medio: RS ")
                        .append(String.format(activity.getLocale(), "%.2f", (activity.getLucro() + activity.getTotalCustoProdutos() + activity.getTotalCustoServicos()) / qtdAtendimentos))
                        .append("\nQtd de atendimentos: " + qtdRegistros + "\n=============================\n\n\n\n");

                // The progress dialog closes only after every text and the sheet are finished.
                activity.getProgressDialog().dismiss();

                // Exibe relatório diário
                String text = headerSb.toString() + relatorioSb.toString();
                // The shown report is the header followed by the accented body; the accent-free
                // body is only ever exported.
                activity.exibirRelatorio(text);

                // Completion is signalled to the activity after the report is displayed.
                activity.concluirRelatorio();

                // Both spinners go back to their first entry after the report has already used the
                // selected convênio, so the reset cannot change this report.
                activity.getSpinnerConvenio().setSelection(0);
                activity.getSpinnerFuncionario().setSelection(0);
                // Filters are reset after the spinners, once nothing in this pass reads them any
                // more.
                activity.resetFiltros();

                // With the save switch on, the header and the accent-free body are exported. The
                // switch is unchecked only when both calls succeed, so after an IOException it
                // stays on and the stack trace is printed.
                if (activity.switchSalvarArquivo.isChecked()) {
                    try {
                        FileExporter.exportarCabecalho(headerSb.toString());
                        FileExporter.exportarCorpo(csvSb.toString());
                        activity.switchSalvarArquivo.setChecked(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reseta contadores dos serviços realizados
                for (ServiceCount servico : activity.getServicosRealizados()) {
                    // Service counts are zeroed after all output so that the next report starts
                    // from zero; an exception earlier in this branch would leave them set.
                    servico.setQuantidade(0);
                }
                return;
        }
    }

    /**
     * Binds the listener to one activity and one branch; every helper and sheet call in
     * onDataChange is handed this same activity.
     */
    public DailyReportTask(RelatorioActivity relatorioActivity, int n) {
        this.mode = n;
        this.activity = relatorioActivity;
    }

    /** A refused read closes the progress dialog, if a report is running, and says that it failed. */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Erro ao gerar relatório", Toast.LENGTH_SHORT).show();
        }
    }
}
