/*
 * Closes the linear scaling dialog as cancelled when an action event fires.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener
{
	private OProcessorLinearScaling$LinearScalingDialog		dialog;

	DialogCancelListener(OProcessorLinearScaling$LinearScalingDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Clearing the flag before disposing means a later read of it reports the dialog as not
		// confirmed.
		dialog.i_bOKClicked = false;
		dialog.dispose();
	}
}
