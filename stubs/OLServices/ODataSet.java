// Stand-in for HOBOware's ODataSet: the channels read out of one logger.
package OLServices;

import OLServices.channel.OChannel;
import OLServices.logger.OLogger;

import java.util.ArrayList;

public class ODataSet {
    private OLogger logger;
    private ArrayList channels = new ArrayList();

    public ODataSet(OLogger logger) {
        this.logger = logger;
    }

    public OLogger getLogger() {
        return logger;
    }

    public ArrayList getChannels() {
        return channels;
    }

    // Adds the channel; returns the channel count
    public int addChannelObject(OChannel channel) {
        channels.add(channel);
        return channels.size();
    }
}
