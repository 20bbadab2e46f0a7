package adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one product row in the product picker.
 */
public final class ProductViewHolder {
    public TextView nomeProduto;
    public TextView descricaoProduto;
    public TextView posicaoProduto;
    public TextView valorProduto;
    public ImageView ivAdicionar;
    public ImageView ivFoto;
    public ImageView ivRemover;
    public TextView tvQuantidade;
}
