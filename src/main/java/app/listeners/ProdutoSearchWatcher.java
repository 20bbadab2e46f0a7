/*
 * Runs a live product search as the user types. Mode 0 searches by name and any other mode by
 * barcode, each only while its checkbox is checked. Every change replaces the previous Firebase
 * query and moves activity.positionListener from the old query to the new one.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.firebase.database.Query;

import com.mellatra.minhaassistencia.activity.ProdutosActivity;

import util.StringUtils;

public final class ProdutoSearchWatcher implements TextWatcher {
   public final int mode;
   public final  ProdutosActivity activity;
   /**
    * The last query this watcher attached the listener to; it is null until the first search.
    */
   private Query query;

   public ProdutoSearchWatcher(ProdutosActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

   }

   @Override
   public final void afterTextChanged(Editable editable) {
      int mode = this.mode;
      ProdutosActivity activity = this.activity;
      switch (mode) {
         case 0:
            if (activity.nameSearchCheck.isChecked()) {
               String s = StringUtils.textOf(activity.nameInput);
               // Detaching first stops the shared listener from receiving results of superseded
               // queries.
               if (query != null) query.removeEventListener(activity.positionListener);
               query = activity.productsRef.orderByChild("nome").startAt(s).endAt(s + "\uf8ff");
               query.addValueEventListener(activity.positionListener);
            }
            return;
         default:
            if (activity.barcodeSearchCheck.isChecked()) {
               // Barcode text is used as typed, without StringUtils.textOf.
               String s = activity.barcodeInput.getText().toString();
               if (query != null) query.removeEventListener(activity.positionListener);
               query = activity.productsRef.orderByChild("codigoDeBarra").startAt(s).endAt(s + "\uf8ff");
               query.addValueEventListener(activity.positionListener);
            }
      }
   }
}
