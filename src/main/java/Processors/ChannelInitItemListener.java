/*
 * Forwards every item-state change, selection and deselection alike, to the linear scaling
 * dialog's initChannelComponents, ignoring which item changed.
 */
package Processors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ChannelInitItemListener implements ItemListener
{
	private OProcessorLinearScaling$LinearScalingDialog		dialog;

	ChannelInitItemListener(
		OProcessorLinearScaling$LinearScalingDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void itemStateChanged(ItemEvent e)
	{
		dialog.initChannelComponents();
	}
}
