/*
 * Reacts to selections on three spinners of SaidaActivity: the assigned employee (action 0), the
 * warranty period (action 1) and the order status (any other action). Each branch compares the
 * chosen text with the value on activity.atendimento. Only when they differ does it write the
 * field under atendimentos/<id>-<numero> through atendimentoRepository.databaseRef, update the
 * in-memory order and show a toast. Android also calls onItemSelected when a spinner first sets
 * its selection, so the comparison keeps that first call from rewriting an unchanged value.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mellatra.minhaassistencia.activity.SaidaActivity;

import app.comprovante.Sessao;
import com.google.firebase.database.DatabaseReference;

public final class SaidaItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final SaidaActivity activity;
    /**
     * 0 is the employee spinner, 1 the warranty spinner, and anything else the status spinner.
     */
    public final int action;

    public SaidaItemSelectedListener(SaidaActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (action) {
            case 0:
                String item = parent.getItemAtPosition(position).toString();
                // The placeholder entry at position 0 means no employee and is saved as an empty
                // name.
                if (item.equals("Selecionar funcionário")) {
                    item = "";
                }
                // Sessao.idsFuncionarios holds ids only for the entries after the placeholder, so
                // position 3 maps to index 2. The id is set on the order on every call, before the
                // name comparison.
                if(parent.getSelectedItemPosition() != 0){
                    activity.atendimento.setIdFuncionarioServico(Sessao.idsFuncionarios.get(parent.getSelectedItemPosition()-1));
                }else{
                    activity.atendimento.setIdFuncionarioServico("");
                }
                if (!item.equals(activity.atendimento.getFuncionarioServico())) {
                    //Atualizar o serviço no banco de dados
                    String chave = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    DatabaseReference ref = activity.atendimentoRepository.databaseRef;
                    // Name and id are written as two separate child values under the same order
                    // key.
                    ref.child("atendimentos").child(chave).child("funcionarioServico").setValue(item);
                    ref.child("atendimentos").child(chave).child("idFuncionarioServico").setValue(activity.atendimento.getIdFuncionarioServico());
                    activity.atendimento.setFuncionarioServico(item);
                    if (item.equals("")) {
                        Toast.makeText(activity, "Atendimento sem funcionário para realizar o(s) serviço(s)", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Funcionário " + item + " cadastrado para realizar o(s) serviço(s)", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1:
                String item2 = parent.getItemAtPosition(position).toString();
                // The placeholder label clears the warranty, which is stored as an empty string.
                if (item2.equals("Selecionar prazo")) {
                    item2 = "";
                }
                if (!item2.equals(activity.atendimento.getGarantia())) {
                    //Atualizar o serviço no banco de dados
                    String chave2 = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.databaseRef.child("atendimentos").child(chave2).child("garantia").setValue(item2);
                    activity.atendimento.setGarantia(item2);
                    if (item2.equals("")) {
                        Toast.makeText(activity, "Garantia não especificada", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Garantia de " + item2 + " especificada", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                String item3 = parent.getItemAtPosition(position).toString();
                // Status has no placeholder, so every entry, the first included, is stored as its
                // text.
                if(!item3.equals(activity.atendimento.getStatus())){
                    //Atualizar o serviço no banco de dados
                    String chave3 = activity.atendimento.getId() + "-" + activity.atendimento.getNumero();
                    activity.atendimentoRepository.databaseRef.child("atendimentos").child(chave3).child("status").setValue(item3);
                    activity.atendimento.setStatus(item3);
                    Toast.makeText(activity, "Status atualizado", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    @Override
    public final void onNothingSelected(AdapterView parent) { }
}
