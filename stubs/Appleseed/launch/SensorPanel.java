// Stand-in for HOBOware's SensorPanel: one sensor's row in the launch window.
package Appleseed.launch;

import OLServices.channel.OChannel;

public class SensorPanel {
    private OChannel sourceSensor;
    private boolean loggingEnabled;

    public SensorPanel(OChannel sourceSensor, boolean loggingEnabled) {
        this.sourceSensor = sourceSensor;
        this.loggingEnabled = loggingEnabled;
    }

    public OChannel getSourceSensor() {
        return sourceSensor;
    }

    public boolean getLoggingEnabled() {
        return loggingEnabled;
    }
}
