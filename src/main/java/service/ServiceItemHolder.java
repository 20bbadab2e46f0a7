package service;

import android.view.View;

/**
 * Views of one service row of ItemListAdapter (viewType 7), plus the row's variable-value flag.
 */
public final class ServiceItemHolder
{
	public View nameView;
	public View descriptionView;
	public View positionView;
	public View valueView;
	public View costView;
	public View editButton;
	public View deleteButton;
	public View variableValueNoteView;
	public boolean variableValue;
}
