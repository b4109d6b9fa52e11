/*
 * Opens web help when an action fires, asking the dialog for its help page and CSH identifier at
 * click time, so current values are used.
 */
package Processors;

import Appleseed.AppleseedFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener
{
	private OProcessorLinearScaling$LinearScalingDialog		dialog;

	HelpActionListener(OProcessorLinearScaling$LinearScalingDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		AppleseedFrame.showWebHelp(
			dialog.getHelpWebPage(),
			dialog.getCshIdentifier());
	}
}
