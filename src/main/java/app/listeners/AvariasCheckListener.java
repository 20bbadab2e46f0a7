/*
 * Keeps the activity's list of damage labels in step with its checkboxes. One instance is made per
 * checkbox, with a mode number naming the box it watches. On each click the mode picks one
 * checkbox field of the AvariasActivity and reads whether that box is now checked. It then calls
 * the activity's static adicionarAvaria or removerAvaria with one fixed label string. The listener
 * holds no state beyond the two final fields set at construction; the label list itself is kept by
 * those activity methods.
 */
package app.listeners;

import android.view.View;

import com.mellatra.minhaassistencia.activity.AvariasActivity;

/**
 * One class serves every damage checkbox. The int passed to the constructor, not the clicked View,
 * decides which box and label are handled, so the mode given at registration must match the box
 * the listener is attached to.
 */
public final class AvariasCheckListener implements View.OnClickListener {

    /**
     * Mode number from 0 to 28 selecting a checkbox and its label; any other value, negative ones
     * included, goes to the default branch for farolDianteiroDirQCheckBox.
     */
    public final int activity;

    /**
     * Activity whose checkbox fields are read and whose static methods receive the label on every
     * click.
     */
    public final AvariasActivity this_;

    /**
     * Stores the mode and the activity as given; the mode is not checked, so an out-of-range value
     * silently maps to the default branch.
     */
    public AvariasCheckListener(AvariasActivity avariasActivity, int mode) {
        this.activity = mode;
        this.this_ = avariasActivity;
    }

