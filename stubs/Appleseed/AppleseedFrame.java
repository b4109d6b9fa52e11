// Stand-in for HOBOware's AppleseedFrame: the application's main window.
package Appleseed;

import Appleseed.view.Brand;

import OLServices.OnsetSystem;
import OLServices.logger.OLogger;

import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AppleseedFrame extends JFrame {
    // progress dialog shown while a Data Assistant works
    public JDialog m_ProgressDialog;

    private OnsetSystem onsetSystem = new OnsetSystem();
    private OLogger oLogger;

    public AppleseedFrame(OLogger oLogger) {
        super(Brand.PRODUCT_NAME);
        this.oLogger = oLogger;
    }

    public OnsetSystem getOnsetSystem() {
        return onsetSystem;
    }

    // The logger being launched or read out
    public OLogger getOLogger() {
        return oLogger;
    }

    public Preferences getPreferences() {
        return Preferences.userRoot().node(Brand.PRODUCT_NAME);
    }

    // HOBOware opens its help here; the stand-in prints what it was asked to show
    public static void showWebHelp(String page, String cshId) {
        System.out.println("Help: " + page + " #" + cshId);//$NON-NLS-1$ //$NON-NLS-2$
    }
}
