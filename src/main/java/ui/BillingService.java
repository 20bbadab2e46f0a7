package ui;

import android.view.View;

/**
 * Views of one maintenance-item row (viewType 3) or brand row (viewType 4) of ItemListAdapter;
 * brand rows have no description. (A row holder; the preferences wrapper is base.BillingService.)
 */
public final class BillingService
{
	public View nameView;
	public View descriptionView;
	public View deleteButton;

	public BillingService(int kind, int flags)
	{
	}
}
