/*
 * Button handler for EsqueceuSenhaDialog: mode 0 sends a Firebase password-reset email to the
 * address typed in etEmail and hands the result to TaskCompleteHandler with this listener and mode
 * 4. Any other mode dismisses the dialog.
 */
package app.listeners;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

public final class PasswordResetClickListener implements View.OnClickListener {
   public final EsqueceuSenhaDialog dialog;
   public final int mode;

   public PasswordResetClickListener(EsqueceuSenhaDialog dialog, int mode) {
      this.mode = mode;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      EsqueceuSenhaDialog dialog;
      switch(this.mode) {
      case 0:
         dialog = this.dialog;
         String email = dialog.etEmail.getText().toString();
         FirebaseAuth auth = dialog.auth;
         auth.sendPasswordResetEmail(email).addOnCompleteListener(new TaskCompleteHandler(this, 4));
         break;
      default:
         dialog = this.dialog;
         dialog.dismiss();
      }

   }
}
