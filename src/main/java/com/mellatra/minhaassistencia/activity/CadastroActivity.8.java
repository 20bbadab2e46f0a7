package com.mellatra.minhaassistencia.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import base.BaseActivity;
import com.mellatra.minhaassistencia.R;
import util.TextViewHelper;

/**
 * Screen holding a 3x3 grid of positions "1" to "9" on which a pattern is built by tapping; the
 * views are public fields, so they must be bound before selectPosition is first called.
 */
public class CadastroActivity extends BaseActivity {

/**
 * Moves between neighbouring positions use fixed slots (1–2 slot 1, 2–3 slot 2, 1–4 slot 3, 2–5
 * slot 4, 3–6 slot 5, 4–5 slot 6, 5–6 slot 7, 4–7 slot 8, 5–8 slot 9, 6–9 slot 10, 7–8 slot 11,
 * 8–9 slot 12). Diagonal and longer moves mostly use a pair: 13/14, 22/15, 23/16, 24/17, 25/18,
 * 26/19, 27/20 or 28/21. The first slot is filled if it has no drawable, otherwise the second, so
 * two moves over the same area (1–5 and 2–4 both land on 13/14) each keep their arrow.
 */
public ImageView arrowSlot1, arrowSlot2, arrowSlot3, arrowSlot4, arrowSlot5, arrowSlot6, arrowSlot7, arrowSlot8, arrowSlot9, arrowSlot10, arrowSlot11, arrowSlot12, arrowSlot13, arrowSlot14, arrowSlot15, arrowSlot16, arrowSlot17, arrowSlot18, arrowSlot19, arrowSlot20, arrowSlot21, arrowSlot22, arrowSlot23, arrowSlot24, arrowSlot25, arrowSlot26, arrowSlot27, arrowSlot28;
/**
 * Each label belongs to one grid position, in declaration order: stepLabel1=1, labelTitulo=2,
 * stepLabel3=3, stepLabel4=4, labelValor=5, statusText=6, stepLabel7=7, stepLabel8=8,
 * labelDescricao=9. The names do not follow the positions, so use this mapping when editing a
 * case.
 */
public TextView stepLabel1, labelTitulo, stepLabel3, stepLabel4, labelValor, statusText, stepLabel7, stepLabel8, labelDescricao;
public EditText campoTexto;
/**
 * These are the buttons for the only positions that can be skipped over by a move: radioRow2=2,
 * radioFourth=4, radioRow5=5, radioFifth=6, radioRow8=8.
 */
public RadioButton radioRow2, radioFourth, radioRow5, radioFifth, radioSeventh, radioRow8;
/**
 * selectedPositions holds one digit per chosen position, in the order chosen, so contains() works
 * as a membership test. lastPosition starts at "0", which matches no case below. actionTrail gains
 * "rb" plus the digit for each position added. indiceAtual is the step number of the latest
 * position added.
 */
public String selectedPositions = ""; public String lastPosition = "0"; public String actionTrail = ""; public int indiceAtual = 0;

// Marks position pos as the next point of the pattern, drawing the arrow from the last position
// and filling in a skipped middle position when the move passes over it.
public final void selectPosition(String pos) {
    String pos1 = pos;
		// Focus moves to campoTexto on every call, even when the tap is rejected as a duplicate.
		campoTexto.requestFocus();
    // The first tap of a pattern only records and numbers the position. No arrow is drawn because
    // there is no previous position.
    if (selectedPositions.isEmpty() && !selectedPositions.contains("" + pos1)) {
      selectedPositions = pos1;
      lastPosition = pos1;
      indiceAtual = 1;
      actionTrail = ("rb"+pos1);
      // A value other than "1" to "9" matches no case, so it is still stored as the first position
      // but gets no label number.
      switch (pos1) {
        case "1":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1);
            break;
        case "2":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo);
            break;
        case "3":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3);
            break;
        case "4":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4);
            break;
        case "5":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor);
            break;
        case "6":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText);
            break;
        case "7":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7);
            break;
        case "8":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8);
            break;
        case "9":
            TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao);
            break;
      }
    } else if (selectedPositions.contains(pos1)) {
        Toast.makeText(this, "Posição já selecionada", Toast.LENGTH_SHORT).show();
    } else {
      // Each branch below switches on the previous position and draws the arrow for the move into
      // pos1. Moves that jump over a middle position (1–3 over 2, 1–7 over 4, 1–9, 2–8, 3–7 and
      // 4–6 over 5, 3–9 over 6, 7–9 over 8) add that middle position first when it is not already
      // chosen. This gives the middle the lower step number.
      if (pos1.equals("1")) {
              switch (lastPosition) {
                  case "2":
                    // Moves between neighbours draw one arrow. The same image goes in the same
                    // slot for both directions, e.g. 2→1 here and 1→2 below both set arrowSlot1 to
                    // seta1.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot1.setImageResource(R.drawable.seta1); actionTrail+="rb1";
                      break;
                  case "3":
                  // Worked example: after tapping 3 with 2 unchosen, "3" becomes "32" here and
                  // "321" at the end of the method. indiceAtual goes 1→2→3, and actionTrail
                  // becomes "rb3rb2rb1".
                  if (!selectedPositions.contains("2")) {
                    selectedPositions += "2"; radioRow2.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); actionTrail+="rb2"; }
                    // Both halves of the jump are drawn even when the middle was already chosen.
                    // Only the numbering and the trail entry for the middle are skipped, so
                    // indiceAtual rises by one instead of two.
                    arrowSlot2.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot1.setImageResource(R.drawable.seta1); actionTrail+="rb1";
                      break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot3.setImageResource(R.drawable.seta3); actionTrail+="rb1";
                  break;
                  case "5":
                    // The pair check makes a 5→1 move reuse the 13/14 slots shared with the 2–4
                    // diagonal. Whichever of those moves is drawn second goes into arrowSlot14.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } actionTrail+="rb1";
                      break;
                  case "6":
                    // Unlike most pairs, this move writes arrowSlot18 directly with seta1 rather
                    // than the 25/18 pair that 1→6 uses with seta15.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot18.setImageResource(R.drawable.seta1); actionTrail+="rb1";
                break;
                  case "7":
                  if (!selectedPositions.contains("4")) {
                    selectedPositions += "4"; radioFourth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); actionTrail+="rb4"; }
                    arrowSlot8.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); arrowSlot3.setImageResource(R.drawable.seta3); actionTrail+="rb1";
                    break;
                case "8":
                // Moves between 1 and 8 and between 2 and 7 share the 28/21 pair, with seta11 for
                // 1–8 and seta9 for 2–7.
                indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta11); } else { arrowSlot21.setImageResource(R.drawable.seta11); } actionTrail+="rb1";
                    break;
                  case "9":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    // A 9→1 jump is two diagonal halves, 9–5 in the 24/17 pair and 5–1 in the
                    // 13/14 pair. Each half picks its own free slot independently.
                    if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel1); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } actionTrail+="rb1";
                    break;
              }
          } else if (pos1.equals("2")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot1.setImageResource(R.drawable.seta1); actionTrail+="rb2";
                    break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot2.setImageResource(R.drawable.seta1); actionTrail+="rb2";
                break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta7); } else { arrowSlot14.setImageResource(R.drawable.seta7); } actionTrail+="rb2";
                    break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot4.setImageResource(R.drawable.seta3); actionTrail+="rb2";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta5); } else { arrowSlot15.setImageResource(R.drawable.seta5); } actionTrail+="rb2";
                  break;
                case "7":
                  indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta9); } else { arrowSlot21.setImageResource(R.drawable.seta9); } actionTrail+="rb2";
                  break;
                case "8":
                if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot9.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); arrowSlot4.setImageResource(R.drawable.seta3); actionTrail+="rb2";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); if (arrowSlot26.getDrawable() == null) { arrowSlot26.setImageResource(R.drawable.seta11); } else { arrowSlot19.setImageResource(R.drawable.seta11); } actionTrail+="rb2";
                    break;
              }
          } else if (pos1.equals("3")) {
              switch (lastPosition) {
                  case "1":
                  if (!selectedPositions.contains("2")) {
                    selectedPositions += "2"; radioRow2.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelTitulo); actionTrail+="rb2"; }
                    arrowSlot1.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot2.setImageResource(R.drawable.seta1); actionTrail+="rb3";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot2.setImageResource(R.drawable.seta1); actionTrail+="rb3";
                break;
                  case "4":
                    // The 3–4 and 1–6 moves share the 25/18 pair, so whichever is drawn first
                    // takes arrowSlot25.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta13); } else { arrowSlot18.setImageResource(R.drawable.seta13); } actionTrail+="rb3";
                    break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } actionTrail+="rb3";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot5.setImageResource(R.drawable.seta3); actionTrail+="rb3";
                  break;
                case "7":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb3";
                    break;
                case "8":
                    // This move writes arrowSlot19 directly, whereas 3→8 below goes through the
                    // 26/19 pair.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot19.setImageResource(R.drawable.seta9); actionTrail+="rb3";
                break;
                  case "9":
                  if (!selectedPositions.contains("6")) {
                    selectedPositions += "6"; radioFifth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); actionTrail+="rb6"; }
                    // The 3–9 jump passes over 6, whose button is radioFifth and whose label is
                    // statusText.
                    arrowSlot5.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel3); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb3";
                    break;
              }
          } else if (pos1.equals("4")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot3.setImageResource(R.drawable.seta3); actionTrail+="rb4";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta7); } else { arrowSlot14.setImageResource(R.drawable.seta7); } actionTrail+="rb4";
                break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta13); } else { arrowSlot18.setImageResource(R.drawable.seta13); } actionTrail+="rb4";
                    break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb4";
                break;
                  case "6":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    // The 6→4 jump draws 6–5 in arrowSlot7 and 5–4 in arrowSlot6, the same slots
                    // the single steps 5–6 and 4–5 use.
                    arrowSlot7.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb4";
                  break;
                case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); arrowSlot8.setImageResource(R.drawable.seta3); actionTrail+="rb4";
                  break;
                case "8":
                indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta5); } else { arrowSlot16.setImageResource(R.drawable.seta5); } actionTrail+="rb4";
                  break;
                  case "9":
                    // The 4–9 and 6–7 moves share the 27/20 pair, seta15 for 4–9 and seta13 for
                    // 6–7.
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta15); } else { arrowSlot20.setImageResource(R.drawable.seta15); } actionTrail+="rb4";
                    break;
              }
          } else if (pos1.equals("5")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } actionTrail+="rb5";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot4.setImageResource(R.drawable.seta3); actionTrail+="rb5";
                break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } actionTrail+="rb5";
                    break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb5";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot7.setImageResource(R.drawable.seta1); actionTrail+="rb5";
                  break;
                case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb5";
                  break;
                case "8":
                indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); arrowSlot9.setImageResource(R.drawable.seta3); actionTrail+="rb5";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } actionTrail+="rb5";
                    break;
              }
          } else if (pos1.equals("6")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot25.getDrawable() == null) { arrowSlot25.setImageResource(R.drawable.seta15); } else { arrowSlot18.setImageResource(R.drawable.seta15); } actionTrail+="rb6";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta5); } else { arrowSlot15.setImageResource(R.drawable.seta5); } actionTrail+="rb6";
                break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot5.setImageResource(R.drawable.seta3); actionTrail+="rb6";
                break;
                  case "4":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot7.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot6.setImageResource(R.drawable.seta1); actionTrail+="rb6";
                  break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot7.setImageResource(R.drawable.seta1); actionTrail+="rb6";
                break;
                case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta13); } else { arrowSlot20.setImageResource(R.drawable.seta13); } actionTrail+="rb6";
                  break;
                  case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta7); } else { arrowSlot17.setImageResource(R.drawable.seta7); } actionTrail+="rb6";
                  break;
                case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb6";
                  break;
              }
          } else if (pos1.equals("7")) {
              switch (lastPosition) {
                  case "1":
                  if (!selectedPositions.contains("4")) {
                    selectedPositions += "4"; radioFourth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel4); actionTrail+="rb4"; }
                    arrowSlot3.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot8.setImageResource(R.drawable.seta3); actionTrail+="rb7";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta9); } else { arrowSlot21.setImageResource(R.drawable.seta9); } actionTrail+="rb7";
                break;
                  case "3":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot22.getDrawable() == null) { arrowSlot22.setImageResource(R.drawable.seta7); } else { arrowSlot15.setImageResource(R.drawable.seta7); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb7";
                  break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot8.setImageResource(R.drawable.seta3); actionTrail+="rb7";
                break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta7); } else { arrowSlot16.setImageResource(R.drawable.seta7); } actionTrail+="rb7";
                  break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta13); } else { arrowSlot20.setImageResource(R.drawable.seta13); } actionTrail+="rb7";
                break;
                  case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot11.setImageResource(R.drawable.seta1); actionTrail+="rb7";
                  break;
                  case "9":
                  if (!selectedPositions.contains("8")) {
                    selectedPositions += "8"; radioRow8.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); actionTrail+="rb8"; }
                    // The 9→7 jump passes over 8 and reuses arrowSlot12 and arrowSlot11, the slots
                    // of the single steps 8–9 and 7–8.
                    arrowSlot12.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel7); arrowSlot11.setImageResource(R.drawable.seta1); actionTrail+="rb7";
                    break;
              }
          } else if (pos1.equals("8")) {
              switch (lastPosition) {
                  case "1":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot28.getDrawable() == null) { arrowSlot28.setImageResource(R.drawable.seta11); } else { arrowSlot21.setImageResource(R.drawable.seta11); } actionTrail+="rb8";
                    break;
                  case "2":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    arrowSlot4.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot9.setImageResource(R.drawable.seta3); actionTrail+="rb8";
                    break;
                  case "3":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot26.getDrawable() == null) { arrowSlot26.setImageResource(R.drawable.seta9); } else { arrowSlot19.setImageResource(R.drawable.seta9); } actionTrail+="rb8";
                break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot23.getDrawable() == null) { arrowSlot23.setImageResource(R.drawable.seta5); } else { arrowSlot16.setImageResource(R.drawable.seta5); } actionTrail+="rb8";
                  break;
                case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot9.setImageResource(R.drawable.seta3); actionTrail+="rb8";
                break;
                  case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta7); } else { arrowSlot17.setImageResource(R.drawable.seta7); } actionTrail+="rb8";
                  break;
                  case "7":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot11.setImageResource(R.drawable.seta1); actionTrail+="rb8";
                  break;
                  case "9":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); arrowSlot12.setImageResource(R.drawable.seta1); actionTrail+="rb8";
                    break;
              }
          } else if (pos1.equals("9")) {
              switch (lastPosition) {
                  case "1":
                  if (!selectedPositions.contains("5")) {
                    selectedPositions += "5"; radioRow5.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelValor); actionTrail+="rb5"; }
                    if (arrowSlot13.getDrawable() == null) { arrowSlot13.setImageResource(R.drawable.seta5); } else { arrowSlot14.setImageResource(R.drawable.seta5); } indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } actionTrail+="rb9";
                    break;
                  case "2":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot26.getDrawable() == null) { arrowSlot26.setImageResource(R.drawable.seta11); } else { arrowSlot19.setImageResource(R.drawable.seta11); } actionTrail+="rb9";
                  break;
                  case "3":
                  if (!selectedPositions.contains("6")) {
                    selectedPositions += "6"; radioFifth.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, statusText); actionTrail+="rb6"; }
                    arrowSlot5.setImageResource(R.drawable.seta3); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb9";
                    break;
                  case "4":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot27.getDrawable() == null) { arrowSlot27.setImageResource(R.drawable.seta15); } else { arrowSlot20.setImageResource(R.drawable.seta15); } actionTrail+="rb9";
                  break;
                  case "5":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); if (arrowSlot24.getDrawable() == null) { arrowSlot24.setImageResource(R.drawable.seta5); } else { arrowSlot17.setImageResource(R.drawable.seta5); } actionTrail+="rb9";
                    break;
                case "6":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot10.setImageResource(R.drawable.seta3); actionTrail+="rb9";
                  break;
                case "7":
                if (!selectedPositions.contains("8")) {
                    selectedPositions += "8"; radioRow8.setChecked(true); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, stepLabel8); actionTrail+="rb8"; }
                    arrowSlot11.setImageResource(R.drawable.seta1); indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot12.setImageResource(R.drawable.seta1); actionTrail+="rb9";
                    break;
                case "8":
                    indiceAtual += 1; TextViewHelper.setNumber(new StringBuilder(""), indiceAtual, labelDescricao); arrowSlot12.setImageResource(R.drawable.seta1); actionTrail+="rb9";
                  break;
              }
          }
          // These updates run for every accepted tap after the first. The target is appended after
          // any middle position added inside the switch, so selectedPositions lists positions in
          // the order they were numbered.
          lastPosition = pos1;
          selectedPositions += pos1;
    }
  }
}
