/*
 * Routes each button of the registration screen to one action, chosen by the integer id fixed at
 * construction. Some actions start other activities. Those started with startActivityForResult
 * return to the activity under codes 222, 500 and 600. Other actions open date or time pickers
 * whose callbacks are listeners held by the activity, or write straight into the activity's public
 * views and fields. Beyond the id and the activity reference, the listener keeps no state of its
 * own.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.AvariasActivity;
import com.mellatra.minhaassistencia.activity.CadastroActivity;
import com.mellatra.minhaassistencia.activity.ConsultarClienteActivity;
import com.mellatra.minhaassistencia.activity.MarcasActivity;
import com.mellatra.minhaassistencia.activity.SelecionarProdutosActivity;

import java.util.Calendar;

import messaging.WhatsAppSender;

/**
 * Holds no mutable state, so one instance per action id can be attached to any number of views.
 */
public final class CadastroBotaoListener implements View.OnClickListener {
   /**
    * Selects the branch taken in onClick and stays fixed for the life of the listener.
    */
   public final int actionId;
   public final CadastroActivity activity;

   /**
    * The activity must be non-null, since every branch reads or calls through it.
    */
   public CadastroBotaoListener(CadastroActivity activity, int n) {
      super();
      this.actionId = n;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int actionId = this.actionId;
      CadastroActivity activity = this.activity;
      // Any id not listed, including 29, ids above 30 and negative ids, falls to default and selects
      // option "7".
      switch (actionId) {
         case 0: {
            Intent intent = new Intent(activity, MarcasActivity.class);
            // Adds the boolean extra finalizarActivity=true. No result is awaited, since plain
            // startActivity is used.
            intent.putExtra("finalizarActivity", true);
            activity.startActivity(intent);
            return;
         }
         case 1:
         case 2: {
            // Ids 1 and 2 open the same date picker, preset to today. Calendar.MONTH is
            // zero-based, which is what DatePickerDialog expects, so no adjustment is made. Both
            // buttons deliver the chosen date to activity.listenerData.
            Calendar calendar = Calendar.getInstance();
            int ano = calendar.get(Calendar.YEAR);
            int mes = calendar.get(Calendar.MONTH);
            int dia = calendar.get(Calendar.DAY_OF_MONTH);
            Dialog dialog = new DatePickerDialog(activity, activity.listenerData, ano, mes, dia);
            dialog.setTitle("Selecione a data");
            dialog.show();
            return;
         }
         case 3:
         case 4: {
            // Ids 3 and 4 share one time picker preset to the current time. The final true selects
            // 24-hour mode, and the chosen time goes to activity.listenerHorario.
            Calendar calendar = Calendar.getInstance();
            int hora = calendar.get(Calendar.HOUR_OF_DAY);
            int minuto = calendar.get(Calendar.MINUTE);
            TimePickerDialog dialog = new TimePickerDialog(activity, activity.listenerHorario, hora, minuto, true);
            dialog.setTitle("Selecione a hora");
            dialog.show();
            return;
         }
         case 5: {
            // Sends the current product selection and its value and cost totals so the picker
            // starts from them. The result returns to the activity under request code 222.
            Intent intent = new Intent(activity, SelecionarProdutosActivity.class);
            intent.putExtra("produtosSelecionados", activity.produtosSelecionados);
            intent.putExtra("funcionarioPodeEditarProdutos", true);
            intent.putExtra("valorEmProdutos", activity.valorEmProdutos);
            intent.putExtra("custoEmProdutos", activity.custoEmProdutos);
            activity.startActivityForResult(intent, 222);
            return;
         }
         case 6:
            // From API 23 on, the camera opens only if hasPermissions reports the camera
            // permissions as granted; otherwise this click does nothing. Older versions open it
            // with no check.
            if (Build.VERSION.SDK_INT >= 23) {
               if (WhatsAppSender.hasPermissions(activity, activity.permissoesCamera)) {
                  CadastroActivity.abrirCamera(activity, 200);
               }
            } else {
               CadastroActivity.abrirCamera(activity, 200);
            }
            return;
         case 7:
            // Ids 7 to 12 each pass a distinct pair, 401 to 406 with 501 to 506, in the same order
            // as the removal ids 14 to 19.
            CadastroActivity.selecionarFoto(activity, 401, 501);
            return;
         case 8:
            CadastroActivity.selecionarFoto(activity, 402, 502);
            return;
         case 9:
            CadastroActivity.selecionarFoto(activity, 403, 503);
            return;
         case 10:
            CadastroActivity.selecionarFoto(activity, 404, 504);
            return;
         case 11:
            CadastroActivity.selecionarFoto(activity, 405, 505);
            return;
         case 12:
            CadastroActivity.selecionarFoto(activity, 406, 506);
            return;
         case 13:
            activity.adicionarDadosCliente();
            return;
         case 14:
            // Ids 14 to 19 each reset one photo slot: the placeholder image is shown, the removal
            // button is hidden but still takes layout space (INVISIBLE, not GONE), and the stored
            // photo is set to null.
            activity.imgFotoUm.setImageResource(R.drawable.sem_foto);
            activity.btnRemoverFotoUm.setVisibility(View.INVISIBLE);
            activity.fotoUm = null;
            return;
         case 15:
            activity.imagemFoto.setImageResource(R.drawable.sem_foto);
            activity.btnRemoverFotoDois.setVisibility(View.INVISIBLE);
            activity.fotoDois = null;
            return;
         case 16:
            activity.imagemQrCode.setImageResource(R.drawable.sem_foto);
            activity.btnRemoverFotoTres.setVisibility(View.INVISIBLE);
            activity.fotoTres = null;
            return;
         case 17:
            activity.imgFotoQuatro.setImageResource(R.drawable.sem_foto);
            activity.btnRemoverFotoQuatro.setVisibility(View.INVISIBLE);
            activity.fotoQuatro = null;
            return;
         case 18:
            activity.imgFotoCinco.setImageResource(R.drawable.sem_foto);
            activity.btnRemoverFotoCinco.setVisibility(View.INVISIBLE);
            activity.fotoCinco = null;
            return;
         case 19:
            activity.imagemLogo.setImageResource(R.drawable.sem_foto);
            activity.btnRemoverFotoSeis.setVisibility(View.INVISIBLE);
            activity.fotoSeis = null;
            return;
         case 20:
            // Opens the client lookup; its result returns under request code 500.
            activity.startActivityForResult(new Intent(activity, ConsultarClienteActivity.class), 500);
            return;
         case 21: {
            // Starts a ZXing scan that accepts every barcode format, and
            // setOrientationLocked(false) lets the scanner follow device rotation. The scan result
            // comes back through the activity's onActivityResult.
            com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Posicione o código de barras para leitura");
            integrator.setOrientationLocked(false);
            integrator.initiateScan();
            return;
         }
         case 22:
            // clears every checklist mark, icon and text
            activity.radioFirst.setChecked(false);
            activity.radioRow2.setChecked(false);
            activity.radioThird.setChecked(false);
            activity.radioFourth.setChecked(false);
            activity.radioRow5.setChecked(false);
            activity.radioFifth.setChecked(false);
            activity.radioNo.setChecked(false);
            activity.radioRow8.setChecked(false);
            activity.radioNinth.setChecked(false);
            // Resource id 0 leaves each arrow ImageView with no drawable.
            activity.arrowSlot1.setImageResource(0);
            activity.arrowSlot2.setImageResource(0);
            activity.arrowSlot3.setImageResource(0);
            activity.arrowSlot4.setImageResource(0);
            activity.arrowSlot5.setImageResource(0);
            activity.arrowSlot6.setImageResource(0);
            activity.arrowSlot7.setImageResource(0);
            activity.arrowSlot8.setImageResource(0);
            activity.arrowSlot9.setImageResource(0);
            activity.arrowSlot10.setImageResource(0);
            activity.arrowSlot11.setImageResource(0);
            activity.arrowSlot12.setImageResource(0);
            activity.arrowSlot13.setImageResource(0);
            activity.arrowSlot14.setImageResource(0);
            activity.arrowSlot22.setImageResource(0);
            activity.arrowSlot15.setImageResource(0);
            activity.arrowSlot23.setImageResource(0);
            activity.arrowSlot16.setImageResource(0);
            activity.arrowSlot24.setImageResource(0);
            activity.arrowSlot17.setImageResource(0);
            activity.arrowSlot25.setImageResource(0);
            activity.arrowSlot18.setImageResource(0);
            activity.arrowSlot26.setImageResource(0);
            activity.arrowSlot19.setImageResource(0);
            activity.arrowSlot27.setImageResource(0);
            activity.arrowSlot20.setImageResource(0);
            activity.arrowSlot28.setImageResource(0);
            activity.arrowSlot21.setImageResource(0);
            // Empty strings blank the nine label and status text views.
            activity.stepLabel1.setText("");
            activity.labelTitulo.setText("");
            activity.stepLabel3.setText("");
            activity.stepLabel4.setText("");
            activity.labelValor.setText("");
            activity.statusText.setText("");
            activity.stepLabel7.setText("");
            activity.stepLabel8.setText("");
            activity.labelDescricao.setText("");
            // The tracking fields are reset as well: both strings are emptied, lastPosition goes
            // back to the string "0" and indiceAtual to 0.
            activity.selectedPositions = "";
            activity.actionTrail = "";
            activity.lastPosition = "0";
            activity.indiceAtual = 0;
            return;
         case 23:
            // Ids 23 to 28 select options "1" to "6".
            activity.selecionarOpcao("1");
            return;
         case 24:
            activity.selecionarOpcao("2");
            return;
         case 25:
            activity.selecionarOpcao("3");
            return;
         case 26:
            activity.selecionarOpcao("4");
            return;
         case 27:
            activity.selecionarOpcao("5");
            return;
         case 28:
            activity.selecionarOpcao("6");
            return;
         case 30:
            // Starts AvariasActivity, whose result returns under request code 600.
            activity.startActivityForResult(new Intent(activity, AvariasActivity.class), 600);
            return;
         default:
            activity.selecionarOpcao("7");
            return;
      }
   }
}
