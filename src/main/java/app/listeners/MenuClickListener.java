/*
 * Click handler for the buttons of the main screen, ActivityPrincipal; the action number chosen at
 * construction decides what a click does. Most actions just start another activity. Some first
 * check the session role, the access level or the subscription status, two open dialogs, and one
 * shows or hides the cash summary. CadastroActivity is opened from two actions, and the
 * agendarCliente extra tells it whether the call is scheduling (true) or a new service record
 * (false). Role and access level come from static fields on Sessao, and userRole is dereferenced
 * directly, so it must be set before those buttons are clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.AssinaturaActivity;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ClientesActivity;
import com.mellatra.minhaassistencia.activity.ControleConveniosActivity;
import com.mellatra.minhaassistencia.activity.DespesasActivity;
import com.mellatra.minhaassistencia.activity.HistoricoDeHojeActivity;
import com.mellatra.minhaassistencia.activity.ListaNovosEstacionamentosActivity;
import com.mellatra.minhaassistencia.activity.LoginActivity;
import com.mellatra.minhaassistencia.activity.OrcamentosActivity;
import com.mellatra.minhaassistencia.activity.PagamentosEmAbertoActivity;
import com.mellatra.minhaassistencia.activity.PatioActivity;
import com.mellatra.minhaassistencia.activity.RevisaoProgramadaActivity;
import com.mellatra.minhaassistencia.activity.VendaActivity;

import util.StringUtils;
import app.comprovante.Sessao;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Values 0 to 19 each have their own case; any other value opens ControleConveniosActivity.
     */
    public final int action;

    public final ActivityPrincipal activity;

    public MenuClickListener(ActivityPrincipal activityPrincipal, int i) {
        this.action = i;
        this.activity = activityPrincipal;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        ActivityPrincipal activityPrincipal = this.activity;
        switch (i) {
            case 0:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) OrcamentosActivity.class));
                break;
            case 1:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) RevisaoProgramadaActivity.class));
                break;
            case 2:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) VendaActivity.class));
                break;
            case 3:
                Intent intent = new Intent(activityPrincipal, (Class<?>) CadastroActivity.class);
                intent.putExtra("agendarCliente", true);
                activityPrincipal.startActivity(intent);
                break;
            case 4:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) PagamentosEmAbertoActivity.class));
                break;
            case 5:
                // Only the exact status "Assinatura bloqueada" shows the subscription dialog; any
                // other status opens the subscription screen.
                if (!activityPrincipal.subscriptionHelper.getStatusAssinatura().equals("Assinatura bloqueada")) {
                    activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) AssinaturaActivity.class));
                    break;
                } else {
                    activityPrincipal.showSubscriptionDialog();
                    break;
                }
            case 6:
                // The dialog appears only when both hold: the trial text reads "Assine a licença"
                // and the status is blocked. If either differs, the subscription screen opens.
                if (!StringUtils.textEquals(activityPrincipal.trialDaysText, "Assine a licença") || !activityPrincipal.subscriptionHelper.getStatusAssinatura().equals("Assinatura bloqueada")) {
                    activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) AssinaturaActivity.class));
                    break;
                } else {
                    activityPrincipal.showSubscriptionDialog();
                    break;
                }
            case 7:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) DespesasActivity.class));
                break;
            case 8:
                // Same screen as action 7, but only for administrador; any other role gets no
                // screen and no message.
                if (Sessao.userRole.equals("administrador")) {
                    activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) DespesasActivity.class));
                    break;
                }
                break;
            case 9:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) ListaNovosEstacionamentosActivity.class));
                break;
            case 10:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) HistoricoDeHojeActivity.class));
                break;
            case 11:
                Dialog dialog = new PermanenciaDialog(activityPrincipal, activityPrincipal.helper);
                // On API level 21 and above the dialog is created explicitly before it is shown.
                if (Build.VERSION.SDK_INT >= 21) {
                    dialog.create();
                }
                dialog.show();
                break;
            case 12:
                ui.AlertDialogBuilder alertDialogBuilder = new ui.AlertDialogBuilder(activityPrincipal);
                // The new builder replaces the activity's manager field on every click, and the
                // calls below go through that field.
                activityPrincipal.manager = alertDialogBuilder;
                alertDialogBuilder.setTitle("Formas de pagamento");
                activityPrincipal.manager.setMessage("O valor recebido por todas as formas de pagamento (exceto em espécie) estão reunidas nesta opção.");
                activityPrincipal.manager.setIcon(android.R.drawable.ic_dialog_alert);
                activityPrincipal.manager.setPositiveButton("OK", new DialogDismissListener(1));
                activityPrincipal.manager.setCancelable(true);
                activityPrincipal.manager.show();
                break;
            case 13:
                // Shows or hides the cash values on the main screen
                if (!activityPrincipal.valoresVisiveis) {
                    activityPrincipal.valoresVisiveis = true;
                    activityPrincipal.ivVisibilidadeCaixa.setImageResource(R.drawable.ic_visibility_black_24dp);
                    activityPrincipal.tvValorDiario.setVisibility(View.VISIBLE);
                    activityPrincipal.tvValorDinheiro.setVisibility(View.VISIBLE);
                    activityPrincipal.tvValorCartao.setVisibility(View.VISIBLE);
                    activityPrincipal.tvTotalReceber.setVisibility(View.VISIBLE);
                    activityPrincipal.tvValorDespesas.setVisibility(View.VISIBLE);
                    activityPrincipal.ivInfoFormaPagamento.setVisibility(View.VISIBLE);
                } else {
                    // Hiding uses INVISIBLE, not GONE, so the views keep their space and the
                    // layout does not shift when they are toggled.
                    activityPrincipal.valoresVisiveis = false;
                    activityPrincipal.ivVisibilidadeCaixa.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    activityPrincipal.tvValorDiario.setVisibility(View.INVISIBLE);
                    activityPrincipal.tvValorDinheiro.setVisibility(View.INVISIBLE);
                    activityPrincipal.tvValorCartao.setVisibility(View.INVISIBLE);
                    activityPrincipal.tvTotalReceber.setVisibility(View.INVISIBLE);
                    activityPrincipal.tvValorDespesas.setVisibility(View.INVISIBLE);
                    activityPrincipal.ivInfoFormaPagamento.setVisibility(View.INVISIBLE);
                }
                break;
            case 14:
                // administrador always passes. A funcionario passes when the access level is null,
                // empty, "apenas entrada" or "entrada e saida". Any other role, or a funcionario
                // with any other level text, gets the toast instead.
                if (Sessao.userRole.equals("administrador") || (Sessao.userRole.equals("funcionario") && (Sessao.accessLevel == null || Sessao.accessLevel.isEmpty() || Sessao.accessLevel.equals("apenas entrada") || Sessao.accessLevel.equals("entrada e saida")))) {
                    Intent intent2 = new Intent(activityPrincipal, (Class<?>) CadastroActivity.class);
                    // false here, against true in action 3, tells CadastroActivity this is a
                    // service record rather than scheduling.
                    intent2.putExtra("agendarCliente", false);
                    activityPrincipal.startActivity(intent2);
                    break;
                } else {
                    Toast.makeText(activityPrincipal, "Usuário sem permissão para registrar atendimentos", Toast.LENGTH_SHORT).show();
                    break;
                }
            case 15:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) PatioActivity.class));
                break;
            case 16:
                // Actions 16, 17 and 18 do the same thing: they open LoginActivity with
                // controleLogin set to 1.
                Intent intent3 = new Intent(activityPrincipal, (Class<?>) LoginActivity.class);
                intent3.putExtra("controleLogin", 1);
                activityPrincipal.startActivity(intent3);
                break;
            case 17:
                Intent intent4 = new Intent(activityPrincipal, (Class<?>) LoginActivity.class);
                intent4.putExtra("controleLogin", 1);
                activityPrincipal.startActivity(intent4);
                break;
            case 18:
                Intent intent5 = new Intent(activityPrincipal, (Class<?>) LoginActivity.class);
                intent5.putExtra("controleLogin", 1);
                activityPrincipal.startActivity(intent5);
                break;
            case 19:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) ClientesActivity.class));
                break;
            default:
                activityPrincipal.startActivity(new Intent(activityPrincipal, (Class<?>) ControleConveniosActivity.class));
                break;
        }
    }
}
