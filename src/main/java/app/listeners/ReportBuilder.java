/*
 * Handles the database read for one day of a report period. Each child of the snapshot is mapped
 * to an AtendimentoDto, filtered, and added to counters, totals, service and product counts and
 * commission entries held on the shared RelatorioActivity, so every listener of the period feeds
 * the same state. The mode picks the filter: 1 keeps the selected agreement, 0 keeps every
 * attendance, and any other value keeps the selected employee. A day with at least one kept
 * attendance adds one text line and, when the period switch is on, one spreadsheet row. The call
 * whose date equals lastDate writes the closing sections from whatever the activity holds at that
 * moment.
 */
package app.listeners;

import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import util.StringUtils;
import util.DateUtils;
import app.export.FileExporter;
import config.AppSettings;
import sheet.ReportSheet;
import app.format.ReceiptPrinter;
import app.comprovante.Commission;
import app.comprovante.ProductCount;
import app.comprovante.ServiceCount;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.Locale;

/**
 * Listener da leitura de um dia do período: acumula os atendimentos do dia na
 * activity e, ao receber o último dia do período, monta o relatório em texto e,
 * se marcado, na planilha. A data do dia e a última data do período são
 * guardadas por valor no construtor.
 */
public final class ReportBuilder implements ValueEventListener {

    /**
     * Holds all accumulated state: counters, totals, service and product lists, commission
     * entries, the text builder and the spreadsheet writer. Every builder of the period adds to
     * this one object, and nothing here resets the totals between days.
     */
    public final RelatorioActivity activity;
    /**
     * The day this listener reads. It is written raw into spreadsheet column 0, its first five
     * characters start the text line, and with hyphens turned into slashes it is handed to
     * DateUtils.parseData.
     */
    public final String date;
    /**
     * Compared with date through equals. Only the call where the two strings are equal runs the
     * closing block, so a listener for any other day only accumulates.
     */
    public final String lastDate;

    /** Qual acúmulo este builder executa — ver constantes abaixo. */
    public final int mode;
    /** Acúmulo geral: todos os atendimentos, serviços e comissões. */
    private static final int MODE_DETAILED = 0;
    /** Acúmulo restrito ao convênio selecionado. */
    private static final int MODE_BY_AGREEMENT = 1;

    /**
     * Stores the four values with no checks. A mode other than 0 or 1 is not rejected; it is
     * routed to the per-employee accumulation.
     */
    public ReportBuilder(RelatorioActivity activity, String date, String lastDate, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.date = date;
        this.lastDate = lastDate;
    }

    /**
     * Entry point for each day's snapshot. In mode 0 the general accumulation runs inline below;
     * the other modes return through their own private methods and never reach that code.
     */
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // The dispatch order matters. Mode 1 is tested first, and every value left that is not 0
        // goes to collectByEmployee. Example: mode 2 or mode -1 both take the employee path.
        if (mode == MODE_BY_AGREEMENT) {
            collectByAgreement(dataSnapshot);
            return;
        }
        // Qualquer outro modo que não o geral: acúmulo por funcionário
        if (mode != MODE_DETAILED) {
            collectByEmployee(dataSnapshot);
            return;
        }

        // flagDiaAtual becomes true as soon as one attendance passes the filter. Without any such
        // attendance no day line or spreadsheet row is written for this date. totalDia is local to
        // this call and sums only this day.
        boolean flagDiaAtual = false;
        double totalDia = 0.0;

        // Each child is one attendance record. getValue maps it onto AtendimentoDto through
        // Firebase's class mapping.
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            AtendimentoDto atendimento = snapshot.getValue(AtendimentoDto.class);

            // Ignora atendimento sem permanência, exceto quando houve valor recebido
            if (atendimento.getPermanencia().equals("00:00:00")) {
                // Worked cases: permanence "00:00:00" with 15.0 received is kept; "00:00:00" with
                // 0 received is skipped; any other permanence string is kept whatever the amount.
                if (!(atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0)) {
                    continue;
                }
            }

            // Only valorRecebido adds to the day's sum. The period totals on the activity are
            // updated once after the loop, not per attendance.
            totalDia += atendimento.getValorRecebido();
            // In this mode the service cost goes through RelatorioActivity.somarCustoServico
            // instead of being added to totalCustoServicos here, as the other two modes do.
            RelatorioActivity.somarCustoServico(activity, atendimento.getCustoEmServicos());
            // Counts kept attendances over the whole period. The closing block divides by this
            // count to get the average ticket.
            activity.contadorAtendimentos = activity.contadorAtendimentos + 1;

            // A service counts only when two tests both pass. The first is a plain substring test
            // on the services string; the second is servicoCorresponde. Example: "Corte" is
            // contained in "Corte, Barba", and servicoCorresponde then decides whether the
            // increment happens.
            for (ServiceCount s : activity.posicaoList) {
                if (atendimento.getServicos().contains(s.nome)) {
                    // Confere a correspondência do nome do serviço
                    if (RelatorioActivity.servicoCorresponde(activity, s.nome, atendimento.getServicos())) {
                        s.quantidade++;
                    }
                }
            }

            // Products are merged only for a non-null, non-empty list. contadorPeriodo counts
            // attendances that sold something, not product units. Product cost is added only
            // inside this branch, so an attendance with no product list adds no product cost in
            // this mode.
            if (atendimento.getProdutosSelecionados() != null && !atendimento.getProdutosSelecionados().isEmpty()) {
                String produtos = atendimento.getProdutosSelecionados();

                RelatorioActivity.collectProducts(activity, produtos, activity.posicaoItems);
                activity.contadorPeriodo++;

                activity.totalCustoProdutos += atendimento.getCustoEmProdutos();
            }

            // Commission entries are kept only when the global setting is on and the attendance
            // names an employee. Blank or null names are left out of the commission list.
            if (AppSettings.comissoesHabilitadas) {
                if (atendimento.getFuncionarioServico() != null && !atendimento.getFuncionarioServico().isEmpty()) {
                    // Looks up an existing entry by name and id. -1 means the employee has no
                    // entry yet for this period.
                    int index = RelatorioActivity.indexOfFuncionario(activity, atendimento.getFuncionarioServico(), atendimento.getIdFuncionarioServico());
                    if (index == -1) {
                        // A new entry starts with one service, type "valor fixo", value 0.0, and
                        // the attendance's service value as its base. The amount itself is only
                        // worked out by calcularComissoes at closing.
                        Commission commission = new Commission(atendimento.getFuncionarioServico());
                        commission.quantidade = 1;
                        commission.tipo = "valor fixo";
                        commission.valor = 0.0;
                        commission.baseCalculo = atendimento.getValorEmServicos();
                        activity.comissoes.add(commission);
                    } else {
                        // An existing entry gains one service, and the service value is added to
                        // its base. Example: attendances worth 50.0 and 30.0 give quantidade 2 and
                        // baseCalculo 80.0.
                        activity.comissoes.get(index).quantidade = activity.comissoes.get(index).quantidade + 1;
                        activity.comissoes.get(index).baseCalculo = atendimento.getValorEmServicos()
                                + activity.comissoes.get(index).baseCalculo;
                    }
                }
            }

            // Payment-type totals and the per-attendance totals are handed to the activity. These
            // feed the getters read in the closing sections.
            RelatorioActivity.somarPagamentos(activity, atendimento);
            RelatorioActivity.somarAtendimento(activity, atendimento);

