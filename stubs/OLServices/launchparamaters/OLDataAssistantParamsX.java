// Stand-in for HOBOware's OLDataAssistantParamsX: one Data Assistant preset saved at launch.
package OLServices.launchparamaters;

import java.util.ArrayList;

public class OLDataAssistantParamsX {
    private int uniqueID;
    private String daID;
    private String daRawSeries;
    private String serialNumber;
    private String subSerialNumber;
    private int objectId;
    private String daVersion;
    private String newSeriesNotes;
    private ArrayList newSeriesName = new ArrayList();
    private ArrayList daParams = new ArrayList();
    private ArrayList newUnits = new ArrayList();
    private ArrayList generatedValue = new ArrayList();
    private ArrayList generatedSeriesName = new ArrayList();

    public OLDataAssistantParamsX(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() { return uniqueID; }

    public String getDA_ID() { return daID; }
    public void setDA_ID(String daID) { this.daID = daID; }

    public String getDARawSeries() { return daRawSeries; }
    public void setDARawSeries(String daRawSeries) { this.daRawSeries = daRawSeries; }

    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    public String getSubSerialNumber() { return subSerialNumber; }
    public void setSubSerialNumber(String subSerialNumber) { this.subSerialNumber = subSerialNumber; }

    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }

    public String getDA_Version() { return daVersion; }
    public void setDA_Version(String daVersion) { this.daVersion = daVersion; }

    public String getNewSeriesNotes() { return newSeriesNotes; }
    public void setNewSeriesNotes(String newSeriesNotes) { this.newSeriesNotes = newSeriesNotes; }

    public ArrayList getNewSeriesName() { return newSeriesName; }
    public ArrayList getDA_Params() { return daParams; }
    public ArrayList getNewUnits() { return newUnits; }
    public ArrayList getGeneratedValue() { return generatedValue; }
    public ArrayList getGeneratedSeriesName() { return generatedSeriesName; }
}
