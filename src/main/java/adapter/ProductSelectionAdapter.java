/*
 * Builds each row of the product selection list and holds the state that ProductQuantityListener
 * edits: the cart text, the price and cost totals, the summary views and the stock database
 * reference. getView fills a row from the Product at that position and reads the row's current
 * count back out of the cart text. It then attaches one listener for adding and one for removing,
 * both pointing back at this adapter.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.storage.StorageReference;
import com.mellatra.minhaassistencia.R;

import java.util.ArrayList;
import java.util.Locale;

import app.comprovante.AppConstants;
import app.db.refs.ItemRefs;
import util.DateUtils;
import com.bumptech.glide.Glide;
import app.model.Product;

public final class ProductSelectionAdapter extends ArrayAdapter {
    
    public final Activity activity;
    public final Context context;
    public final ArrayList products;
    public final ItemRefs database;
    public final TextView cartView;
    public final TextView totalPriceView;
    public final TextView totalCostView;
    public Product selectedProduct;
    /**
     * Running totals, seeded by the caller and changed by each add or remove.
     */
    public double totalPrice;
    public double totalCost;
    public Product currentProduct;
    public final boolean admin;
    /**
     * Cart in the form "Name(qty), Name(qty)". It is the source for the row counts and the text
     * shown in cartView.
     */
    public String cart;
    public final Locale locale;
    
    public ProductSelectionAdapter(final Context context, final ArrayList products, final Activity activity, final TextView cartView, final TextView totalPriceView, double totalPrice, final TextView totalCostView, double totalCost, final boolean admin) {
        super(context, 0, products);
        // pt-BR formatting makes "%.2f" print a comma decimal, so 12.5 appears as "12,50".
        this.locale = new Locale("pt", "BR");
        this.activity = activity;
        this.context = context;
        this.products = products;
        this.database = new ItemRefs(5);
        this.cartView = cartView;
        this.totalPriceView = totalPriceView;
        this.totalCostView = totalCostView;
        this.totalPrice = totalPrice;
        this.totalCost = totalCost;
        this.admin = admin;
        // Starts from the text the cart view already shows, so the counts drawn in rows match that
        // text.
        if ((this.cart = cartView.getText().toString()) == null) {
            this.cart = "";
        }
    }
    
    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final View inflate = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.lista_selecao_produto, viewGroup, false);
        final ProductViewHolder tag = new ProductViewHolder();
        tag.nomeProduto = (TextView)inflate.findViewById(R.id.tv_list_nome_produto);
        tag.descricaoProduto = (TextView)inflate.findViewById(R.id.tv_list_descricao_produto);
        tag.posicaoProduto = (TextView)inflate.findViewById(R.id.tv_list_posicao_produto);
        tag.valorProduto = (TextView)inflate.findViewById(R.id.tv_list_valor_produto);
        tag.ivAdicionar = (ImageView)inflate.findViewById(R.id.iv_adicionar_produto);
        tag.ivFoto = (ImageView)inflate.findViewById(R.id.iv_foto_produto);
        tag.ivRemover = (ImageView)inflate.findViewById(R.id.iv_remover_produto);
        tag.tvQuantidade = (TextView)inflate.findViewById(R.id.tv_quantidade_produto);
        // Reassigned for every row drawn, so selectedProduct ends up holding the last product
        // drawn.
        this.selectedProduct = (Product)this.products.get(n);
        ((TextView)tag.nomeProduto).setText(this.selectedProduct.getNome());
        ((TextView)tag.descricaoProduto).setText(this.selectedProduct.getDescricao());
        ((TextView)tag.posicaoProduto).setText(this.selectedProduct.getPosicao() + "-");
        final TextView valorProduto = (TextView)tag.valorProduto;
        final StringBuilder sb = new StringBuilder("R$ ");
        final Object[] array = { this.selectedProduct.getValor() };
        sb.append(String.format(this.locale, "%.2f", array));
        valorProduto.setText(sb.toString());
        if (this.selectedProduct.isFoto()) {
            // A photo is loaded only for products flagged as having one. It is looked up in
            // Firebase Storage under assistencias, the assistance id, fotosProdutos and the
            // product id.
            final StorageReference photoRef = DateUtils.getStorage().child("assistencias").child(AppConstants.idAssistencia).child("fotosProdutos").child(this.selectedProduct.getId());
            Glide.with(this.activity).load(photoRef).into((ImageView)tag.ivFoto);
        }
        // The index in the prefixed string equals the name's start in cart itself, because the
        // added ", " is as long as the separator it matches. For "Cabo(1), Tela(3)" and Tela, at
        // is 9, the slice "Tela(3" minus "Tela(" gives "3". Products not in the cart keep the
        // layout's own count text.
        final int at = (", " + this.cart).indexOf(", " + this.selectedProduct.getNome() + "(");
        if (at >= 0) {
            // quantity between "Name(" and ")" in the cart text
            final String fromName = this.cart.substring(at);
            ((TextView)tag.tvQuantidade).setText(fromName.substring(0, fromName.indexOf(")")).substring(1 + this.selectedProduct.getNome().length()));
        }
        ((ImageView)tag.ivAdicionar).setOnClickListener(new ProductQuantityListener(this, n, tag, 0));
        ((ImageView)tag.ivRemover).setOnClickListener(new ProductQuantityListener(this, n, tag, 1));
        inflate.setTag(tag);
        return inflate;
    }
}
