/*
 * Keeps the damage list of an AvariasActivity in step with its checkboxes. Each instance is bound
 * to one box by a fixed index, and on a click it adds or removes that box's label through the
 * activity's static adicionarAvaria and removerAvaria. Index 2 is not a box toggle but a reset
 * that empties the stored selection and its text and unchecks the boxes. The index-to-box mapping
 * is written by hand in the switch, so a new box needs both a new case and a matching line in the
 * reset.
 */
package app.listeners;

import android.view.View;

import com.mellatra.minhaassistencia.activity.AvariasActivity;

/**
 * One instance is created per checkbox, and the same class also serves the clear action, so the
 * index alone selects the behaviour.
 */
public final class DamageCheckListener implements View.OnClickListener {
    /**
     * Selects the switch case. Values 0, 1 and 3 to 28 each name a box, and 2 is the reset. Every
     * other value, including 29 and negatives, falls to the default case for the left rear wheel
     * (A) box.
     */
    public final int index;
    /**
     * The activity whose checkbox fields onClick reads and writes directly, so those fields must
     * be initialised before any click arrives.
     */
    public final AvariasActivity activity;

    /**
     * Takes the owning activity and the index that fixes which case onClick runs; both fields are
     * final, so neither changes afterwards.
     */
    public DamageCheckListener(AvariasActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * For a CompoundButton the platform toggles the state before calling the click listener, so
     * isChecked() already reports the new state: checked adds the label and unchecked removes it.
     */
    @Override
    public final void onClick(View v) {
        int i = this.index;
        AvariasActivity activity = this.activity;
        // Cases are not in body-part order: 13 and 24 are the left front headlight boxes, placed
        // among the front and wheel groups, so find a box's case by its field name rather than by
        // position.
        switch (i) {
            case 0:
                // Example: a click that ticks the rear bumper right (R) box makes isChecked() true
                // and adds its label; a second click unticks it and removes the same label.
                if(activity.checkParachoqueTraseiroDirR.isChecked()==true) {
                    // Each case passes the identical literal to the add and the remove call, so
                    // renaming a label means changing both strings.
                    AvariasActivity.adicionarAvaria(activity, "Parachoque traseiro lado dir (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parachoque traseiro lado dir (R)");
                }
                // A break is needed in every case; without it a click would fall through and also
                // toggle the next case's label.
                break;
            case 1:
                // Same pattern as case 0, for the (Q) box of the right rear bumper.
                if(activity.checkParachoqueTraseiroDirQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parachoque traseiro lado dir (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parachoque traseiro lado dir (Q)");
                }
                break;
            case 2:
                // Clears the selected damages and unchecks every damage box
                activity.avariasSelecionadas = "";
                activity.textAvarias.setText("");
                // setChecked does not fire a View.OnClickListener, so none of these unchecks
                // re-enters onClick; clearing the string above is what empties the list.
                activity.checkFarolDianteiroEsqA.setChecked(false);
                activity.checkFarolDianteiroEsqR.setChecked(false);

                // The numbered checkAvaria boxes are reset alongside the named ones. A box left
                // out of this block would keep its tick after a reset while its label is gone from
                // the selection string.
                activity.checkAvaria3.setChecked(false);
                activity.checkAvaria4.setChecked(false);
                activity.checkAvaria5.setChecked(false);
                activity.checkAvaria6.setChecked(false);
                activity.checkAvaria7.setChecked(false);
                activity.checkAvaria8.setChecked(false);
                activity.checkAvaria9.setChecked(false);
                activity.checkAvaria10.setChecked(false);
                activity.checkAvaria11.setChecked(false);
                activity.checkAvaria12.setChecked(false);
                activity.checkAvaria13.setChecked(false);
                activity.checkAvaria14.setChecked(false);
                activity.checkAvaria15.setChecked(false);
                activity.checkAvaria16.setChecked(false);
                activity.checkAvaria17.setChecked(false);
                activity.checkAvaria18.setChecked(false);

                activity.checkAvaria19.setChecked(false);
                activity.checkAvaria20.setChecked(false);
                activity.checkAvaria21.setChecked(false);

                activity.checkAvaria19.setChecked(false);
                activity.checkAvaria20.setChecked(false);
                activity.checkAvaria21.setChecked(false);

                activity.checkAvaria22.setChecked(false);
                activity.checkAvaria23.setChecked(false);
                activity.checkAvaria24.setChecked(false);
                activity.checkAvaria25.setChecked(false);
                activity.checkAvaria26.setChecked(false);
                activity.checkAvaria27.setChecked(false);
                activity.checkAvaria28.setChecked(false);
                activity.checkAvaria29.setChecked(false);
                activity.checkAvaria30.setChecked(false);
                activity.checkAvaria31.setChecked(false);
                // These named boxes are handled by cases in this listener; resetting them means
                // their next click adds their label again.
                activity.checkParachoqueTraseiroDirR.setChecked(false);
                activity.checkParachoqueTraseiroDirQ.setChecked(false);
                activity.checkParabrisaTraseiroEsqA.setChecked(false);
                activity.checkParabrisaTraseiroEsqR.setChecked(false);
                activity.checkParabrisaTraseiroEsqQ.setChecked(false);
                activity.checkParabrisaTraseiroDirA.setChecked(false);
                activity.checkParabrisaTraseiroDirR.setChecked(false);
                activity.checkParabrisaTraseiroDirQ.setChecked(false);
                activity.checkPortaMalasA.setChecked(false);
                activity.checkPortaMalasR.setChecked(false);
                activity.checkPortaMalasQ.setChecked(false);
                // The left front, mirror, front door, front wheel and rear door boxes, matching
                // cases 12 to 28, are reset in this block.
                activity.checkFrenteEsqA.setChecked(false);
                activity.checkFrenteEsqR.setChecked(false);
                activity.checkFrenteEsqQ.setChecked(false);
                activity.checkRetrovisorEsqA.setChecked(false);
                activity.checkRetrovisorEsqR.setChecked(false);
                activity.checkRetrovisorEsqQ.setChecked(false);
                activity.checkPortaDianteiraEsqA.setChecked(false);
                activity.checkPortaDianteiraEsqR.setChecked(false);
                activity.checkPortaDianteiraEsqQ.setChecked(false);
                activity.checkRodaDianteiraEsqA.setChecked(false);
                activity.checkRodaDianteiraEsqR.setChecked(false);
                activity.checkRodaDianteiraEsqQ.setChecked(false);
                activity.checkPortaTraseiraEsqA.setChecked(false);
                activity.checkPortaTraseiraEsqR.setChecked(false);
                activity.checkPortaTraseiraEsqQ.setChecked(false);
                // Among the left rear wheel boxes only the (A) one is named here; it is the box
                // the default case reads.
                activity.checkRodaTraseiraEsqA.setChecked(false);
                activity.checkAvaria59.setChecked(false);
                activity.checkAvaria60.setChecked(false);
                activity.checkAvaria61.setChecked(false);
                activity.checkAvaria62.setChecked(false);
                activity.checkAvaria63.setChecked(false);
                activity.checkAvaria64.setChecked(false);
                activity.checkAvaria65.setChecked(false);
                activity.checkAvaria66.setChecked(false);
                activity.checkAvaria67.setChecked(false);
                activity.checkAvaria68.setChecked(false);
                activity.checkAvaria69.setChecked(false);
                activity.checkAvaria70.setChecked(false);
                activity.checkAvaria71.setChecked(false);
                activity.checkAvaria72.setChecked(false);
                activity.checkAvaria73.setChecked(false);
                activity.checkAvaria74.setChecked(false);
                activity.checkAvaria75.setChecked(false);
                activity.checkAvaria76.setChecked(false);
                activity.checkAvaria77.setChecked(false);
                activity.checkAvaria78.setChecked(false);
                activity.checkAvaria79.setChecked(false);
                activity.checkAvaria80.setChecked(false);
                activity.checkAvaria81.setChecked(false);
                activity.checkAvaria82.setChecked(false);
                activity.checkAvaria83.setChecked(false);
                activity.checkAvaria84.setChecked(false);
                // The reset never reads isChecked, so clicking it twice in a row has the same
                // effect as clicking it once.
                break;
            case 3:
                // Cases 3 to 5 cover the left side of the rear windscreen, with the (A), (R) and
                // (Q) boxes in that order.
                if(activity.checkParabrisaTraseiroEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa traseiro lado esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parabrisa traseiro lado esq (A)");
                }
                break;
            case 4:
                if(activity.checkParabrisaTraseiroEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa traseiro lado esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parabrisa traseiro lado esq (R)");
                }
                break;
            case 5:
                if(activity.checkParabrisaTraseiroEsqQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa traseiro lado esq (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parabrisa traseiro lado esq (Q)");
                }
                break;
            case 6:
                // The right side of the rear windscreen follows the same order: index 6 is (A), 7
                // is (R) and 8 is (Q).
                if(activity.checkParabrisaTraseiroDirA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa traseiro lado dir (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parabrisa traseiro lado dir (A)");
                }
                break;
            case 7:
                if(activity.checkParabrisaTraseiroDirR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa traseiro lado dir (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parabrisa traseiro lado dir (R)");
                }
                break;
            case 8:
                if(activity.checkParabrisaTraseiroDirQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Parabrisa traseiro lado dir (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Parabrisa traseiro lado dir (Q)");
                }
                break;
            case 9:
                // Cases 9 to 11 map the trunk boxes (A), (R) and (Q).
                if(activity.checkPortaMalasA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta malas (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta malas (A)");
                }
                break;
            case 10:
                if(activity.checkPortaMalasR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta malas (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta malas (R)");
                }
                break;
            case 11:
                if(activity.checkPortaMalasQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta malas (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta malas (Q)");
                }
                break;
            case 12:
                // Index 12 is the left front (A) box; its (R) and (Q) boxes are indices 14 and 15,
                // split by the headlight case at 13.
                if(activity.checkFrenteEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Frente lado esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Frente lado esq (A)");
                }
                break;
            case 13:
                // The left front headlight (A) box sits at 13, while its (R) partner is far away
                // at index 24.
                if(activity.checkFarolDianteiroEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Farol dianteiro esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Farol dianteiro esq (A)");
                }
                break;
            case 14:
                if(activity.checkFrenteEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Frente lado esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Frente lado esq (R)");
                }
                break;
            case 15:
                if(activity.checkFrenteEsqQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Frente lado esq (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Frente lado esq (Q)");
                }
                break;
            case 16:
                // The left mirror boxes use indices 16, 17 and 18 for (A), (R) and (Q).
                if(activity.checkRetrovisorEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Retrovisor lado esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Retrovisor lado esq (A)");
                }
                break;
            case 17:
                if(activity.checkRetrovisorEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Retrovisor lado esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Retrovisor lado esq (R)");
                }
                break;
            case 18:
                if(activity.checkRetrovisorEsqQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Retrovisor lado esq (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Retrovisor lado esq (Q)");
                }
                break;
            case 19:
                // The front left door uses 19 to 21, in (A), (R), (Q) order.
                if(activity.checkPortaDianteiraEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta dianteira esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta dianteira esq (A)");
                }
                break;
            case 20:
                if(activity.checkPortaDianteiraEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta dianteira esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta dianteira esq (R)");
                }
                break;
            case 21:
                if(activity.checkPortaDianteiraEsqQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta dianteira esq (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta dianteira esq (Q)");
                }
                break;
            case 22:
                // The front left wheel uses 22 and 23 for (A) and (R); its (Q) box is index 25
                // because 24 is taken by the headlight.
                if(activity.checkRodaDianteiraEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Roda dianteira esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Roda dianteira esq (A)");
                }
                break;
            case 23:
                if(activity.checkRodaDianteiraEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Roda dianteira esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Roda dianteira esq (R)");
                }
                break;
            case 24:
                // Index 24 reads the left front headlight (R) box, the partner of case 13.
                if(activity.checkFarolDianteiroEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Farol dianteiro esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Farol dianteiro esq (R)");
                }
                break;
            case 25:
                // Completes the front left wheel group with the (Q) box at 25.
                if(activity.checkRodaDianteiraEsqQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Roda dianteira esq (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Roda dianteira esq (Q)");
                }
                break;
            case 26:
                // The rear left door takes 26 to 28, in (A), (R), (Q) order.
                if(activity.checkPortaTraseiraEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta traseira esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta traseira esq (A)");
                }
                break;
            case 27:
                if(activity.checkPortaTraseiraEsqR.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta traseira esq (R)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta traseira esq (R)");
                }
                break;
            case 28:
                if(activity.checkPortaTraseiraEsqQ.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Porta traseira esq (Q)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Porta traseira esq (Q)");
                }
                break;
            // The default branch serves index 29 as well as any index not listed above, so an
            // unmapped index toggles the rear left wheel (A) label.
            default:
                // This reads checkRodaTraseiraEsqA rather than the clicked view, so a listener
                // with a stray index reports that box's state, not its own.
                if(activity.checkRodaTraseiraEsqA.isChecked()==true) {
                    AvariasActivity.adicionarAvaria(activity, "Roda traseira esq (A)");
                }else{
                    AvariasActivity.removerAvaria(activity, "Roda traseira esq (A)");
                }
                break;
        }
    }
}
