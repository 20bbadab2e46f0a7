package viewholder;

import android.view.View;

/**
 * Views of one client row of ItemListAdapter (viewType 1). The open-payment rows (viewType 5)
 * reuse it, with its fields holding other views.
 */
public final class ClienteViewHolder
{
	public View nameView;
	public View phoneView;
	public View addressView;
	public View documentView;
	public View referencePointView;
	public View lastAccessView;
	public View totalAccessesView;
	public View editButton;
	public View historyButton;
	public View promotionButton;
	public View deleteButton;

	public ClienteViewHolder(int kind)
	{
	}
}
