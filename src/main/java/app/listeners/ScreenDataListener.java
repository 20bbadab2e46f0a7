package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.mellatra.minhaassistencia.activity.AnunciosActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import app.model.Announcement;

/**
 * Database listener shared by several screens.
 * kind picks the screen and owner holds its activity.
 */
public final class ScreenDataListener implements ValueEventListener {
    public final Object owner;
    public final int kind;

    public ScreenDataListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        switch (kind) {
            case 4: {
                // Controle de convênios: the open charges of the selected agreement. Their count
                // and total (value minus discount, as the report sums them) go to the screen.
                ControleConveniosActivity activity = (ControleConveniosActivity) owner;
                double total = 0.0;
                int quantidade = 0;
                for (DataSnapshot cobranca : dataSnapshot.getChildren()) {
                    AtendimentoDto atendimento = cobranca.getValue(AtendimentoDto.class);
                    total += atendimento.getValorTotal() - atendimento.getDesconto();
                    quantidade++;
                }
                activity.posicaoSelecionada = quantidade;
                activity.valorSelecionado = total;
                activity.valorTextView.setText("R$ " + String.format(activity.localeBR, "%.2f", total));
                return;
            }
            case 27: {
                // Anúncios: <shop>/anuncios holds one child per creation date, each with that
                // day's anúncios.
                AnunciosActivity activity = (AnunciosActivity) owner;
                activity.listaDeAnuncios.clear();
                for (DataSnapshot dia : dataSnapshot.getChildren()) {
                    for (DataSnapshot anuncio : dia.getChildren()) {
                        activity.listaDeAnuncios.add(anuncio.getValue(Announcement.class));
                    }
                }
                activity.itemListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}
