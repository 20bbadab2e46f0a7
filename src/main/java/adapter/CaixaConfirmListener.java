package adapter;

import android.content.DialogInterface;

import app.comprovante.AppConstants;
import app.db.refs.AccountRefs;
import app.model.CashRecord;
import app.model.Expense;
import i4.d_2;
import util.DateUtils;

/**
 * Confirmation handler that deletes the expense held in owner.extra. Only action 0 acts, and
 * owner.helper must be an AccountRefs.
 */
public final class CaixaConfirmListener implements DialogInterface.OnClickListener 
{
	public final int is;
	public final ItemListAdapter owner;
	
	public CaixaConfirmListener(ItemListAdapter owner, int is)
	{
		this.is 	= is;
		this.owner  = owner;
	}

	@Override
	public void onClick(DialogInterface i, int is) 
	{
		switch(this.is)
		{
		case 0:
			
			d_2 refEstacionamento = ((AccountRefs) owner.helper).conta;
			
			String data = (((Expense) owner.extra).getData());
			String id   = ((Expense) owner.extra).getId() + "";
			
			// First the entry under the date as stored is removed.
			refEstacionamento.w(data).w(id).y(null);
			
			// The date's last four characters are taken as the year.
			String ano = data.substring(data.length() - 4);
			
			// remove também a entrada cuja chave traz a data como ano, mês e dia
			String diaMes = data.replace(ano, "");
			// The first two characters left after removing the year are taken as the day. For
			// example, "dd/MM/yyyy" gives the key "yyyy/MM/dd".
			String dia = diaMes.substring(0,  2);
			
			refEstacionamento.w(diaMes.replaceFirst(dia, ano)
					.concat(dia)).w(id).y(null);
			
			// The matching cash record is also removed, keyed by year, month and id from the
			// expense.
			CashRecord auxiliar = new CashRecord((Expense) owner.extra);

			DateUtils.getDatabaseRoot().w(AppConstants.chaveConta).w("caixa")
						.w(auxiliar.getAno())
						.w(auxiliar.getMes())
						.w(auxiliar.getId()).y(null);

			break;
			
		}
	}
}
