package expense;

import android.view.View;

/**
 * Views of one expense row of ItemListAdapter (viewType 2).
 */
public final class ExpenseItemHolder
{
	public View descriptionText;
	public View valueText;
	public View dateText;
	public View deleteButton;

	public ExpenseItemHolder(int kind)
	{
	}
}