            // Set only after every step for the attendance has run, so a day line appears only
            // when something was actually accumulated.
            flagDiaAtual = true;
        }

        // Runs once per day with data. It adds the day's sum to both activity.totalDia and
        // totalArrecadado, then appends a line made of the first five characters of date, the
        // formatted date without accents, and the sum.
        if (flagDiaAtual) {
            activity.totalDia += totalDia;
            String inicio = date.substring(0, 5);
            // Hyphens are replaced with slashes before parsing, so date is expected in a
            // hyphen-separated form that becomes the parser's slash form.
            String dataFormatada = DateUtils.formatarData(DateUtils.parseData(
                    date.replaceAll("-", "/")));
            activity.totalArrecadado += totalDia;
            // Formatted once with the activity's locale and reused in the text and the sheet, so
            // both show the same figure. Example: 123.456 becomes 123.46, or 123,46 in a comma
            // locale.
            String totalFormatado = String.format(activity.locale, "%.2f", totalDia);
            // Accents are removed only for the text report. The spreadsheet row below keeps the
            // accented date.
            activity.relatorioTexto.append("\n ").append(inicio).append(" - ").append(ReceiptPrinter.removeAccents(dataFormatada)).append(": R$ ").append(totalFormatado);

            // Preencher planilha detalhado
            if (activity.switchPlanilhaPeriodo.isChecked()) {
                // Tab 0 is selected before every write because the employees section may have
                // created a later tab. linhaPlanilha is incremented first, so each day takes the
                // next row: column 0 raw date, 1 formatted date, 2 day total.
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, date);
                activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, dataFormatada);
                activity.spreadsheetWriter.writeCell(2, activity.linhaPlanilha, totalFormatado);
            }

        }

        // Closing block. It reads the period totals as they stand when this call runs, so only
        // days processed before it are in the closing figures.
        if (date.equals(lastDate)) {

            if (AppSettings.comissoesHabilitadas) {
                // Commissions are computed before the employees section below prints
                // commission.comissao for each entry. The result of calcularValorFinal is stored
                // on the activity.
                RelatorioActivity.calcularComissoes(activity);
                activity.valorFinal = RelatorioActivity.calcularValorFinal(activity);
            }

            StringBuilder sb = activity.relatorioTexto;
            // Closes the day list and opens the totals box. The collected total follows with two
            // decimals, and then the closing separator.
            StringUtils.appendStrings(sb, "\n-----------------------------",
                    "\n\n=======================",
                    "\nTot arrecad serv: R$ ");
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalArrecadado}, sb, "\n=======================");

            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                // Adding two leaves one blank row between the last day row and the total row.
                activity.linhaPlanilha += 2;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Total arrecadado em serviços R$");
                // The sheet gets the raw double through string concatenation, not the two-decimal
                // form. Example: 1234.5 is written as 1234.5.
                activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, "" + activity.totalArrecadado);
            }

            // Starts the services table on tab 0. It skips one blank row, writes a title, then a
            // header row; the service rows below continue from this linhaPlanilha.
            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha += 2;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Serviços realizados");
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "SERVIÇO");
                activity.spreadsheetWriter.writeHeader(1, activity.linhaPlanilha, "QUANTIDADE");
            }

            StringUtils.appendStrings(activity.relatorioTexto, "\n",
                    "\n********  Servicos  *********",
                    "\n-----------------------------");
            // Only services with a positive count are listed, in list order. Each one appears in
            // the text and, when the switch is on, as a two-column row.
            for (ServiceCount servico : activity.posicaoList) {
                if (servico.quantidade > 0) {
                    activity.relatorioTexto.append("\n>> ").append(ReceiptPrinter.removeAccents(servico.nome)).append("\nQuantidade: ").append(servico.quantidade);
                    if (activity.switchPlanilhaPeriodo.isChecked()) {
                        activity.spreadsheetWriter.selectIndex(0);
                        activity.linhaPlanilha++;
                        activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, servico.nome);
                        activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, "" + servico.quantidade);
                    }
                }
            }
            // The service cost line appears only when the total is positive. Its sheet value uses
            // the same two-decimal locale format as the text.
            if (activity.totalCustoServicos > 0) {
                activity.relatorioTexto.append("\n\n>> Custo servicos: RS ").append(String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0);
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, "Custo serviços R$");
                    activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                }
            }

            // Zera as quantidades de serviços para o próximo relatório
            for (ServiceCount servico : activity.posicaoList) {
                // The counts are cleared only after both the text and the sheet have read them.
                // Clearing earlier would print an empty services list.
                servico.quantidade = 0;
            }

            // Imprime relatório funcionários que prestaram serviço
            if (AppSettings.comissoesHabilitadas) {
                // Lists every commission entry gathered during the period. The whole section
                // depends on the same global setting that controlled collection.
                StringUtils.appendStrings(activity.relatorioTexto, "\n",
                        "\n*******  Funcionarios  ********",
                        "\n-----------------------------");

                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    // Criar nova aba
                    activity.contadorBloco = 0;
                    // abaAtual is pre-incremented, so the employees tab gets the index after the
                    // previous one. contadorBloco is reset to 0 and serves as the row counter on
                    // that tab: title at row 0, headers at row 2.
                    int novaAba = ++activity.abaAtual;
                    activity.spreadsheetWriter.writeTitle(novaAba, "Funcionários");

                    // Cabeçalhos
                    activity.spreadsheetWriter.writeHeader(0, activity.contadorBloco, "Funcionários");
                    activity.contadorBloco += 2;
                    activity.spreadsheetWriter.writeHeader(0, activity.contadorBloco, "FUNCIONÁRIO");
                    activity.spreadsheetWriter.writeHeader(1, activity.contadorBloco, "QUANTIDADE SERVIÇOS");
                    activity.spreadsheetWriter.writeHeader(2, activity.contadorBloco, "COMISSÃO");
                }

                // Each entry prints its name without accents, the number of services and the
                // commission with two decimals. The sheet gets the commission as a raw double
                // string.
                for (Commission commission : activity.comissoes) {
                    activity.relatorioTexto
                            .append("\n\n >> ").append(ReceiptPrinter.removeAccents(commission.nome))
                            .append("\n > Qtd servico(s): ").append(commission.quantidade)
                            .append("\n > Comissao: R$ ").append(String.format(activity.locale, "%.2f", commission.comissao));

                    if (activity.switchPlanilhaPeriodo.isChecked()) {
                        // Incremented before writing, so the first employee lands on row 3, just
                        // under the headers. Example: three entries fill rows 3, 4 and 5.
                        activity.contadorBloco++;
                        activity.spreadsheetWriter.writeCell(0, activity.contadorBloco, commission.nome);
                        activity.spreadsheetWriter.writeCell(1, activity.contadorBloco, "" + commission.quantidade);
                        activity.spreadsheetWriter.writeCell(2, activity.contadorBloco, "" + commission.comissao);
                    }
                }

            }
        }

    }

    /**
     * Acúmulo restrito ao funcionário selecionado: entram os atendimentos cujo
     * funcionário bate pelo nome (com id igual ou em branco) ou pelo id, e a
     * comissão é calculada só para esse funcionário.
     */
    private void collectByEmployee(DataSnapshot dataSnapshot) {
        // Same per-day accumulation as the general mode, with an employee filter in front and one
        // shared commission object instead of a list.
        boolean flagDiaAtual = false;
        double totalDia = 0.0;

        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            AtendimentoDto atendimento = snapshot.getValue(AtendimentoDto.class);

            // Casa pelo nome do funcionário (com id igual ou em branco) ou pelo id.
            // Ignora atendimento sem permanência, exceto quando houve valor recebido.
            String nomeAtendimento = atendimento.getFuncionarioServico() == null ? "" : atendimento.getFuncionarioServico();
            String idAtendimento = atendimento.getIdFuncionarioServico() == null ? "" : atendimento.getIdFuncionarioServico();
            // The name match needs the name to equal filtroTexto and the id to be either the
            // selected login or blank. Example: same name with id "a" while the login is "b" fails
            // here.
            boolean nomeCoincide = nomeAtendimento.equals(activity.filtroTexto)
                    && (idAtendimento.equals(activity.comissaoFuncionario.login)
                    || idAtendimento.isEmpty());
            // An id match is enough on its own, whatever the name. A blank id matches only
            // through the name.
            boolean idCoincide = !idAtendimento.isEmpty() && idAtendimento.equals(activity.comissaoFuncionario.login);
            // Worked cases: same name and blank id passes through the name; blank name and id
            // equal to the login passes through the id; different name and different non-blank id
            // is skipped.
            if (!(nomeCoincide || idCoincide)) {
                continue;
            }

            if (atendimento.getPermanencia().equals("00:00:00")) {
                // Same permanence rule as the general mode. A zero permanence is kept only when
                // some amount was received.
                if (!(atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0)) {
                    continue;
                }
            }

            totalDia += atendimento.getValorRecebido();
            activity.contadorAtendimentos = activity.contadorAtendimentos + 1;

            // Both costs are added here for every kept attendance. Product cost is counted even
            // when the attendance lists no products.
            activity.totalCustoProdutos += atendimento.getCustoEmProdutos();
            activity.totalCustoServicos += atendimento.getCustoEmServicos();

            // Same two-step service match: the substring test, then servicoCorresponde, before the
            // count goes up.
            for (ServiceCount s : activity.posicaoList) {
                if (atendimento.getServicos().contains(s.nome)) {
                    // Confere a correspondência do nome do serviço
                    if (RelatorioActivity.servicoCorresponde(activity, s.nome, atendimento.getServicos())) {
                        s.quantidade++;
                    }
                }
            }

            // contadorPeriodo counts attendances with a product list. That count is printed later
            // as the number of sales.
            if (atendimento.getProdutosSelecionados() != null && !atendimento.getProdutosSelecionados().isEmpty()) {
                RelatorioActivity.collectProducts(activity, atendimento.getProdutosSelecionados(), activity.posicaoItems);
                activity.contadorPeriodo++;
            }

            if (AppSettings.comissoesHabilitadas) {
                if (atendimento.getFuncionarioServico() != null && !atendimento.getFuncionarioServico().equals("")) {
                    // Everything goes into the single comissaoFuncionario object. An attendance
                    // matched only by id with a blank name still adds to the money totals but not
                    // to the commission base or service count.
                    activity.comissaoFuncionario.baseCalculo = atendimento.getValorEmServicos() + activity.comissaoFuncionario.baseCalculo;
                    activity.comissaoFuncionario.quantidade++;
                }
            }

            // Payment and attendance totals are delegated exactly as in the other modes.
            RelatorioActivity.somarPagamentos(activity, atendimento);
            RelatorioActivity.somarAtendimento(activity, atendimento);

            flagDiaAtual = true;
        }

        // Builds the day line and row the same way as the general mode. Here the two-decimal
        // string is formatted separately for the text and the sheet.
        if (flagDiaAtual) {
            activity.totalDia += totalDia;
            String inicio = date.substring(0, 5);
            String dataFormatada = DateUtils.formatarData(DateUtils.parseData(date.replaceAll("-", "/")));
            activity.totalArrecadado += totalDia;
            StringBuilder sb = activity.relatorioTexto;
            sb.append("\n ").append(inicio).append(" - ").append(ReceiptPrinter.removeAccents(dataFormatada)).append(": R$ ").append(String.format(activity.locale, "%.2f", totalDia));

            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, date);
                activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, dataFormatada);
                activity.spreadsheetWriter.writeCell(2, activity.linhaPlanilha, String.format(activity.locale, "%.2f", totalDia));
            }
        }

        if (date.equals(lastDate)) {

            // Computes the one commission. With type "valor fixo" it is value × quantity; any
            // other type is treated as a percentage of the base. Example: 5.0 × 12 services gives
            // 60.0, and 10 % of 800.0 gives 80.0.
            if (AppSettings.comissoesHabilitadas) {
                if (activity.comissaoFuncionario.tipo.equals("valor fixo")) {
                    activity.comissaoFuncionario.comissao = activity.comissaoFuncionario.valor * (double) activity.comissaoFuncionario.quantidade;
                } else {
                    activity.comissaoFuncionario.comissao = activity.comissaoFuncionario.valor / 100.0 * activity.comissaoFuncionario.baseCalculo;
                }
            }

            // The services header is written on tab 0 before the employees tab is created. The
            // service rows that follow select tab 0 again and continue from linhaPlanilha, so they
            // still land under this header.
            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha += 2;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Serviços realizados");
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "SERVIÇO");
                activity.spreadsheetWriter.writeHeader(1, activity.linhaPlanilha, "QUANTIDADE");
            }

            // Comissão do funcionário selecionado
            if (AppSettings.comissoesHabilitadas) {
                // Prints only the selected employee, not a list.
                StringUtils.appendStrings(activity.relatorioTexto, "\n",
                        "\n******  Funcionarios  *******",
                        "\n-----------------------------");

                // Creates the employees tab with the same layout as the general mode: title at row
                // 0, headers at row 2, and contadorBloco as the row counter.
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.contadorBloco = 0;
                    int novaAba = ++activity.abaAtual;
                    activity.spreadsheetWriter.writeTitle(novaAba, "Funcionários");
                    activity.spreadsheetWriter.writeHeader(0, activity.contadorBloco, "Funcionários");
                    activity.contadorBloco += 2;
                    activity.spreadsheetWriter.writeHeader(0, activity.contadorBloco, "FUNCIONÁRIO");
                    activity.spreadsheetWriter.writeHeader(1, activity.contadorBloco, "QUANTIDADE SERVIÇOS");
                    activity.spreadsheetWriter.writeHeader(2, activity.contadorBloco, "COMISSÃO");
                }

                activity.relatorioTexto
                        .append("\n\n >> ").append(ReceiptPrinter.removeAccents(activity.comissaoFuncionario.nome))
                        .append("\n > Qtd servico(s): ").append(activity.comissaoFuncionario.quantidade);
                // Formatted once and shared, so here the sheet gets the same two-decimal text as
                // the report.
                String comissaoFormatada = String.format(activity.locale, "%.2f", activity.comissaoFuncionario.comissao);
                activity.relatorioTexto.append("\n > Comissao: R$ " + comissaoFormatada);

                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.contadorBloco++;
                    activity.spreadsheetWriter.writeCell(0, activity.contadorBloco, activity.comissaoFuncionario.nome);
                    activity.spreadsheetWriter.writeCell(1, activity.contadorBloco, "" + activity.comissaoFuncionario.quantidade);
                    activity.spreadsheetWriter.writeCell(2, activity.contadorBloco, comissaoFormatada);
                }
            }

            // Services are listed after the employee section in this mode, using the counts
            // gathered over the period.
            StringUtils.appendStrings(activity.relatorioTexto, "\n",
                    "\n********  Servicos  *********",
                    "\n-----------------------------");
            for (ServiceCount servico : activity.posicaoList) {
                if (servico.quantidade > 0) {
                    activity.relatorioTexto.append("\n>> ").append(ReceiptPrinter.removeAccents(servico.nome)).append("\nQuantidade: ").append(servico.quantidade);
                    if (activity.switchPlanilhaPeriodo.isChecked()) {
                        activity.spreadsheetWriter.selectIndex(0);
                        activity.linhaPlanilha++;
                        activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, servico.nome);
                        activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, "" + servico.quantidade);
                    }
                }
            }
            if (activity.totalCustoServicos > 0) {
                activity.relatorioTexto.append("\n\n>> Custo servicos: RS ").append(String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0);
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, "Custo serviços R$");
                    activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                }
            }

            // The sales section appears only when at least one product was collected. With an
            // empty list the product cost is not shown inside it.
            if (activity.posicaoItems.size() > 0) {
                StringUtils.appendStrings(activity.relatorioTexto, "\n",
                        "\n*********  Vendas  **********",
                        "\n-----------------------------");

                // Skips one blank row before the "Vendas" title and then moves one row further.
                // The next block advances again before writing its own title.
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0);
                    activity.linhaPlanilha += 2;
                    activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Vendas");
                    activity.linhaPlanilha++;
                }

                activity.relatorioTexto.append("\n> Relacao Produto x Quantidade <");

                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0);
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Relação: Produto x Quantidade");
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Produto");
                    activity.spreadsheetWriter.writeHeader(1, activity.linhaPlanilha, "Quantidade");
                }

                // The text uses produto.nome without removing accents, unlike service names. In
                // the sheet, novaLinha is called both before and after each product's cells, and
                // the cells go to the row linhaAtual reports between those calls.
                for (ProductCount produto : activity.posicaoItems) {
                    activity.relatorioTexto.append("\n>> ").append(produto.nome).append("\nQuantidade: ").append(produto.quantidade);
                    if (activity.switchPlanilhaPeriodo.isChecked()) {
                        RelatorioActivity.planilhaAtual(activity).selectIndex(0);
                        RelatorioActivity.novaLinha(activity);
                        RelatorioActivity.planilhaAtual(activity).writeCell(0, RelatorioActivity.linhaAtual(activity), produto.getNome());
                        RelatorioActivity.planilhaAtual(activity).writeCell(1, RelatorioActivity.linhaAtual(activity), "" + produto.getQuantidade());
                        RelatorioActivity.novaLinha(activity);
                    }
                }

                // The product cost printed here comes from the field accumulated in the loop. The
                // sheet row uses getCustoProdutos instead, written through ReportRows with an "R$
                // " prefix.
                activity.relatorioTexto.append("\n\n>> Custo produtos: R$ ").append(String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    RelatorioActivity.planilhaAtual(activity).selectIndex(0);
                    RelatorioActivity.novaLinha(activity);
                    ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Custo produtos", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity), "R$ " +
                            String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getCustoProdutos(activity)));
                    RelatorioActivity.novaLinha(activity);
                }
            }

            // Turns totalArrecadado into a net figure: gross minus commission minus both costs.
            // Example: 1000 received, commission 60, products 100, services 40 gives 800. That net
            // value is printed later as the profit.
            activity.totalArrecadado = activity.totalArrecadado - activity.comissaoFuncionario.comissao - activity.totalCustoProdutos - activity.totalCustoServicos;

            activity.relatorioTexto.append("\n-----------------------------");
            StringBuilder sb = activity.relatorioTexto;
            // Four payment totals are always printed, even when zero: cash, debit, credit card and
            // PIX.
            StringUtils.appendStrings(sb, "\n\n=======================",
                    "\nTotal por forma de pagamento",
                    "\nEm especie:        R$ ");
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalDinheiro}, sb, "\nDebito:            R$ ");
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalDebito}, sb, "\nCartao de credito: R$ ");
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalCartao}, sb, "\nPIX:               R$ ");
            sb.append(String.format(activity.locale, "%.2f", activity.totalPix));

            // Further payment kinds appear only when detailed payments are enabled and each total
            // is positive.
            if (AppSettings.pagamentosDetalhados) {
                if (activity.totalEspecieCredito > 0) sb.append("\nEm espec. + Cred.: R$ ").append(String.format(activity.locale, "%.2f", activity.totalEspecieCredito));
                if (activity.totalTransferencia > 0) sb.append("\nTransferencia:     R$ ").append(String.format(activity.locale, "%.2f", activity.totalTransferencia));
                if (activity.totalBoleto > 0) sb.append("\nBoleto:            R$ ").append(String.format(activity.locale, "%.2f", activity.totalBoleto));
                if (activity.totalCheque > 0) sb.append("\nCheque:            R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f" , RelatorioActivity.getTotalCheque(activity)));
                if (RelatorioActivity.getTotalPicPay(activity) > 0) sb.append("\nPicPay:            R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f" , RelatorioActivity.getTotalPicPay(activity)));
                if (RelatorioActivity.getTotalMercadoPago(activity) > 0) sb.append("\nMercado Pago:      R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f" , RelatorioActivity.getTotalMercadoPago(activity)));
                if (RelatorioActivity.getTotalTicketLog(activity) > 0) sb.append("\nTicket Log:        R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f" , RelatorioActivity.getTotalTicketLog(activity)));
                if (RelatorioActivity.getTotalOutrasOpcoes(activity) > 0) sb.append("\nOutras opcoes pgmt:R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f" , RelatorioActivity.getTotalOutrasOpcoes(activity)));
            }

            // The commission total line appears only when commissions are on and the employee
            // earned more than zero.
            if (AppSettings.comissoesHabilitadas && activity.comissaoFuncionario.comissao > 0) {
                sb.append("\n=======================").append("\nTotal em comissoes: R$ ").append(String.format(activity.locale, "%.2f", activity.comissaoFuncionario.comissao));
            }

            // Uses the count of attendances with products, not the number of units sold.
            if (activity.contadorPeriodo > 0) {
                sb.append("\n=======================").append("\nQtd vendas: ").append(activity.contadorPeriodo);
            }

            sb.append("\n=======================");
            sb.append("\nTicket medio: R$ ");
            // Average ticket is the period's received sum divided by the attendance count, with at
            // least 1 as divisor so an empty period prints 0.00. Example: 1000 over 8 attendances
            // gives 125.00.
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalDia / (double) Math.max(1, activity.contadorAtendimentos)}, sb, "\nTotal acessos: ");
            sb.append(activity.contadorAtendimentos);
            sb.append("\n=======================");
            sb.append("\nTotal: R$ ");
            // Adds both costs back to the net value, so the total equals gross minus commission.
            // Example: 40 + (100 + 800) = 940.
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalCustoServicos + (activity.totalCustoProdutos + activity.totalArrecadado)}, sb, "\nCusto servi\u00e7os: R$ ");
            sb.append(String.format(activity.locale, "%.2f", activity.totalCustoServicos));

            // The product cost and profit lines appear only when product cost is positive. With no
            // product cost the net value is not printed as profit.
            if (activity.totalCustoProdutos > 0) {
                sb.append("\nCusto produtos: R$ ");
                StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalCustoProdutos}, sb, "\nLucro: R$ ");
                sb.append(String.format(activity.locale, "%.2f", activity.totalArrecadado));
            }

            sb.append("\n=======================");

            // The sheet's closing block on tab 0. It skips a blank row, then writes the payment
            // totals as label and value pairs.
            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha += 2;
                // Formas de pagamento
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Total por forma de pagamento");
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Em espécie");
                // Local copies of the writer and row are passed with column 1 so that the cash
                // value goes beside its label.
                ReportSheet planilhaEspecie = activity.spreadsheetWriter;
                int linhaEspecie = activity.linhaPlanilha;
                ReportRows.writeFormatted(activity.locale, "%.2f", new Object[]{activity.totalDinheiro}, planilhaEspecie, 1, linhaEspecie, activity);
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Débito");
                ReportSheet planilhaDebito = activity.spreadsheetWriter;
                int linhaDebito = RelatorioActivity.linhaAtual(activity);
                // Nested calls: the inner one writes the debit value in column 1 at linhaDebito
                // and returns a sheet, and the outer one puts the credit-card label in column 0 on
                // that sheet. linhaCartao is read only after the label call.
                ReportSheet planilhaCartao = ReportRows.addEntryAndReturn(activity,
                        ReportRows.writeFormattedAndReturn(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalDebito(activity)}, planilhaDebito, 1, linhaDebito, activity, activity),
                        0, "Cartão de crédito", activity);
                int linhaCartao = RelatorioActivity.linhaAtual(activity);
                ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalCartao(activity)}, planilhaCartao, 1, linhaCartao, activity);

                // Métodos de pagamento adicionais
                if (AppSettings.pagamentosDetalhados) {
                    if (RelatorioActivity.getTotalEspecieCredito(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Em espécie + Crédito", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalEspecieCredito(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalTransferencia(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Transferência", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalTransferencia(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalPixAdicional(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "PIX", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalPixAdicional(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalBoleto(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Boleto", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalBoleto(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalCheque(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Cheque", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalCheque(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalPicPay(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "PicPay", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalPicPay(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalMercadoPago(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Mercado Pago", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalMercadoPago(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalOutrasOpcoes(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Outras opções pgmto", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalOutrasOpcoes(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                }

                // Totais gerais
                RelatorioActivity.novaLinha(activity);
                // The sheet tests and prints the value from calcularComissaoTotal on the
                // employee's object, not the comissao field the text uses.
                if (AppSettings.comissoesHabilitadas && RelatorioActivity.getComissaoFuncionario(activity).calcularComissaoTotal() > 0) {
                    RelatorioActivity.novaLinha(activity);
                    ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Total em comissões", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity),
                            String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getComissaoFuncionario(activity).calcularComissaoTotal()));
                }
                if (RelatorioActivity.getQtdVendas(activity) > 0) {
                    RelatorioActivity.novaLinha(activity);
                    ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Qtd vendas", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity), "" + RelatorioActivity.getQtdVendas(activity));
                }
                RelatorioActivity.novaLinha(activity);
                // Average ticket in the sheet uses getTotalRecebido divided by at least 1 from
                // getTotalAcessos. A second label for the access count follows on the sheet
                // returned by the value write.
                ReportSheet planilhaTicket = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Ticket médio", activity);
                int linhaTicket = RelatorioActivity.linhaAtual(activity);
                Locale localeTicket = RelatorioActivity.localeAtual(activity);
                Object[] ticketMedio = {RelatorioActivity.getTotalRecebido(activity) / (double) Math.max(1, RelatorioActivity.getTotalAcessos(activity))};
                ReportRows.addEntryAndReturn(activity, ReportRows.writeFormattedAndReturn(localeTicket, "%.2f", ticketMedio, planilhaTicket, 1, linhaTicket, activity, activity), 0, "Total acessos", activity)
                        .writeCell(1, RelatorioActivity.linhaAtual(activity), "" + RelatorioActivity.getTotalAcessos(activity));

                // Moves the current row two further, leaving a blank gap between the ticket rows
                // and the totals block.
                RelatorioActivity.definirLinha(activity, RelatorioActivity.linhaAtual(activity) + 2);
                ReportSheet planilhaTotal = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Total R$", activity);
                int linhaTotal = RelatorioActivity.linhaAtual(activity);
                Locale localeTotal = RelatorioActivity.localeAtual(activity);
                double lucro = RelatorioActivity.getLucro(activity);
                double custoMaisLucro = RelatorioActivity.getCustoProdutos(activity) + lucro;
                // Total is services + (product cost + profit), the same sum the text builds for
                // its Total line.
                Object[] total = {RelatorioActivity.getTotalServicos(activity) + custoMaisLucro};
                ReportRows.addEntryAndReturn(activity, ReportRows.writeFormattedAndReturn(localeTotal, "%.2f", total, planilhaTotal, 1, linhaTotal, activity, activity), 0, "Custo serviços R$", activity)
                        .writeCell(1, RelatorioActivity.linhaAtual(activity),
                        String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalServicos(activity)));
                // Product cost and profit rows are written only when product cost is positive,
                // matching the text.
                if (RelatorioActivity.getCustoProdutos(activity) > 0) {
                    RelatorioActivity.novaLinha(activity);
                    ReportSheet planilhaCusto = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Custo produtos R$", activity);
                    int linhaCusto = RelatorioActivity.linhaAtual(activity);
                    ReportRows.addEntryAndReturn(activity,
                            ReportRows.writeFormattedAndReturn(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getCustoProdutos(activity)}, planilhaCusto, 1, linhaCusto, activity, activity),
                            0, "Lucro R$", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity),
                            String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getLucro(activity)));
                }

                // Fits columns on tabs 0 through the value of getContadorBloco. The bound is
                // inclusive, so the loop runs that value plus one times.
                for (int i = 0; i <= RelatorioActivity.getContadorBloco(activity); i++) {
                    RelatorioActivity.planilhaAtual(activity).selectIndex(i);
                    RelatorioActivity.planilhaAtual(activity).fitColumns(RelatorioActivity.planilhaAtual(activity).getColumnCount());
                }
                RelatorioActivity.planilhaAtual(activity).ajustarColunas();
                RelatorioActivity.planilhaAtual(activity).finalizar();

                // Unchecking the switch after finalizar means a later report writes no spreadsheet
                // unless the user turns it on again.
                RelatorioActivity.switchPlanilha(activity).setChecked(false);
            }

            // The UI reset runs in every closing call, whether or not a sheet was made. It shows
            // the finished text, resets both service spinners, the filter and target date, and
            // unchecks printing.
            RelatorioActivity.progressDialog(activity).dismiss();
            RelatorioActivity.setTexto(activity, activity.relatorioTexto.toString());
            RelatorioActivity.spinnerServicosSemanal(activity).setSelection(0);
            RelatorioActivity.spinnerServicosDiario(activity).setSelection(0);
            RelatorioActivity.resetFiltro(activity);
            RelatorioActivity.resetDataAlvo(activity);
            RelatorioActivity.checkBoxImprimir(activity).setChecked(false);

            // The save switch is unchecked only after a successful save. On IOException the stack
            // trace is printed and the switch stays on.
            if (RelatorioActivity.switchSalvarArquivo(activity).isChecked()) {
                try {
                    FileExporter.salvarTexto(activity.relatorioTexto.toString());
                    RelatorioActivity.switchSalvarArquivo(activity).setChecked(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Counts are cleared at the very end, after both the text and the sheet have read
            // them. This mode has no earlier reset of its own.
            for (ServiceCount servico: RelatorioActivity.listaServicos(activity)) {
                servico.setQuantidade(0);
            }
        }
    }

    /**
     * Acúmulo do relatório de um convênio de desconto: só entram atendimentos
     * cujo campo Convênio bate com o convênio selecionado; com esse filtro,
     * monta o relatório completo em texto e, se marcado, na planilha.
     */
    private void collectByAgreement(DataSnapshot dataSnapshot) {
        // Same per-day pattern as the other modes. Here the filter is the attendance's agreement,
        // and commissions go into a list.
        boolean flagDiaAtual = false;
        double totalDia = 0.0;

        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            AtendimentoDto atendimento = snapshot.getValue(AtendimentoDto.class);

            // Só entra no relatório quem foi vinculado ao convênio pesquisado
            String convenio = atendimento.getConvenio() == null ? "" : atendimento.getConvenio();
            if (!convenio.equals(activity.convenioSelecionado)) {
                continue;
            }

            // Ignora atendimento sem permanência, exceto quando houve valor recebido
            if (atendimento.getPermanencia().equals("00:00:00")) {
                // Same permanence rule: zero permanence stays only with a non-zero received
                // amount.
                if (!(atendimento.getPermanencia().equals("00:00:00") && atendimento.getValorRecebido() != 0)) {
                    continue;
                }
            }

            totalDia += atendimento.getValorRecebido();
            activity.contadorAtendimentos = activity.contadorAtendimentos + 1;

            // As in the employee mode, both costs are added for every kept attendance, whether or
            // not products are listed.
            activity.totalCustoProdutos += atendimento.getCustoEmProdutos();
            activity.totalCustoServicos += atendimento.getCustoEmServicos();

            // Products are merged before services here. The two steps touch separate lists, so
            // their order does not change the result.
            if (atendimento.getProdutosSelecionados() != null && !atendimento.getProdutosSelecionados().isEmpty()) {
                RelatorioActivity.collectProducts(activity, atendimento.getProdutosSelecionados(), activity.posicaoItems);
                activity.contadorPeriodo++;
            }

            // The same two-step service match as the other modes.
            for (ServiceCount s : activity.posicaoList) {
                if (atendimento.getServicos().contains(s.nome)) {
                    // Confere a correspondência do nome do serviço
                    if (RelatorioActivity.servicoCorresponde(activity, s.nome, atendimento.getServicos())) {
                        s.quantidade++;
                    }
                }
            }

            if (AppSettings.comissoesHabilitadas) {
                if (atendimento.getFuncionarioServico() != null && atendimento.getFuncionarioServico() != null
                        && !atendimento.getFuncionarioServico().equals("")) {
                    // The index from indexOfFuncionario is used with the list returned by
                    // assistenciaAdapter. New employees are appended to it with one service and
                    // this attendance's service value as the base.
                    int index = RelatorioActivity.indexOfFuncionario(activity, atendimento.getFuncionarioServico(), atendimento.getIdFuncionarioServico());
                    if (index == -1) {
                        Commission commission = new Commission(atendimento.getFuncionarioServico());
                        commission.setQuantidade(1);
                        commission.setTipoValorFixo();
                        commission.zerarPercentual();
                        commission.setBaseCalculo(atendimento.getValorEmServicos());
                        RelatorioActivity.assistenciaAdapter(activity).add(commission);
                    } else {
                        // Existing entry: one more service, and the service value is added to the
                        // base. Example: two attendances of 40.0 give quantity 2 and base 80.0.
                        RelatorioActivity.assistenciaAdapter(activity).get(index).setQuantidade(RelatorioActivity.assistenciaAdapter(activity).get(index).getQuantidade() + 1);
                        RelatorioActivity.assistenciaAdapter(activity).get(index).setBaseCalculo(atendimento.getValorEmServicos()
                                + RelatorioActivity.assistenciaAdapter(activity).get(index).getBaseCalculo());
                    }
                }
            }

            // Payment and attendance totals are delegated exactly as in the other modes.
            RelatorioActivity.somarPagamentos(activity, atendimento);
            RelatorioActivity.somarAtendimento(activity, atendimento);

            flagDiaAtual = true;
        }

        // Day line and row are built the same way as the other modes.
        if (flagDiaAtual) {
            activity.totalDia += totalDia;
            String inicio = date.substring(0, 5);
            String dataFormatada = DateUtils.formatarData(DateUtils.parseData(
                    date.replaceAll("-", "/")));
            activity.totalArrecadado += totalDia;
            activity.relatorioTexto.append("\n ").append(inicio).append(" - ").append(ReceiptPrinter.removeAccents(dataFormatada)).append(": R$ ").append(String.format(activity.locale, "%.2f", totalDia));

            // Preencher planilha detalhado
            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, date);
                activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, dataFormatada);
                activity.spreadsheetWriter.writeCell(2, activity.linhaPlanilha, String.format(activity.locale, "%.2f", totalDia));
            }

        }

        if (date.equals(lastDate)) {

            if (AppSettings.comissoesHabilitadas) {
                // Commissions and valorFinal are computed before valorFinal is subtracted from the
                // collected total further down.
                RelatorioActivity.calcularComissoes(activity);
                activity.valorFinal = RelatorioActivity.calcularValorFinal(activity);
            }

            // Services header on tab 0, written before the employees tab exists. Service rows
            // re-select tab 0 and continue from linhaPlanilha.
            if (activity.switchPlanilhaPeriodo.isChecked()) {
                activity.spreadsheetWriter.selectIndex(0);
                activity.linhaPlanilha += 2;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Serviços realizados");
                activity.linhaPlanilha++;
                activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "SERVIÇO");
                activity.spreadsheetWriter.writeHeader(1, activity.linhaPlanilha, "QUANTIDADE");
            }

            StringUtils.appendStrings(activity.relatorioTexto, "\n",
                    "\n********  Servicos  *********",
                    "\n-----------------------------");
            // Only services with a positive count are printed, as text lines and as sheet rows.
            for (ServiceCount servico : activity.posicaoList) {
                if (servico.quantidade > 0) {
                    activity.relatorioTexto.append("\n>> ").append(ReceiptPrinter.removeAccents(servico.nome)).append("\nQuantidade: ").append(servico.quantidade);
                    if (activity.switchPlanilhaPeriodo.isChecked()) {
                        activity.spreadsheetWriter.selectIndex(0);
                        activity.linhaPlanilha++;
                        activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, servico.nome);
                        activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, "" + servico.quantidade);
                    }
                }
            }
            // The service cost line appears only when positive, in both outputs.
            if (activity.totalCustoServicos > 0) {
                activity.relatorioTexto.append("\n\n>> Custo servicos: RS ").append(String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0);
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeCell(0, activity.linhaPlanilha, "Custo serviços R$");
                    activity.spreadsheetWriter.writeCell(1, activity.linhaPlanilha, String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                }
            }

            // Imprime relatório funcionários que prestaram serviço
            if (AppSettings.comissoesHabilitadas) {
                StringUtils.appendStrings(activity.relatorioTexto, "\n",
                        "\n*******  Funcionarios  ********",
                        "\n-----------------------------");

                // Employees tab with title at row 0 and headers at row 2. contadorBloco counts
                // rows on this tab.
                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    // Criar nova aba
                    activity.contadorBloco = 0;
                    int novaAba = ++activity.abaAtual;
                    activity.spreadsheetWriter.writeTitle(novaAba, "Funcionários");

                    // Cabeçalhos
                    activity.spreadsheetWriter.writeHeader(0, activity.contadorBloco, "Funcionários");
                    activity.contadorBloco += 2;
                    activity.spreadsheetWriter.writeHeader(0, activity.contadorBloco, "FUNCIONÁRIO");
                    activity.spreadsheetWriter.writeHeader(1, activity.contadorBloco, "QUANTIDADE SERVIÇOS");
                    activity.spreadsheetWriter.writeHeader(2, activity.contadorBloco, "COMISSÃO");
                }

                // Each entry's text shows the comissao field with two decimals. In the sheet, the
                // third cell is written from calcularComissaoTotal at the row given by
                // colunaComissao.
                for (Commission commission : activity.comissoes) {
                    activity.relatorioTexto
                            .append("\n\n >> ").append(ReceiptPrinter.removeAccents(commission.nome))
                            .append("\n > Qtd servico(s): ").append(commission.quantidade)
                            .append("\n > Comissao: R$ ").append(String.format(activity.locale, "%.2f", commission.comissao));

                    if (activity.switchPlanilhaPeriodo.isChecked()) {
                        activity.contadorBloco++;
                        activity.spreadsheetWriter.writeCell(0, activity.contadorBloco, commission.nome);
                        activity.spreadsheetWriter.writeCell(1, activity.contadorBloco, "" + commission.quantidade);
                        activity.spreadsheetWriter.writeCell(2, RelatorioActivity.colunaComissao(activity), "" + commission.calcularComissaoTotal());
                    }
                }

            }

            // Imprimir relação - produto x quantidade - vendido
            if (activity.posicaoItems.size() > 0) {

                // The sales section appears only when products were collected during the period.
                StringUtils.appendStrings(activity.relatorioTexto, "\n",
                        "\n*********  Vendas  **********",
                        "\n-----------------------------");

                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0); // primeira aba
                    activity.linhaPlanilha += 2;
                    activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Vendas");
                    activity.linhaPlanilha++;
                }

                activity.relatorioTexto.append("\n> Relacao Produto x Quantidade <");

                if (activity.switchPlanilhaPeriodo.isChecked()) {
                    activity.spreadsheetWriter.selectIndex(0); // primeira aba
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Relação: Produto x Quantidade");
                    activity.linhaPlanilha++;
                    activity.spreadsheetWriter.writeHeader(0, activity.linhaPlanilha, "Produto");
                    activity.spreadsheetWriter.writeHeader(1, activity.linhaPlanilha, "Quantidade");
                }

                for (ProductCount produto : activity.posicaoItems) {
                    // Names and quantities come through the getters here, and names keep their
                    // accents in the text.
                    activity.relatorioTexto.append("\n>> ").append(produto.getNome()).append("\nQuantidade: ").append(produto.getQuantidade());

                    if (RelatorioActivity.switchPlanilha(activity).isChecked()) {
                        RelatorioActivity.planilhaAtual(activity).selectIndex(0); // primeira aba
                        RelatorioActivity.novaLinha(activity);
                        RelatorioActivity.planilhaAtual(activity).writeCell(0, RelatorioActivity.linhaAtual(activity), produto.getNome());
                        RelatorioActivity.planilhaAtual(activity).writeCell(1, RelatorioActivity.linhaAtual(activity), "" + produto.getQuantidade());
                        RelatorioActivity.novaLinha(activity);
                    }
                }

                // The cost line uses getCustoProdutos and localeAtual rather than the fields read
                // directly.
                activity.relatorioTexto.append("\n\n>> Custo produtos: R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getCustoProdutos(activity)));
                if (RelatorioActivity.switchPlanilha(activity).isChecked()) {
                    RelatorioActivity.planilhaAtual(activity).selectIndex(0);
                    RelatorioActivity.novaLinha(activity);
                    ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Custo produtos", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity), "R$ " +
                            String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getCustoProdutos(activity)));
                    RelatorioActivity.novaLinha(activity);
                }

            }

            // prepararTotais runs before the net computation and before every getter-based total
            // below.
            RelatorioActivity.prepararTotais(activity);
            // The net figure subtracts valorFinal as the commission amount. Example: 1000
            // received, valorFinal 60, products 100, services 40 leaves 800.
            activity.totalArrecadado = activity.totalArrecadado - activity.valorFinal - activity.totalCustoProdutos - activity.totalCustoServicos;

            activity.relatorioTexto.append("\n-----------------------------");
            StringBuilder sb = activity.relatorioTexto;
            StringUtils.appendStrings(sb, "\n\n=======================",
                    "\nTotal por forma de pagamento",
                    "\nEm especie:        R$ ");
            // The first four payment totals are read from the activity's fields and always
            // printed.
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalDinheiro}, sb, "\nDebito:            R$ ");
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalDebito}, sb, "\nCartao de credito: R$ ");
            StringUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalCartao}, sb, "\nPIX:               R$ ");
            sb.append(String.format(activity.locale, "%.2f", activity.totalPix));

            // Extra payment kinds appear only when detailed payments are on and each total is
            // positive.
            if (AppSettings.pagamentosDetalhados) {
                if (activity.totalEspecieCredito > 0) sb.append("\nEm espec. + Cred.: R$ ").append(String.format(activity.locale, "%.2f", activity.totalEspecieCredito));
                if (activity.totalTransferencia > 0) sb.append("\nTransferencia:     R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalTransferencia(activity)));
                if (RelatorioActivity.getTotalBoleto(activity) > 0) sb.append("\nBoleto:            R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalBoleto(activity)));
                if (RelatorioActivity.getTotalCheque(activity) > 0) sb.append("\nCheque:            R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalCheque(activity)));
                if (RelatorioActivity.getTotalPicPay(activity) > 0) sb.append("\nPicPay:            R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalPicPay(activity)));
                if (RelatorioActivity.getTotalMercadoPago(activity) > 0) sb.append("\nMercado Pago:      R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalMercadoPago(activity)));
                if (RelatorioActivity.getTotalTicketLog(activity) > 0) sb.append("\nTicket Log:        R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalTicketLog(activity)));
                if (RelatorioActivity.getTotalOutrasOpcoes(activity) > 0) sb.append("\nOutras opcoes pgmt:R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalOutrasOpcoes(activity)));
            }

            // The condition tests valorFinal, while the printed amount comes from
            // getTotalComissoes.
            if (AppSettings.comissoesHabilitadas && activity.valorFinal > 0) {
                sb.append("\n=======================").append("\nTotal em comissoes: R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalComissoes(activity)));
            }

            if (activity.contadorPeriodo > 0) {
                // The test uses contadorPeriodo, and the printed figure comes from getQtdVendas.
                sb.append("\n\n=======================").append("\nQtd vendas: ").append(RelatorioActivity.getQtdVendas(activity));
            }

            sb.append("\n=======================");
            // Average ticket: getTotalRecebido divided by at least 1 from getTotalAcessos, so zero
            // accesses print 0.00.
            sb.append("\nTicket medio: R$ ").append(String.format(RelatorioActivity.localeAtual(activity), "%.2f" , RelatorioActivity.getTotalRecebido(activity) / (double) Math.max(1, RelatorioActivity.getTotalAcessos(activity))));
            sb.append("\nTotal acessos: ").append(RelatorioActivity.getTotalAcessos(activity));
            sb.append("\n\n=======================");
            sb.append("\nTotal: R$ ");
            Locale localeTotalTexto = RelatorioActivity.localeAtual(activity);
            double lucroTexto = RelatorioActivity.getLucro(activity);
            double custoMaisLucroTexto = RelatorioActivity.getCustoProdutos(activity) + lucroTexto;
            Object[] totalTexto = {RelatorioActivity.getTotalServicos(activity) + custoMaisLucroTexto};
            // appendFormattedAndGetLocale gets the total and the following label. Its return value
            // is used as the Locale for formatting the service cost that comes after that label.
            sb.append(String.format(ReportRows.appendFormattedAndGetLocale(localeTotalTexto, "%.2f", totalTexto, sb, "\nCusto serviços: R$ ", activity),
                    "%.2f", RelatorioActivity.getTotalServicos(activity)));
            // Product cost and profit appear only when product cost is positive. The same chaining
            // pattern formats the profit with the returned Locale.
            if (RelatorioActivity.getCustoProdutos(activity) > 0) {
                sb.append("\nCusto produtos: R$ ");
                sb.append(String.format(ReportRows.appendFormattedAndGetLocale(RelatorioActivity.localeAtual(activity), "%.2f",
                        new Object[]{RelatorioActivity.getCustoProdutos(activity)}, sb, "\nLucro: R$ ", activity),
                        "%.2f", RelatorioActivity.getLucro(activity)));
            }
            sb.append("\n=======================");

            // This block tests the switch through RelatorioActivity.switchPlanilha and writes
            // through planilhaAtual and linhaAtual rather than the fields.
            if (RelatorioActivity.switchPlanilha(activity).isChecked()) {
                RelatorioActivity.planilhaAtual(activity).selectIndex(0);

                // Two new rows come before the payment title and one after it, leaving a gap
                // between the last section and the payment block.
                RelatorioActivity.novaLinha(activity);
                // Formas de pagamento
                RelatorioActivity.novaLinha(activity);
                RelatorioActivity.planilhaAtual(activity).writeHeader(0, RelatorioActivity.linhaAtual(activity), "Total por forma de pagamento");
                RelatorioActivity.novaLinha(activity);

                ReportSheet planilhaEspecie = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Em espécie", activity);
                int linhaEspecie = RelatorioActivity.linhaAtual(activity);
                Locale localeEspecie = RelatorioActivity.localeAtual(activity);
                Object[] especie = {RelatorioActivity.getTotalEspecie(activity)};
                // Chained label and value writes. Each value goes in column 1 at the row captured
                // just after its label, and the returned sheet takes the next label.
                ReportSheet planilhaDebito = ReportRows.addEntryAndReturn(activity,
                        ReportRows.writeFormattedAndReturn(localeEspecie, "%.2f", especie, planilhaEspecie, 1, linhaEspecie, activity, activity),
                        0, "Débito", activity);
                int linhaDebito = RelatorioActivity.linhaAtual(activity);
                ReportSheet planilhaCartao = ReportRows.addEntryAndReturn(activity,
                        ReportRows.writeFormattedAndReturn(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalDebito(activity)}, planilhaDebito, 1, linhaDebito, activity, activity),
                        0, "Cartão de crédito", activity);
                int linhaCartao = RelatorioActivity.linhaAtual(activity);
                ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalCartao(activity)}, planilhaCartao, 1, linhaCartao, activity);

                // Métodos de pagamento adicionais
                if (AppSettings.pagamentosDetalhados) {
                    if (RelatorioActivity.getTotalEspecieCredito(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Em espécie + Crédito", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalEspecieCredito(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalTransferencia(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Transferência", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalTransferencia(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalPixAdicional(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "PIX", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalPixAdicional(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalBoleto(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Boleto", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalBoleto(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalCheque(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Cheque", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalCheque(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalPicPay(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "PicPay", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalPicPay(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalMercadoPago(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Mercado Pago", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalMercadoPago(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalTicketLog(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Ticket Log", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalTicketLog(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                    if (RelatorioActivity.getTotalOutrasOpcoes(activity) > 0) {
                        ReportSheet entrada = ReportRows.addEntry(activity, RelatorioActivity.planilhaAtual(activity), 0, "Outras opções pgmto", activity);
                        int linhaEntrada = RelatorioActivity.linhaAtual(activity);
                        ReportRows.writeFormatted(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getTotalOutrasOpcoes(activity)}, entrada, 1, linhaEntrada, activity);
                    }
                }

                // Totais gerais
                RelatorioActivity.novaLinha(activity);
                // The commission row appears only when commissions are on and getTotalComissoes is
                // positive.
                if (AppSettings.comissoesHabilitadas && RelatorioActivity.getTotalComissoes(activity) > 0) {
                    RelatorioActivity.novaLinha(activity);
                    ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Total em comissões", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity),
                            String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalComissoes(activity)));
                }
                if (RelatorioActivity.getQtdVendas(activity) > 0) {
                    RelatorioActivity.novaLinha(activity);
                    ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Qtd vendas", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity), "" + RelatorioActivity.getQtdVendas(activity));
                }
                RelatorioActivity.novaLinha(activity);
                ReportSheet planilhaTicket = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Ticket médio", activity);
                int linhaTicket = RelatorioActivity.linhaAtual(activity);
                Locale localeTicket = RelatorioActivity.localeAtual(activity);
                // Same average ticket as the text, with at least 1 as divisor.
                Object[] ticketMedio = {RelatorioActivity.getTotalRecebido(activity) / (double) Math.max(1, RelatorioActivity.getTotalAcessos(activity))};
                ReportRows.addEntryAndReturn(activity, ReportRows.writeFormattedAndReturn(localeTicket, "%.2f", ticketMedio, planilhaTicket, 1, linhaTicket, activity, activity), 0, "Total acessos", activity)
                        .writeCell(1, RelatorioActivity.linhaAtual(activity), "" + RelatorioActivity.getTotalAcessos(activity));

                // Skips two rows before the totals block.
                RelatorioActivity.definirLinha(activity, RelatorioActivity.linhaAtual(activity) + 2);
                ReportSheet planilhaTotal = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Total R$", activity);
                int linhaTotal = RelatorioActivity.linhaAtual(activity);
                Locale localeTotal = RelatorioActivity.localeAtual(activity);
                double lucro = RelatorioActivity.getLucro(activity);
                double custoMaisLucro = RelatorioActivity.getCustoProdutos(activity) + lucro;
                // Total = services + (product cost + profit), matching the text's Total line.
                Object[] total = {RelatorioActivity.getTotalServicos(activity) + custoMaisLucro};
                ReportRows.addEntryAndReturn(activity, ReportRows.writeFormattedAndReturn(localeTotal, "%.2f", total, planilhaTotal, 1, linhaTotal, activity, activity), 0, "Custo serviços R$", activity)
                        .writeCell(1, RelatorioActivity.linhaAtual(activity),
                        String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getTotalServicos(activity)));
                if (RelatorioActivity.getCustoProdutos(activity) > 0) {
                    RelatorioActivity.novaLinha(activity);
                    ReportSheet planilhaCusto = ReportRows.addEntryAndReturn(activity, RelatorioActivity.planilhaAtual(activity), 0, "Custo produtos R$", activity);
                    int linhaCusto = RelatorioActivity.linhaAtual(activity);
                    ReportRows.addEntryAndReturn(activity,
                            ReportRows.writeFormattedAndReturn(RelatorioActivity.localeAtual(activity), "%.2f", new Object[]{RelatorioActivity.getCustoProdutos(activity)}, planilhaCusto, 1, linhaCusto, activity, activity),
                            0, "Lucro R$", activity)
                            .writeCell(1, RelatorioActivity.linhaAtual(activity),
                            String.format(RelatorioActivity.localeAtual(activity), "%.2f", RelatorioActivity.getLucro(activity)));
                }

                // Column fitting covers tabs 0 through getContadorBloco inclusive, then the whole
                // sheet is adjusted and finalized.
                for (int i = 0; i <= RelatorioActivity.getContadorBloco(activity); i++) {
                    RelatorioActivity.planilhaAtual(activity).selectIndex(i);
                    RelatorioActivity.planilhaAtual(activity).fitColumns(RelatorioActivity.planilhaAtual(activity).getColumnCount());
                }
                RelatorioActivity.planilhaAtual(activity).ajustarColunas();
                RelatorioActivity.planilhaAtual(activity).finalizar();

                // The switch is unchecked so that the next report does not rewrite the spreadsheet
                // unless it is turned on again.
                RelatorioActivity.switchPlanilha(activity).setChecked(false);
            }

            // The UI reset runs on every closing call, with or without a sheet.
            RelatorioActivity.progressDialog(activity).dismiss();
            RelatorioActivity.setTexto(activity, activity.relatorioTexto.toString());
            RelatorioActivity.spinnerServicosDiario(activity).setSelection(0);
            RelatorioActivity.spinnerServicosSemanal(activity).setSelection(0);
            RelatorioActivity.resetDataAlvo(activity);
            RelatorioActivity.resetFiltro(activity);
            RelatorioActivity.checkBoxImprimir(activity).setChecked(false);

            // As in the employee mode, the switch is cleared only when saving succeeds; an
            // IOException leaves it on.
            if (RelatorioActivity.switchSalvarArquivo(activity).isChecked()) {
                try {
                    FileExporter.salvarTexto(activity.relatorioTexto.toString());
                    RelatorioActivity.switchSalvarArquivo(activity).setChecked(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Service counts are cleared after both outputs have used them, ready for the next
            // report.
            for (ServiceCount servico: RelatorioActivity.listaServicos(activity)) {
                servico.setQuantidade(0);
            }
        }
    }

    /**
     * A refused read closes the progress dialog and says that the report failed, once for all the
     * days of the period.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // The null check covers a dialog that was never created. Once one failing day has
        // dismissed it, isShowing is false, so other failures of the same period show no further
        // message.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            // The activity is the Toast context, and the message is shown only together with the
            // dismissal.
            Toast.makeText(activity, "Erro ao gerar relatório", Toast.LENGTH_SHORT).show();
        }
    }
}
