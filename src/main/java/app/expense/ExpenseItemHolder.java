package app.expense;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;

import app.model.Sale;

/**
 * Single read of one day of vendas for the period report (ReportClickListener, kind 13). Each sale
 * adds to the direct-sales count, value and cost, to its payment method's total and to the
 * products sold; ReportBuilder2 prints them in the period summary. dataInicial and dataFinal are
 * the period the day belongs to.
 */
public final class ExpenseItemHolder implements ValueEventListener {
    public final RelatorioActivity activity;
    public final String dia;
    public final String dataInicial;
    public final String dataFinal;
    public final int kind;

    public ExpenseItemHolder(RelatorioActivity activity, String dia, String dataInicial, String dataFinal, int kind) {
        this.activity = activity;
        this.dia = dia;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.kind = kind;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        RelatorioActivity a = activity;
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Sale sale = child.getValue(Sale.class);
            a.directSalesCount++;
            a.totalVendas += sale.getValorTotal();
            a.totalRecebidoVendas += sale.getValorRecebido();
            a.totalAcumulado += sale.getCustoTotal();
            if (sale.getProdutos() != null && !sale.getProdutos().isEmpty()) {
                RelatorioActivity.parseProductCounts(a, sale.getProdutos(), a.posicaoItems);
            }
            String forma = sale.getFormaPagamento();
            double valor = sale.getValorRecebido();
            // A missing method counts as cash, as in the daily report.
            if (forma == null || forma.equals("Dinheiro") || forma.equals("Em espécie")) {
                a.totalDinheiro += valor;
            } else if (forma.equals("Cartão") || forma.equals("Crédito")) {
                a.totalCartao += valor;
            } else if (forma.equals("Débito")) {
                a.totalDebito += valor;
            } else if (forma.equals("Em espécie + Crédito")) {
                a.totalEspecieCredito += valor;
            } else if (forma.equals("Transferência")) {
                a.totalTransferencia += valor;
            } else if (forma.equals("PIX")) {
                a.totalPix += valor;
            } else if (forma.equals("Boleto")) {
                a.totalBoleto += valor;
            } else if (forma.equals("Cheque")) {
                a.totalCheque += valor;
            } else if (forma.equals("PicPay")) {
                a.totalPicPay += valor;
            } else if (forma.equals("Mercado Pago")) {
                a.mercadoPago += valor;
            } else if (forma.equals("Ticket Log")) {
                a.ticketLog += valor;
            } else if (forma.equals("Outras opções de pagamento")) {
                a.outrasFormas += valor;
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
