package ui;

import android.view.View;

/**
 * Views of one maintenance-item row (viewType 3) or brand row (viewType 4) of ItemListAdapter;
 * brand rows have no description.
 */
public final class ItemViewHolder
{
	public View nameView;
	public View descriptionView;
	public View deleteButton;

	public ItemViewHolder(int kind, int flags)
	{
	}
}
