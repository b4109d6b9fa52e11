/*
 * Sets up what the scaling processor's tests need around it: a frame and an ODataSet for one
 * OLogger, the processor initialized on that frame with its preferences cleared, and a handler
 * that copies each message logged to the java.util.logging logger named "HOBOware" into log. Tests
 * add channels with addChannel and start process() on a pool thread. They then drive the modal
 * dialog from the test thread: waitFor polls the open windows, and onEdt runs each Swing read or
 * write on the event dispatch thread. confirm and cancel click a button and then wait for
 * process() to return, and dispose closes the windows afterwards.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.logger.OLogger;
import OLServices.measurement.OMeasurement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays HOBOware's part for the tests: a frame, a logger and its data set, and the processor,
 * called as HOBOware calls it. Also collects what is logged through HOBOware's logger.
 */
class Host {
    final OLogger logger;
    final AppleseedFrame frame;
    final ODataSet dataSet;
    final OProcessorLinearScaling processor = new OProcessorLinearScaling();
    /**
     * Messages of the published records in the order they arrive; tests look them up with
     * contains.
     */
    final ArrayList<String> log = new ArrayList<String>();

    Host(OLogger logger) {
        this.logger = logger;
        frame = new AppleseedFrame(logger);
        dataSet = new ODataSet(logger);
        // The frame is built before initObject because the processor is bound to it here;
        // clearPreferences then drops any scaling remembered by an earlier run, so the first
        // dialog opens with its defaults.
        processor.initObject(frame, false);
        processor.clearPreferences();
        Logger hoboLog = Logger.getLogger("HOBOware");
        // Level.ALL lets records of every level reach the handler instead of only those at the
        // inherited level.
        hoboLog.setLevel(Level.ALL);
        hoboLog.addHandler(new Handler() {
            public void publish(LogRecord record) { log.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
    }

    Host() {
        // The preset tests expect this serial number in the presets they read back.
        this(new OLogger("10234567"));
    }

    /** Adds an enabled, real channel of the logger: 0 to 5 V, 12 bits, on the next physical channel. */
    OChannel addChannel(int type, String name, double... readings) {
        return addChannel(type, new OMeasurement(name, name, "V"), readings);
    }

    OChannel addChannel(int type, OMeasurement measurement, double... readings) {
        // Both ranges are 0 to 5 V; the dialog takes its raw value bounds from the working range,
        // as the test that sets 4 to 20 mA shows.
        measurement.setSensorWorkingRange(0.0, 5.0);
        measurement.setSensorFullRange(0.0, 5.0);
        OChannel channel = new OChannel(logger.hashCode() + "");
        channel.setObjMeasurement(measurement);
        channel.setChannelTypeIdentifier(type);
        channel.setEnabled(true);
        channel.setReal(true);
        channel.setShortDescription(measurement.getProp());
        channel.setLongDescription(measurement.getProp());
        channel.setSerialNumber(logger.getSerialNumber());
        // Numbered by the channels already in the data set, so the first channel gets 0 and the
        // second gets 1; callers may overwrite it afterwards.
        channel.setPhysicalChannelNumber(dataSet.getChannels().size());
        channel.setOLogger(logger);
        channel.setFirstSampleTime(Calendar.getInstance());
        // All readings are stored, with the array's length as the count.
        channel.addSensorData(readings, readings.length);
        dataSet.addChannelObject(channel);
        return channel;
    }

    /** Calls process() on a worker thread, as HOBOware does; the dialog is modal. */
    CompletableFuture<Boolean> process(OPlotDialog plot, String name) {
        // process() blocks until the modal dialog closes, so it runs on the common fork-join pool
        // and the test thread stays free to find and click the dialog; the future holds its
        // boolean result.
        return CompletableFuture.supplyAsync(() -> processor.process(plot, name));
    }

    /** Waits for the scaling dialog to show. */
    static OProcessorLinearScaling$LinearScalingDialog dialog() throws InterruptedException {
        return (OProcessorLinearScaling$LinearScalingDialog) waitFor(w -> w instanceof OProcessorLinearScaling$LinearScalingDialog);
    }

    /**
     * Polls every 50 ms up to 200 times, about ten seconds, and returns the first showing window
     * that matches, in Window.getWindows order, or null on timeout.
     */
    static Window waitFor(Predicate<Window> kind) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && kind.test(w)) return w;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits for a message box, returns its message and closes it. */
    static String closeMessage() throws Exception {
        // A message box built by JOptionPane holds the option pane as the first child of its
        // content pane, which is how it is told apart from the scaling dialog.
        JDialog box = (JDialog) waitFor(w -> w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane);
        assertNotNull(box, "no message shown");
        JOptionPane pane = (JOptionPane) box.getContentPane().getComponent(0);
        // Title and message are joined by a colon and a space, the form the tests compare against.
        String message = box.getTitle() + ": " + pane.getMessage();
        // Disposing the modal box lets the code that showed it carry on.
        onEdt(() -> { box.dispose(); return null; });
        return message;
    }

    /**
     * Must not be called from the event dispatch thread, where invokeAndWait throws an Error. Any
     * Exception thrown by work is caught there and rethrown on the calling thread as it was, not
     * wrapped in an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try { result.set(work.call()); } catch (Exception e) { failure.set(e); }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    /** Fills the dialog's scaling parameters, as a user would. */
    static void fill(OProcessorLinearScaling$LinearScalingDialog d, double lowRaw, double highRaw,
            double lowScaled, double highScaled, String units, String name, String notes) throws Exception {
        onEdt(() -> {
            d.lowRawSpinner.setValue(lowRaw);
            d.highRawSpinner.setValue(highRaw);
            d.lowScaledField.setValue(lowScaled);
            d.highScaledField.setValue(highScaled);
            d.scaledUnitsField.setText(units);
            d.resultantNameField.setText(name);
            d.userNotesArea.setText(notes);
            return null;
        });
    }

    /** What the dialog shows: raw and scaled values, units, series name and notes. */
    static List<Object> fields(OProcessorLinearScaling$LinearScalingDialog d) throws Exception {
        // The scaled fields' values are turned into doubles, so the list compares equal to double
        // literals whatever Number type the fields hold.
        return onEdt(() -> Arrays.asList(d.lowRawSpinner.getValue(), d.highRawSpinner.getValue(),
            ((Number) d.lowScaledField.getValue()).doubleValue(), ((Number) d.highScaledField.getValue()).doubleValue(),
            d.scaledUnitsField.getText(), d.resultantNameField.getText(), d.userNotesArea.getText()));
    }

    /** Clicks the create (or save) button and waits for process() to return. */
    static boolean confirm(OProcessorLinearScaling$LinearScalingDialog d, CompletableFuture<Boolean> done) throws Exception {
        onEdt(() -> { d.createSeriesButton.doClick(); return null; });
        // Waits at most ten seconds; get throws a TimeoutException if process() has not returned
        // by then.
        return done.get(10, TimeUnit.SECONDS);
    }

    /** Clicks Cancel and waits for process() to return. */
    static boolean cancel(OProcessorLinearScaling$LinearScalingDialog d, CompletableFuture<Boolean> done) throws Exception {
        onEdt(() -> { button(d.getContentPane(), "Cancel").doClick(); return null; });
        return done.get(10, TimeUnit.SECONDS);
    }

    /**
     * Searches depth-first through nested containers and returns the first button whose text
     * equals text exactly, or null when none does.
     */
    static JButton button(Container parent, String text) {
        for (Component child : parent.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
            JButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    void dispose() {
        // Disposes every window of the JVM, not only this Host's, so a dialog from one test cannot
        // be found by the next.
        for (Window w : Window.getWindows()) w.dispose();
    }
}
