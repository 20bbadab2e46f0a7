package ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's name for AppCompat's AlertDialog.Builder.
 */
public class AlertDialogBuilder extends AlertDialog.Builder
{
	public AlertDialogBuilder(Context context)
	{
		super(context);
	}
}
