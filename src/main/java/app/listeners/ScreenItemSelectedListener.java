package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.model.Login;

import com.mellatra.minhaassistencia.activity.EnviarMensagemClientesActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;

/**
 * Spinner selection listener shared by several screens. kind picks the screen and owner holds its
 * activity.
 */
public final class ScreenItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final Object owner;
    public final int kind;

    public ScreenItemSelectedListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 3: {
                // Message to clients: by name, by last visit, or only those without a visit for
                // 5, 10, 15 or 20 days (MultiCallback 25 filters); the list is read again once a
                // message is set.
                EnviarMensagemClientesActivity activity = (EnviarMensagemClientesActivity) owner;
                String[] filtros = {"nome", "dataHoraEntrada", "5dias", "10dias", "15dias", "20dias"};
                activity.filter = filtros[position];
                if (activity.mensagemDefinida) {
                    activity.refClientes.removeEventListener(activity.callback);
                    activity.refClientes.orderByChild(activity.filter).addValueEventListener(activity.callback);
                }
                return;
            }
            case 6: {
                // Sale warranty: the chosen period goes into the sale, and the "Selecionar prazo"
                // prompt stands for no warranty.
                String prazo = parent.getItemAtPosition(position).toString();
                ((VendaActivity) owner).garantia = prazo.equals("Selecionar prazo") ? "" : prazo;
                return;
            }
            case 5:
                // Yard: the chosen ordering or status filter is queried again.
                ((PatioActivity) owner).aplicarOrdenacao();
                return;
            case 4: {
                // Position 0 is the "Escolha o funcionário" prompt and clears the form; any other
                // position loads that employee, listed in the same order one place later.
                GerenciarFuncionariosActivity activity = (GerenciarFuncionariosActivity) owner;
                if (position == 0) {
                    activity.editNomeFuncionario.setText("");
                    activity.editEmailFuncionario.setText("");
                    return;
                }
                Login funcionario = activity.listaUsuarios.get(position - 1);
                activity.gerenciadorFuncionarios = funcionario;
                activity.editNomeFuncionario.setText(funcionario.getNome());
                activity.editEmailFuncionario.setText(funcionario.getLogin());
                if ("administrador".equals(funcionario.getNivelAcesso())) {
                    activity.rbNivelAdministrador.setChecked(true);
                } else {
                    activity.rbNivelFuncionario.setChecked(true);
                }
                activity.restricaoSelecionada = funcionario.getRestricaoNaEmpresa();
                if ("apenas entrada".equals(activity.restricaoSelecionada)) {
                    activity.rbApenasEntrada.setChecked(true);
                } else if ("apenas saida".equals(activity.restricaoSelecionada)) {
                    activity.rbApenasSaida.setChecked(true);
                } else {
                    activity.rbEntradaSaida.setChecked(true);
                }
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
