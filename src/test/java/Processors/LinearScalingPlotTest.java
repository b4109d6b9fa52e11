/*
 * Drives the processor on a plot, an OPlotDialog made with false. The tests cover what the
 * processor registers, when isProcessorUsable accepts a data set, and the dialog flow that adds a
 * linearly scaled copy of a channel. That flow includes its validation messages, remembered
 * values, unit and range tracking, help, rounding and note wrapping. JUnit builds a new instance
 * for each test, so each test has its own Host and plot. closeWindows disposes all windows, so a
 * leftover dialog cannot be picked up by the next test's waitFor.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Appleseed.OPlotDialog;

import OLServices.channel.OChannel;
import OLServices.measurement.h21.OMeasurementH21;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The assistant on a plot: it adds a linearly scaled copy of a series. */
class LinearScalingPlotTest {
    Host host = new Host();
    /**
     * The false flag gives the path on which confirming adds a series; the preset tests pass true
     * and get a Save button instead.
     */
    OPlotDialog plot = new OPlotDialog(host.dataSet, false);

    @AfterEach
    void closeWindows() {
        host.dispose();
    }

    @Test
    void registersWithHOBOware() {
        // Channel type identifiers the processor depends on; the second list requires each of them
        // to be enabled.
        assertEquals(Arrays.asList(23, 24, 21, 18, 4), host.processor.getChannelDepList());
        assertEquals(Arrays.asList(true, true, true, true, true), host.processor.getChannelDepMustBeEnabled());
        assertEquals("Linear Scaling", host.processor.m_strShortDesc);
        assertEquals("Linear Scaling", host.processor.m_strLongDesc);
        // Preferences live in a Linear_Scaling node under the frame's preferences.
        assertEquals(host.frame.getPreferences().node("Linear_Scaling"), host.processor.m_LinearPrefs);
        assertTrue(host.processor.getDescription().startsWith("Linear Scaling 2.8:"));
        assertEquals(48, host.processor.getIcon().getIconWidth());
        assertEquals(48, host.processor.getIcon().getIconHeight());
    }

    @Test
    void offersItselfForAnEnabledChannelOfASupportedType() {
        // Type 23 is in the dependency list, so one enabled channel of it is enough; disabling
        // that channel leaves none usable.
        OChannel volts = host.addChannel(23, "volts", 1.0);
        assertTrue(host.processor.isProcessorUsable(host.dataSet));
        volts.setEnabled(false);
        assertFalse(host.processor.isProcessorUsable(host.dataSet));
    }

    @Test
    void countsAnAnalogChannelOnlyWithATrmsOrCviPartNumber() {
        // Type 4 goes by part number: S-FLOW-A is not accepted, 91-U30-TRMS is, and only that
        // channel is listed as available.
        host.addChannel(4, new OMeasurementH21("flow", "flow", "A", "S-FLOW-A"), 1.0);
        assertFalse(host.processor.isProcessorUsable(host.dataSet));
        OChannel trms = host.addChannel(4, new OMeasurementH21("amps", "amps", "A", "91-U30-TRMS"), 1.0);
        assertTrue(host.processor.isProcessorUsable(host.dataSet));
        assertEquals(List.of(trms), host.processor.extractAvailableChannels(host.dataSet, OProcessorLinearScaling.availChanTypes));
    }

