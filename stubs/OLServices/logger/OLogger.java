// Stand-in for HOBOware's OLogger: a data logger with its launch parameters.
package OLServices.logger;

import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.launchparamaters.OLLaunchParameters;

public class OLogger {
    private String serialNumber;
    private boolean hws;
    private OLLaunchParameters launchParameters = new OLLaunchParameters();
    private int lastUniqueID = 0;

    public OLogger(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    // HOBO Weather Station: channels are told apart by sub-sensor number
    public boolean isHWS() {
        return hws;
    }

    public void setHWS(boolean hws) {
        this.hws = hws;
    }

    public OLLaunchParameters getLaunchParameters() {
        return launchParameters;
    }

    // New Data Assistant parameters with the next unique ID
    public OLDataAssistantParamsX createOLDataAssistantParams() {
        return new OLDataAssistantParamsX(++lastUniqueID);
    }
}
