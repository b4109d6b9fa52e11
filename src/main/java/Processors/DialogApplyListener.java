/*
 * Routes any action event to the linear scaling dialog's confirm method, ignoring the event's
 * source and details.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogApplyListener implements ActionListener
{
	private OProcessorLinearScaling$LinearScalingDialog		dialog;

	DialogApplyListener(OProcessorLinearScaling$LinearScalingDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.confirm();
	}
}
