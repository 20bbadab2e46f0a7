package app.report;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.dto.ServiceItem;
import android.widget.Toast;

import adapter.BudgetListAdapter;
import app.format.ReceiptPrinter;
import app.model.Quote;
import app.model.Service;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Single read of the shop's servicosAssistencia, made when the session catalogue is empty. kind
 * picks the caller: 5 is BudgetListAdapter.loadServices, which then goes on with the budget's
 * products, or prints and sends the budget. priceServices is the matching, which ReviewServicesListener shares.
 */
public final class ServicesListener implements ValueEventListener {
    public final Object owner;
    public final Object item;
    public final boolean flag;
    public final int kind;

    public ServicesListener(Object owner, Object item, boolean flag, int kind) {
        this.owner = owner;
        this.item = item;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        switch (kind) {
            case 5: {
                BudgetListAdapter adapter = (BudgetListAdapter) owner;
                Quote budget = (Quote) item;
                priceServices(dataSnapshot, adapter.services, adapter.locale);
                if (budget.getProdutos() != null && !budget.getProdutos().isEmpty()) {
                    adapter.loadProducts(budget, flag);
                } else {
                    ReceiptPrinter.printBudget(adapter.selectedBudget, adapter.services, adapter.products, adapter.activity);
                    adapter.sendBudget(adapter.selectedBudget, adapter.services, adapter.products, flag);
                }
                return;
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // Without the catalogue the services have no price, so the budget is not sent.
        if (kind == 5) {
            Toast.makeText(((BudgetListAdapter) owner).activity, "Erro ao consultar os serviços", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same matching as loadServices and enviarMensagem do against the session catalogue: an exact
     * name copies the catalogue price and description; a name carrying "<<" takes only the
     * description of the entry named by the text before it.
     */
    public static void priceServices(DataSnapshot dataSnapshot, ArrayList services, Locale locale) {
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Service service = child.getValue(Service.class);
            for (Object element : services) {
                ServiceItem serviceItem = (ServiceItem) element;
                if (serviceItem.getNome().equals(service.getNome())) {
                    serviceItem.setValor(String.format(locale, "%.2f", service.getValorServico()));
                    serviceItem.setDescricao(service.getDescricao());
                } else if (serviceItem.getNome().contains("<<")) {
                    String nomeSemValor = serviceItem.getNome().substring(0, serviceItem.getNome().indexOf("<<"));
                    if (service.getNome().equals(nomeSemValor)) {
                        serviceItem.setDescricao(service.getDescricao());
                    }
                }
            }
        }
    }
}
