/*
 * Exercises the readout side, where a preset saved at launch turns into data. The constructor
 * registers one preset for pressure.txt on logger 10234567, sub-serial 0, scaling raw 1 and 3 to
 * 10 and 20 psi, which is slope 5 and intercept 5. preLoadPreSetData followed by
 * generatePreDataSeries adds scaled series for the channels the preset matches.
 * generatePreDataPoint fills the preset's generated value, unit and name lists for one reading.
 */
package Processors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The assistant at readout: scaled series and status values from the saved presets. */
class LinearScalingReadoutTest {
    Host host = new Host();
    /**
     * Field initializers run in order before the constructor body, so the source is channel 0,
     * with physical number 0, when the preset is registered.
     */
    OChannel source = host.addChannel(23, "pressure.txt", 1.0, 2.0, 3.0);
    OLDataAssistantParamsX preset = host.logger.createOLDataAssistantParams();

    LinearScalingReadoutTest() {
        // the preset that the launch window saved for the source channel
        preset.setDA_ID("lsa");
        preset.setDARawSeries("pressure.txt");
        preset.setSerialNumber("10234567");
        preset.setSubSerialNumber("0");
        preset.getNewSeriesName().add("Pressure");
        preset.setNewSeriesNotes("gauge A");
        preset.getDA_Params().add("psi|1.0|3.0|10.0|20.0");
        host.logger.getLaunchParameters().getDA_Params().add(preset);
    }

    @AfterEach
    void closeWindows() {
        host.dispose();
    }

    /** A channel with the source's identity. */
    private OChannel twin(String name) {
        // The twin shares physical channel 0 and the logger's serial with the source but has its
        // own name and reading.
        OChannel twin = host.addChannel(23, name, 3.0);
        twin.setPhysicalChannelNumber(0);
        return twin;
    }

    @Test
    void buildsAScaledSeriesForEachMatchingRealChannel() {
        source.setLCDChannelUnitsSupported(true);
        source.setAlarmSupported(true);
        source.setHighAlarmEnabled(true);
        source.setAlarmHigh(4.0);
        twin("pressure max").setLoggedStatistics(true);
        twin("derived").setReal(false);
        twin("other logger").setSerialNumber("99999999");

        host.processor.preLoadPreSetData(host.dataSet);
        // None of the three twins gets a series: one is generated, and it follows the four
        // channels at index 4.
        assertEquals(1, host.processor.generatePreDataSeries(host.dataSet));

        OChannel scaled = (OChannel) host.dataSet.getChannels().get(4);
        assertArrayEquals(new double[]{10.0, 15.0, 20.0}, scaled.getSensorData().getDataArray(), 1e-9);
        // The series has type 12, is marked as a preset series and is not real; the source becomes
        // its derived parent.
        assertEquals(Arrays.asList("psi", "Pressure", 12, true, false, true),
            Arrays.asList(scaled.getCurrentUnit(), scaled.getShortDescription(), scaled.getChannelTypeIdentifier(),
                scaled.isPSDAChannel(), scaled.isReal(), source.isDerivedParent()));
        // The source's working range, 0 to 5, maps through 5x + 5 to 5 to 30.
        assertArrayEquals(new double[]{5.0, 30.0}, scaled.getObjMeasurement().getSensorWorkingRange(), 1e-9);
        assertEquals("#,##0.000;-#,##0.000", scaled.getValuePattern());
        // Here the notes appear as stored in the preset, without HTML.
        assertArrayEquals(new String[]{"Linear Scaling Parameters:", "Value 1 raw: 1 V", "Value 2 raw: 3 V",
            "Value 1 scaled: 10 psi", "Value 2 scaled: 20 psi", "User Notes:", "gauge A"}, scaled.getCustomInfo());
        // the alarm moves to the scaled series
        assertEquals(Arrays.asList(true, true, 4.0, false, false),
            Arrays.asList(scaled.isAlarmSupported(), scaled.isHighAlarmEnabled(), scaled.getAlarmHigh(),
                source.isAlarmSupported(), source.isHighAlarmEnabled()));
    }

    @Test
    void givesAScaledStatusValueForAMatchingChannel() {
        // Raw 2.0 gives 15 psi, formatted with two decimals, and each list gets one entry.
        assertTrue(host.processor.generatePreDataPoint(preset, source, 2.0, false));
        assertEquals(Arrays.asList(List.of("15.00"), List.of("psi"), List.of("Pressure")),
            Arrays.asList(preset.getGeneratedValue(), preset.getNewUnits(), preset.getGeneratedSeriesName()));

        // With the last argument true, the value goes through the measurement's US conversion, 15
        // times 1.8 plus 32 giving 59, in its one-decimal pattern.
        source.getObjMeasurement().setUSUnit("F", "0.0", 1.8, 32.0);
        assertTrue(host.processor.generatePreDataPoint(preset, source, 2.0, true));
        assertEquals(List.of("59.0"), preset.getGeneratedValue());
    }

    @Test
    void leavesThePresetAloneForAnotherChannel() {
        OChannel level = host.addChannel(23, "level.txt", 2.0);
        // A channel with another name does not match: the call returns false and all three lists
        // stay empty.
        assertFalse(host.processor.generatePreDataPoint(preset, level, 2.0, false));
        assertEquals(Arrays.asList(List.of(), List.of(), List.of()),
            Arrays.asList(preset.getGeneratedValue(), preset.getNewUnits(), preset.getGeneratedSeriesName()));
    }
}
