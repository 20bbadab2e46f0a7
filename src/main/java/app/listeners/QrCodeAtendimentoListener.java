package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.model.ServiceOrder;

/**
 * Single read of the shop's atendimentos filtered by the id read from an order's QR code (main
 * screen, Saída icon). The matching order opens SaidaActivity under "atendimentoRegistro", with
 * the entry date and the total filled the way the yard's Saída button fills them.
 */
public final class QrCodeAtendimentoListener implements ValueEventListener {

    public final ActivityPrincipal activity;
    public final String idAtendimento;

    public QrCodeAtendimentoListener(ActivityPrincipal activity, String idAtendimento) {
        this.activity = activity;
        this.idAtendimento = idAtendimento;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        for (DataSnapshot child : snapshot.getChildren()) {
            ServiceOrder atendimento = child.getValue(ServiceOrder.class);
            AtendimentoDto dto = child.getValue(AtendimentoDto.class);
            dto.setDataEntrada(atendimento.getHoraEntrada().toString());
            dto.setValorTotal(atendimento.getValorEmServicos() + atendimento.getValorEmProdutos() + atendimento.getValorKmPercorridos() + atendimento.getValorHorasTrabalhadas());

            Intent intent = new Intent(activity, SaidaActivity.class);
            intent.putExtra("atendimentoRegistro", dto);
            activity.startActivity(intent);
            return;
        }
        Toast.makeText(activity, "Atendimento não encontrado", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
