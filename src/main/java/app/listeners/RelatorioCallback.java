/*
 * Feeds RelatorioActivity from database reads, with kind choosing the branch. Kinds 0 and 2 append
 * service records to the activity's atendimentos list. Kind 1 rebuilds the list of orders still at
 * the shop. Any other kind rebuilds the employee spinner data. The branches only append to or
 * reset the activity's public fields, so the activity owns the lists and must create them before a
 * snapshot arrives.
 */
package app.listeners;

import android.view.View;

import app.comprovante.AppConstants;
import app.model.Login;
import app.model.ServiceOrder;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.dto.AtendimentoDto;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public final class RelatorioCallback implements ValueEventListener {

    public final int kind;
    public final RelatorioActivity activity;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {

        switch (kind) {
            // Records are nested two levels deep, one group node and then the records inside it.
            // Only the inner children are decoded, and they are appended without clearing, so
            // repeated snapshots add records again.
            case 0:
                for (DataSnapshot snapshot2 : snapshot.getChildren())
                    for (DataSnapshot dataSnapshot2 : snapshot2.getChildren())
                        activity.atendimentos.add((AtendimentoDto) dataSnapshot2.getValue(AtendimentoDto.class));
                break;
            case 1:
                // The number list and count are reset before each pass, because every snapshot
                // holds all orders.
                StringBuilder str = new StringBuilder();
                activity.ordensNaAssistencia = ""+str;
                activity.totalNaAssistencia = 0;

                for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                    ServiceOrder ordem = (ServiceOrder) snapshot2.getValue(ServiceOrder.class);

                    // Only orders with naAssistencia equal to 1 are listed. Their numbers are
                    // joined with " / ", for example orders 12 and 15 give "12 / 15" and a total
                    // of 2.
                    if(ordem.getNaAssistencia()==1) {
                        if(!activity.ordensNaAssistencia.isEmpty())
                            activity.ordensNaAssistencia = activity.ordensNaAssistencia.concat(" / ");

                        activity.ordensNaAssistencia = activity.ordensNaAssistencia.concat(ordem.getNumero());
                        activity.totalNaAssistencia+=1;

                    }

                }

                break;
            case 2:
                // A flat node of records is appended to atendimentos as they are, without clearing
                // the list first.
                for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                    AtendimentoDto atendimento = (AtendimentoDto) snapshot2.getValue(AtendimentoDto.class);
                    activity.atendimentos.add(atendimento);
                }

                break;
            default:
                activity.nomesFuncionarios.clear();
                activity.funcionarios.clear();
                // The first entry is a prompt, so employee i sits at index i+1 in
                // nomesFuncionarios and at index i in funcionarios.
                activity.nomesFuncionarios.add(""+"Relatório por funcionário");

                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Login func = (Login) snapshot1.getValue(Login.class);

                    if(func.isHabilitado()) {
                        // An employee is kept only if enabled and matching both the store number
                        // and the store name.
                        if (func.getIdAssistencia() == AppConstants.numeroAssistencia &&
                                func.getNomeAssistencia().equals(AppConstants.nomeAssistencia)) {
                            activity.nomesFuncionarios.add(func.getNome());
                            activity.funcionarios.add(func);
                        }
                    }
                }

                // A size above 2 means the prompt plus at least two employees. With a single
                // employee, the selector stays as the layout left it.
                if(activity.nomesFuncionarios.size()>2){
                    activity.spinnerFuncionarios.setVisibility(View.VISIBLE);
                    activity.labelFuncionarios.setVisibility(View.VISIBLE);
                }

                activity.adaptadorFuncionarios.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public final void onCancelled(DatabaseError error) {

    }

    public RelatorioCallback(RelatorioActivity activity, int kind){
        this.kind = kind;
        this.activity = activity;
    }

}
