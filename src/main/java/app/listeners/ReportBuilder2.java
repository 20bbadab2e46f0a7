/*
 * Completes a financial report once the expense records arrive from the database. It appends to
 * the activity's report text each expense whose id lies in a range, then totals, per-method
 * payment sums, costs, average tickets and net profit. When the print checkbox is set, it also
 * writes the same figures to the activity's spreadsheet, using printRow as a shared row cursor
 * that each sheet write advances. Revenue, commission, cost, count and payment totals are read
 * from the activity as they stand. At the end it closes the sheet, dismisses the progress dialog,
 * shows the text and optionally exports it to a file.
 */
package app.listeners;

import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;

import app.comprovante.Sessao;
import app.export.FileExporter;
import app.model.Expense;
import app.format.ReceiptPrinter;
import sheet.ReportSheet;
import config.AppSettings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.Iterator;

public final class ReportBuilder2 implements ValueEventListener {
    public final RelatorioActivity activity;
    /**
     * Inclusive upper id bound; the constructor takes it before the lower bound.
     */
    public final long maxId;
    /**
     * Inclusive lower id bound.
     */
    public final long minId;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        RelatorioActivity a = this.activity;
        RelatorioActivity.prepararResumo(a);
        // Reset on every call so a repeated data change re-sums the expenses instead of adding
        // onto an earlier total.
        a.totalExpenses = 0.0;
        a.reportText.append("\n").append("\n********  Despesas  *********").append("\n-----------------------------");
        if (a.printCheck.isChecked()) {
            // Steps of 2 leave a blank row before and after the Despesas header in the sheet.
            int i2 = a.printRow + 2;
            a.printRow = i2;
            a.reportSheet.addHeader(0, i2, "Despesas");
            int i3 = a.printRow + 2;
            a.printRow = i3;
        }
        for (DataSnapshot snapshot2 : snapshot.getChildren()) {
            // The snapshot is two levels deep: each top child is a group whose own children are
            // Expense records.
            Iterator<DataSnapshot> it = snapshot2.getChildren().iterator();
            while (it.hasNext()) {
                Expense expense = (Expense) it.next().getValue(Expense.class);
                // Only expenses whose id lies inside the requested range are listed
                if (expense.getId() <= this.maxId && expense.getId() >= this.minId) {
                    // The text copy strips accents from the description through removeAccents,
                    // while the sheet keeps the original description.
                    StringBuilder builder = a.reportText.append("\nDescricao: ").append(ReceiptPrinter.removeAccents(expense.getDescricao()));
                    // Amounts are formatted with a.locale, so the decimal separator follows it:
                    // 12.5 prints as 12,50 under a comma locale and 12.50 under a dot one.
                    builder.append("\nValor: R$ ").append(String.format(a.locale, "%.2f", expense.getValor())).append("\n-----------------------------");
                    if (a.printCheck.isChecked()) {
                        a.reportSheet.createRow(0);
                        // Each expense takes two sheet rows, description then value, and printRow
                        // ends on the row after them.
                        a.reportSheet.addHeader(0, a.printRow, "Descrição");
                        a.reportSheet.addValue(1, a.printRow, expense.getDescricao());
                        int i4 = a.printRow + 1;
                        a.printRow = i4;
                        a.reportSheet.addHeader(0, i4, "Valor: R$");
                        a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", expense.getValor()));
                        a.printRow++;
                    }
                    // Only listed expenses add to the total, so it matches the lines printed
                    // above.
                    a.totalExpenses = expense.getValor() + a.totalExpenses;
                }
            }
        }
        // This local holds revenue minus expenses, and the next one holds net profit. For example,
        // revenue 1000, expenses 200, commissions 50, product cost 100 and service cost 150 give
        // 1000 - 200 - 50 - 100 - 150 = 500.
        double totalExpenses = a.totalRevenue - a.totalExpenses;
        double totalCommissions = (totalExpenses - a.totalCommissions - a.totalProductCost) - a.totalServiceCost;
        // The service visit count prints even at zero, while the two sales counts print only when
        // positive.
        a.reportText.append("\n\n=======================").append("\nTotal acessos p servico(s): ").append(a.accessCount);
        if (a.directSalesCount > 0) {
            a.reportText.append("\nQtd vendas diretas: ").append(a.directSalesCount);
        }
        if (a.salesWithServiceCount > 0) {
            a.reportText.append("\nQtd vendas com atendimentos: ").append(a.salesWithServiceCount);
        }
        a.reportText.append("\nTotal despesas: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalExpenses))).append("\n=======================");
        a.reportText.append("\nTotal por forma de pagamento");
        a.reportText.append("\nEm especie:        R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalEmEspecie)));
        a.reportText.append("\nDebito:            R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalDebito)));
        a.reportText.append("\nCartao de credito: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalCartao)));
        a.reportText.append("\nPIX:               R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalPix)));
        // The four main methods always print. The extra ones need the setting on and, even then,
        // only appear when their total is above zero.
        if (AppSettings.extraPaymentMethodsEnabled) {
            if (a.totalEspecieCredito > 0.0) {
                a.reportText.append("\nEm espec. + Cred.: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalEspecieCredito)));
            }
            if (a.totalTransferencia > 0.0) {
                a.reportText.append("\nTransferencia:     R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalTransferencia)));
            }
            if (a.totalBoleto > 0.0) {
                a.reportText.append("\nBoleto:            R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalBoleto)));
            }
            if (a.totalCheque > 0.0) {
                a.reportText.append("\nCheque:            R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalCheque)));
            }
            if (a.totalPicPay > 0.0) {
                a.reportText.append("\nPicPay:            R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalPicPay)));
            }
            if (a.totalMercadoPago > 0.0) {
                a.reportText.append("\nMercado Pago:      R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalMercadoPago)));
            }
            if (a.totalTicketLog > 0.0) {
                a.reportText.append("\nTicket Log:        R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalTicketLog)));
            }
            if (a.totalOutras > 0.0) {
                a.reportText.append("\nOutras opcoes pgmt:R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalOutras)));
            }
        }
        a.reportText.append("\n=======================");
        // The commission line needs both the commissions setting and a positive total.
        if (AppSettings.commissionsEnabled && a.totalCommissions > 0.0) {
            a.reportText.append("\nTotal em comissoes: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalCommissions))).append("\n=============================");
        }
        a.reportText.append("\nCusto com servicos: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalServiceCost))).append("\n=============================");
        // The product cost line is shown only while Sessao.productCostEnabled is set.
        if (Sessao.productCostEnabled) {
            a.reportText.append("\nCusto com produtos: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(a.totalProductCost))).append("\n=============================");
        }
        // Guarded by the count, so the average never divides by zero: totalServicos 900 over 6
        // visits prints 150.00.
        if (a.accessCount > 0) {
            StringBuilder builder2 = a.reportText.append("\nTicket medio atendimentos").append("\nR$ ");
            double d2 = a.totalServicos;
            double d3 = (double) a.accessCount;
            Double.isNaN(d3);
            Double.isNaN(d3);
            Double.isNaN(d3);
            builder2.append(String.format(a.locale, "%.2f", Double.valueOf(d2 / d3)));
        }
        // Same guard for direct sales: totalVendas divided by directSalesCount, printed only when
        // that count is positive.
        if (a.directSalesCount > 0) {
            StringBuilder builder3 = a.reportText.append("\nTicket medio apenas vendas").append("\nR$ ");
            double d4 = a.totalVendas;
            double d5 = (double) a.directSalesCount;
            Double.isNaN(d5);
            Double.isNaN(d5);
            Double.isNaN(d5);
            builder3.append(String.format(a.locale, "%.2f", Double.valueOf(d4 / d5)));
        }
        // The closing separator appears only if at least one of the two averages above was
        // printed.
        if (a.accessCount > 0 || a.directSalesCount > 0) {
            a.reportText.append("\n=======================");
        }
        // Net profit is printed regardless of the settings that hide individual lines.
        a.reportText.append("\n\n*****************************").append("\n******* Lucro liquido *******").append("\nTotal: R$ ").append(String.format(a.locale, "%.2f", Double.valueOf(totalCommissions))).append("\n*****************************");
        // Spreadsheet export of the same totals
        if (a.printCheck.isChecked()) {
            a.reportSheet.createRow(0);
            // Each label goes in column 0 and its value in column 1 of printRow. The cursor
            // advances after each pair, by 2 where a blank spacer row follows.
            int i5 = a.printRow + 1;
            a.printRow = i5;
            a.reportSheet.addHeader(0, i5, "Total despesas");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalExpenses)));
            int i6 = a.printRow + 2;
            a.printRow = i6;
            a.reportSheet.addHeader(0, i6, "Total por forma de pagamento");
            int i7 = a.printRow + 1;
            a.printRow = i7;
            a.reportSheet.addHeader(0, i7, "Em espécie");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalEmEspecie)));
            int i8 = a.printRow + 1;
            a.printRow = i8;
            a.reportSheet.addHeader(0, i8, "Débito");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalDebito)));
            int i9 = a.printRow + 1;
            a.printRow = i9;
            a.reportSheet.addHeader(0, i9, "Cartão de crédito");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalCartao)));
            // PIX is the last of the four fixed methods; printRow moves past it before the
            // optional methods are written.
            int paymentRow = a.printRow + 1;
            a.printRow = paymentRow;
            a.reportSheet.addHeader(0, paymentRow, "PIX");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalPix)));
            a.printRow++;
            if (AppSettings.extraPaymentMethodsEnabled) {
                if (a.totalEspecieCredito > 0.0) {
                    // The optional methods use the same positive-total rule as the text, one row
                    // each.
                    a.reportSheet.addValue(0, a.printRow, "Em espécie + Crédito");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalEspecieCredito)));
                    a.printRow++;
                }
                if (a.totalTransferencia > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "Transferência");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalTransferencia)));
                    a.printRow++;
                }
                if (a.totalBoleto > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "Boleto");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalBoleto)));
                    a.printRow++;
                }
                if (a.totalCheque > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "Cheque");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalCheque)));
                    a.printRow++;
                }
                if (a.totalPicPay > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "PicPay");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalPicPay)));
                    a.printRow++;
                }
                if (a.totalMercadoPago > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "Mercado Pago");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalMercadoPago)));
                    a.printRow++;
                }
                if (a.totalTicketLog > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "Ticket Log");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalTicketLog)));
                    a.printRow++;
                }
                if (a.totalOutras > 0.0) {
                    a.reportSheet.addValue(0, a.printRow, "Outras opções pgmto");
                    a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalOutras)));
                    a.printRow++;
                }
            }
            // Leaves one spacer row before the cost block.
            int i10 = a.printRow + 1;
            a.printRow = i10;
            if (AppSettings.commissionsEnabled && a.totalCommissions > 0.0) {
                a.reportSheet.addHeader(0, i10, "Total em comissões");
                a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalCommissions)));
                int i11 = a.printRow + 2;
                a.printRow = i11;
            }
            int i12 = a.printRow + 1;
            a.printRow = i12;
            a.reportSheet.addHeader(0, i12, "Custo em serviços");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalServiceCost)));
            int i13 = a.printRow + 2;
            a.printRow = i13;
            if (Sessao.productCostEnabled) {
                a.reportSheet.addHeader(0, i13, "Custo em produtos");
                a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(a.totalProductCost)));
                int i14 = a.printRow + 2;
                a.printRow = i14;
            }
            // Unlike the text, the sheet shows the sales-with-service count only when accessCount
            // is also positive. The service average sits under the same guard, so it cannot divide
            // by zero.
            if (a.accessCount > 0) {
                if (a.salesWithServiceCount > 0) {
                    a.reportSheet.addHeader(0, a.printRow, "Qtd vendas com atendimentos");
                    a.reportSheet.addValue(1, a.printRow, a.salesWithServiceCount + "");
                    a.printRow++;
                }
                a.reportSheet.addHeader(0, a.printRow, "Total acessos p serviço(s)");
                a.reportSheet.addValue(1, a.printRow, a.accessCount + "");
                int i15 = a.printRow + 1;
                a.printRow = i15;
                a.reportSheet.addHeader(0, i15, "Ticket médio em serviços");
                ReportSheet reportSheet = a.reportSheet;
                int i16 = a.printRow;
                double d6 = a.totalServicos;
                double d7 = (double) a.accessCount;
                Double.isNaN(d7);
                Double.isNaN(d7);
                Double.isNaN(d7);
                reportSheet.addValue(1, i16, String.format(a.locale, "%.2f", Double.valueOf(d6 / d7)));
                a.printRow++;
            }
            // The direct sales count and its average take one row each and are skipped entirely
            // when there were no direct sales.
            if (a.directSalesCount > 0) {
                a.reportSheet.addHeader(0, a.printRow, "Qtd vendas diretas");
                a.reportSheet.addValue(1, a.printRow, a.directSalesCount + "");
                int i17 = a.printRow + 1;
                a.printRow = i17;
                a.reportSheet.addHeader(0, i17, "Ticket médio em vendas");
                ReportSheet reportSheet2 = a.reportSheet;
                int i18 = a.printRow;
                double d8 = a.totalVendas;
                double d9 = (double) a.directSalesCount;
                Double.isNaN(d9);
                Double.isNaN(d9);
                Double.isNaN(d9);
                reportSheet2.addValue(1, i18, String.format(a.locale, "%.2f", Double.valueOf(d8 / d9)));
                a.printRow++;
            }
            int i19 = a.printRow + 1;
            a.printRow = i19;
            // Net profit is the last data row, written after all optional rows so its position
            // depends on how many were shown.
            a.reportSheet.addHeader(0, i19, "Lucro líquido");
            a.reportSheet.addValue(1, a.printRow, String.format(a.locale, "%.2f", Double.valueOf(totalCommissions)));
            RelatorioActivity.addSheetHeader(a);
            // The loop is inclusive and runs rowLimit + 1 times, refitting every column on each
            // pass.
            for (int i20 = 0; i20 <= a.rowLimit; i20++) {
                a.reportSheet.createRow(i20);
                ReportSheet reportSheet3 = a.reportSheet;
                reportSheet3.fitColumns(reportSheet3.getColumnCount());
            }
            // The sheet is finished and closed before the checkboxes are cleared, so the next run
            // starts with printing and reset unchecked.
            a.reportSheet.finishSheet();
            a.reportSheet.closeSheet();
            a.resetCheck.setChecked(false);
            a.printCheck.setChecked(false);
        }
        // The progress dialog stays up through all the sheet writing and closes only afterwards.
        a.progressDialog.dismiss();
        RelatorioActivity.showReport(a, a.reportText.toString());
        // The export writes the same text shown on screen. On an IOException the error is only
        // logged and the export box stays checked.
        if (a.exportCheck.isChecked()) {
            try {
                FileExporter.exportToFile(a.reportText.toString());
                a.exportCheck.setChecked(false);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /** A refused read closes the progress dialog and says that the report failed. */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // The error toast appears only if the dialog was still showing, so a cancellation after
        // dismissal stays silent.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Erro ao gerar relatório", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Argument order is activity, then upper bound, then lower bound.
     */
    public ReportBuilder2(RelatorioActivity relatorioActivity, long j, long j2) {
        this.activity = relatorioActivity;
        this.maxId = j;
        this.minId = j2;
    }
}
