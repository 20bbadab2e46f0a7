/*
 * Fills prices and descriptions into the items held by CadastroActivity from a Firebase Realtime
 * Database read, and the mode given at construction decides what the snapshot holds. In mode 0 the
 * snapshot holds products. Each item in activity.produtos whose name equals a product's name gets
 * a unit value and a line total, and then the review receipt is printed, the revision reminder is
 * sent and the activity is closed. Any other mode treats the snapshot as services and updates
 * activity.servicos in place, with no printing and no closing.
 */
package app.listeners;

import app.format.ReceiptPrinter;
import app.model.Product;
import app.model.Service;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import java.util.Iterator;

public final class CadastroQueryListener implements com.google.firebase.database.ValueEventListener {
    public final int mode;
    public final CadastroActivity activity;

    public CadastroQueryListener(CadastroActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * A cancelled read leaves the items unchanged, and in mode 0 nothing is printed and the
     * activity stays open.
     */
    @Override
    public final void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }

    @Override
    public final void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        switch (mode) {
            case 0:
                Iterator<com.google.firebase.database.DataSnapshot> produtosSnapshot = dataSnapshot.getChildren().iterator();
                while (produtosSnapshot.hasNext()) {
                    Product produto = produtosSnapshot.next().getValue(Product.class);
                    Iterator<ProdutoImprimir> itens = activity.produtos.iterator();
                    while (itens.hasNext()) {
                        ProdutoImprimir item = itens.next();
                        // Matching uses the exact, case-sensitive name; an item with no matching
                        // product keeps its previous value and total.
                        if (item.getNome().equals(produto.getNome())) {
                            item.setValor(String.format(activity.localeBr, "%.2f", produto.getValor()));
                            // The total is the unit value times the integer quantity string: a
                            // value of 12.5 with quantidade "3" gives 37.5, written with two
                            // decimals. A non-numeric quantity makes Integer.parseInt throw.
                            item.setTotal(String.format(activity.localeBr, "%.2f", Double.valueOf(produto.getValor() * Integer.parseInt(item.getQuantidade()))));
                        }
                    }
                }
                // Printing comes after both loops, so the receipt shows the prices just filled in.
                ReceiptPrinter.printReviewReceipt(activity.budget, activity.servicos, activity.produtos, activity);
                activity.sendRevisionReminder(activity.budget, activity.servicos, activity.produtos);
                activity.finish();
                return;
            default:
                Iterator<com.google.firebase.database.DataSnapshot> servicosSnapshot = dataSnapshot.getChildren().iterator();
                while (servicosSnapshot.hasNext()) {
                    Service servico = servicosSnapshot.next().getValue(Service.class);
                    Iterator<ServiceItem> itensServico = activity.servicos.iterator();
                    while (itensServico.hasNext()) {
                        ServiceItem itemServico = itensServico.next();
                        if (itemServico.getNome().equals(servico.getNome())) {
                            itemServico.setValor(String.format(activity.localeBr, "%.2f", servico.getValorServico()));
                            itemServico.setDescricao(servico.getDescricao());
                        } else if (itemServico.getNome().contains("<<")) {
                            // Names with a "<<" suffix still take the description of the base service
                            String nomeBase = itemServico.getNome().substring(0, itemServico.getNome().indexOf("<<"));
                            // For an item named "Troca<<2" the base name is "Troca", so the
                            // service "Troca" gives it a description while its value stays as it
                            // was.
                            if (servico.getNome().equals(nomeBase)) {
                                itemServico.setDescricao(servico.getDescricao());
                            }
                        }
                    }
                }
                return;
        }
    }
}
