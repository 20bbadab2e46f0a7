/*
 * With code 0, removes the ListItem held in the owning adapter's extra field by its id through the
 * adapter's ItemRefs helper; other codes do nothing.
 */
package adapter;

import android.content.DialogInterface;

import app.db.refs.ItemRefs;
import app.model.ListItem;

public final class ItemDialogListener implements DialogInterface.OnClickListener 
{
	public final int is;
	public final ItemListAdapter owner;
	
	public ItemDialogListener(ItemListAdapter owner, int is)
	{
		this.is    = is;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface i, int is) 
	{
		switch(this.is)
		{
		case 0: ((ItemRefs) owner.helper).removeEntry(((ListItem) owner.extra).getId());
		}
	}
}
