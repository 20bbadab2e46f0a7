package app.views;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of the sale history list (VendaHistoricoAdapter, layout lista_venda_historico). The
 * constructor argument is not used.
 */
public final class ReportSheet {
    public TextView dataHora;
    public TextView valorRecebido;
    public TextView valorDesconto;
    public TextView produtos;
    public TextView vendedor;
    public TextView nomeCliente;
    public ImageView formaPagamentoIcon;
    public Button btSegundaVia;
    public ImageView ivRemoverVenda;
    public ImageButton btEditarFormaPagamento;

    public ReportSheet(int kind) {
    }
}
