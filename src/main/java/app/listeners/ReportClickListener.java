/*
 * Handles every button and checkbox click on the report screen by branching on an action number
 * fixed at construction. Actions 0 to 2 keep the spreadsheet checkboxes consistent with the file
 * permissions, and actions 3 to 5 open date pickers. Action 6 and any other value start a daily or
 * a period report. Those two branches reset the activity's running totals, show a progress dialog
 * and start one-shot database queries whose callbacks fill the activity's shared fields. On every
 * click the activity's filters are read first, and `RelatorioActivity.iniciarRelatorio` runs last.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.comprovante.Commission;
import app.comprovante.Sessao;
import app.expense.ExpenseItemHolder;
import app.format.ReceiptPrinter;
import sheet.ReportSheet;
import config.AppSettings;
import util.DateUtils;
import util.StringUtils;
import messaging.WhatsAppSender;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance is created per view. All of its work reads and writes public state on the owning
 * `RelatorioActivity`, so the asynchronous callbacks it registers see the same counters, lists and
 * sheet.
 */
public final class ReportClickListener implements View.OnClickListener {

    /**
     * Selects the branch in `onClick`. Values 0 to 6 have their own cases, and every other value
     * runs the period-report branch.
     */
    private final int action;
    /**
     * Owning screen whose fields serve as the shared report state for this listener and the
     * callbacks it creates.
     */
    private final RelatorioActivity activity;

