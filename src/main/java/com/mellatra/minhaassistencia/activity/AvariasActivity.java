/*
 * Lets the user mark damage on a vehicle diagram and keeps the marks as one comma-separated
 * string. onCreate inflates the layout and looks up 87 boxes in three groups. It then copies 55 of
 * them into the numbered checkAvaria fields and gives every box and button a listener with a kind
 * number. The two static helpers edit avariasSelecionadas, and each also rewrites textAvarias so
 * the text and the label stay in step. That string is the only state carried across recreation,
 * through onSaveInstanceState and the bundle read back in onCreate.
 */
package com.mellatra.minhaassistencia.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellatra.minhaassistencia.R;

import app.listeners.ActivityHelpers;
import app.listeners.DamageCheckListener;
import app.listeners.DamageItemClickListener;
import base.BaseActivity;

/**
 * Damage checklist of the vehicle panel. Each box adds or removes a label like "Capô (A)" in
 * avariasSelecionadas (A, R and Q are the damage letters), shown in textAvarias. Confirm returns the
 * labels as the "avariasSelecionadas" extra, Cancel returns RESULT_CANCELED and Limpar unchecks
 * every box.
 *
 * The boxes are read by three listeners (DamageItemClickListener, DamageCheckListener,
 * AvariasCheckListener), each box under the case that names it. The clear-all case also names the
 * boxes by number (checkAvaria3 to 31 and 59 to 84): those fields are bound here to the boxes of
 * DamageItemClickListener and then AvariasCheckListener, in their case order.
 */
public class AvariasActivity extends BaseActivity {

