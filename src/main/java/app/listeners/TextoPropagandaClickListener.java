/*
 * Buttons of TextoPropagandaActivity, chosen by mode: 0 returns the entered promotion text to the
 * caller, 1 clears the field, and any other value closes the screen with no text.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import util.StringUtils;

import com.mellatra.minhaassistencia.activity.TextoPropagandaActivity;

public final class TextoPropagandaClickListener implements View.OnClickListener {
   public final TextoPropagandaActivity activity;
   public final int mode;

   public TextoPropagandaClickListener(TextoPropagandaActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      Intent data;
      TextoPropagandaActivity screen;
      switch(this.mode) {
      case 0:
         screen = this.activity;
         screen.textoPromocao = StringUtils.textOf(screen.etTextoPromocao);
         // Empty text keeps the screen open with a toast. Otherwise the text goes back under the
         // extra "msgPromocao" with result code -1, which is Activity.RESULT_OK.
         if(this.activity.textoPromocao.isEmpty()) {
            Toast.makeText(this.activity, "É preciso definir o texto da promoção", Toast.LENGTH_LONG).show();
         } else {
            data = new Intent();
            screen = this.activity;
            data.putExtra("msgPromocao", screen.textoPromocao);
            this.activity.setResult(-1, data);
            screen = this.activity;
            screen.finish();
         }
         break;
      case 1:
         screen = this.activity;
         screen.etTextoPromocao.setText("");
         break;
      default:
         data = new Intent();
         // Result code 0 is Activity.RESULT_CANCELED, and the empty Intent carries no extras.
         this.activity.setResult(0, data);
         screen = this.activity;
         screen.finish();
      }

   }
}