    /**
     * Stores the pair as given, with no checks. An action outside 0 to 6 is not rejected; it
     * simply reaches the default branch.
     */
    public ReportClickListener(RelatorioActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Copies both fields into locals and refreshes the filters through `lerFiltros`. It then runs
     * exactly one case and always ends with `iniciarRelatorio`. That final call also happens when
     * a case exits early on a validation toast or a null search list, because every early exit is
     * a `break` out of the switch.
     */
    @Override
    public final void onClick(View v) {
        final int action = this.action;
        final RelatorioActivity activity = this.activity;
        // Runs before the switch so that the `dailyConvenio`, `dailyEmployee`, `periodConvenio`
        // and `periodEmployee` fields tested below reflect the current screen.
        RelatorioActivity.lerFiltros(activity);

        switch (action) {

            // Daily spreadsheet checkbox. On API levels 23 through 32 the box is unchecked again
            // if it was ticked while `requiredPermissions` are not granted. Other levels leave it
            // untouched.
            case 0: {
                int sdk = Build.VERSION.SDK_INT;
                boolean isAntigo = sdk >= Build.VERSION_CODES.M && sdk < 33;
                if (isAntigo && activity.dailySheetCheck.isChecked() &&
                        !WhatsAppSender.hasPermissions(activity, activity.requiredPermissions)) {
                    activity.dailySheetCheck.setChecked(false);
                }
                break;
            }

            // Same rule as action 0, applied to the period spreadsheet checkbox.
            case 1: {
                int sdk = Build.VERSION.SDK_INT;
                boolean isAntigo = sdk >= Build.VERSION_CODES.M && sdk < 33;
                if (isAntigo && activity.periodSheetCheck.isChecked() &&
                        !WhatsAppSender.hasPermissions(activity, activity.requiredPermissions)) {
                    activity.periodSheetCheck.setChecked(false);
                }
                break;
            }

            // Linked checkbox for the period report. Ticking it also ticks the period spreadsheet
            // box, except on API 23 to 32 without permissions, where the linked box is cleared
            // instead. Unticking it changes nothing else.
            case 2: {
                if (activity.periodLinkedCheck.isChecked()) {
                    int sdk = Build.VERSION.SDK_INT;
                    boolean isAntigo = sdk >= Build.VERSION_CODES.M && sdk < 33;
                    if (isAntigo) {
                        if (WhatsAppSender.hasPermissions(activity, activity.requiredPermissions)) {
                            activity.periodSheetCheck.setChecked(true);
                            activity.periodLinkedCheck.setChecked(true);
                        } else {
                            activity.periodLinkedCheck.setChecked(false);
                        }
                    } else {
                        // Below API 23 or from API 33 on, no permission check is made, so both
                        // boxes are forced on.
                        activity.periodSheetCheck.setChecked(true);
                        activity.periodLinkedCheck.setChecked(true);
                    }
                }
                break;
            }

            // Daily date. The picker opens on today's date, and the chosen date goes to
            // `dailyDateListener`.
            case 3: {
                Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH);
                int dia = c.get(Calendar.DATE);
                // `Calendar.MONTH` is zero-based, which matches the month parameter
                // `DatePickerDialog` expects, so it is passed unchanged.
                new DatePickerDialog(activity, activity.dailyDateListener, ano, mes, dia).show();
                break;
            }

            // Start date of a period. The picker opens on today, and its result goes to
            // `startDateListener`.
            case 4: {
                Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH);
                int dia = c.get(Calendar.DATE);
                new DatePickerDialog(activity, activity.startDateListener, ano, mes, dia).show();
                break;
            }

            // End date of a period. It is allowed only after a start date has been chosen.
            case 5: {
                // The label still showing its placeholder text is taken to mean that no start date
                // has been picked yet.
                if (activity.startDateText.getText().toString().equals("Data inicial")) {
                    Toast.makeText(activity, "Selecione primeiro a data inicial", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar c = Calendar.getInstance();
                    int ano = c.get(Calendar.YEAR);
                    int mes = c.get(Calendar.MONTH);
                    int dia = c.get(Calendar.DATE);
                    new DatePickerDialog(activity, activity.endDateListener, ano, mes, dia).show();
                }
                break;
            }

            // Daily report. Three sub-branches follow: no convenio and no employee filter,
            // convenio only, and employee set. The last branch also covers the case where a
            // convenio is set as well.
            case 6: {
                // The placeholder label means that no date was picked, and only a toast is shown.
                if (!activity.dailyDateText.getText().toString().equals("Definir data")) {

                    if (activity.dailyConvenio.isEmpty() && activity.dailyEmployee.isEmpty()) {
                        // The sheet position and daily counter restart at zero, so a new report
                        // never continues the rows of a previous one.
                        activity.sheetRow = 0;
                        activity.sheetIndex = 0;
                        activity.dailyCount = 0;
                        String String = activity.dailyDateText.getText().toString();

                        // Previous results are discarded before any query is started, because the
                        // callbacks append to this shared list.
                        activity.reportItems.clear();

                        if (AppSettings.commissionsEnabled) {
                            activity.initCommissions();
                        }

                        // Every accumulator the callbacks add into is zeroed here. A field left
                        // out would carry the last report's value into this one.
                        activity.totalValue = 0.0;
                        activity.totalCost = 0.0;
                        activity.totalProfit = 0.0;
                        activity.subtotal1 = 0.0;
                        activity.subtotal2 = 0.0;
                        activity.subtotal3 = 0.0;
                        activity.subtotal4 = 0.0;
                        activity.subtotal5 = 0.0;
                        activity.subtotal6 = 0.0;
                        activity.subtotal7 = 0.0;
                        activity.subtotal8 = 0.0;
                        activity.subtotal9 = 0.0;
                        activity.subtotal10 = 0.0;
                        activity.subtotal11 = 0.0;
                        activity.subtotal12 = 0.0;
                        activity.dailyTotal = 0.0;
                        activity.totalDiscount = 0.0;
                        activity.totalExpense = 0.0;
                        // A fresh dialog replaces any earlier one; the callbacks reach it through
                        // `activity.progressDialog`.
                        activity.progressDialog = null;
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setTitle("Gerando relatório...");
                        activity.progressDialog.show();

                        // The entry list is created lazily on first use and only emptied
                        // afterwards, so the same list instance can be reused.
                        if (activity.entryList == null) {
                            activity.entryList = new ArrayList<>();
                        } else {
                            activity.entryList.clear();
                        }

                        // The convenio list is loaded only when the feature is on and a
                        // spreadsheet is requested. It uses a persistent listener that is kept in
                        // `convenioListener`, ordered by the `convenio` child.
                        if (Sessao.conveniosEnabled) {
                            if (activity.dailySheetCheck.isChecked()) {
                                activity.convenioList = new ArrayList<>();
                                activity.convenioListener = new RelatorioCallback(activity, 0);
                                activity.conveniosRef.orderByChild("convenio").addValueEventListener(activity.convenioListener);
                            }
                        }

                        // Reorders the date so that the year comes first and the day last
                        String substring = String.substring(String.length() - 4);
                        // For a label such as 05-03-2024, the last four characters 2024 are
                        // removed to leave 05-03-. The first two characters 05 are then replaced
                        // by 2024, giving 2024-03-, and 05 is appended to give 2024-03-05.
                        // `replace` removes every occurrence of the year, and `replaceFirst`
                        // treats its first argument as a regex.
                        String replace  = String.replace(substring, "");
                        String substring2 = replace.substring(0, 2);
                        String replace2 = replace.replaceFirst(substring2, substring);
                        String query = replace2.concat(substring2);

                        // Orders are looked up under the reordered key, while the expense and
                        // entry queries below use the label exactly as shown.
                        activity.ordersRef.child(query).addListenerForSingleValueEvent(new ReportTask(activity, 0));

                        // Each query is one-shot, and results arrive asynchronously in no fixed
                        // order. That is why all counters were reset before this point.
                        activity.summaryRef.addListenerForSingleValueEvent(new RelatorioCallback(activity, 1));
                        activity.expensesRef.child(String).orderByChild("ordenacaoDataNumero").addListenerForSingleValueEvent(new DailyReportTask(activity, 1));
                        // `yearKey` is derived from the last four characters of the date and must
                        // be set before it is used in the path. A label shorter than four
                        // characters, or without a numeric tail, throws here.
                        activity.setYear(Integer.parseInt(String.substring(String.length() - 4)));
                        activity.entriesRef.child(activity.yearKey).child(String).orderByChild("dataEntrada").addListenerForSingleValueEvent(new ReportTask(activity, 1));
                        activity.setYear(Integer.parseInt(String.substring(String.length() - 4)));
                        // Turns off background syncing for this day's cached node.
                        activity.cacheRef.child(activity.yearKey).child(String).keepSynced(false);
                        if (Sessao.expensesEnabled) {
                            activity.expensesCacheRef.child(String).keepSynced(false);
                        }

                    } else if (!activity.dailyConvenio.isEmpty() && activity.dailyEmployee.isEmpty()) {

                        // Convenio filter only. Here the entry query and, if requested, a
                        // spreadsheet listener scoped to the chosen convenio are started; orders
                        // and expenses are not queried.
                        activity.sheetIndex = 0;
                        activity.sheetRow = 0;
                        activity.dailyCount = 0;
                        // This is the same label that the first sub-branch reads. It is used here
                        // unreordered, as the child key.
                        String String = activity.dailyDateText.getText().toString();

                        if (Sessao.expensesEnabled) {
                            activity.expensesCacheRef.child(String).keepSynced(false);
                        }

                        activity.progressDialog = null;
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setTitle("Gerando relatório...");
                        activity.progressDialog.show();

                        activity.reportItems.clear();

                        if (AppSettings.commissionsEnabled) {
                            activity.initCommissions();
                        }

                        if (activity.entryList == null) {
                            activity.entryList = new ArrayList<>();
                        } else {
                            activity.entryList.clear();
                        }

                        // Unlike the unfiltered branch, this one does not check
                        // `Sessao.conveniosEnabled`; only the checkbox decides.
                        if (activity.dailySheetCheck.isChecked()) {
                            activity.convenioList = new ArrayList<>();
                            // The callback mode differs from the unfiltered branch (2 instead of
                            // 0), and the listener is attached directly to the chosen convenio's
                            // node.
                            activity.convenioListener = new RelatorioCallback(activity, 2);
                            activity.conveniosRef.child(activity.dailyConvenio).addValueEventListener(activity.convenioListener);
                        }

                        activity.setYear(Integer.parseInt(String.substring(String.length() - 4)));
                        activity.entriesRef.child(activity.yearKey).child(String).orderByChild("dataEntrada").addListenerForSingleValueEvent(new DailyReportTask(activity, 2));
                        activity.setYear(Integer.parseInt(String.substring(String.length() - 4)));
                        activity.cacheRef.child(activity.yearKey).child(String).keepSynced(false);

                    } else {
                        // Employee filter. This runs whenever `dailyEmployee` is non-empty,
                        // whatever the convenio filter holds.
                        activity.sheetIndex = 0;
                        activity.sheetRow = 0;
                        activity.dailyCount = 0;
                        String mes = activity.dailyDateText.getText().toString();
                        activity.progressDialog = null;
                        if (Sessao.expensesEnabled) {
                            activity.expensesCacheRef.child(mes).keepSynced(false);
                        }
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setTitle("Gerando relatório...");
                        activity.progressDialog.show();

                        activity.reportItems.clear();

                        // With commissions on, a new `Commission` is created before
                        // `initCommissions`, then loaded for the selected employee. The second
                        // argument of `loadCommission` is taken from the employee text by
                        // `ultimoTexto`.
                        if (AppSettings.commissionsEnabled) {
                            activity.commission = new Commission();
                            activity.initCommissions();
                            String substring = RelatorioActivity.ultimoTexto(activity.dailyEmployee);
                            activity.loadCommission(activity.dailyEmployee, substring);
                        }

                        // Only the entries node for the day is queried, with the employee-specific
                        // callback mode 2.
                        activity.setYear(Integer.parseInt(mes.substring(mes.length() - 4)));
                        activity.entriesRef.child(activity.yearKey).child(mes).orderByChild("dataEntrada").addListenerForSingleValueEvent(new ReportTask(activity, 2));
                        activity.setYear(Integer.parseInt(mes.substring(mes.length() - 4)));
                        activity.cacheRef.child(activity.yearKey).child(mes).keepSynced(false);
                    }
                } else {
                    // Shown when the daily label still holds its placeholder.
                    Toast.makeText(activity, "Informe a data", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Period report, reached for action 7 and for any other value above 6. Both dates must
            // be set. After that, the same three filter sub-branches as the daily report apply,
            // and each one ends in its own `break`.
            default: {

                // Either placeholder label aborts before any state is touched.
                if (activity.startDateText.getText().toString().equals("Data inicial") ||
                        activity.endDateText.getText().toString().equals("Data final")) {
                    Toast.makeText(activity, "Informe as datas inicial e final", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Period report with no convenio or employee filter. It queries entries per day,
                // expenses per day and all orders, and writes a receipt header plus an optional
                // spreadsheet.
                if (activity.periodConvenio.isEmpty() && activity.periodEmployee.isEmpty()) {

                    String d1 = activity.startDateText.getText().toString();
                    String d2 = activity.endDateText.getText().toString();
                    activity.sheetRow = 0;
                    activity.sheetIndex = 0;
                    activity.subtotal1 = 0.0;
                    activity.subtotal2 = 0.0;
                    activity.subtotal3 = 0.0;
                    activity.subtotal4 = 0.0;
                    activity.subtotal5 = 0.0;
                    activity.subtotal6 = 0.0;
                    activity.subtotal7 = 0.0;
                    activity.subtotal8 = 0.0;
                    activity.subtotal9 = 0.0;
                    activity.subtotal10 = 0.0;
                    activity.subtotal11 = 0.0;
                    activity.subtotal12 = 0.0;
                    // The receipt buffer is replaced rather than cleared, so callbacks from an
                    // earlier report that still hold the old builder cannot write into this one.
                    activity.receiptText = new StringBuilder();
                    activity.receiptTotal = 0.0;
                    activity.entryCount = 0;
                    activity.exitCount = 0;
                    activity.itemCount = 0;
                    activity.periodTotal = 0.0;
                    activity.dayCount = 0;
                    activity.totalValue = 0.0;
                    activity.totalCost = 0.0;
                    activity.totalProfit = 0.0;

                    // Date ordering is checked only after the counters have been reset, so a
                    // rejected range still leaves zeroed totals.
                    if (!RelatorioActivity.totalGeral(d1, d2)) {
                        Toast.makeText(activity, "A data final precisa ser maior que a data inicial", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Returns the day keys in the range, and each key is queried separately below.
                    // When it returns null the branch stops without showing a dialog.
                    ArrayList<String> busca = RelatorioActivity.inicioBusca(d1, d2);

                    if (busca == null) break;

                    activity.progressDialog = null;
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setTitle("Gerando relatório...");
                    activity.progressDialog.show();

                    activity.reportItems.clear();

                    // `initCommissions` is called without creating a new `Commission`, unlike the
                    // employee branches.
                    if (AppSettings.commissionsEnabled) {
                        activity.initCommissions();
                    }

                    String subInicio = DateUtils.toNumericDate(d1);
                    String subFim = DateUtils.toNumericDate(d2);
                    Long.parseLong(subInicio);
                    Long.parseLong(subFim);
                    activity.progressDialog.setMessage("Processando...");

                    // Convenio data for the sheet is loaded with a persistent listener that
                    // receives the whole day list `busca`.
                    if (Sessao.conveniosEnabled) {
                        if (activity.periodSheetCheck.isChecked()) {
                            activity.convenioList = new ArrayList<>();
                            activity.convenioListener = new RelatorioQueryCallback(activity, busca, 0);
                            activity.conveniosRef.orderByChild("convenio").addValueEventListener(activity.convenioListener);
                        }
                    }

                    // The time uses dashes instead of colons because it also goes into the
                    // spreadsheet title below.
                    String now = DateUtils.format("HH-mm-ss", new Date());

                    StringBuilder receipt = activity.receiptText;
                    // Builds the text receipt header. The range and time lines are appended in the
                    // order shown, and the per-day callbacks continue the same builder.
                    TextAppender.appendAll(receipt, "\n*****************************", "\n****  Relatorio Semanal  ****", "\n** ", d1);
                    TextAppender.appendAll(receipt, " a ", d2, " **", "\n******* Hora: ");
                    StringUtils.appendAll(receipt, now, " ******", "\n-----------------------------");

                    // The spreadsheet is created only when requested, and `reportSheet` otherwise
                    // keeps whatever value it had before.
                    if (activity.periodSheetCheck.isChecked()) {
                        String title = "Relatório por período- " + d1 + " a " + d2 + " - " + now;
                        activity.reportSheet = new ReportSheet(activity, activity, title);
                        activity.reportSheet.open();
                        activity.reportSheet.createSheet(activity.sheetIndex, "Relatório por período");
                        // Row 0 holds the company name and row 1 the title and range. Row 2 holds
                        // the column headers. The pre-increments move `sheetRow` to 2, so the
                        // callbacks write their data after the header.
                        activity.reportSheet.writeCell(0, activity.sheetRow, AppSettings.nomeEmpresa);
                        activity.reportSheet.setCell(0, ++activity.sheetRow, "Relatório");
                        activity.reportSheet.setCell(1, activity.sheetRow, "por período");
                        activity.reportSheet.setCell(2, activity.sheetRow, StringUtils.concat(d1, " a ", d2));
                        // Three columns: date, weekday and value.
                        activity.reportSheet.setCell(0, ++activity.sheetRow, "DATA");
                        activity.reportSheet.setCell(1, activity.sheetRow, "DIA DA SEMANA");
                        activity.reportSheet.setCell(2, activity.sheetRow, "VALOR (R$)");
                        // The section label differs by branch: here "Histórico completo", and
                        // "Histórico" in the filtered branches.
                        activity.addHistorySection("Histórico completo");
                    }

                    // One one-shot query per day in the range. Each `ReportBuilder` receives its
                    // day key and the end date `d2`, with mode 0 for the unfiltered report.
                    for (String item : busca) {
                        activity.setYear(Integer.parseInt(item.substring(item.length() - 4)));
                        activity.periodEntriesRef.child(activity.yearKey).child(item).orderByChild("dataEntrada")
                                .addListenerForSingleValueEvent(new ReportBuilder(activity, item, d2, 0));
                    }

                    // Expenses are queried per day only when that feature is enabled. Each holder
                    // gets both range ends and mode 13.
                    if (Sessao.expensesEnabled) {
                        for (String item : busca) {
                            activity.expensesRef.child(item).orderByChild("ordenacaoDataNumero")
                                    .addListenerForSingleValueEvent(new ExpenseItemHolder(activity, item, d1, d2, 13));
                        }
                    }

                    // With dashes removed, characters from index 4 on are the year; for 05-03-2024
                    // this gives 05032024 and then 2024. A date containing slashes would keep them
                    // and make the parse fail.
                    int mes_fim_inicio = Integer.parseInt(d1.replaceAll("-", "").substring(4));
                    int mes_fim_fim = Integer.parseInt(d2.replaceAll("-", "").substring(4));

                    // Shortens the four-digit year to two digits
                    long f_inicio = Long.parseLong(subInicio.replace("" + mes_fim_inicio, "" + (mes_fim_inicio - 2000)));
                    // The year digits, such as 2024, are replaced by the year minus 2000, such as
                    // 24. `replace` swaps every occurrence of those digits inside the numeric
                    // date.
                    long f_fim = Long.parseLong(subFim.replace("" + mes_fim_fim, "" + (mes_fim_fim - 2000)));

                    // Scaling by one million leaves six trailing digits that are zero for the
                    // start of the first day. A shortened date N becomes N000000.
                    f_inicio *= 1000000L;
                    f_fim *= 1000000L;
                    // Adding 235959 moves the end bound to the last second of the final day, so
                    // N000000 becomes N235959 and the range is inclusive.
                    f_fim += 235959L;

                    final long final_f_fim = f_fim;
                    final long final_f_inicio = f_inicio;

                    // All orders are read once, and `ReportBuilder2` filters them by these two
                    // numeric bounds.
                    activity.ordersRef.addListenerForSingleValueEvent(new ReportBuilder2(activity, final_f_fim, final_f_inicio));

                    // Background syncing of each day's cache node is turned off after the queries
                    // are registered.
                    for (String item : busca) {
                        activity.setYear(Integer.parseInt(item.substring(item.length() - 4)));
                        activity.cacheRef.child(activity.yearKey).child(item).keepSynced(false);
                    }
                    if (Sessao.expensesEnabled) {
                        for (String item : busca) {
                            activity.expensesCacheRef.child(item).keepSynced(false);
                        }
                    }
                    break;
                }

                // Convenio filter with no employee filter. Per-day entry queries run with mode 1,
                // and no orders query is made.
                if (!activity.periodConvenio.isEmpty() && activity.periodEmployee.isEmpty()) {

                    String d1 = activity.startDateText.getText().toString();
                    String d2 = activity.endDateText.getText().toString();
                    activity.sheetRow = 0;
                    activity.sheetIndex = 0;
                    activity.entryCount = 0;
                    activity.periodTotal = 0.0;
                    activity.reportItems.clear();
                    activity.dailyTotal = 0.0;
                    activity.subtotal1 = 0.0;
                    activity.subtotal2 = 0.0;
                    activity.subtotal3 = 0.0;
                    activity.subtotal4 = 0.0;
                    activity.subtotal5 = 0.0;
                    activity.subtotal6 = 0.0;
                    activity.subtotal7 = 0.0;
                    activity.subtotal8 = 0.0;
                    activity.subtotal9 = 0.0;
                    activity.subtotal10 = 0.0;
                    activity.subtotal11 = 0.0;
                    activity.subtotal12 = 0.0;
                    activity.itemCount = 0;
                    activity.dayCount = 0;
                    activity.receiptTotal = 0.0;
                    activity.receiptText = new StringBuilder();
                    activity.totalValue = 0.0;
                    activity.totalProfit = 0.0;

                    // Same ordering check as the unfiltered branch, again made after the reset.
                    if (!RelatorioActivity.totalGeral(d1, d2)) {
                        Toast.makeText(activity, "A data final precisa ser maior que a data inicial", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // A null list stops the branch quietly. `iniciarRelatorio` still runs after
                    // the switch.
                    ArrayList<String> busca = RelatorioActivity.inicioBusca(d1, d2);

                    if (busca == null) break;

                    // In this branch, syncing of the expense caches is turned off before any query
                    // starts, whereas the unfiltered branch does it at the end.
                    if (Sessao.expensesEnabled) {
                        for (String item : busca) {
                            activity.expensesCacheRef.child(item).keepSynced(false);
                        }
                    }

                    activity.progressDialog = null;
                    if (AppSettings.commissionsEnabled) {
                        activity.initCommissions();
                    }
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setTitle("Gerando relatório...");
                    activity.progressDialog.show();
                    activity.progressDialog.setMessage("Processando...");

                    // Convenio rows for the sheet are read only from the selected convenio's node,
                    // in callback mode 1.
                    if (Sessao.conveniosEnabled) {
                        if (activity.periodSheetCheck.isChecked()) {
                            activity.convenioList = new ArrayList<>();
                            activity.convenioListener = new RelatorioQueryCallback(activity, busca, 1);
                            activity.conveniosRef.child(activity.periodConvenio).addValueEventListener(activity.convenioListener);
                        }
                    }

                    // The receipt header names the convenio with its accents removed by
                    // `ReceiptPrinter.removeAccents`; the time here uses colons.
                    StringBuilder receipt = activity.receiptText;
                    TextAppender.appendAll(receipt, "\n*******************************", "\n**** Relatorio por periodo ****",
                            "\n*** ", d1);
                    receipt.append(" a ").append(d2).append(" ***")
                            .append("\n******** Hora: ")
                            .append(DateUtils.format("HH:mm:ss", new Date())).append(" *******")
                            .append("\n** Convenio: ").append(ReceiptPrinter.removeAccents(activity.periodConvenio)).append(" **")
                            .append("\n-----------------------------");

                    // Slashes in the dates are turned into dashes for the title, and the time uses
                    // dashes.
                    if (activity.periodSheetCheck.isChecked()) {
                        String hour = DateUtils.format("HH-mm-ss", new Date());
                        // The title combines a fixed prefix, the convenio, both dates and the
                        // time, joined by `appendAndBuild`.
                        String title = StringUtils.appendAndBuild(new StringBuilder("Relatório por período e convênio- ")
                                .append(activity.periodConvenio).append(" - ")
                                .append(d1.replace("/", "-")).append(" a ")
                                .append(d2.replace("/", "-")), " - ", hour);
                        activity.reportSheet = new ReportSheet(activity, activity, title);
                        activity.reportSheet.open();
                        activity.reportSheet.createSheet(activity.sheetIndex, "Relatório por período- " + activity.periodConvenio);
                        activity.reportSheet.writeCell(0, activity.sheetRow, AppSettings.nomeEmpresa);
                        activity.reportSheet.setCell(0, ++activity.sheetRow, "Relatório por período");
                        activity.reportSheet.setCell(1, activity.sheetRow, "e convênio: " + activity.periodConvenio);
                        activity.reportSheet.setCell(2, activity.sheetRow, StringUtils.concat(d1, " a ", d2));
                        activity.reportSheet.setCell(0, ++activity.sheetRow, "DATA");
                        activity.reportSheet.setCell(1, activity.sheetRow, "DIA DA SEMANA");
                        activity.reportSheet.setCell(2, activity.sheetRow, "VALOR (R$)");
                        activity.addHistorySection("Histórico");
                    }

                    String kk = DateUtils.toNumericDate(d1);
                    String oo = DateUtils.toNumericDate(d2);

                    Long.parseLong(kk);
                    Long.parseLong(oo);

                    // One entry query per day, with mode 1 so `ReportBuilder` applies the convenio
                    // filter path.
                    for (String item : busca) {
                        activity.setYear(Integer.parseInt(item.substring(item.length() - 4)));
                        activity.periodEntriesRef.child(activity.yearKey).child(item).orderByChild("dataEntrada")
                                .addListenerForSingleValueEvent(new ReportBuilder(activity, item, d2, 1));
                    }

                    for (String item : busca) {
                        activity.setYear(Integer.parseInt(item.substring(item.length() - 4)));
                        activity.cacheRef.child(activity.yearKey).child(item).keepSynced(false);
                    }
                    break;
                }

                // Employee filter, reached when `periodEmployee` is non-empty, including when a
                // convenio is also set. It follows the convenio branch but loads commissions and
                // uses mode 2.
                String d1 = activity.startDateText.getText().toString();
                String d2 = activity.endDateText.getText().toString();
                activity.sheetRow = 0;
                activity.sheetIndex = 0;
                activity.entryCount = 0;
                activity.periodTotal = 0.0;
                activity.subtotal1 = 0.0;
                activity.subtotal2 = 0.0;
                activity.subtotal3 = 0.0;
                activity.subtotal4 = 0.0;
                activity.subtotal5 = 0.0;
                activity.subtotal6 = 0.0;
                activity.subtotal7 = 0.0;
                activity.subtotal8 = 0.0;
                activity.subtotal9 = 0.0;
                activity.subtotal10 = 0.0;
                activity.subtotal11 = 0.0;
                activity.subtotal12 = 0.0;
                activity.reportItems.clear();
                activity.receiptTotal = 0.0;
                activity.itemCount = 0;
                activity.dayCount = 0;
                activity.receiptText = new StringBuilder();
                activity.totalValue = 0.0;
                activity.totalProfit = 0.0;

                if (!RelatorioActivity.totalGeral(d1, d2)) {
                    Toast.makeText(activity, "A data final precisa ser maior que a data inicial", Toast.LENGTH_SHORT).show();
                    break;
                }

                ArrayList<String> busca = RelatorioActivity.inicioBusca(d1, d2);

                if (busca == null) break;

                if (Sessao.expensesEnabled) {
                    for (String item : busca) {
                        activity.expensesCacheRef.child(item).keepSynced(false);
                    }
                }

                // A new `Commission` is created, then loaded for the selected employee with the
                // text taken by `ultimoTexto`.
                if (AppSettings.commissionsEnabled) {
                    activity.commission = new Commission();
                    activity.initCommissions();
                    String substring = RelatorioActivity.ultimoTexto(activity.periodEmployee);
                    activity.loadCommission(activity.periodEmployee, substring);
                }

                activity.progressDialog = null;
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setTitle("Gerando relatório...");
                activity.progressDialog.show();
                activity.progressDialog.setMessage("Processando...");

                // Receipt header identical in layout to the convenio branch, except that the last
                // line names the employee without accents.
                StringBuilder receipt = activity.receiptText;
                TextAppender.appendAll(receipt, "\n*******************************", "\n**** Relatorio por periodo ****",
                        "\n*** ", d1);
                receipt.append(" a ").append(d2).append(" ***")
                        .append("\n******** Hora: ")
                        .append(DateUtils.format("HH:mm:ss", new Date())).append(" *******")
                        .append("\n** Funcionario: ").append(ReceiptPrinter.removeAccents(activity.periodEmployee)).append(" **")
                        .append("\n-----------------------------");

                // Spreadsheet title and first rows follow the convenio branch, with the employee
                // in place of the convenio.
                if (activity.periodSheetCheck.isChecked()) {
                    String hour = DateUtils.format("HH-mm-ss", new Date());
                    String title = StringUtils.appendAndBuild(new StringBuilder("Relatório por período e funcionario- ")
                            .append(activity.periodEmployee).append(" - ")
                            .append(d1.replace("/", "-")).append(" a ")
                            .append(d2.replace("/", "-")), " - ", hour);
                    activity.reportSheet = new ReportSheet(activity, activity, title);
                    activity.reportSheet.open();
                    activity.reportSheet.createSheet(activity.sheetIndex, "Relatório por período- " + activity.periodEmployee);
                    activity.reportSheet.writeCell(0, activity.sheetRow, AppSettings.nomeEmpresa);
                    activity.reportSheet.setCell(0, ++activity.sheetRow, "Relatório por período");
                    activity.reportSheet.setCell(1, activity.sheetRow, "e funcionário: " + activity.periodEmployee);
                    activity.reportSheet.setCell(2, activity.sheetRow, StringUtils.concat(d1, " a ", d2));
                    activity.reportSheet.setCell(0, ++activity.sheetRow, "DATA");
                    activity.reportSheet.setCell(1, activity.sheetRow, "DIA DA SEMANA");
                    activity.reportSheet.setCell(2, activity.sheetRow, "VALOR (R$)");
                    activity.addHistorySection("Histórico");
                }

                String kk = DateUtils.toNumericDate(d1);
                String oo = DateUtils.toNumericDate(d2);

                Long.parseLong(kk);
                Long.parseLong(oo);

                // One entry query per day, with mode 2 for the employee report.
                for (String item : busca) {
                    activity.setYear(Integer.parseInt(item.substring(item.length() - 4)));
                    activity.periodEntriesRef.child(activity.yearKey).child(item).orderByChild("dataEntrada")
                            .addListenerForSingleValueEvent(new ReportBuilder(activity, item, d2, 2));
                }

                // Day-cache syncing is turned off after the queries are registered.
                for (String item : busca) {
                    activity.setYear(Integer.parseInt(item.substring(item.length() - 4)));
                    activity.cacheRef.child(activity.yearKey).child(item).keepSynced(false);
                }
                break;
            }
        }
        // Runs after every action, including the checkbox and date-picker actions and any branch
        // that stopped with a toast.
        RelatorioActivity.iniciarRelatorio(activity, action);
    }
}
