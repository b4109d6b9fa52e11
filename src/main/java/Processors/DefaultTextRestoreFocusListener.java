/*
 * Refills the scaled units field with the dialog's default units text when the field loses focus
 * while empty.
 */
package Processors;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DefaultTextRestoreFocusListener extends FocusAdapter
{
	private OProcessorLinearScaling$LinearScalingDialog		dialog;

	DefaultTextRestoreFocusListener(OProcessorLinearScaling$LinearScalingDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Only an exactly empty string triggers the restore; text made of spaces stays as typed.
	 */
	public final void focusLost(FocusEvent e)
	{
		// An emptied field falls back to the default units text
		if (dialog.scaledUnitsField.getText().equals(""))
			dialog.scaledUnitsField.setText(dialog.defaultUnits);
	}
}
