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
         String email = dialog.emailField.getText().toString();
         FirebaseAuth auth = dialog.auth;
         w0.m_2.n(email);
         w0.m_2.n(email);
         e4.a_2 settings = new e4.a_2(new w0.c_2(0));
         settings.o = 1;
         new e4.g0_2(auth, email, settings, 1).q0(auth, auth.i, auth.k).addOnCompleteListener(new TaskCompletionListener(this, 4));
         break;
      default:
         dialog = this.dialog;
         dialog.dismiss();
      }

   }
}
