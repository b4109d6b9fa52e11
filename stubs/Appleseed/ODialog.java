// Stand-in for HOBOware's ODialog: the base of its dialogs.
package Appleseed;

import java.awt.Frame;

import javax.swing.JDialog;

public class ODialog extends JDialog {
    public ODialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    // The help page of this dialog; none by default
    public String getHelpWebPage() {
        return null;
    }
}
