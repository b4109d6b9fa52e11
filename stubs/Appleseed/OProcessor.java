// Stand-in for HOBOware's OProcessor: the base class of Data Assistants, with their preset state.
package Appleseed;

import Appleseed.launch.LaunchPanelSensors;

import OLServices.ODataSet;
import OLServices.launchparamaters.OLDataAssistantParamsX;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public abstract class OProcessor {
    public String m_bVersion;
    public String m_strMinHOBOwareVersion;
    public String m_strShortDesc;
    public String m_strLongDesc;
    public boolean m_bSubSecondSupport;
    public boolean m_bSupportedInLite;

    private AppleseedFrame appleseedFrame;
    private ArrayList channelDepList = new ArrayList();
    private ArrayList channelDepMustBeEnabled = new ArrayList();
    private ArrayList channelDepRequired = new ArrayList();
    private LaunchPanelSensors sensorsDialog;

    // presets of this assistant, and the launch-parameter list they were read from
    private ArrayList daParams = new ArrayList();
    private ArrayList launchDAParams = new ArrayList();
    private boolean inEditMode;
    private int selectedParamSet = -1;
    private int workingParamSetID = -1;

    public OProcessor() {
    }

    public OProcessor(AppleseedFrame parent) {
        appleseedFrame = parent;
    }

    public void initObject(AppleseedFrame parent, boolean bHookExtension) {
        appleseedFrame = parent;
    }

    public AppleseedFrame getAppleseedFrame() { return appleseedFrame; }

    public ArrayList getChannelDepList() { return channelDepList; }
    public ArrayList getChannelDepMustBeEnabled() { return channelDepMustBeEnabled; }
    public ArrayList getChannelDepRequired() { return channelDepRequired; }

    public String getVersion() { return m_bVersion; }

    // The launch window's sensors while launching, else null
    public LaunchPanelSensors getSensorsDialog() { return sensorsDialog; }
    public void setSensorsDialog(LaunchPanelSensors sensorsDialog) { this.sensorsDialog = sensorsDialog; }

    public ArrayList getDAParams() { return daParams; }

    // Reads this assistant's presets from the data set's logger's launch parameters
    public void preLoadPreSetData(ODataSet dataSet) {
        launchDAParams = dataSet.getLogger().getLaunchParameters().getDA_Params();
        daParams = new ArrayList();
        for (int i = 0; i < launchDAParams.size(); i++) {
            OLDataAssistantParamsX params = (OLDataAssistantParamsX) launchDAParams.get(i);
            if (getUpdateQueryName().equals(params.getDA_ID())) daParams.add(params);
        }
    }

    // Editing the preset at index selectedParamSet of getDAParams(), -1 for none
    public void setEditMode(boolean inEditMode, int selectedParamSet) {
        this.inEditMode = inEditMode;
        this.selectedParamSet = selectedParamSet;
    }
    public boolean isInEditMode() { return inEditMode; }
    public int getSelectedParamSet() { return selectedParamSet; }

    public void setWorkingParamSetID(int id) { workingParamSetID = id; }

    // Index in the launch-parameter list of the preset being worked on, -1 for none
    public int scanDAListForMatch(OLDataAssistantParamsX params) {
        for (int i = 0; i < launchDAParams.size(); i++) {
            if (((OLDataAssistantParamsX) launchDAParams.get(i)).getUniqueID() == workingParamSetID) return i;
        }
        return -1;
    }

    public abstract boolean isProcessorUsable(ODataSet dSet);
    public abstract boolean isProcessorUsableAtLaunch();
    public abstract String getDescription();
    public abstract ImageIcon getIcon();
    public abstract void applyUserSelections();
    public abstract boolean process(OPlotDialog parent, String sName);
    public abstract String getUpdateQueryName();
}