    /**
     * Starts empty rather than null, so the first adicionarAvaria takes the empty branch and
     * removerAvaria can call replace on it. Labels are always joined by exactly ", ".
     */
    public String avariasSelecionadas = "";
    /**
     * Shows avariasSelecionadas. It is looked up before the saved list is restored, because the
     * restore writes into it.
     */
    public TextView textAvarias;
    public Button btConfirmarAvarias, btCancelarAvarias, btLimparAvarias;
    /**
     * The 28 boxes that get DamageItemClickListener, running from the left front bumper to the
     * right rear bumper A. Their order here is their kind order and also the order of checkAvaria3
     * to 30.
     */
    public CheckBox checkParachoqueDianteiroEsqA, checkParachoqueDianteiroEsqR,
                checkParachoqueDianteiroEsqQ, checkParachoqueDianteiroDirA,
                checkParachoqueDianteiroDirR, checkParachoqueDianteiroDirQ,
                checkParabrisaDianteiroEsqA, checkParabrisaDianteiroEsqR,
                checkParabrisaDianteiroEsqQ, checkParabrisaDianteiroDirA,
                checkParabrisaDianteiroDirR, checkParabrisaDianteiroDirQ, checkCapoA, checkCapoR,
                checkCapoQ, checkTetoA, checkTetoR, checkTetoQ, checkFarolTraseiroEsqA,
                checkFarolTraseiroEsqR, checkFarolTraseiroEsqQ, checkFarolTraseiroDirA,
                checkFarolTraseiroDirR, checkFarolTraseiroDirQ, checkParachoqueTraseiroEsqA,
                checkParachoqueTraseiroEsqR, checkParachoqueTraseiroEsqQ,
                checkParachoqueTraseiroDirA;
    /**
     * The 29 boxes that go through bindCheckBoxListener, with kinds 0, 1 and 3 to 29 in this
     * order. checkFarolDianteiroEsqA and R sit among the front-side and wheel boxes, matching
     * their kinds 13 and 24.
     */
    public CheckBox checkParachoqueTraseiroDirR, checkParachoqueTraseiroDirQ,
                checkParabrisaTraseiroEsqA, checkParabrisaTraseiroEsqR, checkParabrisaTraseiroEsqQ,
                checkParabrisaTraseiroDirA, checkParabrisaTraseiroDirR, checkParabrisaTraseiroDirQ,
                checkPortaMalasA, checkPortaMalasR, checkPortaMalasQ, checkFrenteEsqA,
                checkFarolDianteiroEsqA, checkFrenteEsqR, checkFrenteEsqQ, checkRetrovisorEsqA,
                checkRetrovisorEsqR, checkRetrovisorEsqQ, checkPortaDianteiraEsqA,
                checkPortaDianteiraEsqR, checkPortaDianteiraEsqQ, checkRodaDianteiraEsqA,
                checkRodaDianteiraEsqR, checkFarolDianteiroEsqR, checkRodaDianteiraEsqQ,
                checkPortaTraseiraEsqA, checkPortaTraseiraEsqR, checkPortaTraseiraEsqQ,
                checkRodaTraseiraEsqA;
    /**
     * The 30 boxes that go through bindSecondaryCheckBox, with kinds 0 to 29 in this order. Unlike
     * the two groups above, these fields end in CheckBox.
     */
    public CheckBox rodaTraseiraEsqRCheckBox, rodaTraseiraEsqQCheckBox, fundoLadoEsqACheckBox,
                fundoLadoEsqRCheckBox, fundoLadoEsqQCheckBox, farolDianteiroEsqQCheckBox,
                frenteLadoDirACheckBox, frenteLadoDirRCheckBox, frenteLadoDirQCheckBox,
                retrovisorDirACheckBox, retrovisorDirRCheckBox, retrovisorDirQCheckBox,
                portaDianteiraDirACheckBox, portaDianteiraDirRCheckBox, portaDianteiraDirQCheckBox,
                rodaDianteiraDirACheckBox, farolDianteiroDirACheckBox, rodaDianteiraDirRCheckBox,
                rodaDianteiraDirQCheckBox, portaTraseiraDirACheckBox, portaTraseiraDirRCheckBox,
                portaTraseiraDirQCheckBox, rodaTraseiraDirACheckBox, rodaTraseiraDirRCheckBox,
                rodaTraseiraDirQCheckBox, fundoLadoDirACheckBox, fundoLadoDirRCheckBox,
                farolDianteiroDirRCheckBox, fundoLadoDirQCheckBox, farolDianteiroDirQCheckBox;
    /**
     * Second names for boxes above, not extra views. onCreate points each one at an existing box,
     * so checking checkAvaria15 checks checkCapoA. Numbers 3 to 30 follow the first group, and 31
     * with 59 to 84 follow the first 27 boxes of the third group. The second group and the last
     * three boxes of the third have no number.
     */
    public CheckBox checkAvaria3, checkAvaria4, checkAvaria5, checkAvaria6, checkAvaria7,
                checkAvaria8, checkAvaria9, checkAvaria10, checkAvaria11, checkAvaria12,
                checkAvaria13, checkAvaria14, checkAvaria15, checkAvaria16, checkAvaria17,
                checkAvaria18, checkAvaria19, checkAvaria20, checkAvaria21, checkAvaria22,
                checkAvaria23, checkAvaria24, checkAvaria25, checkAvaria26, checkAvaria27,
                checkAvaria28, checkAvaria29, checkAvaria30, checkAvaria31, checkAvaria59,
                checkAvaria60, checkAvaria61, checkAvaria62, checkAvaria63, checkAvaria64,
                checkAvaria65, checkAvaria66, checkAvaria67, checkAvaria68, checkAvaria69,
                checkAvaria70, checkAvaria71, checkAvaria72, checkAvaria73, checkAvaria74,
                checkAvaria75, checkAvaria76, checkAvaria77, checkAvaria78, checkAvaria79,
                checkAvaria80, checkAvaria81, checkAvaria82, checkAvaria83, checkAvaria84;

    /**
     * Adds a label to the list: "Capô (A)" then "Teto (R)" give "Capô (A), Teto (R)".
     */
    public static void adicionarAvaria(AvariasActivity activity, String avaria) {
        // Null and empty both mean no label yet, so the label becomes the whole list and no
        // leading separator appears.
        if (activity.avariasSelecionadas == null || activity.avariasSelecionadas.isEmpty()) {
            activity.avariasSelecionadas = avaria;
        } else {
            // Otherwise the label goes after ", ", the same separator that removerAvaria cleans
            // up.
            activity.avariasSelecionadas = activity.avariasSelecionadas + ", " + avaria;
        }
        // Refreshed on every add, so the screen always shows the current string.
        activity.textAvarias.setText(activity.avariasSelecionadas);
    }

