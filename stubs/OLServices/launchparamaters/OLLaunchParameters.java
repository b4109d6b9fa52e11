// Stand-in for HOBOware's OLLaunchParameters: what is saved with a logger at launch.
package OLServices.launchparamaters;

import java.util.ArrayList;

public class OLLaunchParameters {
    private ArrayList daParams = new ArrayList();

    // Data Assistant presets (OLDataAssistantParamsX)
    public ArrayList getDA_Params() {
        return daParams;
    }
}