    // Adds the damage label when its box is checked, removes it when unchecked
    @Override
    public final void onClick(View view) {
        // The View argument is ignored; all state is read from the activity through this
        // reference.
        AvariasActivity avariasActivity = this.this_;
        // Each branch returns right after one call, so exactly one label is added or removed per
        // click and no case falls through.
        switch (this.activity) {
            case 0:
                // isChecked is read after the click, and a CompoundButton toggles itself before
                // firing its click listener, so true means the box has just been ticked. Example:
                // ticking rodaTraseiraEsqRCheckBox under mode 0 adds "Roda traseira esq (R)", and
                // unticking it removes that same string.
                if (avariasActivity.rodaTraseiraEsqRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda traseira esq (R)");
                    return;
                } else {
                    // The label passed here must stay identical, character for character, to the
                    // one passed to adicionarAvaria above, or an entry added earlier would not be
                    // matched on removal.
                    AvariasActivity.removerAvaria(avariasActivity, "Roda traseira esq (R)");
                    return;
                }
            // Modes usually take a part's letter suffixes in turn; for example, modes 2, 3 and 4
            // cover fundoLadoEsq A, R and Q. The numbers are not grouped by part everywhere, so
            // check the whole table before reusing a number.
            case 1:
                if (avariasActivity.rodaTraseiraEsqQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda traseira esq (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda traseira esq (Q)");
                    return;
                }
            case 2:
                if (avariasActivity.fundoLadoEsqACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Fundo lado esq (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Fundo lado esq (A)");
                    return;
                }
            case 3:
                if (avariasActivity.fundoLadoEsqRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Fundo lado esq (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Fundo lado esq (R)");
                    return;
                }
            case 4:
                if (avariasActivity.fundoLadoEsqQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Fundo lado esq (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Fundo lado esq (Q)");
                    return;
                }
            // Mode 5 is the only left-side headlight box handled here, and only with the Q suffix.
            case 5:
                if (avariasActivity.farolDianteiroEsqQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Farol dianteiro esq (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Farol dianteiro esq (Q)");
                    return;
                }
            // Modes 6 to 14 cover the right side in triples of A, R and Q: frenteLadoDir, then
            // retrovisorDir, then portaDianteiraDir.
            case 6:
                if (avariasActivity.frenteLadoDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Frente lado dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Frente lado dir (A)");
                    return;
                }
            case 7:
                if (avariasActivity.frenteLadoDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Frente lado dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Frente lado dir (R)");
                    return;
                }
            case 8:
                if (avariasActivity.frenteLadoDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Frente lado dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Frente lado dir (Q)");
                    return;
                }
            case 9:
                if (avariasActivity.retrovisorDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Retrovisor dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Retrovisor dir (A)");
                    return;
                }
            case 10:
                if (avariasActivity.retrovisorDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Retrovisor dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Retrovisor dir (R)");
                    return;
                }
            case 11:
                if (avariasActivity.retrovisorDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Retrovisor dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Retrovisor dir (Q)");
                    return;
                }
            case 12:
                if (avariasActivity.portaDianteiraDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Porta dianteira dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Porta dianteira dir (A)");
                    return;
                }
            case 13:
                if (avariasActivity.portaDianteiraDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Porta dianteira dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Porta dianteira dir (R)");
                    return;
                }
            case 14:
                if (avariasActivity.portaDianteiraDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Porta dianteira dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Porta dianteira dir (Q)");
                    return;
                }
            case 15:
                if (avariasActivity.rodaDianteiraDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda dianteira dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda dianteira dir (A)");
                    return;
                }
            // Mode 16 breaks the rodaDianteiraDir run. The wheel's A box is mode 15, this
            // headlight A box is 16, and the wheel's R and Q boxes continue at 17 and 18.
            case 16:
                if (avariasActivity.farolDianteiroDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Farol dianteiro dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Farol dianteiro dir (A)");
                    return;
                }
            case 17:
                if (avariasActivity.rodaDianteiraDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda dianteira dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda dianteira dir (R)");
                    return;
                }
            case 18:
                if (avariasActivity.rodaDianteiraDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda dianteira dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda dianteira dir (Q)");
                    return;
                }
            // Modes 19 to 26 continue with the portaTraseiraDir and rodaTraseiraDir triples, then
            // the A and R boxes of fundoLadoDir.
            case 19:
                if (avariasActivity.portaTraseiraDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Porta traseira dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Porta traseira dir (A)");
                    return;
                }
            case 20:
                if (avariasActivity.portaTraseiraDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Porta traseira dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Porta traseira dir (R)");
                    return;
                }
            case 21:
                if (avariasActivity.portaTraseiraDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Porta traseira dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Porta traseira dir (Q)");
                    return;
                }
            case 22:
                if (avariasActivity.rodaTraseiraDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda traseira dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda traseira dir (A)");
                    return;
                }
            case 23:
                if (avariasActivity.rodaTraseiraDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda traseira dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda traseira dir (R)");
                    return;
                }
            case 24:
                if (avariasActivity.rodaTraseiraDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Roda traseira dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Roda traseira dir (Q)");
                    return;
                }
            case 25:
                if (avariasActivity.fundoLadoDirACheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Fundo lado dir (A)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Fundo lado dir (A)");
                    return;
                }
            case 26:
                if (avariasActivity.fundoLadoDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Fundo lado dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Fundo lado dir (R)");
                    return;
                }
            // Mode 27 is the headlight R box, placed between fundoLadoDir R (26) and fundoLadoDir
            // Q (28).
            case 27:
                if (avariasActivity.farolDianteiroDirRCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Farol dianteiro dir (R)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Farol dianteiro dir (R)");
                    return;
                }
            case 28:
                if (avariasActivity.fundoLadoDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Fundo lado dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Fundo lado dir (Q)");
                    return;
                }
            // The default branch covers mode 29 and also any other number. A mode outside 0 to 28
            // therefore toggles the farolDianteiroDirQCheckBox label instead of failing.
            default:
                if (avariasActivity.farolDianteiroDirQCheckBox.isChecked()) {
                    AvariasActivity.adicionarAvaria(avariasActivity, "Farol dianteiro dir (Q)");
                    return;
                } else {
                    AvariasActivity.removerAvaria(avariasActivity, "Farol dianteiro dir (Q)");
                    return;
                }
        }
    }
}
