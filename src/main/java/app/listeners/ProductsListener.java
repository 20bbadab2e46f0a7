package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import android.widget.Toast;

import adapter.BudgetListAdapter;
import app.comprovante.AppConstants;
import app.comprovante.Sessao;
import app.format.ReceiptPrinter;
import app.model.Login;
import app.model.Product;
import com.mellatra.minhaassistencia.dto.ProdutoImprimir;

/**
 * Single read of the signed-in user's record under "usuarios", made when a screen finds the shop
 * key lost. kind picks the screen, target holds it and flag is the caller's flag. 8 is
 * PagamentoActivity: the shop key and the session are restored from the Login record, as on the
 * main screen.
 */
public final class ProductsListener implements ValueEventListener {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ProductsListener(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        switch (kind) {
            case 9: {
                // BudgetListAdapter.loadProducts with an empty session catalogue: the budget's
                // products are priced from the loaded ones, then the budget is printed and sent
                // (flag is its forceDownload).
                BudgetListAdapter adapter = (BudgetListAdapter) target;
                for (DataSnapshot child : snapshot.getChildren()) {
                    Product product = child.getValue(Product.class);
                    for (Object element : adapter.products) {
                        ProdutoImprimir temp = (ProdutoImprimir) element;
                        if (temp.getNome().equals(product.getNome())) {
                            temp.setValor(String.format(adapter.locale, "%.2f", product.getValor()));
                            temp.setTotal(String.format(adapter.locale, "%.2f", product.getValor() * Integer.parseInt(temp.getQuantidade())));
                        }
                    }
                }
                ReceiptPrinter.printBudget(adapter.selectedBudget, adapter.services, adapter.products, adapter.activity);
                adapter.sendBudget(adapter.selectedBudget, adapter.services, adapter.products, flag);
                return;
            }
            case 7:
                // CadastroActivity.loadUser: the same session reload.
            case 8: {
                Login usuario = snapshot.getValue(Login.class);
                if (usuario != null) {
                    AppConstants.nomeAssistencia = usuario.getNomeAssistencia();
                    AppConstants.numeroAssistencia = usuario.getIdAssistencia();
                    AppConstants.chaveAssistencia = AppConstants.nomeAssistencia + "-" + AppConstants.numeroAssistencia;
                    AppConstants.sincronizar();
                    Sessao.nivelAcesso = usuario.getNivelAcesso();
                    Sessao.nome = usuario.getNome();
                    Sessao.login = usuario.getLogin();
                    Sessao.proprietario = usuario.isProprietario();
                    Sessao.restricaoNaEmpresa = usuario.getRestricaoNaEmpresa();
                    Sessao.sincronizar();
                }
                return;
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // Without the catalogue the products have no price, so the budget is not sent.
        if (kind == 9) {
            Toast.makeText(((BudgetListAdapter) target).activity, "Erro ao consultar os produtos", Toast.LENGTH_SHORT).show();
        }
    }
}
