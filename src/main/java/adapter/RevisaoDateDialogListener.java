/*
 * Handles the Yes/No buttons of the renew and delete dialogs for scheduled reviews, acting on
 * holder.revisaoEditada, which must be set before the dialog is shown. Action 1 deletes the
 * review's Firebase node. Any action other than 0, 1 or 2 (3 is the one used) pushes the review
 * date forward by its scheduling period. Actions 0 and 2 do nothing.
 */
package adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import app.model.ScheduledService;
import app.db.refs.ItemRefs;
import com.google.firebase.database.DatabaseReference;
import util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public final class RevisaoDateDialogListener implements DialogInterface.OnClickListener {

    private final int action;
    private final RevisaoProgramadaAdapter holder;

    public RevisaoDateDialogListener(RevisaoProgramadaAdapter holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // As a new local variable
        int action = this.action;
        RevisaoProgramadaAdapter holder = this.holder;

        switch (action) {
            case 0:
                break;

            case 1: {
                // Apaga a revisão programada; a chave é "id-numero"
                ItemRefs cache = holder.cache;
                ScheduledService revisao = holder.revisaoEditada;
                // Nodes are keyed as id + "-" + numero, so id 12 and number 3 give "12-3". Setting
                // a node to null removes it in Firebase Realtime Database.
                String chave = revisao.getId() + "-" + revisao.getNumero();
                cache.ref.child(chave).setValue(null);
                break;
            }

            case 2:
                return;

            default: {
                // Renova a revisão: a nova data é a data atual da revisão somada ao período de agendamento
                ItemRefs cache = holder.cache;
                ScheduledService revisao = holder.revisaoEditada;
                String chave = revisao.getId() + "-" + revisao.getNumero();
                Date dataRevisao = revisao.getDataRevisao();
                DatabaseReference referencia = cache.ref;
                // The current review date is saved first as the last scheduled date, before the
                // fields below replace it.
                referencia.child(chave).child("dataDoAgendamento").setValue(DateUtils.formatDate("dd/MM/yyyy", dataRevisao));
                int dias = DateUtils.diasDoPeriodo(revisao.getPeriodoAgendamento());
                Calendar calendario = Calendar.getInstance();
                calendario.setTime(dataRevisao);
                // Calendar.add rolls over month and year, so adding 30 days to the 10th of a
                // 31-day month gives the 9th of the next month.
                calendario.add(Calendar.DAY_OF_MONTH, dias);
                Date novaData = calendario.getTime();
                referencia.child(chave).child("dataRevisao").setValue(novaData);
                referencia.child(chave).child("dataAgendada").setValue(DateUtils.formatDate("dd/MM/yyyy", novaData));
                // These are four separate writes, not one atomic update. The yyyyMMddHHmmss text
                // puts the largest unit first, so sorting by this string sorts by date.
                referencia.child(chave).child("dataOrdenacao").setValue(DateUtils.formatDate("yyyyMMddHHmmss", novaData));

                Toast.makeText(holder.atividade, "Data da revisão programada atualizada", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
