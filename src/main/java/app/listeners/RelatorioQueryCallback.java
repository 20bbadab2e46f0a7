package app.listeners;

import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adds service records whose exit date appears in list to activity.results. It appends and never
 * clears the results.
 */
public final class RelatorioQueryCallback implements i4.m_2 {
    public final int mode;
    public final RelatorioActivity activity;
    public final ArrayList list;

    public RelatorioQueryCallback(RelatorioActivity activity, ArrayList list, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void r(i4.b_2 databaseError) {
    }

    @Override
    public final void d(i4.a_2 dataSnapshot) {
        switch (mode) {
            case 0:
                // Children are grouped one level deeper in this mode
                Iterator<i4.a_2> grupos = dataSnapshot.a().iterator();
                while (grupos.hasNext()) {
                    Iterator<i4.a_2> atendimentos = grupos.next().a().iterator();
                    while (atendimentos.hasNext()) {
                        AtendimentoDto atendimento = atendimentos.next().b(AtendimentoDto.class);
                        // Takes the first 10 characters of the exit date with "/" turned into "-"
                        // and looks for them in list's joined text. Shorter dates throw
                        // StringIndexOutOfBoundsException.
                        if (list.toString().contains(atendimento.getDataSaida().substring(0, 10).replace("/", "-"))) {
                            activity.results.add(atendimento);
                        }
                    }
                }
                return;
            default:
                // Here the direct children are the records themselves.
                Iterator<i4.a_2> atendimentos = dataSnapshot.a().iterator();
                while (atendimentos.hasNext()) {
                    AtendimentoDto atendimento = atendimentos.next().b(AtendimentoDto.class);
                    if (list.toString().contains(atendimento.getDataSaida().substring(0, 10).replace("/", "-"))) {
                        activity.results.add(atendimento);
                    }
                }
                return;
        }
    }
}
