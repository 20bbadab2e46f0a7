/*
 * Handles the buttons of CadastroActivity's dialogs, with the mode fixed at construction choosing
 * the action. Modes 0 and 1 share one decision, with mode 0 calling printTicket first: a canceled
 * record goes to confirmarExclusaoOrcamento, an edited one to confirmarExclusaoRevisao, and
 * anything else closes the screen. Modes 2 and 4 remove the record under orcamentos or
 * revisaoProgramada and close the screen, and modes 3 and 5 only close it.
 */
package app.listeners;

import android.content.DialogInterface;

import app.comprovante.AppConstants;
import util.DateUtils;

import com.mellatra.minhaassistencia.activity.CadastroActivity;

public final class CadastroDialogClickListener implements DialogInterface.OnClickListener {
   public final CadastroActivity activity;
   public final int mode;

   public CadastroDialogClickListener(CadastroActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
      CadastroActivity screen;
      CadastroActivity cadastro;
      switch(this.mode) {
      case 0:
         screen = this.activity;
         screen.printTicket();
         // isCanceled is tested before isEditing, so a record with both set goes to
         // confirmarExclusaoOrcamento.
         if(this.activity.isCanceled) {
            cadastro = this.activity;
            cadastro.confirmarExclusaoOrcamento();
         } else if(this.activity.isEditing) {
            cadastro = this.activity;
            cadastro.confirmarExclusaoRevisao();
         } else {
            cadastro = this.activity;
            cadastro.finish();
         }
         break;
      case 1:
         if(this.activity.isCanceled) {
            screen = this.activity;
            screen.confirmarExclusaoOrcamento();
         } else if(this.activity.isEditing) {
            screen = this.activity;
            screen.confirmarExclusaoRevisao();
         } else {
            screen = this.activity;
            screen.finish();
         }
         break;
      case 2:
         cadastro = this.activity;
         // Writing null deletes the child keyed by id, a dash and number; id 7 and number 12 give
         // "7-12". finish runs right after without waiting for the write.
         DateUtils.database().child(AppConstants.databaseRoot).child("orcamentos").child(cadastro.atendimentoOrcamento.getId() + "-" + cadastro.atendimentoOrcamento.getNumero()).setValue(null);
         cadastro = this.activity;
         cadastro.finish();
         break;
      case 3:
         cadastro = this.activity;
         cadastro.finish();
         break;
      case 4:
         cadastro = this.activity;
         DateUtils.database().child(AppConstants.databaseRoot).child("revisaoProgramada").child(cadastro.atendimentoRevisao.getId() + "-" + cadastro.atendimentoRevisao.getNumero()).setValue(null);
         cadastro = this.activity;
         cadastro.finish();
         break;
      case 5:
         cadastro = this.activity;
         cadastro.finish();
      }

   }
}
