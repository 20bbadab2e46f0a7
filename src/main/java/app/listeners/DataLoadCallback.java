/*
 * Firebase Realtime Database value listener shared by four screens. The int passed at construction
 * decides both how the snapshot is read and which activity the stored AppCompatActivity is cast
 * to. Type 0 rebuilds the open-payments list with a count and a summed total, and type 1 reloads
 * the product list. Type 2 looks up one product for the search field. Any other type refreshes
 * sale item prices and then finishes the sale with the PDF report, receipt printing and an
 * optional second-copy prompt. Each case casts the activity directly, so a listener must be built
 * with the activity that matches its type.
 */
package app.listeners;

import android.widget.Toast;

import app.comprovante.ReportPdfGenerator;
import app.format.ReceiptPrinter;
import app.model.Product;
import config.AppSettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class DataLoadCallback implements ValueEventListener {
    /**
     * 0 open payments, 1 product list, 2 product search, any other value the sale price refresh;
     * onCancelled reacts to 3 specifically.
     */
    public final int type;
    public final androidx.appcompat.app.AppCompatActivity activity;

    public DataLoadCallback(androidx.appcompat.app.AppCompatActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    /**
     * Load errors are ignored, and the screen keeps whatever it showed before. Only a sale waiting
     * for its prices (type 3) closes its screen, the sale being written already.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        if (this.type == 3) {
            this.activity.finish();
        }
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        switch (this.type) {
            case 0:
                PagamentosEmAbertoActivity pagamentosEmAbertoActivity = (PagamentosEmAbertoActivity) this.activity;
                // The list and both counters are reset first, so each snapshot replaces what a
                // previous one loaded instead of adding to it.
                pagamentosEmAbertoActivity.pagamentos.clear();
                pagamentosEmAbertoActivity.quantidade = 0;
                pagamentosEmAbertoActivity.valorTotal = 0.0d;
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    AtendimentoDto atendimentoDto2 = (AtendimentoDto) child.getValue(AtendimentoDto.class);
                    pagamentosEmAbertoActivity.pagamentos.add(atendimentoDto2);
                    pagamentosEmAbertoActivity.quantidade++;
                    // Each visit adds its services plus its products. For example, visits of
                    // 50.0+20.0 and 30.0+0.0 leave quantidade at 2 and valorTotal at 100.0.
                    pagamentosEmAbertoActivity.valorTotal = pagamentosEmAbertoActivity.valorTotal + atendimentoDto2.getValorEmServicos() + atendimentoDto2.getValorEmProdutos();
                }
                ActivityHelpers.appendAndSetText(new StringBuilder("Pagamentos em aberto: "), pagamentosEmAbertoActivity.quantidade, pagamentosEmAbertoActivity.tvQtdPagamentos);
                // The total is formatted with the activity's locale, so 100.0 shows as "R$ 100,00"
                // under a locale with comma decimals.
                StringUtils.setFormattedText(pagamentosEmAbertoActivity.locale, "%.2f", new Object[]{Double.valueOf(pagamentosEmAbertoActivity.valorTotal)}, new StringBuilder("R$ "), pagamentosEmAbertoActivity.tvValorTotal);
                pagamentosEmAbertoActivity.adapter.notifyDataSetChanged();
                return;
            case 1:
                ProdutosActivity produtosActivity = (ProdutosActivity) this.activity;
                Iterator iterator = StringUtils.clearAndIterateChildren(produtosActivity.products, dataSnapshot);
                while (iterator.hasNext()) {
                    // Products are added in the order the snapshot's children are iterated, and
                    // the adapter redraws afterwards.
                    produtosActivity.products.add((Product) ((DataSnapshot) iterator.next()).getValue(Product.class));
                }
                produtosActivity.productAdapter.notifyDataSetChanged();
                return;
            case 2:
                Product product = null;
                // Only the last child is kept, so when several products match, the field gets the
                // last one's name. With no children, product stays null and the toast shows.
                for (DataSnapshot child : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {
                    product = (Product) child.getValue(Product.class);
                }
                SelecionarProdutosActivity selecionarProdutosActivity = (SelecionarProdutosActivity) this.activity;
                // A null selection string is turned into an empty one, whether or not a product
                // was found.
                if (selecionarProdutosActivity.produtosSelecionados == null) {
                    selecionarProdutosActivity.produtosSelecionados = "";
                }
                if (product != null) {
                    selecionarProdutosActivity.etBuscaProduto.setText(product.getNome());
                    return;
                } else {
                    Toast.makeText(selecionarProdutosActivity, "Produto não encontrado", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // Refreshes unit price and total of the sale items matching each loaded product
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Product product2 = (Product) child.getValue(Product.class);
                    VendaActivity vendaActivity = (VendaActivity) this.activity;
                    for (ProdutoImprimir produtoImprimir : (ArrayList<ProdutoImprimir>) vendaActivity.items) {
                        // Items are matched by exact name, so every item with that name is
                        // updated. Items with no matching product keep their old price strings.
                        if (produtoImprimir.getNome().equals(product2.getNome())) {
                            produtoImprimir.setValor(String.format(vendaActivity.locale, "%.2f", product2.getValor()));
                            // The quantity is a string parsed as an int, so a non-integer value
                            // throws NumberFormatException. For example, price 12.5 and quantity
                            // "3" give valor "12,50" and total "37,50" in a comma-decimal locale.
                            produtoImprimir.setTotal(String.format(vendaActivity.locale, "%.2f", Double.valueOf(product2.getValor() * Integer.parseInt(produtoImprimir.getQuantidade()))));
                        }
                    }
                }
                // The sale waited for these prices (VendaClickListener): its PDF, receipt and second
                // copy follow as there.
                VendaActivity venda = (VendaActivity) this.activity;
                // The PDF is built after the prices above are refreshed, so it uses the loaded
                // values.
                if (AppSettings.saleReportEnabled) {
                    new ReportPdfGenerator(venda).generateSaleReport(venda.saleData, venda.items);
                }
                // With no printer configured or the receipt switch off, the screen closes right
                // after the optional PDF.
                if (!AppSettings.impressoraConfigurada || !venda.stImprimirComprovante.isChecked()) {
                    venda.finish();
                    return;
                }
                ReceiptPrinter.printSaleReceipt(venda.saleData, venda.items);
                // The dialog can't be cancelled, so only its two buttons continue the flow; their
                // listeners are built with types 0 and 1.
                if (AppSettings.secondCopyEnabled) {
                    venda.loadingDialog = new ui.AlertDialogBuilder(venda);
                    venda.loadingDialog.setTitle("Imprimir 2ª via");
                    venda.loadingDialog.setMessage("Imprimir 2ª via do comprovante de pagamento?");
                    venda.loadingDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    venda.loadingDialog.setPositiveButton("Sim", new ImprimirSegundaViaListener(venda, 0));
                    venda.loadingDialog.setNegativeButton("Não", new ImprimirSegundaViaListener(venda, 1));
                    venda.loadingDialog.setCancelable(false);
                    venda.loadingDialog.show();
                    return;
                }
                venda.finish();
                return;
        }
    }
}
