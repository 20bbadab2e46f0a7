package androidx.appcompat.widget;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.dto.ServiceItem;

import adapter.RevisaoProgramadaAdapter;
import app.format.ReceiptPrinter;
import app.model.ScheduledService;
import app.model.Service;

/**
 * Single read of the shop's servicosAssistencia for RevisaoProgramadaAdapter.enviarMensagem when
 * the session catalogue is empty (an app class that sits under this package name). It prices the
 * review's services, then goes on with its products, or prints (imprimir) and sends the review.
 */
public final class x2_2 implements ValueEventListener {
    public final RevisaoProgramadaAdapter adapter;
    public final ScheduledService revisao;
    public final boolean imprimir;
    public final boolean pdf;

    public x2_2(RevisaoProgramadaAdapter adapter, ScheduledService revisao, boolean imprimir, boolean pdf) {
        this.adapter = adapter;
        this.revisao = revisao;
        this.imprimir = imprimir;
        this.pdf = pdf;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Same matching as enviarMensagem does against the session catalogue.
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Service s = child.getValue(Service.class);
            for (Object element : adapter.servicos) {
                ServiceItem serv = (ServiceItem) element;
                if (serv.getNome().equals(s.getNome())) {
                    serv.setValor(String.format(adapter.locale, "%.2f", s.getValorServico()));
                    serv.setDescricao(s.getDescricao());
                } else if (serv.getNome().contains("<<")) {
                    String nome = serv.getNome().substring(0, serv.getNome().indexOf("<<"));
                    if (s.getNome().equals(nome)) {
                        serv.setDescricao(s.getDescricao());
                    }
                }
            }
        }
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
    }
}
