/*
 * Handles taps on the settings menu of ConfiguracoesActivity. Each menu entry gets its own
 * listener instance, built with an integer action code that onClick switches on. Most codes just
 * start another activity from the settings screen. Code 1 may first ask which history to open,
 * code 2 shows a contact dialog and code 6 logs out. Both dialogs are kept in the activity's
 * dialogBuilder field and pass their button taps to ConfigDialogListener with their own codes, and
 * logging out clears shared static session state in Sessao.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.activity.AssinaturaActivity;
import com.mellatra.minhaassistencia.activity.CaixaActivity;
import com.mellatra.minhaassistencia.activity.ConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.ConvenioActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.GerenciarFuncionariosActivity;
import com.mellatra.minhaassistencia.activity.GerenciarUsuariosActivity;
import com.mellatra.minhaassistencia.activity.HistoricoActivity;
import com.mellatra.minhaassistencia.activity.ImpressoraActivity;
import com.mellatra.minhaassistencia.activity.ItensParaManutencaoActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.OutrasConfiguracoesActivity;
import com.mellatra.minhaassistencia.activity.PoliticaPrivacidadeActivity;
import com.mellatra.minhaassistencia.activity.ProdutosActivity;
import com.mellatra.minhaassistencia.activity.RelatorioActivity;
import com.mellatra.minhaassistencia.activity.ServicosEPrecosActivity;

import app.comprovante.Sessao;
import ui.AlertDialogBuilder;
import util.DateUtils;

public final class ConfigMenuClickListener implements View.OnClickListener {

    /**
     * Screen that launches every target activity, holds the dialog builder and is finished on
     * logout.
     */
    public final ConfiguracoesActivity activity;
    /**
     * Menu entry code fixed at construction. Values 0 to 14 have their own case, and any other
     * value, negatives included, falls to the default branch.
     */
    public final int action;

    public ConfigMenuClickListener(ConfiguracoesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, AssinaturaActivity.class));
                break;
            case 1:
                // When the session does not allow a choice, the service history opens directly
                // with servicosOuVendas set to servicos. Otherwise a dialog asks whether to open
                // services or sales.
                if (!Sessao.podeEscolherHistorico) {
                    Intent it = new Intent(activity, HistoricoActivity.class);
                    it.putExtra("servicosOuVendas", "servicos");
                    activity.startActivity(it);
                } else {
                    escolherHistorico();
                }
                break;
            case 2:
                duvidas();
                break;
            case 3:
                activity.startActivity(new Intent(activity, PoliticaPrivacidadeActivity.class));
                break;
            case 4:
                activity.startActivity(new Intent(activity, OutrasConfiguracoesActivity.class));
                break;
            case 5:
                activity.startActivity(new Intent(activity, ConvenioActivity.class));
                break;
            case 6:
                sair();
                break;
            case 7:
                activity.startActivity(new Intent(activity, ServicosEPrecosActivity.class));
                break;
            case 8:
                activity.startActivity(new Intent(activity, ProdutosActivity.class));
                break;
            case 9:
                activity.startActivity(new Intent(activity, ItensParaManutencaoActivity.class));
                break;
            case 10:
                activity.startActivity(new Intent(activity, MarcasActivity.class));
                break;
            case 11:
                activity.startActivity(new Intent(activity, RelatorioActivity.class));
                break;
            case 12:
                activity.startActivity(new Intent(activity, CaixaActivity.class));
                break;
            case 13:
                activity.startActivity(new Intent(activity, DespesasActivity.class));
                break;
            case 14:
                activity.startActivity(new Intent(activity, GerenciarUsuariosActivity.class));
                break;
            // Catch-all: code 15 and every unlisted code open ImpressoraActivity, so a new menu
            // entry needs its own case above this one or it will open the printer screen.
            default:
                activity.startActivity(new Intent(activity, ImpressoraActivity.class));
                break;
        }
    }

    /**
     * Builds a fresh builder on each call and stores it in activity.dialogBuilder. The positive
     * button passes code 0 and the negative button code 1 to ConfigDialogListener, which decides
     * what each tap does.
     */
    private void duvidas() {
        activity.dialogBuilder = new AlertDialogBuilder(activity);
        activity.dialogBuilder.setTitle("Dúvidas?");
        activity.dialogBuilder.setMessage("Entre em contato por e-mail:\nsuporte@exemplo.example\nOu WhatsApp: (00) 00000-0000");
        activity.dialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
        activity.dialogBuilder.setPositiveButton("Ok", new ConfigDialogListener(activity, 0));
        activity.dialogBuilder.setNegativeButton("WhatsApp", new ConfigDialogListener(activity, 1));
        activity.dialogBuilder.show();
    }

    /**
     * Shown only when Sessao.podeEscolherHistorico is true. Code 2 on the positive button and code
     * 3 on the negative button tell ConfigDialogListener whether services or sales were picked.
     */
    private void escolherHistorico() {
        activity.dialogBuilder = new AlertDialogBuilder(activity);
        activity.dialogBuilder.setTitle("Histórico");
        activity.dialogBuilder.setMessage("Deseja acessar o histórico de serviços ou o histórico de vendas?");
        activity.dialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
        activity.dialogBuilder.setPositiveButton("Serviços", new ConfigDialogListener(activity, 2));
        activity.dialogBuilder.setNegativeButton("Vendas", new ConfigDialogListener(activity, 3));
        activity.dialogBuilder.show();
    }

    /**
     * Signs out first, then nulls the company key and current user held in Sessao, so the next
     * login does not start with the previous account's values.
     */
    private void sair() {
        DateUtils.getAuth().signOut();
        Sessao.chaveEmpresa = null;
        Sessao.usuarioAtual = null;
        Intent i = new Intent(activity, LoginActivity.class);
        // controleLogin 0 is handed to LoginActivity as is; what it selects is decided there.
        i.putExtra("controleLogin", 0);
        activity.startActivity(i);
        // Finishing removes the settings screen from the back stack, so pressing back on the login
        // screen does not return to it.
        activity.finish();
    }
}
