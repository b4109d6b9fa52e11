// Stand-in for HOBOware's OPlotDialog: the plot, or the launch window's Data Assistant extension.
package Appleseed;

import OLServices.ODataSet;
import OLServices.launchparamaters.OLDataAssistantParamsX;

import java.util.ArrayList;
import java.util.logging.Logger;

public class OPlotDialog {
    private ODataSet dataSet;
    private boolean psdaExtension;

    public OPlotDialog(ODataSet dataSet, boolean psdaExtension) {
        this.dataSet = dataSet;
        this.psdaExtension = psdaExtension;
    }

    public ODataSet getDataSet() {
        return dataSet;
    }

    // True in the launch window's Data Assistant extension, false on a plot
    public boolean isPsdaExtension() {
        return psdaExtension;
    }

    // HOBOware refreshes its list of saved presets; the stand-in logs them
    public void loadParameterSets(String queryName) {
        ArrayList names = new ArrayList();
        ArrayList all = dataSet.getLogger().getLaunchParameters().getDA_Params();
        for (int i = 0; i < all.size(); i++) {
            OLDataAssistantParamsX params = (OLDataAssistantParamsX) all.get(i);
            if (queryName.equals(params.getDA_ID())) names.add(params.getNewSeriesName());
        }
        Logger.getLogger("HOBOware").info("Presets of " + queryName + ": " + names);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
