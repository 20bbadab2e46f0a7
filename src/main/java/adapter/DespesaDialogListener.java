/*
 * On confirmation with code 0, deletes the expense held in the owning ItemListAdapter's extra
 * field under two date keys, then removes its cash-register entry.
 */
package adapter;

import android.content.DialogInterface;

import app.comprovante.AppConstants;
import app.db.refs.AccountRefs;
import app.model.CashRecord;
import app.model.Expense;
import com.google.firebase.database.DatabaseReference;
import util.DateUtils;

public final class DespesaDialogListener implements DialogInterface.OnClickListener 
{
	public final int is;
	public final ItemListAdapter owner;
	
	public DespesaDialogListener(ItemListAdapter owner, int is)
	{
		this.is 	= is;
		this.owner  = owner;
	}

	@Override
	public void onClick(DialogInterface i, int is) 
	{
		// Switches on the field code; the clicked-button argument, which shadows the field's name,
		// is ignored.
		switch(this.is)
		{
		case 0:
			
			DatabaseReference refEstacionamento = ((AccountRefs) owner.helper).ref;
			
			String data = (((Expense) owner.extra).getData());
			String id   = ((Expense) owner.extra).getId() + "";
			
			refEstacionamento.child(data).child(id).setValue(null);
			
			// Worked example with data "05032024": ano is "2024", diaMes "0503", dia "05", and the
			// second key becomes "20240305".
			String ano = data.substring(data.length() - 4);
			
			// remove também a entrada cuja chave traz a data como ano, mês e dia
			String diaMes = data.replace(ano, "");
			String dia = diaMes.substring(0,  2);
			
			refEstacionamento.child(diaMes.replaceFirst(dia, ano)
					.concat(dia)).child(id).setValue(null);
			
			// Derives year, month and id from the expense, which are then used to remove the entry
			// under idAssistencia/caixa/<year>/<month>/<id>.
			CashRecord auxiliar = new CashRecord((Expense) owner.extra);

			DateUtils.getDatabase().child(AppConstants.idAssistencia).child("caixa")
						.child(auxiliar.getAno())
						.child(auxiliar.getMes())
						.child(auxiliar.getId()).setValue(null);

			break;
			
		}
	}
}
