/*
 * Keeps the damage selection in AvariasActivity in step with its checkboxes, and closes that
 * screen with or without a result. Each checkbox gets its own listener whose action code pairs it
 * with one fixed label. On click, the listener reads that box's checked state and calls the static
 * adicionarAvaria or removerAvaria with the label, and those methods update the activity's
 * selection. Code 10 instead returns avariasSelecionadas to the caller as RESULT_OK, and code 21
 * cancels. The codes are not in body order, so the mapping from code to checkbox has to be checked
 * case by case.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mellatra.minhaassistencia.activity.AvariasActivity;

public final class DamageItemClickListener implements View.OnClickListener {

    /**
     * Screen whose checkbox fields are read and whose avariasSelecionadas value is returned; it is
     * also passed to the add and remove helpers.
     */
    public final AvariasActivity activity;
    /**
     * Chooses which checkbox and label a click applies to. Codes 0 to 28 have explicit cases, and
     * any other value is handled as the rear bumper right side (A) box by the default branch.
     */
    public final int action;

    public DamageItemClickListener(AvariasActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // A CompoundButton toggles its checked state before its click listener runs, so isChecked
        // here is the state the user just chose: checked adds the label and unchecked removes it.
        switch (action) {

            // Codes 0 to 5 cover the front bumper, left side then right side, each as the A, R and
            // Q variants in that order.
            case 0:
                if (activity.checkParachoqueDianteiroEsqA.isChecked()) {
                    // Add and remove receive the identical literal, so editing a label means
                    // editing both calls; otherwise unchecking would not remove what checking
                    // added.
                    AvariasActivity.adicionarAvaria(activity, "Parachoque dianteiro lado esq (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque dianteiro lado esq (A)");
                }
                break;
            case 1:
                if (activity.checkParachoqueDianteiroEsqR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque dianteiro lado esq (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque dianteiro lado esq (R)");
                }
                break;
            case 2:
                if (activity.checkParachoqueDianteiroEsqQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque dianteiro lado esq (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque dianteiro lado esq (Q)");
                }
                break;
            case 3:
                if (activity.checkParachoqueDianteiroDirA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque dianteiro lado dir (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque dianteiro lado dir (A)");
                }
                break;
            case 4:
                if (activity.checkParachoqueDianteiroDirR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque dianteiro lado dir (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque dianteiro lado dir (R)");
                }
                break;
            case 5:
                if (activity.checkParachoqueDianteiroDirQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque dianteiro lado dir (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque dianteiro lado dir (Q)");
                }
                break;
            case 6:
                // Codes 6 to 9, then 11 and 12, cover the windshield. Code 10, placed between
                // them, is the confirm action rather than a checkbox.
                if (activity.checkParabrisaDianteiroEsqA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa dianteiro lado esq (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parabrisa dianteiro lado esq (A)");
                }
                break;
            case 7:
                if (activity.checkParabrisaDianteiroEsqR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa dianteiro lado esq (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parabrisa dianteiro lado esq (R)");
                }
                break;
            case 8:
                if (activity.checkParabrisaDianteiroEsqQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa dianteiro lado esq (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parabrisa dianteiro lado esq (Q)");
                }
                break;
            case 9:
                if (activity.checkParabrisaDianteiroDirA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa dianteiro lado dir (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parabrisa dianteiro lado dir (A)");
                }
                break;
            // Confirm action: ends the screen and hands the selection back to the activity that
            // started it for a result.
            case 10:
                Intent dados = new Intent();
                // Keeps the extra from ever being null: with nothing selected, the caller receives
                // an empty string.
                if (activity.avariasSelecionadas == null) {
                    activity.avariasSelecionadas = "";
                }
                // The string was built by earlier adicionarAvaria and removerAvaria calls, and its
                // layout is whatever those methods produce.
                dados.putExtra("avariasSelecionadas", activity.avariasSelecionadas);
                // Define o código de retorno
                activity.setResult(Activity.RESULT_OK, dados);
                // Fecha a tela atual
                activity.finish();
                break;
            case 11:
                // Picks up the right-side windshield set where code 9 left off, with the R and Q
                // variants.
                if (activity.checkParabrisaDianteiroDirR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa dianteiro lado dir (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parabrisa dianteiro lado dir (R)");
                }
                break;
            case 12:
                if (activity.checkParabrisaDianteiroDirQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa dianteiro lado dir (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parabrisa dianteiro lado dir (Q)");
                }
                break;
            case 13:
                // Codes 13 to 18 cover the hood and then the roof, each as A, R and Q.
                if (activity.checkCapoA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Capô (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Capô (A)");
                }
                break;
            case 14:
                if (activity.checkCapoR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Capô (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Capô (R)");
                }
                break;
            case 15:
                if (activity.checkCapoQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Capô (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Capô (Q)");
                }
                break;
            case 16:
                if (activity.checkTetoA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Teto (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Teto (A)");
                }
                break;
            case 17:
                if (activity.checkTetoR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Teto (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Teto (R)");
                }
                break;
            case 18:
                if (activity.checkTetoQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Teto (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Teto (Q)");
                }
                break;
            case 19:
                // Codes 19, 20 and 22 are the left rear light; code 21 between them is the cancel
                // action.
                if (activity.checkFarolTraseiroEsqA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Farol traseiro esq (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Farol traseiro esq (A)");
                }
                break;
            case 20:
                if (activity.checkFarolTraseiroEsqR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Farol traseiro esq (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Farol traseiro esq (R)");
                }
                break;
            case 21:
                // Cancel action: reports RESULT_CANCELED with an empty intent, so the caller gets
                // no avariasSelecionadas extra from this exit.
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
                activity.finish();
                break;
            case 22:
                if (activity.checkFarolTraseiroEsqQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Farol traseiro esq (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Farol traseiro esq (Q)");
                }
                break;
            case 23:
                // Codes 23 to 25 are the right rear light, as A, R and Q.
                if (activity.checkFarolTraseiroDirA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Farol traseiro dir (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Farol traseiro dir (A)");
                }
                break;
            case 24:
                if (activity.checkFarolTraseiroDirR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Farol traseiro dir (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Farol traseiro dir (R)");
                }
                break;
            case 25:
                if (activity.checkFarolTraseiroDirQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Farol traseiro dir (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Farol traseiro dir (Q)");
                }
                break;
            case 26:
                // Codes 26 to 28 are the rear bumper left side, as A, R and Q.
                if (activity.checkParachoqueTraseiroEsqA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque traseiro lado esq (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque traseiro lado esq (A)");
                }
                break;
            case 27:
                if (activity.checkParachoqueTraseiroEsqR.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque traseiro lado esq (R)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque traseiro lado esq (R)");
                }
                break;
            case 28:
                if (activity.checkParachoqueTraseiroEsqQ.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque traseiro lado esq (Q)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque traseiro lado esq (Q)");
                }
                break;
            // Code 29 and every unmatched code land here and count as the rear bumper right side
            // (A) box. Any further checkbox needs an explicit case so this branch does not catch
            // it.
            default:
                if (activity.checkParachoqueTraseiroDirA.isChecked()) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque traseiro lado dir (A)");
                } else {
                    AvariasActivity.removerAvaria(activity, "Parachoque traseiro lado dir (A)");
                }
                break;
        }
    }
}
