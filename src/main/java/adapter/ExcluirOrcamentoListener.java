/*
 * With code 0, given to the "Sim" button, deletes the selected budget by setting null at the key
 * "<id>-<numero>"; code 1, given to "Não", does nothing.
 */
package adapter;

import android.content.DialogInterface;

public final class ExcluirOrcamentoListener implements DialogInterface.OnClickListener 
{
	public final int is;
	public final BudgetListAdapter owner;

	public ExcluirOrcamentoListener(BudgetListAdapter owner, int is)
	{
		this.is 	= is;
		this.owner  = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		switch(is)
		{
		case 0:

			String chave = owner.selectedBudget.getId() + "-" + owner.selectedBudget.getNumero();

			owner.cache.ref.child(chave).setValue(null);
		}
	}
}
