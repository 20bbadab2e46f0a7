package app.listeners;

import app.comprovante.Commission;
import app.comprovante.ConvenioTotal;
import app.comprovante.ProductCount;
import app.comprovante.ServiceCount;
import app.comprovante.Sessao;
import app.export.FileExporter;
import app.format.ReceiptPrinter;
import app.layout.ColumnInfo;
import app.model.Expense;
import app.model.Sale;
import app.settings.AppSettings;
import app.sheet.ReportSheet;
import app.text.StringUtils;
import app.util.DateUtils;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import i4.a_2;
import i4.m_2;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Report job bound to one RelatorioActivity. All list and sum state used by the report lives on
 * that activity.
 */
public final class ReportTask implements m_2 {
    public final int kind;
    public final RelatorioActivity activity;

    /**
     * Builds the daily report from the snapshot. buffer holds the accented screen text, buffer2
     * the accent-free print and file text, and buffer3 the header both share. When the workbook
     * switch is checked it also builds one sheet per section. It reads and updates accumulators
     * kept on the activity.
     */
    private void buildReport(a_2 snapshot) {
        RelatorioActivity activity = this.activity;
        // The profit value starts this run at 0.0 and is set once more, from this run's totals,
        // before the summary.
        RelatorioActivity.linhaAtual(activity, 0.0);
        StringBuilder buffer = new StringBuilder();
        StringBuilder buffer2 = new StringBuilder();
        // buffer3 is the header shared by the screen text and the exported file. It holds the date
        // text and the hyphenated time.
        StringBuilder buffer3 = new StringBuilder("\n*****************************\n****** Relatorio Diario *****\n***** Data: ");
        // This message is dismissed only after all three buffers are complete.
        RelatorioActivity.colunaAtual(activity).setMessage("Processando...");
        // The hyphenated time goes into both the workbook title and the header.
        String timestamp = DateUtils.format("HH-mm-ss", new Date());
        buffer3.append(RelatorioActivity.totalAcumulado(activity).getText().toString());
        buffer3.append(" *****\n****** Hora: ");
        buffer3.append(timestamp);
        buffer3.append(" *******");

        // This switch turns on workbook output. Every sheet call below checks it again, and it is
        // unchecked once the workbook is written.
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            String title = "Relat\u00f3rio di\u00e1rio- " + RelatorioActivity.totalAcumulado(activity).getText().toString() + " - " + timestamp;
            // A new workbook is created for each run, titled with the date text and the time.
            RelatorioActivity.blocoAtual(activity, new ReportSheet(activity, activity, title));
            RelatorioActivity.abaAtual(activity).createWorkbook();
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Relat\u00f3rio di\u00e1rio");
            RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), AppSettings.nomeEmpresa);
            RelatorioActivity.proximaLinha(activity);
            // The title row spreads "Relatório", "Diário", the date and the time over columns 0 to
            // 3.
            ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Relat\u00f3rio", activity), 1, "Di\u00e1rio", activity)
                    .writeLabel(2, RelatorioActivity.horaFormatada(activity), RelatorioActivity.totalAcumulado(activity).getText().toString());
            RelatorioActivity.abaAtual(activity).writeLabel(3, RelatorioActivity.horaFormatada(activity), timestamp);
            RelatorioActivity.proximaLinha(activity);

            // Column headers of the daily sheet
            ReportSheet headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "N\u00daMERO DE CONTROLE", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "CLIENTE", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "ITEM EM MANUTEN\u00c7\u00c3O", activity);
            // Optional columns appear only under their flag. The data block checks the same flags
            // in the same order, so adding a flag here means adding it there too.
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
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "CUSTO SERVI\u00c7OS", activity);
            if (Sessao.produtosAtivos) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CUSTO PRODUTOS", activity);
            }
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "FORMA PGTO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "AGENDADO", activity, activity);
            headers = ActivityHelpers.writeHeaderAndAdvance(activity, headers, RelatorioActivity.dataEntrada(activity), "FUNC ENTRADA", activity, activity);
            ActivityHelpers.updateEntry(activity, headers, RelatorioActivity.dataEntrada(activity), "FUNC SA\u00cdDA", activity);
            // This branch structure is mirrored by the data-row block near the end of the loop.
            // The two must change together or the cells shift under the wrong headers.
            if (AppSettings.funcionarioServicoAtivo) {
                ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "FUNC SERVI\u00c7O", activity);
                if (AppSettings.inicioFimServicoAtivo) {
                    ActivityHelpers.updateEntry(activity, ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "IN\u00cdCIO SERVI\u00c7O", activity, activity), RelatorioActivity.dataEntrada(activity), "FIM SERVI\u00c7O", activity);
                    if (Sessao.conveniosAtivos) {
                        ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                    }
                } else if (Sessao.conveniosAtivos) {
                    ActivityHelpers.updateEntry(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "CONV\u00caNIO", activity);
                }
            } else {
                if (AppSettings.inicioFimServicoAtivo) {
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

        // controlCount counts only attendances that pass the cancellation test, and it is the
        // divisor of the average ticket.
        Iterator<?> it = snapshot.a().iterator();
        double discountTotalA = 0.0;
        double total = 0.0;
        int discountedCount = 0;
        int scheduledCount = 0;
        int controlCount = 0;
        while (it.hasNext()) {
            // Every element is cast before conversion. An element that is not an a_2 throws
            // ClassCastException.
            AtendimentoDto item = (AtendimentoDto) ((a_2) it.next()).b(AtendimentoDto.class);
            Date date = DateUtils.parse(item.getDataEntrada());
            String timeFormatted = DateUtils.format("HH:mm:ss", date);
            String dateFormatted = DateUtils.format("dd/MM/yyyy", date);
            // dataSaida is cut by position. The first 10 characters become the exit date and
            // everything from index 13 on becomes the exit time, so indices 10 to 12 are skipped.
            // A string shorter than 13 characters throws StringIndexOutOfBoundsException, and one
            // of exactly 13 gives an empty time.
            String timeOut = item.getDataSaida().substring(13);
            String dateOut = item.getDataSaida().substring(0, 10);
            // The same combined item, brand and model text feeds the screen, the print and the
            // sheet.
            String result = ReceiptPrinter.joinNonEmpty(item.getItemEmManutencao(), item.getMarca(), item.getModelo());
            // Only the text details, product counting, convenio totals and the scheduled and
            // discount counters sit inside this branch. With switchSomenteResumo checked,
            // scheduledCount and discountedCount stay 0 and the Convênios and products sections
            // get nothing from these attendances. The money totals in the block below are still
            // summed.
            if (!RelatorioActivity.switchSomenteResumo(activity).isChecked()) {
                buffer.append("\n----------------------\nN\u00ba de controle: ").append(item.getNumero()).append("\nEm manuten\u00e7\u00e3o: ").append(result);
                ActivityHelpers.appendAll(buffer, "\nHora Entrada: ", timeFormatted, "\nHora Sa\u00edda: ", timeOut);
                buffer.append("\nPerman\u00eancia: ").append(item.getPermanencia());
                // Products are listed and counted only when present. The count goes into the list
                // that the products section reads later.
                if (Sessao.produtosAtivos && item.getProdutosSelecionados() != null && !item.getProdutosSelecionados().isEmpty()) {
                    buffer.append("\nProdutos: " + item.getProdutosSelecionados());
                    RelatorioActivity.contarProdutos(activity, item.getProdutosSelecionados(), RelatorioActivity.switchPlanilhaDiario(activity));
                }
                // Km and hours appear only when the flag is set and the value is positive. The
                // sheet writes them whenever the flag is set, zero included.
                if (AppSettings.kmPercorridosAtivo && item.getKmPercorridos() > 0.0) {
                    buffer.append("\nKm percorridos: " + item.getKmPercorridos());
                }
                if (AppSettings.horasTrabalhadasAtivo && item.getHorasTrabalhadas() > 0) {
                    buffer.append("\nHoras trabalhadas: " + item.getHorasTrabalhadas());
                }
                if (AppSettings.inicioFimServicoAtivo && item.getInicioServico() != null && !item.getInicioServico().equals("")) {
                    buffer.append("\nIn\u00edcio do servi\u00e7o: ").append(item.getInicioServico());
                    if (item.getFimServico() != null && !item.getFimServico().equals("")) {
                        buffer.append("\nConclus\u00e3o do servi\u00e7o: ").append(item.getFimServico());
                    }
                }
                if (item.isAgendado()) {
                    scheduledCount++;
                    buffer.append("\nAgendado: Sim");
                }
                buffer.append("\nServi\u00e7o(s): ").append(item.getServicos()).append("\nValor cobrado: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorTotal()));
                // A discount is shown, counted and summed only when descontoAtivo is on and the
                // discount is positive.
                if (AppSettings.descontoAtivo && item.getDesconto() > 0.0) {
                    buffer.append("\nValor desconto: R$ ");
                    Locale locale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{item.getDesconto()}, buffer, "\nValor recebido: R$ ", activity);
                    buffer.append(String.format(locale, "%.2f", item.getValorRecebido()));
                    discountedCount++;
                    discountTotalA = item.getDesconto() + discountTotalA;
                } else {
                    buffer.append("\nValor recebido: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                }
                // No stay with nothing received means cancelled. No stay with a positive receipt
                // means an administrator write-off. The same two-way test appears in the print
                // text and the sheet.
                if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                    buffer.append("\nAtendimento cancelado");
                } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() > 0.0) {
                    buffer.append("\nBaixa por administrador");
                }
                // Both employees must be known. When entry and exit match, a single combined line
                // is written.
                if (item.getFuncionarioEntrada() != null && item.getFuncionarioSaida() != null) {
                    if (item.getFuncionarioEntrada().equals(item.getFuncionarioSaida())) {
                        buffer.append("\nFunc Ent/Sai: ").append(item.getFuncionarioEntrada());
                    } else {
                        buffer.append("\nFunc Ent: ").append(item.getFuncionarioEntrada()).append("\nFunc Sa\u00ed: ").append(item.getFuncionarioSaida());
                    }
                }
                // With the flag on, a missing service employee still gets its label, with no name
                // after it.
                if (AppSettings.funcionarioServicoAtivo) {
                    if (item.getFuncionarioServico() != null) {
                        buffer.append("\nFunc Servico: ").append(item.getFuncionarioServico());
                    } else {
                        buffer.append("\nFunc Servico: ");
                    }
                }
                // The item's convenio is stored on the activity and read back below. A null read
                // back is replaced with "", so the isEmpty checks don't throw.
                RelatorioActivity.dataFinalTexto(activity, item.getConvenio());
                if (RelatorioActivity.dataInicialTexto(activity) == null) {
                    RelatorioActivity.dataFinalTexto(activity, "");
                }
                if (Sessao.conveniosAtivos && !RelatorioActivity.dataInicialTexto(activity).isEmpty()) {
                    buffer.append("\nConv\u00eanio: ").append(RelatorioActivity.dataInicialTexto(activity));
                    // The contains test runs on the whole list's toString, so it only filters by
                    // substring. The loop below still needs an exact name match. A name that is
                    // only part of another, such as "Plano" next to "Plano Ouro", passes the
                    // filter, finds no exact match and gets its own new entry.
                    if (RelatorioActivity.periodoTexto(activity).toString().contains(RelatorioActivity.dataInicialTexto(activity))) {
                        int k = 0;
                        while (k < RelatorioActivity.periodoTexto(activity).size()
                                && !RelatorioActivity.periodoTexto(activity).get(k).getNome().equals(RelatorioActivity.dataInicialTexto(activity))) {
                            k++;
                        }
                        // k equal to size means no exact match was found, so a new ConvenioTotal
                        // is added. Otherwise the matching entry gains one attendance and this
                        // item's received value. Example: an entry at 2 and 150.00 plus a received
                        // 40.00 becomes 3 and 190.00.
                        if (k < RelatorioActivity.periodoTexto(activity).size()) {
                            ConvenioTotal convenioTotal = RelatorioActivity.periodoTexto(activity).get(k);
                            convenioTotal.setQuantidade(convenioTotal.getQuantidade() + 1);
                            convenioTotal.setTotal(item.getValorRecebido() + convenioTotal.getTotal());
                        } else {
                            RelatorioActivity.periodoTexto(activity).add(new ConvenioTotal(RelatorioActivity.dataInicialTexto(activity), item.getValorRecebido()));
                        }
                    } else {
                        RelatorioActivity.periodoTexto(activity).add(new ConvenioTotal(RelatorioActivity.dataInicialTexto(activity), item.getValorRecebido()));
                    }
                }
                // buffer2 is the accent-free, fixed-width copy. Every name put into it goes
                // through removeAccents and money is written as "RS" instead of "R$". New lines
                // here need the same treatment to stay consistent.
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
                // Null and "Dinheiro" print as cash. Any value not listed below prints no payment
                // line at all.
                if (item.getFormaPagamento() == null) {
                    buffer2.append("\nPgto:        Em especie");
                } else if (!item.getFormaPagamento().equals("Dinheiro") && !item.getFormaPagamento().equals("Dinheiro")) {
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
                if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                    buffer2.append("\n  ->    Veiculo cancelado    <-");
                } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() > 0.0) {
                    buffer2.append("\n  -> Baixa por administrador <-");
                }
                if (item.isAgendado()) {
                    buffer2.append("\nAgendado:    SIM");
                }
                buffer2.append("\nValor cob:   RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorTotal()));
                if (AppSettings.descontoAtivo && item.getDesconto() > 0.0) {
                    // The padding depends on how many digits valorTotal has on the line above, so
                    // the second column starts at the same place. "5.00", "50.00" and "500.00" get
                    // 3, 2 and 1 spaces, and each reaches 7 characters. From 1000.00 up the column
                    // shifts right.
                    if (item.getValorTotal() < 10.0) {
                        buffer2.append("   Valor des: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    } else if (item.getValorTotal() < 100.0) {
                        buffer2.append("  Valor des: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    } else {
                        buffer2.append(" Valor des: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    }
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
                // The gift applies only when accesses strictly exceed the threshold. With
                // acessosParaPromocao at 9, the 10th access is the first to qualify.
                if (DateUtils.promocaoAtiva && item.getNumeroAcessosPromocao() > DateUtils.acessosParaPromocao) {
                    buffer.append("\nPromo\u00e7\u00e3o: ").append(DateUtils.brindePromocao).append(" gratuito(a)");
                    buffer2.append("\nPromocao: ").append(DateUtils.brindePromocao).append(" gratuito(a)");
                }
                if (item.getFormaPagamento() == null) {
                    buffer.append("\nPagamento: Em esp\u00e9cie");
                } else if (!item.getFormaPagamento().equals("Dinheiro") && !item.getFormaPagamento().equals("Dinheiro")) {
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
                // This block is outside the summary-only branch. Received totals, cost sums,
                // per-method sums, sheet rows, commissions and service counts therefore do not
                // depend on switchSomenteResumo.
                controlCount++;
                total = item.getValorRecebido() + total;
                RelatorioActivity.somarCustoProdutos(activity, item.getCustoEmProdutos());
                RelatorioActivity.somarCustoServicos(activity, item.getCustoEmServicos());
                RelatorioActivity.somarValorServicos(activity, item.getValorEmServicos());
                RelatorioActivity.somarValorProdutos(activity, item.getValorEmProdutos());
                // Null and "Dinheiro" both count as cash. A payment string that matches none of
                // the branches below is still in total but is added to no per-method sum.
                if (item.getFormaPagamento() == null) {
                    RelatorioActivity.somarEspecie(activity, item.getValorRecebido());
                } else if (!item.getFormaPagamento().equals("Dinheiro") && !item.getFormaPagamento().equals("Dinheiro")) {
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
                // A new row starts for each counted attendance. Every cell, written or left blank,
                // is followed by proximaColuna, so each value stays under its header.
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
                    if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() == 0.0) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "SIM");
                    } else if (item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), "Baixa por administrador");
                    }
                    RelatorioActivity.proximaColuna(activity);
                    // Unlike the text, the TOTAL column gets valorRecebido, the amount after any
                    // discount.
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getValorRecebido()));
                    RelatorioActivity.proximaColuna(activity);
                    // The discount cell is filled whenever desconto is positive, even with
                    // descontoAtivo off. The column still advances when it is left empty.
                    if (item.getDesconto() > 0.0) {
                        RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getDesconto()));
                    }
                    RelatorioActivity.proximaColuna(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getCustoEmServicos()));
                    RelatorioActivity.proximaColuna(activity);
                    if (Sessao.produtosAtivos) {
                        // The product cost cell is left empty for administrator write-offs and for
                        // attendances with a stay but nothing received. The column still advances.
                        if (!item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                            RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", item.getCustoEmProdutos()));
                        }
                        RelatorioActivity.proximaColuna(activity);
                    }
                    RelatorioActivity.abaAtual(activity).writeCell(RelatorioActivity.dataEntrada(activity), RelatorioActivity.horaFormatada(activity), item.getFormaPagamento());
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
                if (AppSettings.funcionarioServicoAtivo
                        && (!item.getPermanencia().equals("00:00:00") || item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0)
                        && item.getFuncionarioServico() != null && !item.getFuncionarioServico().isEmpty()) {
                    // The lookup returns -1 when the employee has no entry yet. The first
                    // attendance creates an entry with quantidade 1, and later ones add 1 and
                    // their services value. Example: services of 50.00 and 30.00 give quantidade 2
                    // and valorServicos 80.00.
                    int index = RelatorioActivity.contadorPeriodo(activity, item.getFuncionarioServico(), item.getIdFuncionarioServico());
                    if (index == -1) {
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
                if (!item.getPermanencia().equals("00:00:00") || item.getPermanencia().equals("00:00:00") && item.getValorRecebido() != 0.0) {
                    for (ServiceCount serviceCount : RelatorioActivity.contagemServicos(activity)) {
                        // Each ServiceCount rises by at most one per attendance, and only when
                        // both the substring test and posicaoList accept the name.
                        if (item.getServicos().contains(serviceCount.getNome()) && RelatorioActivity.posicaoList(activity, serviceCount.getNome(), item.getServicos())) {
                            serviceCount.setQuantidade(serviceCount.getQuantidade() + 1);
                        }
                    }
                }
            }
        }

        // This runs only after every attendance has been added to the commission list, and before
        // the Funcionários section reads getComissao.
        if (AppSettings.funcionarioServicoAtivo) {
            RelatorioActivity.posicaoItems(activity);
            RelatorioActivity.totalDinheiro(activity, RelatorioActivity.totalDebito(activity));
        }
        // The list is checked for null and for being empty before the Convênios header is written,
        // so an empty section is never printed.
        if (Sessao.conveniosAtivos && RelatorioActivity.periodoTexto(activity) != null && RelatorioActivity.periodoTexto(activity).size() > 0) {
            buffer.append("\n\n=============================\n========= Conv\u00eanios ===========\n");
            buffer2.append("\n\n================================\n========== Convenios ==========\n");
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                // Each section sheet follows the same steps: row back to 0, novaAba, createSheet
                // at contadorBloco, a title at row 0, then a header row.
                RelatorioActivity.definirLinha(activity, 0);
                RelatorioActivity.novaAba(activity);
                RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Conv\u00eanios");
                RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Conv\u00eanios");
                // horaFormatada is read as the current row throughout. Adding 2 leaves one empty
                // row, so a title at row 0 puts the headers at row 2.
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "CONV\u00caNIO", activity), 1, "QTD ATENDIMENTOS", activity)
                        .writeLabel(2, RelatorioActivity.horaFormatada(activity), "TOTAL (R$)");
            }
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
                    // Unlike the text, the sheet gets the commission through string concatenation
                    // without %.2f, so 12.5 is written as "12.5".
                    RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "" + current.getComissao());
                }
            }
        }
        buffer.append("\n\n==============================\n=========== Servi\u00e7os ===========\n");
        buffer2.append("\n\n================================\n=========== Servicos ===========\n");
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.definirLinha(activity, 0);
            RelatorioActivity.novaAba(activity);
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Servi\u00e7os realizados");
            ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "SERVI\u00c7O", activity).writeLabel(1, RelatorioActivity.horaFormatada(activity), "QUANTIDADE");
        }
        for (ServiceCount serviceCount : RelatorioActivity.contagemServicos(activity)) {
            // Services that were never counted in this run are left out.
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
        buffer.append("\n\n>> Valor em servi\u00e7os: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.contadorDiario(activity)));
        buffer2.append("\n\n>> Valor servicos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.contadorDiario(activity)));
        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.proximaLinha(activity);
            ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Valor em servi\u00e7os R$", activity)
                    .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.contadorDiario(activity)));
        }
        // Service cost is listed only when it is positive.
        if (RelatorioActivity.servicoList(activity) > 0.0) {
            buffer.append("\n>> Custo servi\u00e7os: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
            buffer2.append("\n>> Custo servicos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Custo em servi\u00e7os R$", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.servicoList(activity)));
            }
        }

        // The open-attendance count decides whether the section is printed. The control numbers
        // come pre-joined from the activity.
        if (RelatorioActivity.switchImprimirDiario(activity) > 0) {
            buffer.append("\n\n=============================\n==== Atendimentos em aberto ====\n - Quantidade: ").append(RelatorioActivity.switchImprimirDiario(activity)).append("\n - N de controle: ").append(RelatorioActivity.buttonDataFinal(activity)).append(".");
            buffer2.append("\n\n================================\n===== Atendimentos em aberto ====\n - Quantidade: ").append(RelatorioActivity.switchImprimirDiario(activity)).append("\n - N de controle: ").append(RelatorioActivity.buttonDataFinal(activity)).append(".");
        }
        // The open-convenio sheet is built only in workbook mode and only when the list exists and
        // is not empty. The text reports get just the count and numbers above.
        if (RelatorioActivity.buttonDataRelatorioDiario(activity) != null && RelatorioActivity.buttonDataRelatorioDiario(activity).size() > 0 && RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.definirLinha(activity, 0);
            RelatorioActivity.indiceColuna(activity);
            RelatorioActivity.novaAba(activity);
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Conv\u00eanios em aberto");
            // The title "CONVÊNIOS COM PAGAMENTO EM ABERTO" is spread over columns 0 to 3.
            ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "CONV\u00caNIOS", activity), 1, "COM", activity), 2, "PAGAMENTO", activity)
                    .writeLabel(3, RelatorioActivity.horaFormatada(activity), "EM ABERTO");
            RelatorioActivity.proximaLinha(activity);
            // These headers must match the cell sequence written for each open item below,
            // including the flag-dependent columns.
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
            if (AppSettings.inicioFimServicoAtivo) {
                ActivityHelpers.updateEntry(activity, ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "IN\u00cdCIO SERVI\u00c7O", activity, activity), RelatorioActivity.dataEntrada(activity), "FIM SERVI\u00c7O", activity);
            }
            double total1 = 0.0;
            double total2 = 0.0;
            String convenioAtual = "";
            // Grouping relies on items with the same convenio being next to each other. If a
            // convenio comes back after another one, it gets a second label row and a separate
            // subtotal. Example: A, A, B, A produces three subtotals.
            for (AtendimentoDto item : RelatorioActivity.buttonDataRelatorioDiario(activity)) {
                RelatorioActivity.proximaLinha(activity);
                RelatorioActivity.indiceColuna(activity);
                // The first item only opens its group label. A subtotal is written only when the
                // convenio changes, and once more after the loop.
                if (convenioAtual.isEmpty()) {
                    RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), item.getConvenio());
                    convenioAtual = item.getConvenio();
                } else if (!convenioAtual.equals(item.getConvenio())) {
                    // Closes the subtotal of the previous convenio before starting the next one
                    ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "Total: R$ ", activity, activity)
                            .writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", total1));
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.indiceColuna(activity);
                    String convenio = item.getConvenio();
                    RelatorioActivity.abaAtual(activity).writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), item.getConvenio());
                    total1 = 0.0;
                    convenioAtual = convenio;
                }
                // total1 is the subtotal of the current convenio group and is reset when the
                // convenio changes. total2 runs across all groups. Both add valorTotal minus
                // desconto, so 120.00 with 20.00 off adds 100.00 to each.
                total1 = item.getValorTotal() + total1 - item.getDesconto();
                total2 = item.getValorTotal() + total2 - item.getDesconto();
                // Product costs of attendances still open with a convenio go into the same
                // accumulator as counted attendances, so they show up in the cost lines below.
                RelatorioActivity.somarCustoProdutos(activity, item.getCustoEmProdutos());
                Date date = DateUtils.parse(item.getDataEntrada());
                String timeFormatted = DateUtils.format("HH:mm:ss", date);
                String dateFormatted = DateUtils.format("dd/MM/yyyy", date);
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
                // Here TOTAL is valorTotal minus desconto, while the daily sheet writes
                // valorRecebido. Example: 120.00 with 20.00 off writes 100.00.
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
            // This closes the last group, which the in-loop change check never reaches. "Total a
            // receber" then shows total2, the sum of every group.
            RelatorioActivity.proximaLinha(activity);
            RelatorioActivity.indiceColuna(activity);
            ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "Total: R$ ", activity, activity)
                    .writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", total1));
            RelatorioActivity.proximaLinha(activity);
            RelatorioActivity.indiceColuna(activity);
            ActivityHelpers.writeHeaderAndAdvance(activity, RelatorioActivity.abaAtual(activity), RelatorioActivity.dataEntrada(activity), "Total a receber: R$ ", activity, activity)
                    .writeLabel(RelatorioActivity.dataEntrada(activity), RelatorioActivity.proximaLinha(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", total2));
        }

        double total3 = 0.0;
        // total3 is declared outside the block because the profit and the ticket read it even when
        // there are no sales.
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
            double total4 = 0.0;
            for (Sale current : RelatorioActivity.switchImprimirSemanal(activity)) {
                buffer.append("\n> ").append(current.getProdutos()).append("\nTotal recebido: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorRecebido()));
                buffer2.append("\n > ").append(ReceiptPrinter.removeAccents(current.getProdutos())).append("\nTotal recebido: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorRecebido()));
                if (current.getValorDesconto() > 0.0) {
                    buffer.append("\nDesconto: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorDesconto()));
                    buffer2.append("\nDesconto: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorDesconto()));
                }
                if (current.getFormaPagamento() == null) {
                    buffer.append("\nPagamento: Em esp\u00e9cie");
                    buffer2.append("\nPagamento: Em especie");
                } else if (!current.getFormaPagamento().equals("Dinheiro") && !current.getFormaPagamento().equals("Dinheiro")) {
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
                if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                    RelatorioActivity.proximaLinha(activity);
                    RelatorioActivity.abaAtual(activity).writeCell(0, RelatorioActivity.horaFormatada(activity), current.getProdutos());
                    // The sheet always writes the discount, "R$ 0.00" included, while the text
                    // shows it only when it is positive.
                    RelatorioActivity.abaAtual(activity).writeCell(1, RelatorioActivity.horaFormatada(activity), "R$ " + String.format(RelatorioActivity.convenioList(activity), "%.2f", current.getValorDesconto()));
                    if (current.getFormaPagamento() == null) {
                        RelatorioActivity.abaAtual(activity).writeCell(2, RelatorioActivity.horaFormatada(activity), "Em esp\u00e9cie");
                    } else if (!current.getFormaPagamento().equals("Dinheiro") && !current.getFormaPagamento().equals("Dinheiro")) {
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
                total3 = current.getValorRecebido() + total3;
                total4 = current.getValorDesconto() + total4;
            }
            buffer.append("\n >> Total em vendas: R$ ");
            Locale locale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{total3}, buffer, "\n >> Tot desconto vendas: R$ ", activity);
            locale = ActivityHelpers.appendFormattedAndLabel(locale, "%.2f", new Object[]{total4}, buffer, "\n >> Tot custo produtos: R$ ", activity);
            locale = ActivityHelpers.appendFormattedAndLabel(locale, "%.2f", new Object[]{RelatorioActivity.custoProdutosVendas(activity)}, buffer, "\n >> Lucro: R$ ", activity);
            // Sales profit is received minus discounts minus product cost. Example: 200.00
            // received, 20.00 discount and 80.00 cost print 100.00. The same netSales feeds the
            // text, the print and the sheet.
            double netSales = total3 - total4;
            buffer.append(String.format(locale, "%.2f", netSales - RelatorioActivity.custoProdutosVendas(activity)));
            buffer2.append("\n >> Total em vendas: RS ");
            Locale locale2 = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{total3}, buffer2, "\n >> Tot desconto vendas: RS ", activity);
            locale2 = ActivityHelpers.appendFormattedAndLabel(locale2, "%.2f", new Object[]{total4}, buffer2, "\n >> Tot custo produtos: RS ", activity);
            locale2 = ActivityHelpers.appendFormattedAndLabel(locale2, "%.2f", new Object[]{RelatorioActivity.custoProdutosVendas(activity)}, buffer2, "\n >> Lucro: RS ", activity);
            buffer2.append(String.format(locale2, "%.2f", netSales - RelatorioActivity.custoProdutosVendas(activity)));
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
        // No new sheet is opened here. Product rows go two rows below whatever sheet was opened
        // last, which is Vendas diretas when there were direct sales.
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
            buffer.append("\n\n>> Valor em produtos: R$ ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
            buffer2.append("\n\n>> Valor produtos: RS ").append(String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
            if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
                RelatorioActivity.proximaLinha(activity);
                ActivityHelpers.addEntryAndReturn(activity, RelatorioActivity.abaAtual(activity), 0, "Valor em produtos R$", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), String.format(RelatorioActivity.convenioList(activity), "%.2f", RelatorioActivity.funcionarioRows(activity)));
            }
            buffer.append("\n>> Custo produtos: R$ ");
            Locale locale = RelatorioActivity.convenioList(activity);
            // Product cost is always custoProdutosVendas plus filtroTexto. The same sum is used in
            // the text summary, the print summary and the Resumo sheet.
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
        double total5 = 0.0;
        // total5 stays 0.0 without expenses and still enters the profit and the summaries.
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
        buffer.append("\n\n=============================\n========== RESUMO ===========");
        if (scheduledCount > 0) {
            buffer.append("\nQtd atendimentos agendados: ").append(scheduledCount).append("\n=============================");
        }
        if (discountedCount > 0) {
            buffer.append("\nQuantidade descontos: ").append(discountedCount).append("\nTotal em descontos: R$ ");
            StringUtils.appendFormatted(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{discountTotalA}, buffer, "\n=============================");
        }
        if (AppSettings.funcionarioServicoAtivo && RelatorioActivity.posicaoListener(activity) > 0.0) {
            buffer.append("\nTotal em comiss\u00f5es: R$ ");
            StringUtils.appendFormatted(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.posicaoListener(activity)}, buffer, "\n=============================");
        }
        // Each appendFormattedAndLabel call writes the pending value, appends the next label and
        // returns the Locale for the following value. Cash, debit, credit and PIX are always
        // printed, even at zero.
        buffer.append("\nEm esp\u00e9cie: R$ ");
        Locale summaryLocale = ActivityHelpers.appendFormattedAndLabel(RelatorioActivity.convenioList(activity), "%.2f", new Object[]{RelatorioActivity.spinnerConveniosDiario(activity)}, buffer, "\nCart\u00e3o de d\u00e9bito: R$ ", activity);
        summaryLocale = ActivityHelpers.appendFormattedAndLabel(summaryLocale, "%.2f", new Object[]{RelatorioActivity.checkBoxSimplificado(activity)}, buffer, "\nCart\u00e3o de cr\u00e9dito: R$ ", activity);
        summaryLocale = ActivityHelpers.appendFormattedAndLabel(summaryLocale, "%.2f", new Object[]{RelatorioActivity.spinnerConveniosSemanal(activity)}, buffer, "\nPIX: R$ ", activity);
        buffer.append(String.format(summaryLocale, "%.2f", RelatorioActivity.despesasRef(activity)));
        // Extra methods appear only with outrasFormasPagamentoAtivo set and only when their sum is
        // above zero.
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
        buffer.append("\nTotal: R$ ");
        Locale totalLocale = RelatorioActivity.convenioList(activity);
        // Total adds filtroTexto, custoProdutosVendas and servicoList back onto the value printed
        // next as Lucro. Total minus Lucro always equals those three costs. Example: Lucro 100.00
        // with costs 20.00, 10.00 and 5.00 prints Total 135.00.
        double grandTotal = RelatorioActivity.spreadsheetWriter(activity);
        grandTotal = RelatorioActivity.filtroTexto(activity) + grandTotal;
        grandTotal = RelatorioActivity.custoProdutosVendas(activity) + grandTotal;
        grandTotal = RelatorioActivity.servicoList(activity) + grandTotal;
        totalLocale = ActivityHelpers.appendFormattedAndLabel(totalLocale, "%.2f", new Object[]{grandTotal}, buffer, "\nLucro: R$ ", activity);
        totalLocale = ActivityHelpers.appendFormattedAndLabel(totalLocale, "%.2f", new Object[]{RelatorioActivity.spreadsheetWriter(activity)}, buffer, "\n=============================\nTicket m\u00e9dio atend.: R$ ", activity);
        // The average ticket is Lucro minus direct-sale receipts, plus filtroTexto and
        // servicoList, divided by the counted attendances. custoProdutosVendas is not added back.
        // Example: 100.00 - 30.00 + 10.00 + 5.00 = 85.00 over 5 attendances gives 17.00.
        double ticketBase = RelatorioActivity.spreadsheetWriter(activity) - total3;
        ticketBase = RelatorioActivity.filtroTexto(activity) + ticketBase;
        ticketBase = RelatorioActivity.servicoList(activity) + ticketBase;
        // controlCount becomes a double, so with no counted attendances the division gives NaN or
        // Infinity instead of throwing, and that text is what gets printed.
        double attendances = controlCount;
        buffer.append(String.format(totalLocale, "%.2f", ticketBase / attendances));
        buffer.append("\nQtd de atendimentos: ").append(controlCount).append("\n=============================\n\n\n\n");

        if (RelatorioActivity.posicaoListenerA(activity).isChecked()) {
            RelatorioActivity.definirLinha(activity, 0);
            RelatorioActivity.novaAba(activity);
            RelatorioActivity.abaAtual(activity).createSheet(RelatorioActivity.contadorBloco(activity), "Resumo");
            RelatorioActivity.abaAtual(activity).writeLabel(0, RelatorioActivity.horaFormatada(activity), "Resumo");
            // The scheduled count row is written only when the count is positive, so every row
            // after it moves up when it is skipped.
            if (scheduledCount > 0) {
                RelatorioActivity.definirLinha(activity, RelatorioActivity.horaFormatada(activity) + 2);
                ActivityHelpers.writeSummaryLabel(activity, RelatorioActivity.abaAtual(activity), 0, "Qtd atendimentos agendados", activity)
                        .writeCell(1, RelatorioActivity.horaFormatada(activity), "" + scheduledCount);
            }
            // The sheet always writes the discount count and total, even at zero, while the text
            // shows them only when discountedCount is positive.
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
            // Each summary row gets its label in column 0 and its formatted value in column 1 on
            // the row read just before.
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
                // In the sheet, PIX is listed only among the optional methods, and only when it is
                // above zero. The text summaries always print it.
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
            // These are the same four terms as the text Total, so the sheet and the text agree.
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
            // This is the same formula and divisor as the text ticket, so the same zero-attendance
            // behaviour applies.
            double sheetTicket = RelatorioActivity.spreadsheetWriter(activity) - total3;
            sheetTicket = RelatorioActivity.filtroTexto(activity) + sheetTicket;
            sheetTicket = RelatorioActivity.servicoList(activity) + sheetTicket;
            ActivityHelpers.writeSummaryLabel(activity, ActivityHelpers.writeFormattedAndNextRow(locale, "%.2f", new Object[]{sheetTicket / attendances}, sheet, 1, row, activity, activity), 0, "Total de atendimentos", activity)
                    .writeCell(1, RelatorioActivity.horaFormatada(activity), "" + controlCount);
            // createSheet is always given contadorBloco as its index, so the inclusive bound
            // reaches the last sheet created. Every sheet gets its columns sized before the single
            // write.
            for (int k = 0; k <= RelatorioActivity.contadorBloco(activity); k++) {
                RelatorioActivity.abaAtual(activity).selectSheet(k);
                RelatorioActivity.abaAtual(activity).autoSizeColumns(((ColumnInfo) RelatorioActivity.abaAtual(activity).getCurrentSheet()).getColumnCount());
            }
            // Everything has to be written before close. No sheet call follows, and the switch is
            // unchecked, so the next run only exports if it is checked again.
            RelatorioActivity.abaAtual(activity).write();
            RelatorioActivity.abaAtual(activity).close();
            RelatorioActivity.posicaoListenerA(activity).setChecked(false);
        }

        // The print summary mirrors the screen summary, with accent-free labels and "RS".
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
        // The print shows service cost only when it is positive, while the screen always shows it.
        // In the other direction, the print always shows the products value, while the screen
        // shows it only with produtosAtivos.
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
        RelatorioActivity.colunaAtual(activity).dismiss();
        // The on-screen text is the shared header followed by the accented buffer. buffer2, the
        // accent-free one, only leaves through the file export.
        RelatorioActivity.totalCartao(activity, buffer3.toString() + buffer.toString());
        // The header is exported before the report body. The switch is unchecked only when both
        // exports succeed. On IOException the trace is printed and the switch stays checked.
        if (RelatorioActivity.totalEspecieCredito(activity).isChecked()) {
            try {
                FileExporter.exportHeader(buffer3.toString());
                FileExporter.exportReport(buffer2.toString());
                RelatorioActivity.totalEspecieCredito(activity).setChecked(false);
            } catch (IOException error) {
                error.printStackTrace();
            }
        }
        // The service counts live on the activity and are only reset here. Without this, a second
        // run would add to the first run's counts. The other lists filled above are not cleared in
        // this method.
        for (ServiceCount serviceCount : RelatorioActivity.contagemServicos(activity)) {
            serviceCount.setQuantidade(0);
        }
    }
}
