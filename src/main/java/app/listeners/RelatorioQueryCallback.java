/*
 * Collects service records (AtendimentoDto) from a Firebase read into activity.results, keeping
 * those whose exit date appears in the given list. In mode 0 the snapshot's children are groups,
 * and the records are the children of each group. Any other mode reads the records directly from
 * the snapshot's children. Matching records are appended without clearing results first, and a
 * cancelled read adds nothing.
 */
package app.listeners;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class RelatorioQueryCallback implements ValueEventListener {
    public final int mode;
    public final RelatorioActivity activity;
    public final ArrayList list;

    public RelatorioQueryCallback(RelatorioActivity activity, ArrayList list, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        switch (mode) {
            case 0:
                // Children are grouped one level deeper in this mode
                Iterator<DataSnapshot> grupos = dataSnapshot.getChildren().iterator();
                while (grupos.hasNext()) {
                    Iterator<DataSnapshot> atendimentos = grupos.next().getChildren().iterator();
                    while (atendimentos.hasNext()) {
                        AtendimentoDto atendimento = atendimentos.next().getValue(AtendimentoDto.class);
                        // The first ten characters of dataSaida, with "/" turned into "-", are
                        // searched for in the list's string form. A record dated "dd/MM/yyyy ..."
                        // matches when "dd-MM-yyyy" occurs anywhere in that text. A dataSaida
                        // shorter than ten characters makes substring throw.
                        if (list.toString().contains(atendimento.getDataSaida().substring(0, 10).replace("/", "-"))) {
                            activity.results.add(atendimento);
                        }
                    }
                }
                return;
            default:
                Iterator<DataSnapshot> atendimentos = dataSnapshot.getChildren().iterator();
                while (atendimentos.hasNext()) {
                    AtendimentoDto atendimento = atendimentos.next().getValue(AtendimentoDto.class);
                    if (list.toString().contains(atendimento.getDataSaida().substring(0, 10).replace("/", "-"))) {
                        activity.results.add(atendimento);
                    }
                }
                return;
        }
    }
}