    /**
     * Removes a label and the separator it leaves behind.
     */
    public static void removerAvaria(AvariasActivity activity, String avaria) {
        // Deleting a label from the middle leaves a doubled separator. Removing "Teto (R)" from
        // "Capô (A), Teto (R), Teto (Q)" gives "Capô (A), , Teto (Q)", which the second replace
        // turns into "Capô (A), Teto (Q)". Every occurrence of the label text is removed.
        String lista = activity.avariasSelecionadas.replace(avaria, "").replace(", , ", ", ");
        // A removed first label leaves a leading separator: "Capô (A), Teto (R)" minus "Capô (A)"
        // is ", Teto (R)", which is trimmed here to "Teto (R)".
        if (lista.startsWith(", ")) {
            lista = lista.substring(2);
        }
        // The same applies to a removed last label, which leaves a trailing ", ". Removing the
        // only label leaves "", which neither trim touches.
        if (lista.endsWith(", ")) {
            lista = lista.substring(0, lista.length() - 2);
        }
        activity.avariasSelecionadas = lista;
        // If the label was not in the list, replace changes nothing and the text is rewritten as
        // it was.
        activity.textAvarias.setText(activity.avariasSelecionadas);
    }

    /**
     * Declared final, so a subclass cannot replace this lookup and binding sequence.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first. setContentView must come before any findViewById, because
        // every lookup returns null until the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avarias);

        textAvarias = findViewById(R.id.tv_avarias_selecionadas);
        // Non-null only when the activity is recreated, for example after a rotation. Check boxes
        // with ids restore their own checked state, so only the text has to come back here. The
        // empty default keeps the string non-null for removerAvaria.
        if (savedInstanceState != null) {
            avariasSelecionadas = savedInstanceState.getString("avariasSelecionadas", "");
            textAvarias.setText(avariasSelecionadas);
        }
        // The three buttons get their listeners further down: DamageItemClickListener kinds 10 and
        // 21, and DamageCheckListener kind 2.
        btConfirmarAvarias = findViewById(R.id.bt_confirmar_avarias);
        btCancelarAvarias = findViewById(R.id.bt_cancelar_avarias);
        btLimparAvarias = findViewById(R.id.bt_limpar_avarias);

        // Each box field is looked up by the id whose parts match its name. The three groups are
        // read in the same order as their listener kinds.
        checkParachoqueDianteiroEsqA = findViewById(R.id.cb_check_parachoque_dianteiro_esq_a);
        checkParachoqueDianteiroEsqR = findViewById(R.id.cb_check_parachoque_dianteiro_esq_r);
        checkParachoqueDianteiroEsqQ = findViewById(R.id.cb_check_parachoque_dianteiro_esq_q);
        checkParachoqueDianteiroDirA = findViewById(R.id.cb_check_parachoque_dianteiro_dir_a);
        checkParachoqueDianteiroDirR = findViewById(R.id.cb_check_parachoque_dianteiro_dir_r);
        checkParachoqueDianteiroDirQ = findViewById(R.id.cb_check_parachoque_dianteiro_dir_q);
        checkParabrisaDianteiroEsqA = findViewById(R.id.cb_check_parabrisa_dianteiro_esq_a);
        checkParabrisaDianteiroEsqR = findViewById(R.id.cb_check_parabrisa_dianteiro_esq_r);
        checkParabrisaDianteiroEsqQ = findViewById(R.id.cb_check_parabrisa_dianteiro_esq_q);
        checkParabrisaDianteiroDirA = findViewById(R.id.cb_check_parabrisa_dianteiro_dir_a);
        checkParabrisaDianteiroDirR = findViewById(R.id.cb_check_parabrisa_dianteiro_dir_r);
        checkParabrisaDianteiroDirQ = findViewById(R.id.cb_check_parabrisa_dianteiro_dir_q);
        checkCapoA = findViewById(R.id.cb_check_capo_a);
        checkCapoR = findViewById(R.id.cb_check_capo_r);
        checkCapoQ = findViewById(R.id.cb_check_capo_q);
        checkTetoA = findViewById(R.id.cb_check_teto_a);
        checkTetoR = findViewById(R.id.cb_check_teto_r);
        checkTetoQ = findViewById(R.id.cb_check_teto_q);
        checkFarolTraseiroEsqA = findViewById(R.id.cb_check_farol_traseiro_esq_a);
        checkFarolTraseiroEsqR = findViewById(R.id.cb_check_farol_traseiro_esq_r);
        checkFarolTraseiroEsqQ = findViewById(R.id.cb_check_farol_traseiro_esq_q);
        checkFarolTraseiroDirA = findViewById(R.id.cb_check_farol_traseiro_dir_a);
        checkFarolTraseiroDirR = findViewById(R.id.cb_check_farol_traseiro_dir_r);
        checkFarolTraseiroDirQ = findViewById(R.id.cb_check_farol_traseiro_dir_q);
        // ParachoqueTraseiroDirA closes the first group, and its R and Q boxes open the second.
        checkParachoqueTraseiroEsqA = findViewById(R.id.cb_check_parachoque_traseiro_esq_a);
        checkParachoqueTraseiroEsqR = findViewById(R.id.cb_check_parachoque_traseiro_esq_r);
        checkParachoqueTraseiroEsqQ = findViewById(R.id.cb_check_parachoque_traseiro_esq_q);
        checkParachoqueTraseiroDirA = findViewById(R.id.cb_check_parachoque_traseiro_dir_a);

        checkParachoqueTraseiroDirR = findViewById(R.id.cb_check_parachoque_traseiro_dir_r);
        checkParachoqueTraseiroDirQ = findViewById(R.id.cb_check_parachoque_traseiro_dir_q);
        checkParabrisaTraseiroEsqA = findViewById(R.id.cb_check_parabrisa_traseiro_esq_a);
        checkParabrisaTraseiroEsqR = findViewById(R.id.cb_check_parabrisa_traseiro_esq_r);
        checkParabrisaTraseiroEsqQ = findViewById(R.id.cb_check_parabrisa_traseiro_esq_q);
        checkParabrisaTraseiroDirA = findViewById(R.id.cb_check_parabrisa_traseiro_dir_a);
        checkParabrisaTraseiroDirR = findViewById(R.id.cb_check_parabrisa_traseiro_dir_r);
        checkParabrisaTraseiroDirQ = findViewById(R.id.cb_check_parabrisa_traseiro_dir_q);
        checkPortaMalasA = findViewById(R.id.cb_check_porta_malas_a);
        checkPortaMalasR = findViewById(R.id.cb_check_porta_malas_r);
        checkPortaMalasQ = findViewById(R.id.cb_check_porta_malas_q);
        checkFrenteEsqA = findViewById(R.id.cb_check_frente_esq_a);
        // FarolDianteiroEsqA is read between FrenteEsqA and FrenteEsqR, as in the field list and
        // as kind 13 falls between 12 and 14.
        checkFarolDianteiroEsqA = findViewById(R.id.cb_check_farol_dianteiro_esq_a);
        checkFrenteEsqR = findViewById(R.id.cb_check_frente_esq_r);
        checkFrenteEsqQ = findViewById(R.id.cb_check_frente_esq_q);
        checkRetrovisorEsqA = findViewById(R.id.cb_check_retrovisor_esq_a);
        checkRetrovisorEsqR = findViewById(R.id.cb_check_retrovisor_esq_r);
        checkRetrovisorEsqQ = findViewById(R.id.cb_check_retrovisor_esq_q);
        checkPortaDianteiraEsqA = findViewById(R.id.cb_check_porta_dianteira_esq_a);
        checkPortaDianteiraEsqR = findViewById(R.id.cb_check_porta_dianteira_esq_r);
        checkPortaDianteiraEsqQ = findViewById(R.id.cb_check_porta_dianteira_esq_q);
        checkRodaDianteiraEsqA = findViewById(R.id.cb_check_roda_dianteira_esq_a);
        checkRodaDianteiraEsqR = findViewById(R.id.cb_check_roda_dianteira_esq_r);
        checkFarolDianteiroEsqR = findViewById(R.id.cb_check_farol_dianteiro_esq_r);
        checkRodaDianteiraEsqQ = findViewById(R.id.cb_check_roda_dianteira_esq_q);
        checkPortaTraseiraEsqA = findViewById(R.id.cb_check_porta_traseira_esq_a);
        checkPortaTraseiraEsqR = findViewById(R.id.cb_check_porta_traseira_esq_r);
        checkPortaTraseiraEsqQ = findViewById(R.id.cb_check_porta_traseira_esq_q);
        checkRodaTraseiraEsqA = findViewById(R.id.cb_check_roda_traseira_esq_a);

        // Third group. These ids end in _check_box, unlike the cb_check_ ids of the first two
        // groups.
        rodaTraseiraEsqRCheckBox = findViewById(R.id.cb_roda_traseira_esq_r_check_box);
        rodaTraseiraEsqQCheckBox = findViewById(R.id.cb_roda_traseira_esq_q_check_box);
        fundoLadoEsqACheckBox = findViewById(R.id.cb_fundo_lado_esq_a_check_box);
        fundoLadoEsqRCheckBox = findViewById(R.id.cb_fundo_lado_esq_r_check_box);
        fundoLadoEsqQCheckBox = findViewById(R.id.cb_fundo_lado_esq_q_check_box);
        // The Q box of the left headlight falls in this group, while its A and R boxes are in the
        // second group.
        farolDianteiroEsqQCheckBox = findViewById(R.id.cb_farol_dianteiro_esq_q_check_box);
        frenteLadoDirACheckBox = findViewById(R.id.cb_frente_lado_dir_a_check_box);
        frenteLadoDirRCheckBox = findViewById(R.id.cb_frente_lado_dir_r_check_box);
        frenteLadoDirQCheckBox = findViewById(R.id.cb_frente_lado_dir_q_check_box);
        retrovisorDirACheckBox = findViewById(R.id.cb_retrovisor_dir_a_check_box);
        retrovisorDirRCheckBox = findViewById(R.id.cb_retrovisor_dir_r_check_box);
        retrovisorDirQCheckBox = findViewById(R.id.cb_retrovisor_dir_q_check_box);
        portaDianteiraDirACheckBox = findViewById(R.id.cb_porta_dianteira_dir_a_check_box);
        portaDianteiraDirRCheckBox = findViewById(R.id.cb_porta_dianteira_dir_r_check_box);
        portaDianteiraDirQCheckBox = findViewById(R.id.cb_porta_dianteira_dir_q_check_box);
        rodaDianteiraDirACheckBox = findViewById(R.id.cb_roda_dianteira_dir_a_check_box);
        // All three right headlight boxes are in this group, placed among the wheel and bottom
        // boxes to match their kinds 16, 27 and 29.
        farolDianteiroDirACheckBox = findViewById(R.id.cb_farol_dianteiro_dir_a_check_box);
        rodaDianteiraDirRCheckBox = findViewById(R.id.cb_roda_dianteira_dir_r_check_box);
        rodaDianteiraDirQCheckBox = findViewById(R.id.cb_roda_dianteira_dir_q_check_box);
        portaTraseiraDirACheckBox = findViewById(R.id.cb_porta_traseira_dir_a_check_box);
        portaTraseiraDirRCheckBox = findViewById(R.id.cb_porta_traseira_dir_r_check_box);
        portaTraseiraDirQCheckBox = findViewById(R.id.cb_porta_traseira_dir_q_check_box);
        rodaTraseiraDirACheckBox = findViewById(R.id.cb_roda_traseira_dir_a_check_box);
        rodaTraseiraDirRCheckBox = findViewById(R.id.cb_roda_traseira_dir_r_check_box);
        rodaTraseiraDirQCheckBox = findViewById(R.id.cb_roda_traseira_dir_q_check_box);
        fundoLadoDirACheckBox = findViewById(R.id.cb_fundo_lado_dir_a_check_box);
        fundoLadoDirRCheckBox = findViewById(R.id.cb_fundo_lado_dir_r_check_box);
        farolDianteiroDirRCheckBox = findViewById(R.id.cb_farol_dianteiro_dir_r_check_box);
        fundoLadoDirQCheckBox = findViewById(R.id.cb_fundo_lado_dir_q_check_box);
        farolDianteiroDirQCheckBox = findViewById(R.id.cb_farol_dianteiro_dir_q_check_box);

        // The aliases must be copied after the lookups, because each one takes the reference its
        // source field holds at that moment; assigned earlier, they would stay null. checkAvaria3
        // to 8 are the six front bumper boxes: left A, R, Q, then right A, R, Q.
        checkAvaria3 = checkParachoqueDianteiroEsqA;
        checkAvaria4 = checkParachoqueDianteiroEsqR;
        checkAvaria5 = checkParachoqueDianteiroEsqQ;
        checkAvaria6 = checkParachoqueDianteiroDirA;
        checkAvaria7 = checkParachoqueDianteiroDirR;
        checkAvaria8 = checkParachoqueDianteiroDirQ;
        checkAvaria9 = checkParabrisaDianteiroEsqA;
        checkAvaria10 = checkParabrisaDianteiroEsqR;
        checkAvaria11 = checkParabrisaDianteiroEsqQ;
        checkAvaria12 = checkParabrisaDianteiroDirA;
        checkAvaria13 = checkParabrisaDianteiroDirR;
        checkAvaria14 = checkParabrisaDianteiroDirQ;
        checkAvaria15 = checkCapoA;
        checkAvaria16 = checkCapoR;
        checkAvaria17 = checkCapoQ;
        checkAvaria18 = checkTetoA;
        checkAvaria19 = checkTetoR;
        checkAvaria20 = checkTetoQ;
        checkAvaria21 = checkFarolTraseiroEsqA;
        checkAvaria22 = checkFarolTraseiroEsqR;
        checkAvaria23 = checkFarolTraseiroEsqQ;
        checkAvaria24 = checkFarolTraseiroDirA;
        checkAvaria25 = checkFarolTraseiroDirR;
        checkAvaria26 = checkFarolTraseiroDirQ;
        checkAvaria27 = checkParachoqueTraseiroEsqA;
        checkAvaria28 = checkParachoqueTraseiroEsqR;
        checkAvaria29 = checkParachoqueTraseiroEsqQ;
        checkAvaria30 = checkParachoqueTraseiroDirA;
        // The numbering jumps here from the first group to the third. checkAvaria31 is
        // rodaTraseiraEsqRCheckBox, all 29 boxes of the second group are skipped, and the count
        // resumes at 59.
        checkAvaria31 = rodaTraseiraEsqRCheckBox;
        checkAvaria59 = rodaTraseiraEsqQCheckBox;
        checkAvaria60 = fundoLadoEsqACheckBox;
        checkAvaria61 = fundoLadoEsqRCheckBox;
        checkAvaria62 = fundoLadoEsqQCheckBox;
        checkAvaria63 = farolDianteiroEsqQCheckBox;
        checkAvaria64 = frenteLadoDirACheckBox;
        checkAvaria65 = frenteLadoDirRCheckBox;
        checkAvaria66 = frenteLadoDirQCheckBox;
        checkAvaria67 = retrovisorDirACheckBox;
        checkAvaria68 = retrovisorDirRCheckBox;
        checkAvaria69 = retrovisorDirQCheckBox;
        checkAvaria70 = portaDianteiraDirACheckBox;
        checkAvaria71 = portaDianteiraDirRCheckBox;
        checkAvaria72 = portaDianteiraDirQCheckBox;
        checkAvaria73 = rodaDianteiraDirACheckBox;
        checkAvaria74 = farolDianteiroDirACheckBox;
        checkAvaria75 = rodaDianteiraDirRCheckBox;
        checkAvaria76 = rodaDianteiraDirQCheckBox;
        checkAvaria77 = portaTraseiraDirACheckBox;
        checkAvaria78 = portaTraseiraDirRCheckBox;
        checkAvaria79 = portaTraseiraDirQCheckBox;
        checkAvaria80 = rodaTraseiraDirACheckBox;
        checkAvaria81 = rodaTraseiraDirRCheckBox;
        checkAvaria82 = rodaTraseiraDirQCheckBox;
        checkAvaria83 = fundoLadoDirACheckBox;
        checkAvaria84 = fundoLadoDirRCheckBox;

        // Each listener holds this activity and a kind that selects the box's case in
        // DamageItemClickListener. Changing a kind makes the click run under another box's case.
        checkParachoqueDianteiroEsqA.setOnClickListener(new DamageItemClickListener(this, 0));
        checkParachoqueDianteiroEsqR.setOnClickListener(new DamageItemClickListener(this, 1));
        checkParachoqueDianteiroEsqQ.setOnClickListener(new DamageItemClickListener(this, 2));
        checkParachoqueDianteiroDirA.setOnClickListener(new DamageItemClickListener(this, 3));
        checkParachoqueDianteiroDirR.setOnClickListener(new DamageItemClickListener(this, 4));
        checkParachoqueDianteiroDirQ.setOnClickListener(new DamageItemClickListener(this, 5));
        checkParabrisaDianteiroEsqA.setOnClickListener(new DamageItemClickListener(this, 6));
        checkParabrisaDianteiroEsqR.setOnClickListener(new DamageItemClickListener(this, 7));
        checkParabrisaDianteiroEsqQ.setOnClickListener(new DamageItemClickListener(this, 8));
        checkParabrisaDianteiroDirA.setOnClickListener(new DamageItemClickListener(this, 9));
        // Kind 10 is not given to any box; it goes to the Confirm button below, and the boxes
        // continue at 11.
        checkParabrisaDianteiroDirR.setOnClickListener(new DamageItemClickListener(this, 11));
        checkParabrisaDianteiroDirQ.setOnClickListener(new DamageItemClickListener(this, 12));
        checkCapoA.setOnClickListener(new DamageItemClickListener(this, 13));
        checkCapoR.setOnClickListener(new DamageItemClickListener(this, 14));
        checkCapoQ.setOnClickListener(new DamageItemClickListener(this, 15));
        checkTetoA.setOnClickListener(new DamageItemClickListener(this, 16));
        checkTetoR.setOnClickListener(new DamageItemClickListener(this, 17));
        checkTetoQ.setOnClickListener(new DamageItemClickListener(this, 18));
        checkFarolTraseiroEsqA.setOnClickListener(new DamageItemClickListener(this, 19));
        checkFarolTraseiroEsqR.setOnClickListener(new DamageItemClickListener(this, 20));
        // In the same way, 21 is left out of the boxes and given to Cancel.
        checkFarolTraseiroEsqQ.setOnClickListener(new DamageItemClickListener(this, 22));
        checkFarolTraseiroDirA.setOnClickListener(new DamageItemClickListener(this, 23));
        checkFarolTraseiroDirR.setOnClickListener(new DamageItemClickListener(this, 24));
        checkFarolTraseiroDirQ.setOnClickListener(new DamageItemClickListener(this, 25));
        checkParachoqueTraseiroEsqA.setOnClickListener(new DamageItemClickListener(this, 26));
        checkParachoqueTraseiroEsqR.setOnClickListener(new DamageItemClickListener(this, 27));
        checkParachoqueTraseiroEsqQ.setOnClickListener(new DamageItemClickListener(this, 28));
        checkParachoqueTraseiroDirA.setOnClickListener(new DamageItemClickListener(this, 29));
        // The buttons share DamageItemClickListener with the boxes and are told apart only by
        // kinds 10 (Confirm) and 21 (Cancel).
        btConfirmarAvarias.setOnClickListener(new DamageItemClickListener(this, 10));
        btCancelarAvarias.setOnClickListener(new DamageItemClickListener(this, 21));

        // bindCheckBoxListener attaches the listener itself. Its kinds run 0, 1, then 3 to 29,
        // numbered separately from DamageItemClickListener's.
        ActivityHelpers.bindCheckBoxListener(this, 0, checkParachoqueTraseiroDirR);
        ActivityHelpers.bindCheckBoxListener(this, 1, checkParachoqueTraseiroDirQ);
        ActivityHelpers.bindCheckBoxListener(this, 3, checkParabrisaTraseiroEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 4, checkParabrisaTraseiroEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 5, checkParabrisaTraseiroEsqQ);
        ActivityHelpers.bindCheckBoxListener(this, 6, checkParabrisaTraseiroDirA);
        ActivityHelpers.bindCheckBoxListener(this, 7, checkParabrisaTraseiroDirR);
        ActivityHelpers.bindCheckBoxListener(this, 8, checkParabrisaTraseiroDirQ);
        ActivityHelpers.bindCheckBoxListener(this, 9, checkPortaMalasA);
        ActivityHelpers.bindCheckBoxListener(this, 10, checkPortaMalasR);
        ActivityHelpers.bindCheckBoxListener(this, 11, checkPortaMalasQ);
        ActivityHelpers.bindCheckBoxListener(this, 12, checkFrenteEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 13, checkFarolDianteiroEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 14, checkFrenteEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 15, checkFrenteEsqQ);
        ActivityHelpers.bindCheckBoxListener(this, 16, checkRetrovisorEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 17, checkRetrovisorEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 18, checkRetrovisorEsqQ);
        ActivityHelpers.bindCheckBoxListener(this, 19, checkPortaDianteiraEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 20, checkPortaDianteiraEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 21, checkPortaDianteiraEsqQ);
        ActivityHelpers.bindCheckBoxListener(this, 22, checkRodaDianteiraEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 23, checkRodaDianteiraEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 24, checkFarolDianteiroEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 25, checkRodaDianteiraEsqQ);
        ActivityHelpers.bindCheckBoxListener(this, 26, checkPortaTraseiraEsqA);
        ActivityHelpers.bindCheckBoxListener(this, 27, checkPortaTraseiraEsqR);
        ActivityHelpers.bindCheckBoxListener(this, 28, checkPortaTraseiraEsqQ);
        ActivityHelpers.bindCheckBoxListener(this, 29, checkRodaTraseiraEsqA);
        // Limpar gets DamageCheckListener kind 2, the number left out of the bindCheckBoxListener
        // run above. Clicks only arrive after onCreate returns, so the checkAvaria fields it uses
        // are set by then.
        btLimparAvarias.setOnClickListener(new DamageCheckListener(this, 2));

        // Third group: kinds 0 to 29 with no gaps, one per box in field order, attached through
        // bindSecondaryCheckBox.
        ActivityHelpers.bindSecondaryCheckBox(this, 0, rodaTraseiraEsqRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 1, rodaTraseiraEsqQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 2, fundoLadoEsqACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 3, fundoLadoEsqRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 4, fundoLadoEsqQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 5, farolDianteiroEsqQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 6, frenteLadoDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 7, frenteLadoDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 8, frenteLadoDirQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 9, retrovisorDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 10, retrovisorDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 11, retrovisorDirQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 12, portaDianteiraDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 13, portaDianteiraDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 14, portaDianteiraDirQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 15, rodaDianteiraDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 16, farolDianteiroDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 17, rodaDianteiraDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 18, rodaDianteiraDirQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 19, portaTraseiraDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 20, portaTraseiraDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 21, portaTraseiraDirQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 22, rodaTraseiraDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 23, rodaTraseiraDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 24, rodaTraseiraDirQCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 25, fundoLadoDirACheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 26, fundoLadoDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 27, farolDianteiroDirRCheckBox);
        ActivityHelpers.bindSecondaryCheckBox(this, 28, fundoLadoDirQCheckBox);
        // Every listener keeps a reference to this activity, so after a recreation the new
        // instance binds a fresh set here.
        ActivityHelpers.bindSecondaryCheckBox(this, 29, farolDianteiroDirQCheckBox);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the label string, under the same key that onCreate reads; a different key
        // would lose the list on rotation.
        outState.putString("avariasSelecionadas", avariasSelecionadas);
    }
}
