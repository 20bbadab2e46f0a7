/*
 * With code 1, opens PagamentoActivity with the adapter's pendingOrder and the
 * atendimentoConvenioParaPagamento flag, then finishes the current activity; other codes do
 * nothing, and the dialog's button argument is ignored in favour of the field code.
 */
package adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.mellatra.minhaassistencia.activity.PagamentoActivity;

public final class PagamentoConvenioListener implements DialogInterface.OnClickListener 
{
	public final int is;
	public final ReceiptAdapter owner;
	
	public PagamentoConvenioListener(ReceiptAdapter owner, int is)
	{
		this.is    = is;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface i, int is) 
	{
		switch(this.is)
		{
		case 1:

			Intent intent = new Intent(owner.activity, PagamentoActivity.class);
				   intent.putExtra("atendimentoRegistro", owner.pendingOrder);
				   intent.putExtra("atendimentoConvenioParaPagamento", true);

			owner.activity.startActivity(intent);
			owner.activity.finish();
			
			break;
		}
	}
}
