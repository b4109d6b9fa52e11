// Stand-in for HOBOware's LaunchDialog: the launch window's channel helpers.
package Appleseed;

import OLServices.channel.OChannel;

import java.util.ArrayList;

public class LaunchDialog {
    // The channels that the logger records (not derived series)
    public static ArrayList removeDerivedChannels(ArrayList channels) {
        ArrayList real = new ArrayList();
        for (int i = 0; i < channels.size(); i++) {
            if (((OChannel) channels.get(i)).isReal()) real.add(channels.get(i));
        }
        return real;
    }
}
