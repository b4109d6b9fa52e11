// Stand-in for HOBOware's OSwingUtilities: shared Swing and statistics helpers.
package Appleseed;

import OLServices.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public class OSwingUtilities {
    // {min, max, average, standard deviation}
    public static double[] getStatistics(double[] data) {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0.0, squares = 0.0;
        for (double d : data) {
            min = Math.min(min, d);
            max = Math.max(max, d);
            sum += d;
        }
        double average = sum / data.length;
        for (double d : data) squares += (d - average) * (d - average);
        return new double[]{min, max, average, Math.sqrt(squares / data.length)};
    }

    public static SimpleDateFormat getDateFormat(int style) {
        return (SimpleDateFormat) DateFormat.getDateTimeInstance(style, style);
    }

    public static void centerWindow(Window window) {
        window.setLocationRelativeTo(null);
    }

    public static void printStackTrace(Exception e, OnsetSystem system) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        system.writeLoggingMessage(Level.SEVERE, trace.toString());
    }

    public static TitledBorder createTitledBorder(String title) {
        return BorderFactory.createTitledBorder(title);
    }

    public static JDialog showGenericProgressDialog(AppleseedFrame frame, boolean modal, String title, String message) {
        JDialog dialog = new JDialog(frame, title, modal);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        dialog.getContentPane().add(new JLabel(message), BorderLayout.NORTH);
        dialog.getContentPane().add(bar, BorderLayout.SOUTH);
        dialog.pack();
        centerWindow(dialog);
        dialog.setVisible(true);
        return dialog;
    }
}
