// Stand-in for HOBOware's LoggerUtilities: matches channels to Data Assistant presets.
package Appleseed;

import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;

public class LoggerUtilities {
    // True when the preset was saved for this channel: same serial number, object id
    // and sub-serial (sub-sensor number on an HWS logger, else physical channel number)
    public static boolean isDataAssistantChannelMatch(OChannel channel, OLDataAssistantParamsX params, boolean isHWS) {
        String subSerial = String.valueOf(isHWS ? channel.getSubSensorNumber() : channel.getPhysicalChannelNumber());
        return channel.getSerialNumber() != null && channel.getSerialNumber().equals(params.getSerialNumber())
            && channel.getObjectId() == params.getObjectId()
            && subSerial.equals(params.getSubSerialNumber());
    }
}
