package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of AtendimentoAdapter (the yard list). tvProdutos is present only in the
 * layouts with products and ivFotoItem only in the layouts with the item photo.
 */
public final class ViewHolder {
    public TextView tvNumero, tvItem, tvNomeCliente, tvServico, tvProdutos, tvHoraAgendada;
    public View btSaida, btExcluir;
    public ImageView ivStatusServico, ivAgendado, ivFuncionarioServico, ivServicoEmAtraso, ivFotoItem;
}
