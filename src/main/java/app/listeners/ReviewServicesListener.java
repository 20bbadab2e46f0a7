package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import android.widget.Toast;

import adapter.RevisaoProgramadaAdapter;
import app.format.ReceiptPrinter;
import app.model.ScheduledService;
import app.report.ServicesListener;

/**
 * Single read of the shop's servicosAssistencia for RevisaoProgramadaAdapter.enviarMensagem when
 * the session catalogue is empty. It prices the
 * review's services, then goes on with its products, or prints (imprimir) and sends the review.
 */
public final class ReviewServicesListener implements ValueEventListener {
    public final RevisaoProgramadaAdapter adapter;
    public final ScheduledService revisao;
    public final boolean imprimir;
    public final boolean pdf;

    public ReviewServicesListener(RevisaoProgramadaAdapter adapter, ScheduledService revisao, boolean imprimir, boolean pdf) {
        this.adapter = adapter;
        this.revisao = revisao;
        this.imprimir = imprimir;
        this.pdf = pdf;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Same matching as enviarMensagem does against the session catalogue.
        ServicesListener.priceServices(dataSnapshot, adapter.servicos, adapter.locale);
        if (revisao.getProdutos() != null && !revisao.getProdutos().isEmpty()) {
            adapter.carregarProdutos(revisao, imprimir, pdf);
        } else {
            if (imprimir) {
                ReceiptPrinter.printReviewReceipt(adapter.revisaoEditada, adapter.servicos, adapter.produtos, adapter.atividade);
            }
            adapter.enviarRevisao(adapter.revisaoEditada, adapter.servicos, adapter.produtos, pdf);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // Without the catalogue the services have no price, so the review is not sent.
        Toast.makeText(adapter.atividade, "Erro ao consultar os serviços", Toast.LENGTH_SHORT).show();
    }
}
