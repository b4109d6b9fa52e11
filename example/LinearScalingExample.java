// Example: plays HOBOware's part. It reads files of raw readings (one number a line) into a
// data set, one channel a file, and calls the Linear Scaling Data Assistant as HOBOware would:
// on a plot, or with --preset in the launch window and then at readout.
import Appleseed.AppleseedFrame;
import Appleseed.OPlotDialog;
import Appleseed.launch.LaunchPanelSensors;
import Appleseed.launch.SensorPanel;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.logger.OLogger;
import OLServices.measurement.OMeasurement;

import Processors.OProcessorLinearScaling;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Builds a data set from files of readings, one channel per file, and drives an
 * OProcessorLinearScaling over it from the command line. main parses the arguments and fills the
 * data set and a list of sensor panels. Without --preset it runs the processor once on a plot
 * dialog and prints the channels that run appended. With --preset it calls process twice, the
 * second time after setEditMode(true, 0), listing the logger's presets after each call, and then
 * runs the readout steps on the same data set. Each print step uses a channel count taken just
 * before, so only series appended since then are shown.
 */
public class LinearScalingExample {
    public static void main(String[] args) throws Exception {
        // The flag counts only as the last argument; anywhere else it is read as a readings file
        // name.
        boolean preset = args.length > 0 && args[args.length - 1].equals("--preset");//$NON-NLS-1$
        // Files are args[0] to args[fileCount - 1], so the flag is never opened as a file.
        int fileCount = preset ? args.length - 1 : args.length;
        if (fileCount == 0) {
            System.err.println("Usage: LinearScalingExample READINGS_FILE... [--preset]");//$NON-NLS-1$
            System.exit(2);
        }

        OLogger logger = new OLogger("10234567");//$NON-NLS-1$
        AppleseedFrame frame = new AppleseedFrame(logger);
        ODataSet dataSet = new ODataSet(logger);
        ArrayList sensorPanels = new ArrayList();
        for (int i = 0; i < fileCount; i++) {
            String name = new File(args[i]).getName();
            // Lines are trimmed and blank ones dropped, so "1.5", "", " 2 " gives [1.5, 2.0]; any
            // other line that is not a number makes parseDouble throw and ends main.
            double[] readings = Files.readAllLines(new File(args[i]).toPath()).stream()
                .map(String::trim).filter(line -> !line.isEmpty()).mapToDouble(Double::parseDouble).toArray();
            OMeasurement measurement = new OMeasurement(name, name, "V");//$NON-NLS-1$
            // Every channel gets the same 0 to 5 range and 12 sample bits, whatever its readings
            // hold.
            measurement.setSensorWorkingRange(0.0, 5.0);
            measurement.setSensorFullRange(0.0, 5.0);
            measurement.setSampleBits(12);
            // All channels get the same identifier string, built from the logger's hash; only the
            // physical channel number i differs between them.
            OChannel channel = new OChannel(logger.hashCode() + "");//$NON-NLS-1$
            channel.setObjMeasurement(measurement);
            channel.setChannelTypeIdentifier(23);
            channel.setEnabled(true);
            channel.setReal(true);
            channel.setShortDescription(name);
            channel.setLongDescription(name);
            channel.setSerialNumber(logger.getSerialNumber());
            channel.setPhysicalChannelNumber(i);
            channel.setOLogger(logger);
            channel.setFirstSampleTime(Calendar.getInstance());
            channel.setIntervals(new ArrayList(Arrays.asList(60000L)));
            channel.addSensorData(readings, readings.length);
            dataSet.addChannelObject(channel);
            // Panels are kept in channel order and are passed to the processor only in preset
            // mode.
            sensorPanels.add(new SensorPanel(channel, true));
        }

        // The same preset flag goes to the dialog and to the processor, so both run in one mode.
        OPlotDialog plotDialog = new OPlotDialog(dataSet, preset);
        OProcessorLinearScaling processor = new OProcessorLinearScaling();
        processor.initObject(frame, preset);
        if (preset) processor.setSensorsDialog(new LaunchPanelSensors(sensorPanels));
        System.out.println(processor.getDescription());
        System.out.println("Usable: " + processor.isProcessorUsable(dataSet));//$NON-NLS-1$

        if (!preset) {
            // Counted before processing so printNewSeries skips the input channels.
            int before = dataSet.getChannels().size();
            boolean created = processor.process(plotDialog, null);
            // A progress dialog left on the frame is disposed only when one is present.
            if (frame.m_ProgressDialog != null) frame.m_ProgressDialog.dispose();
            System.out.println(created ? "Created:" : "Cancelled");//$NON-NLS-1$ //$NON-NLS-2$
            printNewSeries(dataSet, before);
        } else {
            System.out.println(processor.process(plotDialog, null) ? "Saved:" : "Cancelled");//$NON-NLS-1$ //$NON-NLS-2$
            printPresets(logger);
            processor.setEditMode(true, 0);
            System.out.println(processor.process(plotDialog, null) ? "Edited:" : "Cancelled");//$NON-NLS-1$ //$NON-NLS-2$
            printPresets(logger);

            // readout
            int before = dataSet.getChannels().size();
            // before is taken ahead of both readout calls, so series added by either one are
            // printed.
            processor.preLoadPreSetData(dataSet);
            System.out.println("Readout series: " + processor.generatePreDataSeries(dataSet));//$NON-NLS-1$
            printNewSeries(dataSet, before);
            // Skipped when there are no parameters, so get(0) is never called on an empty list.
            if (processor.getDAParams().size() > 0) {
                OLDataAssistantParamsX params = (OLDataAssistantParamsX) processor.getDAParams().get(0);
                OChannel channel = (OChannel) dataSet.getChannels().get(0);
                // Takes the last value of the first file's channel; a file with no readings gives
                // index -1 and throws.
                double lastReading = channel.getSensorData().getDataArray()[channel.getSampleCount() - 1];
                // On false the generated value is not printed and "no match" is shown instead.
                boolean valid = processor.generatePreDataPoint(params, channel, lastReading, false);
                System.out.println("Status value of " + lastReading + ": " + (valid ? params.getGeneratedValue() + " "//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + params.getNewUnits() + " " + params.getGeneratedSeriesName() : "no match"));//$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        System.exit(0);
    }

    private static void printNewSeries(ODataSet dataSet, int from) {
        // Prints every channel from index from to the end of the list.
        for (int i = from; i < dataSet.getChannels().size(); i++) {
            OChannel series = (OChannel) dataSet.getChannels().get(i);
            // Each series is formatted with its own value pattern.
            DecimalFormat format = new DecimalFormat(series.getValuePattern());
            StringBuilder values = new StringBuilder();
            for (int j = 0; j < series.getSampleCount(); j++) {
                // A separator goes before every value but the first, giving "1, 2, 3".
                values.append(j == 0 ? "" : ", ").append(format.format(series.getSensorData().getDataArray()[j]));//$NON-NLS-1$ //$NON-NLS-2$
            }
            System.out.println("Series \"" + series.getShortDescription() + "\" (" + series.getCurrentUnit() + "): " + values);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (String line : series.getCustomInfo()) System.out.println("  " + line);//$NON-NLS-1$
        }
    }

    private static void printPresets(OLogger logger) {
        // Presets are read from the logger's launch parameters, not from the processor.
        ArrayList presets = logger.getLaunchParameters().getDA_Params();
        System.out.println("Presets: " + presets.size());//$NON-NLS-1$
        for (int i = 0; i < presets.size(); i++) {
            OLDataAssistantParamsX p = (OLDataAssistantParamsX) presets.get(i);
            System.out.println("  " + p.getDA_ID() + " raw=" + p.getDARawSeries() + " serial=" + p.getSerialNumber()//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + " sub=" + p.getSubSerialNumber() + " name=" + p.getNewSeriesName() + " notes=\"" + p.getNewSeriesNotes()//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "\" params=" + p.getDA_Params());//$NON-NLS-1$
        }
    }
}
