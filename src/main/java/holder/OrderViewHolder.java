package holder;

import android.view.View;

/**
 * Views of one row of ReceiptAdapter (services charged to a convênio). The adapter casts each one
 * to its TextView or ImageView.
 */
public final class OrderViewHolder {
    public View tvNomeCarro, tvModeloCarro, tvServicos, tvEntrada, tvSaida, tvValor;
    public View btPagamento, btRemoverVeiculo, btImprimirSegundaVia;
}
