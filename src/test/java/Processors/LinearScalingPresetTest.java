/*
 * Drives the processor in the launch window, an OPlotDialog made with true, where confirming
 * stores an OLDataAssistantParamsX in the logger's launch parameters instead of adding a series.
 * presets is that live list, so tests read what process() added and can seed or clear it
 * beforehand. Edit mode reopens a preset with its values and replaces it where it stands.
 * isProcessorUsable follows the launch sensor panels, except on a serial logger.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Appleseed.OPlotDialog;
import Appleseed.launch.LaunchPanelSensors;
import Appleseed.launch.SensorPanel;

import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.logger.OLogger;
import OLServices.logger.oserial.OLoggerOSER;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The assistant in the launch window: it saves its scaling as a preset with the logger. */
class LinearScalingPresetTest {
    Host host = new Host();
    OPlotDialog launch = new OPlotDialog(host.dataSet, true);
    /**
     * Taken once per test; process() adds to this same list, as the size checks show.
     */
    ArrayList presets = host.logger.getLaunchParameters().getDA_Params();

    @AfterEach
    void closeWindows() {
        host.dispose();
    }

    /** Saves a preset for the second of two channels through process(). */
    private void saveLevelPreset() throws Exception {
        host.addChannel(23, "volts", 1.0);
        // Object id 7 and the name level.txt identify the second channel in the saved preset.
        host.addChannel(23, "level.txt", 1.0).setObjectId(7);
        CompletableFuture<Boolean> done = host.process(launch, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        // With no button name given, the confirm button reads Save on this path.
        assertEquals("Save", Host.onEdt(() -> d.createSeriesButton.getText()));
        // Selecting index 1 makes the preset refer to the second channel.
        Host.onEdt(() -> { d.channelComboBox.setSelectedIndex(1); return null; });
        Host.fill(d, 0.5, 4.5, 0.0, 100.0, "cm", "Level", "tank 2\nnorth");
        assertTrue(Host.confirm(d, done));
    }

    private static List<Object> describe(OLDataAssistantParamsX p) {
        // In order: assistant id, raw series name, serial, sub-serial, object id, version, new
        // series names, notes and parameter strings.
        return Arrays.asList(p.getDA_ID(), p.getDARawSeries(), p.getSerialNumber(), p.getSubSerialNumber(), p.getObjectId(),
            p.getDA_Version(), p.getNewSeriesName(), p.getNewSeriesNotes(), p.getDA_Params());
    }

    @Test
    void savesAPresetWithTheLoggerInsteadOfASeries() throws Exception {
        saveLevelPreset();
        assertEquals(1, presets.size());
        // The parameters pack units, raw low, raw high, scaled low and scaled high with bars. The
        // sub-serial "1" matches the physical channel number addChannel gave the second channel,
        // and the notes keep their newline without HTML.
        assertEquals(Arrays.asList("lsa", "level.txt", "10234567", "1", 7, "2.8", List.of("Level"), "tank 2\nnorth",
            List.of("cm|0.5|4.5|0.0|100.0")), describe((OLDataAssistantParamsX) presets.get(0)));
        assertTrue(host.log.contains("Presets of lsa: [[Level]]"));
        // No series is added and no progress dialog is made.
        assertEquals(2, host.dataSet.getChannels().size());
        assertNull(host.frame.m_ProgressDialog);
    }

    @Test
    void takesTheButtonNameItIsGivenAndTheSubSensorOnAWeatherStation() throws Exception {
        OLogger station = new OLogger("20000001");
        // On a weather station logger, the channel's sub-sensor number, 3, becomes the sub-serial.
        station.setHWS(true);
        Host hws = new Host(station);
        hws.addChannel(23, "wind", 1.0).setSubSensorNumber(3);
        // The button name passed to process() replaces Save.
        CompletableFuture<Boolean> done = hws.process(new OPlotDialog(hws.dataSet, true), "Keep");
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        assertEquals("Keep", Host.onEdt(() -> d.createSeriesButton.getText()));
        Host.fill(d, 1.0, 2.0, 0.0, 10.0, "m/s", "Wind", "");
        assertTrue(Host.confirm(d, done));
        assertEquals("3", ((OLDataAssistantParamsX) station.getLaunchParameters().getDA_Params().get(0)).getSubSerialNumber());
    }

    @Test
    void editsAPresetWhereItStands() throws Exception {
        OLDataAssistantParamsX other = host.logger.createOLDataAssistantParams();
        other.setDA_ID("other");
        // A preset of another assistant sits first, so the scaling preset lands at index 1.
        presets.add(other);
        saveLevelPreset();

        // Edit index 0 reaches the scaling preset here, even though it is second in the list.
        host.processor.setEditMode(true, 0);
        CompletableFuture<Boolean> done = host.process(launch, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        assertEquals(1, (int) Host.onEdt(() -> d.channelComboBox.getSelectedIndex()));
        assertEquals(Arrays.asList(0.5, 4.5, 0.0, 100.0, "cm", "Level", "tank 2\nnorth"), Host.fields(d));
        Host.fill(d, 0.5, 4.5, 0.0, 200.0, "cm", "Level2", "tank 2");
        assertTrue(Host.confirm(d, done));

        // The edit replaces the preset in place: two presets remain, and the other one is
        // untouched at index 0.
        assertEquals(2, presets.size());
        assertEquals(other, presets.get(0));
        assertEquals(Arrays.asList("lsa", "level.txt", "10234567", "1", 7, "2.8", List.of("Level2"), "tank 2",
            List.of("cm|0.5|4.5|0.0|200.0")), describe((OLDataAssistantParamsX) presets.get(1)));
    }

    @Test
    void editingWithNoPresetsOpensWithTheRememberedScaling() throws Exception {
        saveLevelPreset();
        presets.clear();
        // With no preset to edit, the dialog takes the values remembered in the preferences from
        // the earlier save, and cancel adds nothing.
        host.processor.setEditMode(true, 0);
        CompletableFuture<Boolean> done = host.process(launch, null);
        OProcessorLinearScaling$LinearScalingDialog d = Host.dialog();
        assertEquals(Arrays.asList(0.5, 4.5, 0.0, 100.0, "cm", "Level", "tank 2\nnorth"), Host.fields(d));
        assertFalse(Host.cancel(d, done));
        assertTrue(presets.isEmpty());
    }

    @Test
    void offersItselfAtLaunchForTheSensorsThatLog() {
        OChannel volts = host.addChannel(23, "volts", 1.0);
        // A panel made with false leaves the volts channel out; one made with true counts it.
        host.processor.setSensorsDialog(new LaunchPanelSensors(new ArrayList(List.of(new SensorPanel(volts, false)))));
        assertFalse(host.processor.isProcessorUsable(host.dataSet));
        host.processor.setSensorsDialog(new LaunchPanelSensors(new ArrayList(List.of(new SensorPanel(volts, true)))));
        assertTrue(host.processor.isProcessorUsable(host.dataSet));

        // on a serial logger the data set's enabled channels count, not the panels
        Host serial = new Host(new OLoggerOSER("30000001"));
        OChannel amps = serial.addChannel(23, "amps", 1.0);
        serial.processor.setSensorsDialog(new LaunchPanelSensors(new ArrayList(List.of(new SensorPanel(amps, false)))));
        // The panel made with false is ignored here; only disabling the channel itself makes the
        // processor unusable.
        assertTrue(serial.processor.isProcessorUsable(serial.dataSet));
        amps.setEnabled(false);
        assertFalse(serial.processor.isProcessorUsable(serial.dataSet));
    }
}
