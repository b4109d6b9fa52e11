// Stand-in for HOBOware's LaunchPanelSensors: the sensors of the launch window.
package Appleseed.launch;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class LaunchPanelSensors {
    private ArrayList sensorPanels;

    public LaunchPanelSensors(ArrayList sensorPanels) {
        this.sensorPanels = sensorPanels;
    }

    public ArrayList getSensorPanels() {
        return sensorPanels;
    }

    // The channels less those that hold logged statistics
    public static ArrayList removeLoggedStatisticsChannels(ArrayList channels) {
        ArrayList kept = new ArrayList();
        for (int i = 0; i < channels.size(); i++) {
            if (!((OChannel) channels.get(i)).isLoggedStatistics()) kept.add(channels.get(i));
        }
        return kept;
    }
}
