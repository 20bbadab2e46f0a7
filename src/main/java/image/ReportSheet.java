package image;

import android.view.View;

/**
 * Views of one product row of ItemListAdapter (viewType 6). (A row holder; the spreadsheet writer
 * is sheet.ReportSheet.)
 */
public final class ReportSheet
{
	public View nameView;
	public View descriptionView;
	public View positionView;
	public View valueView;
	public View costView;
	public View quantityView;
	public View quantityLabelView;
	public View photoView;
	public View editButton;
	public View deleteButton;

	public ReportSheet(int kind)
	{
	}
}