    @Test
    void createsAScaledSeries() throws Exception {
        // Readings 1, 2 and 3, with raw 1 and 3 mapped to 10 and 20, give slope 5 and intercept 5,
        // so 1 becomes 10, 2 becomes 15 and 3 becomes 20.
        OChannel source = host.addChannel(23, "pressure.txt", 1.0, 2.0, 3.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        Host.fill(d, 1.0, 3.0, 10.0, 20.0, "psi", "Pressure", "a note");
        assertTrue(Host.confirm(d, done));

        assertEquals(2, host.dataSet.getChannels().size());
        // The new series is appended after the source, at index 1.
        OChannel scaled = (OChannel) host.dataSet.getChannels().get(1);
        assertArrayEquals(new double[]{10.0, 15.0, 20.0}, scaled.getSensorData().getDataArray(), 1e-9);
        assertEquals("psi", scaled.getCurrentUnit());
        assertEquals("Pressure", scaled.getShortDescription());
        assertEquals("Pressure", scaled.getMeasurementObj().getProp());
        // slope 5 over 4096 steps of 5 V: 0.0061..., three decimals
        assertEquals("#,##0.000;-#,##0.000", scaled.getValuePattern());
        // Raw and scaled values show without a trailing .0 and carry the source's and the chosen
        // units; the notes are wrapped in HTML.
        assertArrayEquals(new String[]{"Linear Scaling Parameters:", "Value 1 raw: 1 V", "Value 2 raw: 3 V",
            "Value 1 scaled: 10 psi", "Value 2 scaled: 20 psi", "User Notes:", "<HTML>a note</HTML>"}, scaled.getCustomInfo());
        assertEquals(source.getSampleCount(), scaled.getSampleCount());
        // The copy is derived, not a real channel, and keeps the source's sample count.
        assertFalse(scaled.isReal());
        // On this path the frame's progress dialog is left showing; the preset path never creates
        // it.
        assertTrue(host.frame.m_ProgressDialog.isShowing());
    }

    @Test
    void roundsTheNewSeriesToItsStepWhateverTheIntercept() throws Exception {
        host.addChannel(23, "pressure.txt", 1.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        // the same step of 0.0061... with an intercept of 5.5: three decimals, as at readout
        Host.fill(d, 1.0, 3.0, 10.5, 20.5, "psi", "Pressure", "");
        assertTrue(Host.confirm(d, done));
        assertEquals("#,##0.000;-#,##0.000", ((OChannel) host.dataSet.getChannels().get(1)).getValuePattern());
    }

    @Test
    void buildsTheDialogWithNoPlot() throws Exception {
        // Built on the event dispatch thread from the processor alone; its owner is the
        // processor's frame.
        assertEquals(host.frame, Host.onEdt(() -> new OProcessorLinearScaling$LinearScalingDialog(host.processor)).getOwner());
    }

    @Test
    void cancelAddsNothing() throws Exception {
        host.addChannel(23, "pressure.txt", 1.0, 2.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        Host.fill(d, 1.0, 3.0, 10.0, 20.0, "psi", "Pressure", "");
        // Cancel makes process() return false and leaves the data set at its one channel.
        assertFalse(Host.cancel(d, done));
        assertEquals(1, host.dataSet.getChannels().size());
    }

    @Test
    void warnsOfEqualValuesAndABlankNameAndStaysOpen() throws Exception {
        host.addChannel(23, "pressure.txt", 1.0, 2.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        // Each row holds raw low, raw high, scaled low, scaled high, series name and the expected
        // message; the third row's name is only spaces and still counts as blank.
        String[][] cases = {
            {"2", "2", "10", "20", "Pressure", "Invalid Scaling Parameters: The two raw values must be different."},
            {"1", "3", "10", "10", "Pressure", "Invalid Scaling Parameters: The two scaled values must be different."},
            {"1", "3", "10", "20", "  ", "Series Name Error: Please enter a name for the new series."}};
        for (String[] c : cases) {
            Host.fill(d, Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2]),
                Double.parseDouble(c[3]), "psi", c[4], "");
            // invokeLater and not onEdt, because the click opens a modal message box and
            // invokeAndWait would not return until it closed, while closeMessage on this thread is
            // what closes it.
            SwingUtilities.invokeLater(() -> d.createSeriesButton.doClick());
            assertEquals(c[5], Host.closeMessage());
            // The dialog stays open after each warning, so the next row reuses it.
            assertTrue(Host.onEdt(() -> d.isShowing()));
        }
        assertFalse(Host.cancel(d, done));
        assertEquals(1, host.dataSet.getChannels().size());
    }

    @Test
    void remembersTheLastScalingUntilCleared() throws Exception {
        host.addChannel(23, "pressure.txt", 1.0, 2.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        Host.fill(d, 1.0, 3.0, 10.0, 20.0, "psi", "Pressure", "a note");
        // Confirming stores the values in the preferences, and the second run opens with all seven
        // restored.
        assertTrue(Host.confirm(d, done));

        done = host.process(plot, null);
        d = Host.dialog();
        assertEquals(Arrays.asList(1.0, 3.0, 10.0, 20.0, "psi", "Pressure", "a note"), Host.fields(d));
        assertFalse(Host.cancel(d, done));

        // With the preferences cleared, the dialog falls back to raw 0 to 5, scaled 0 and 0,
        // "units", "Scaled Series" and no notes.
        host.processor.clearPreferences();
        done = host.process(plot, null);
        d = Host.dialog();
        assertEquals(Arrays.asList(0.0, 5.0, 0.0, 0.0, "units", "Scaled Series", ""), Host.fields(d));
        assertFalse(Host.cancel(d, done));
    }

    @Test
    void remembersTheScalingOfASensorWithNoPartNumber() throws Exception {
        // A null part number does not stop the scaling from being remembered.
        host.addChannel(23, new OMeasurementH21("flow", "flow", "V", null), 1.0, 2.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        Host.fill(d, 1.0, 3.0, 10.0, 20.0, "psi", "Flow", "");
        assertTrue(Host.confirm(d, done));

        done = host.process(plot, null);
        d = Host.dialog();
        assertEquals(Arrays.asList(1.0, 3.0, 10.0, 20.0, "psi", "Flow", ""), Host.fields(d));
        assertFalse(Host.cancel(d, done));
    }

    @Test
    void followsTheChosenChannelAndRestoresDefaultUnits() throws Exception {
        host.addChannel(23, "volts", 1.0);
        OChannel current = host.addChannel(24, "current", 5.0);
        // The second channel reads in mA with a 4 to 20 working range, unlike the first channel's
        // 0 to 5 V.
        current.getObjMeasurement().setUnit("mA");
        current.getObjMeasurement().setSensorWorkingRange(4.0, 20.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        // Read by reflection because the dialog does not expose its unit label.
        JLabel unitLabel = (JLabel) readField(d, "currentUnitLabel");
        assertEquals("V", Host.onEdt(() -> unitLabel.getText()));

        // Choosing the second channel switches the unit label to mA and sets the high raw
        // spinner's bounds to the working range, 4 to 20, with its value at the top.
        Host.onEdt(() -> { d.channelComboBox.setSelectedIndex(1); return null; });
        SpinnerNumberModel high = (SpinnerNumberModel) d.highRawSpinner.getModel();
        assertEquals("mA", Host.onEdt(() -> unitLabel.getText()));
        assertEquals(Arrays.asList(4.0, 20.0, 20.0), Arrays.asList(high.getMinimum(), high.getMaximum(), high.getValue()));

        // The listeners are called directly because no real focus change happens; a blank units
        // field is refilled with "units".
        Host.onEdt(() -> {
            d.scaledUnitsField.setText("");
            for (FocusListener l : d.scaledUnitsField.getFocusListeners()) {
                l.focusLost(new FocusEvent(d.scaledUnitsField, FocusEvent.FOCUS_LOST));
            }
            return null;
        });
        assertEquals("units", Host.onEdt(() -> d.scaledUnitsField.getText()));
        assertFalse(Host.cancel(d, done));
    }

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field is not found
     * and NoSuchFieldException is thrown.
     */
    private static Object readField(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void helpAsksHOBOwareForTheAssistantsPage() throws Exception {
        host.addChannel(23, "volts", 1.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        // AppleseedFrame.showWebHelp prints the page and help id to System.out, so that output is
        // captured, and System.out is restored in finally whatever the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Host.onEdt(() -> { Host.button(d.getContentPane(), "Help").doClick(); return null; });
        } finally {
            System.setOut(out);
        }
        assertEquals("Help: HOBOware/Data Assistants/da-linear.htm #DA_linear", printed.toString().trim());
        assertFalse(Host.cancel(d, done));
    }

    @Test
    void launchesTheHelpBrowserOrReportsWhyNot() throws Exception {
        host.addChannel(23, "volts", 1.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();

        // elsewhere than macOS it runs rundll32, which this machine lacks
        d.launchHelpBrowser("da-linear.htm");
        assertTrue(host.log.contains("IOException thrown when trying to launch browser on page: da-linear.htm"));

        String osName = System.getProperty("os.name");
        // Setting os.name to a Mac value takes the other branch, which reports a missing file in a
        // modal box; hence the invokeLater, and os.name is put back in finally.
        System.setProperty("os.name", "Mac OS X");
        try {
            SwingUtilities.invokeLater(() -> d.launchHelpBrowser("/no/such/da-linear.htm"));
            assertEquals("HOBOware Help Error: Could not find the file /no/such/da-linear.htm", Host.closeMessage());
        } finally {
            System.setProperty("os.name", osName);
        }
        assertFalse(Host.cancel(d, done));
    }

    @Test
    void roundsToTheFirstSignificantDecimalAndAtLeastTwo() {
        OChannel chan = host.addChannel(23, "volts", 1.0);
        // The pattern keeps decimals down to the first significant digit: 0.00123 gives three and
        // a step of 0.001, 0.000045 gives five, and 12.5 still gets the minimum of two, a step of
        // 0.01.
        host.processor.calculateRoundingPattern(chan, 0.00123);
        assertEquals("#,##0.000;-#,##0.000", chan.getValuePattern());
        assertEquals(0.001, chan.getObjMeasurement().getNumDecPlaces());
        host.processor.calculateRoundingPattern(chan, 0.000045);
        assertEquals("#,##0.00000;-#,##0.00000", chan.getValuePattern());
        host.processor.calculateRoundingPattern(chan, 12.5);
        assertEquals("#,##0.00;-#,##0.00", chan.getValuePattern());
        assertEquals(0.01, chan.getObjMeasurement().getNumDecPlaces());
    }

    @Test
    void wrapsNotesInHtmlForTheDetails() throws Exception {
        host.addChannel(23, "volts", 1.0);
        CompletableFuture<Boolean> done = host.process(plot, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        String[][] cases = {
            {"a\nb", "<HTML>a<br>b</HTML>"},
            {"<HTML>kept</HTML>", "<HTML>kept</HTML>"},
            // past 40 characters a line breaks after white space, at 60 in any case
            {"aaaa ".repeat(9) + "end", "<HTML>" + "aaaa ".repeat(8) + "<br>aaaa end</HTML>"},
            {"x".repeat(65), "<HTML>" + "x".repeat(60) + "<br>xxxxx</HTML>"}};
        for (String[] c : cases) {
            // Notes go in through setUserNotes and come back wrapped in HTML: a newline becomes a
            // br tag, text already in HTML is kept, eight five-character words fill 40 characters
            // before the break, and 65 letters with no space break at 60.
            d.setUserNotes(c[0]);
            assertEquals(c[1], d.getUserNotes());
        }
        // Empty notes read back as null, not as an empty HTML body.
        d.setUserNotes("");
        assertNull(d.getUserNotes());
        assertFalse(Host.cancel(d, done));
    }
}
