/*
 * Builds a linearly scaled copy of a logger channel. Each sample x becomes m*x+b, where m and b
 * come from two raw/scaled point pairs. In the interactive path, process opens the dialog through
 * showDisplay, then buildScaledSeries adds the new channel to the data set. In the preset path,
 * process stores the four values and the units as a pipe-delimited string in the logger's launch
 * parameters. That string is later parsed by loadDialogPreSetData, generatePreDataSeries and
 * generatePreDataPoint. The sourceChannel field is shared state: loadDialogPreSetData assigns it,
 * and process and buildScaledSeries read it. calculateRoundingPattern sets each new channel's
 * display format.
 */
package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.LaunchDialog;
import Appleseed.LoggerUtilities;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OProcessor;
import Appleseed.OSwingUtilities;
import Appleseed.launch.LaunchPanelSensors;
import Appleseed.launch.SensorPanel;

import Graphing.ULGHelp;

import OLServices.ODataSet;
import OLServices.channel.OChannel;
import OLServices.launchparamaters.OLDataAssistantParamsX;
import OLServices.logger.oserial.OLoggerOSER;
import OLServices.measurement.OMPostLinear;
import OLServices.measurement.h21.OMeasurementH21;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

/**
 * Processor plugged into the OProcessor framework. initObject must run before isProcessorUsable,
 * because it fills the channel dependency lists that the usability check walks.
 */
public class OProcessorLinearScaling extends OProcessor {
    /**
     * Supplies every user-visible string used here: the short and long descriptions, the
     * description template, the custom info headings and the field labels.
     */
    protected static ResourceBundle processorsBundle =
    	      ResourceBundle.getBundle( "Processors/Processors" ); //$NON-NLS-1$

    /**
     * Channel being scaled. loadDialogPreSetData assigns it from the dialog's combo box selection.
     * process and buildScaledSeries read it, so it must be non-null before either of them uses it.
     */
    OChannel sourceChannel;

    /**
     * Preferences node named by LINEAR_NODE under the frame's preferences. initObject creates it
     * and clearPreferences empties it.
     */
    public Preferences m_LinearPrefs;

    public String LINEAR_NODE = "Linear_Scaling";//$NON-NLS-1$

    /**
     * Channel type identifiers this processor accepts. initObject copies them, in this order, into
     * the dependency list. Type 4 gets an extra part-number check in extractAvailableChannels.
     */
    public static int []availChanTypes = new int[]{
        23,
        24,
        21,
        18,
        4
    };

    /**
     * Copied into m_bVersion by both constructors and substituted into the description text by
     * getDescription.
     */
    public static String PROC_VERSION = "2.8";//$NON-NLS-1$
    public static String MIN_HOBOWARE_VERSION = "3.7.1";//$NON-NLS-1$

     // Used By Data Assistant Hooks
    // ====================================
    public static final String QUERY_NAME = "lsa";//$NON-NLS-1$

    /**
     * Help button images, loaded once from the class's resource folder when the class is first
     * used.
     */
    public static ImageIcon HELP_PNG = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(OProcessorLinearScaling.class
                    .getResource("images/help.png")));//$NON-NLS-1$
    public static ImageIcon HELP_HOVER_PNG = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(OProcessorLinearScaling.class
                    .getResource("images/help-hover.png")));//$NON-NLS-1$
    public static ImageIcon HELP_PRESSED_PNG = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(OProcessorLinearScaling.class
                    .getResource("images/help-pressed.png")));//$NON-NLS-1$

    String sensorTypeKey				= "sensor_type";//$NON-NLS-1$
    String partNumberKey                = "part_number";//$NON-NLS-1$
    String value1RawKey                 = "value1_raw";//$NON-NLS-1$
    String value2RawKey                 = "value2_raw";//$NON-NLS-1$
    String value1ScaledKey              = "value1_scaled";//$NON-NLS-1$
    String value2ScaledKey              = "value2_scaled";//$NON-NLS-1$
    String scalingUnitsKey              = "scaling_units";//$NON-NLS-1$
    String resultantNameKey             = "resultant_name";//$NON-NLS-1$
    String userNotesKey		            = "user_notes";//$NON-NLS-1$

    String defaultSensorType            = "";//$NON-NLS-1$
    String defaultPartNumber            = "";//$NON-NLS-1$
    double unsetScale                   = Double.NaN;
    String scaledLabel		            = processorsBundle.getString("scaled"); //$NON-NLS-1$
    String blankLabel                   = ""; //$NON-NLS-1$
    String unitsLabel		            = processorsBundle.getString("units"); //$NON-NLS-1$

    /**
     * Unlike the frame constructor, this one also marks the processor as supported in the lite
     * edition.
     */
    public OProcessorLinearScaling() {
      m_bVersion = OProcessorLinearScaling.PROC_VERSION;
      m_strMinHOBOwareVersion = OProcessorLinearScaling.MIN_HOBOWARE_VERSION;
      m_bSubSecondSupport = true;
      m_bSupportedInLite = true;
    }

    /**
     * Passes the frame to the superclass and sets the same version and sub-second flags as the
     * no-argument constructor, but leaves the lite flag untouched.
     */
    public OProcessorLinearScaling(AppleseedFrame parent) {
        super(parent);
        m_bVersion = OProcessorLinearScaling.PROC_VERSION;
        m_strMinHOBOwareVersion = OProcessorLinearScaling.MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;

    }// end public OProcessorLinearScaling(AppleseedFrame parent)

    /**
     * Runs the superclass setup first, then registers the accepted channel types and loads
     * descriptions and preferences. The parent must be non-null because its preferences are read
     * at the end.
     */
    @Override
	public void initObject(AppleseedFrame parent, boolean bHookExtension) {

        super.initObject(parent, bHookExtension);

        int iPos = 0;

        try {
            // Adds one entry to each of three parallel lists per accepted type: the type itself,
            // must-be-enabled true and required false. The lists stay index-aligned, so the entry
            // at position i in each list describes availChanTypes[i].
            for(iPos = 0; iPos < availChanTypes.length; iPos++) {
                getChannelDepList().add(new Integer(availChanTypes[iPos]));
                getChannelDepMustBeEnabled().add(new Boolean(true));
                getChannelDepRequired().add(new Boolean(false));
            }
        } catch(NullPointerException npe) {
        	getAppleseedFrame().getOnsetSystem().writeLoggingMessage("!!! Null Pointer Exception !!!");
        }

        // Short and long descriptions both use the same bundle text, looked up by the query name.
        m_strShortDesc = processorsBundle .getString( QUERY_NAME );
        m_strLongDesc  = processorsBundle .getString( QUERY_NAME ); //$NON-NLS-1$
        m_LinearPrefs   = parent.getPreferences().node( LINEAR_NODE );

    }

    /**
     * Used by process to reload the parameter sets saved under this processor's query name.
     */
    protected String getQUERY_NAME() {
        return QUERY_NAME;
    }

	@Override
	 public boolean isProcessorUsableAtLaunch (){
   return true;
	 }

    /**
     * Two-stage check. The first stage requires at least one accepted type to have an enabled
     * channel or logging sensor. The second requires extractAvailableChannels to return at least
     * one channel, which also applies the part-number filter for type 4.
     */
    @Override
	public boolean isProcessorUsable(ODataSet dSet) {

        int iChanPos = 0;
        boolean bSensorMatch = false;
        // For OSER loggers, the launch-time check looks at the data set's own channels instead of
        // the sensor panels.
        boolean bIsOset = dSet.getLogger() instanceof OLoggerOSER;
        ArrayList channelList = dSet.getChannels();
        TypeLoop:
        for (iChanPos = 0; iChanPos < getChannelDepList().size(); iChanPos++) {
            int iSensorIndex = ((Integer) getChannelDepList().get(iChanPos)).intValue();
             // A sensors dialog is present in the launch view. There, a match comes either from
             // data set channels (OSER) or from sensor panels whose logging is enabled.
             if (getSensorsDialog() != null) {
                 ArrayList exportList = getSensorsDialog().getSensorPanels();
                 if(bIsOset){
                  for(Iterator it = channelList.iterator(); it.hasNext();){
                   OChannel channel = (OChannel) it.next();
                   if(channel.isEnabled() && channel.getChannelTypeIdentifier() == iSensorIndex){
                   bSensorMatch = true;
                   continue TypeLoop;
                    }
                  }
                 }
                 else
                 {
                  for(Iterator it = exportList.iterator(); it.hasNext();){
                   SensorPanel sensor = (SensorPanel) it.next();
                   if(sensor.getSourceSensor().getChannelTypeIdentifier() == iSensorIndex
                      && sensor.getLoggingEnabled() ){
                  bSensorMatch = true;
                  continue TypeLoop;
                  }
                 }
                 }
             } else {
            	 // Without a sensors dialog, any enabled data set channel of the current type
            	 // counts. The break moves on to the next type.
            	 for (int i = 0; i < channelList.size(); i++) {
					OChannel chan = (OChannel)channelList.get(i);
                    if (chan.getChannelTypeIdentifier() == iSensorIndex
                            && chan.isEnabled()) {
                    	bSensorMatch = true;
                    	break;
                    }
            	 }
            }
        }

        // Stops early when no accepted type has an enabled channel, before the costlier channel
        // extraction runs.
        if (bSensorMatch == false) return false;

        // Rebuilds the accepted types as an int array from the dependency list that initObject
        // filled.
        int []iTypeList = new int[getChannelDepList().size()];
        for(int iPos = 0; iPos < getChannelDepList().size(); iPos ++) {
            iTypeList[iPos] = ((Integer)getChannelDepList().get(iPos)).intValue();
        }

        return extractAvailableChannels(dSet, iTypeList).size() > 0;

    } // end public boolean isProcessorUsable(ODataSet dSet)


    // Collects the enabled channels of the given types; real analog channels
    // qualify only with a TRMS or CVI part number
    public ArrayList extractAvailableChannels(ODataSet dSet, int []iTypeList){
     // Scans the data set's channels in order and checks each one against every requested type.
     OChannel oChanTemp;
        ArrayList retList = new ArrayList();

        ArrayList srcArr = dSet.getChannels();

        for(int i = 0; i < srcArr.size(); i++) {
            oChanTemp = (OChannel)srcArr.get(i);

            for(int j = 0; j < iTypeList.length; j++) {
                if(oChanTemp.getChannelTypeIdentifier() == iTypeList[j]) {
                    // Disabled channels of a matching type are skipped for this type.
                    if(oChanTemp.isEnabled() == false) continue;
                    // Type 4 channels that are real and carry an OMeasurementH21 are kept only if
                    // their part number starts with one of the four prefixes below. Type 4
                    // channels that fail either the real or the H21 test are kept without a
                    // part-number check.
                    if(oChanTemp.getChannelTypeIdentifier() == 4 ) {
                        if(oChanTemp.getObjMeasurement() instanceof OMeasurementH21 &&
                                oChanTemp.isReal()) {
                            OMeasurementH21 oM21 =
                                ((OMeasurementH21)oChanTemp.getObjMeasurement());

                            String sPartNum = oM21.getPartNumber();

                            // The part number stored on the measurement takes precedence. The
                            // channel's own part number is used only when that one is null.
                            if(sPartNum == null) sPartNum =
                                oChanTemp.getPartNumber();

                            if(!(sPartNum.startsWith("S-FS-TRMS")||//$NON-NLS-1$
                                 sPartNum.startsWith("S-FS-CVI") ||//$NON-NLS-1$
							 sPartNum.startsWith("91-U30-TRMS") ||//$NON-NLS-1$
							 sPartNum.startsWith("91-U30-CVI")//$NON-NLS-1$
							)) {
                                    continue;
                            }
                        }
                    }
                    retList.add(oChanTemp);
                    // Leaves the type loop after adding, so a channel appears at most once in the
                    // result even if a type is listed twice.
                    break;
                }
            }
        }
        return retList;
    }//end ArrayList extractAvailableChannels

    @Override
	public String getDescription()  {
      // Fills the first placeholder of the bundle's description template with the processor
      // version.
      return MessageFormat.format(processorsBundle.
              	   getString("lsa.desc"), m_bVersion);//$NON-NLS-1$
    }

    @Override
	public ImageIcon getIcon() {
        // Loads the processor icon from the class's resources and scales it smoothly to 48 by 48
        // pixels.
        URL url = OProcessorLinearScaling.class.getResource("images/LinScaleGreen.png");//$NON-NLS-1$
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url).getScaledInstance(48,48, Image.SCALE_SMOOTH));
    }

    @Override
	public void applyUserSelections() {

    }


    /**
     * Removes every key stored under the linear-scaling node. Any exception from the preferences
     * backend is ignored.
     */
    public void clearPreferences() {
              try {
      m_LinearPrefs.clear();
   }
   catch(Exception ex) {}
    }

    @Override
	public boolean process(OPlotDialog parent, String sName) {
     ODialog dialog;
        OProcessorLinearScaling$LinearScalingDialog linearScalingDialog = null;
        ODataSet dataSet = parent.getDataSet();

        dialog = showDisplay(getAppleseedFrame(), parent, sName) ;
        if (dialog != null){
        linearScalingDialog = (OProcessorLinearScaling$LinearScalingDialog) dialog;
        // i_bOKClicked is read as soon as showDisplay returns. Nothing is saved or built when the
        // dialog was cancelled.
        if (linearScalingDialog != null && (linearScalingDialog.i_bOKClicked == true)) {
        	if(parent.isPsdaExtension()){
                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.extractAndSave() - saving data for pre-set");
                OLDataAssistantParamsX assistantParams = getAppleseedFrame().getOLogger().createOLDataAssistantParams();

                double dLowRaw = linearScalingDialog.getLowRaw();
                double dHighRaw = linearScalingDialog.getHighRaw();
                double dLowScaled = linearScalingDialog.getLowScaled();
                double dHighScaled = linearScalingDialog.getHighScaled();

                assistantParams.setDA_ID(QUERY_NAME);
                // Identifies the source channel by description, serial number, object id and a
                // sub-number. For HWS loggers the sub-number is the sub-sensor number; otherwise
                // it is the physical channel number.
                assistantParams.setDARawSeries(sourceChannel.getShortDescription());
                assistantParams.setSerialNumber(sourceChannel.getSerialNumber());
                assistantParams.setSubSerialNumber(dataSet.getLogger().isHWS()?
                		String.valueOf(sourceChannel.getSubSensorNumber()) :
                		String.valueOf(sourceChannel.getPhysicalChannelNumber()));
                assistantParams.setObjectId(sourceChannel.getObjectId());
                assistantParams.setDA_Version(getVersion());
                assistantParams.getNewSeriesName().add(linearScalingDialog.getChannelName());
                assistantParams.setNewSeriesNotes(linearScalingDialog.getUserNotes());
                // Stores the values as units|lowRaw|highRaw|lowScaled|highScaled, for example
                // mA|4.0|20.0|0.0|100.0. Every reader in this class splits on '|' and reads the
                // fields in exactly this order, so the order must not change.
                assistantParams.getDA_Params().add(
                        linearScalingDialog.getScaledUnits() + "|" + Double.toString(dLowRaw) + "|"//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                + Double.toString(dHighRaw) + "|" + Double.toString(dLowScaled)//$NON-NLS-1$
                                + "|" + Double.toString(dHighScaled));//$NON-NLS-1$
                // In edit mode, the stored set at the matching position is replaced. If
                // scanDAListForMatch returns -1, nothing is stored. Outside edit mode, the new set
                // is appended to the launch parameters.
                if(isInEditMode()){
                	int paramPos = scanDAListForMatch(assistantParams);
                	if (paramPos != -1){
                		dataSet.getLogger().getLaunchParameters().getDA_Params().set(paramPos,assistantParams);
                	}
                }else{
                	dataSet.getLogger().getLaunchParameters().getDA_Params().add(assistantParams);
                }

                getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.extractAndSave() - end of saving data for pre-set");
                // Refreshes the plot dialog's list of saved parameter sets so that the new or
                // edited preset appears.
                parent.loadParameterSets(getQUERY_NAME());
	           }else{
	        		// Without the PSDA extension, the scaled channel is built and added to the
	        		// data set immediately.
	        		buildScaledSeries(linearScalingDialog, dataSet);
	        	}
        	}
        }
        return linearScalingDialog != null ? linearScalingDialog.i_bOKClicked : false;
    } // end public boolean process()

    /**
     * Builds a new derived channel from sourceChannel using the dialog's four values. It records
     * the parameters as custom info and adds the channel to the data set.
     */
    private void buildScaledSeries(OProcessorLinearScaling$LinearScalingDialog linearScalingDialog, ODataSet dataSet) {

      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.extractAndPlot() - building series");
      ArrayList customInfo = new ArrayList();
      customInfo.add(processorsBundle.getString("linear.scaling.parameters")); //$NON-NLS-1$

      // Copies the source samples into a separate array, so the source channel's data array is
      // never written.
      double seriesData[] = new double[this.sourceChannel.getSampleCount()];
      System.arraycopy(this.sourceChannel.getSensorData().getDataArray(), 0, seriesData, 0, this.sourceChannel.getSampleCount());

      double LowRaw = linearScalingDialog.getLowRaw();
      double HighRaw = linearScalingDialog.getHighRaw();
      double LowScaled = linearScalingDialog.getLowScaled();
      double HighScaled = linearScalingDialog.getHighScaled();

      //calculate m (slope) and b (intercept) based on input parameters
      /*
      * m = (y2 - y1)/(x2 - x1) x is raw values
      * b = y1 - mx1 b is scaled values
      */
      double lin[] = ULGHelp.computeSlopeAndIntercept(LowRaw, HighRaw, LowScaled, HighScaled);
      // Slope and intercept are read from positions 0 and 1. For example, raw 4..20 mapped to
      // scaled 0..100 gives m = 100/16 = 6.25 and b = 0 - 6.25*4 = -25.
      double m = lin[0];
      double b = lin[1];

      // calculate the rounding pattern
      final double[] sensorFullRange = this.sourceChannel.getObjMeasurement().getSensorFullRange();
      // One raw count spans (full range width) / 2^sampleBits. Multiplying by m gives the scaled
      // size of one count. For example, a full range of 0..20 with 12 bits gives 20/4096 ≈
      // 0.00488, and times 6.25 that is ≈ 0.0305.
      double tempFullRaw = Math.pow(2.0, this.sourceChannel.getMeasurementObj().getSampleBits());

      double scaledStep = m * ((sensorFullRange[1] - sensorFullRange[0])/tempFullRaw);

      // Four custom info lines record the raw values in the source's current unit and the scaled
      // values in the dialog's units.
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.1.raw.0.1"),//$NON-NLS-1$
          new Double(LowRaw),this.sourceChannel.getCurrentUnit()));//$NON-NLS-1$
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.2.raw.0.1"),//$NON-NLS-1$
          new Double(HighRaw),this.sourceChannel.getCurrentUnit()));//$NON-NLS-1$
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.1.scaled.0.1"),//$NON-NLS-1$
          new Double(LowScaled),linearScalingDialog.getScaledUnits()));//$NON-NLS-1$
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.2.scaled.0.1"),//$NON-NLS-1$
          new Double(HighScaled),linearScalingDialog.getScaledUnits()));//$NON-NLS-1$

      double sensorData[] = new double[this.sourceChannel.getSampleCount()];

      int i;

      //calculate new sensor data values based on the original data
      for(i = 0; i < seriesData.length; i++) {
        // With m = 6.25 and b = -25, a raw sample of 12 becomes 6.25*12 - 25 = 50.
        sensorData[i] = m * seriesData[i] + b;
      }

      //determine the sensor working range
      double sensorHigh = this.sourceChannel.getObjMeasurement().getSensorWorkingRange()[1];
      double sensorLow = this.sourceChannel.getObjMeasurement().getSensorWorkingRange()[0];

      // If the source is already linear-scaled, its real scaling values replace the measurement's
      // working range as the ends to transform.
      if(this.sourceChannel.isLinearScaled()) {
        sensorHigh = this.sourceChannel.getSecondRealScalingValue();
        sensorLow = this.sourceChannel.getFirstRealScalingValue();
      }

      // Maps both range ends through the same line: a working range of 4..20 becomes 0..100. With
      // a negative m, newSensorLow ends up greater than newSensorHigh.
      double newSensorLow = m * sensorLow + b;
      double newSensorHigh = m * sensorHigh + b;

      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Scaled OChannel");//$NON-NLS-1$
      // The new channel's constructor argument is the source logger's hash code, written as a
      // string.
      OChannel scaledChannel = new OChannel(this.sourceChannel.getOLogger().hashCode() + "");//$NON-NLS-1$
      scaledChannel.addSensorData(sensorData,sensorData.length);

      // The result is used as minimum, maximum, average and standard deviation, at indices 0 to 3.
      double[] minAveMax = OSwingUtilities.getStatistics(sensorData);

      scaledChannel.setChannelMin(minAveMax[0]);
      scaledChannel.setChannelMax(minAveMax[1]);
      scaledChannel.setAverage(minAveMax[2]);
      scaledChannel.setStdDev(minAveMax[3]);

      OMPostLinear oRetObj = new OMPostLinear(linearScalingDialog.getChannelName(), linearScalingDialog.getChannelName(), linearScalingDialog.getScaledUnits());
      oRetObj.setLongProp(linearScalingDialog.getChannelName());
      oRetObj.setProp(linearScalingDialog.getChannelName());
      oRetObj.setUnit(linearScalingDialog.getScaledUnits());
      oRetObj.setSensorWorkingRange(newSensorLow,newSensorHigh);

      // The OMPostLinear measurement must be attached before calculateRoundingPattern runs,
      // because that method writes the display format and decimal places into the channel's
      // current measurement object.
      scaledChannel.setObjMeasurement(oRetObj);
      scaledChannel.setLongDescription(scaledChannel.getMeasurementObj().getLongProp());
      scaledChannel.setShortDescription(scaledChannel.getMeasurementObj().getProp());
      scaledChannel.getObjMeasurement().setUnit(linearScalingDialog.getScaledUnits());
      this.calculateRoundingPattern(scaledChannel, scaledStep);

      // Marks the result as a derived, non-real, enabled channel of type 12 that carries no linear
      // scaling of its own.
      scaledChannel.setLinearScaled(false);
      scaledChannel.setChannelTypeIdentifier(12);
      scaledChannel.setReal(false);
      scaledChannel.setEnabled(true);

      // The first sample time is cloned so the new channel gets its own Calendar. Sample count,
      // logger, physical channel and logger parameters come from the source.
      scaledChannel.setFirstSampleTime((Calendar)this.sourceChannel.getFirstSampleTime().clone());
      scaledChannel.setSampleCount(this.sourceChannel.getSampleCount());
      scaledChannel.setOLogger(this.sourceChannel.getOLogger());
      scaledChannel.setPhysicalChannelNumber(this.sourceChannel.getPhysicalChannelNumber());
      scaledChannel.setLoggerParameters(this.sourceChannel.getLoggerParameters());

      scaledChannel.setIntervals(this.sourceChannel.getIntervals());
      scaledChannel.setTimeArray(this.sourceChannel.getTimeArray());

      ArrayList startTimeList = this.sourceChannel.getStartTimes();
      // Start times are copied only when the source has a list. ArrayList.clone copies the list
      // but not its elements.
      if(startTimeList != null) scaledChannel.setStartTimes( (ArrayList) startTimeList.clone());

      String tempStr = linearScalingDialog.getUserNotes();
      // Notes are appended after the four parameter lines, under their own heading, only when the
      // dialog returns non-null notes.
      if (tempStr != null) {
        customInfo.add(processorsBundle.getString("user.notes")); //$NON-NLS-1$
        customInfo.add(tempStr);
      }

      // Converts the custom info list to the String array that setCustomInfo takes, keeping the
      // order: heading, four parameter lines, then the optional notes.
      String strCustomInfo[] = new String[customInfo.size()];
      for(i = 0; i < customInfo.size(); i++) {
        strCustomInfo[i] = (String) customInfo.get(i);
      }

      scaledChannel.setCustomInfo(strCustomInfo);
      scaledChannel.getMeasurementObj().setProp(linearScalingDialog.getChannelName());
      scaledChannel.getMeasurementObj().setLongProp(linearScalingDialog.getChannelName());

      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
      // The value returned by addChannelObject is logged as the data set's new channel count.
      int iChannelCount = dataSet.addChannelObject(scaledChannel);
      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + iChannelCount + " channels");

      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.extractAndPlot() - end of building series");

    }

    /**
     * Fills the dialog from the saved parameter set at index selectedParameterID. Returns false
     * only for -1, meaning no selection. Also sets the working parameter-set id and the shared
     * sourceChannel.
     */
    public boolean loadDialogPreSetData(ODialog iLSDialog, int selectedParameterID) {
      if(selectedParameterID == -1){
     	 return false;
     }
    	OProcessorLinearScaling$LinearScalingDialog linearScalingDialog = (OProcessorLinearScaling$LinearScalingDialog) iLSDialog;
	    	// With no saved sets, the working id becomes -1 and the dialog falls back to its
	    	// stored preferences.
	    	if(getDAParams() == null || getDAParams().size()==0){
	    		 setWorkingParamSetID(-1);
		       	// apply the default for Standard Linear Scaling
		       	linearScalingDialog.applyPrefs();
		       	return true;
	    	}
		   OLDataAssistantParamsX dataParams = (OLDataAssistantParamsX) getDAParams().get(selectedParameterID);
		   // The working id is the set's unique id, not the list index passed in.
		   setWorkingParamSetID(dataParams.getUniqueID());

	   String rawChannelName =  dataParams.getDARawSeries();

	       // Selects the first dialog channel whose measurement property equals the stored raw
	       // series name and that isDataAssistantChannelMatch accepts. The HWS flag is false when
	       // the channel has no logger. If nothing matches, the combo box keeps its current
	       // selection.
	       for(int i =0; i < linearScalingDialog.channels.size(); i++){
	        OChannel channel = (OChannel) linearScalingDialog.channels.get(i);
	       if((channel.getObjMeasurement().getProp()).equals(rawChannelName)) {
	           if ( LoggerUtilities.isDataAssistantChannelMatch(channel, dataParams, ((channel.getOLogger() == null)? false:channel.getOLogger().isHWS()))){
	               linearScalingDialog.channelComboBox.setSelectedIndex(i);
	               break;
	           }
	        }

	       }

	       // sourceChannel follows whatever the combo box ends up selecting, whether or not a
	       // match was found.
	       sourceChannel = (OChannel) linearScalingDialog.channels.get(linearScalingDialog.channelComboBox.getSelectedIndex());


	    // Parses the units|lowRaw|highRaw|lowScaled|highScaled string that process writes.
	    StringTokenizer params = new StringTokenizer((String) dataParams.
        getDA_Params().get(0), "|");//$NON-NLS-1$
    String scaledUnits = params.nextToken();
    double p1Raw    = new Double(params.nextToken()).doubleValue();
    double p2Raw    = new Double(params.nextToken()).doubleValue();
    double p1Scaled = new Double(params.nextToken()).doubleValue();
    double p2Scaled = new Double(params.nextToken()).doubleValue();


    // The allowed raw range comes from the channel's raw scaling values. Each end that is NaN
    // falls back to the matching end of the measurement's working range.
    double minTV = sourceChannel.getFirstRawScalingValue();
		double maxTV = sourceChannel.getSecondRawScalingValue();

		if (Double.isNaN(minTV)){
			minTV = sourceChannel.getObjMeasurement().getSensorWorkingRange()[0];
		}

		if (Double.isNaN(maxTV)){
			maxTV = sourceChannel.getObjMeasurement().getSensorWorkingRange()[1];
		}

		//only set working range values if they are not NaN and within the defined data range
		if (!Double.isNaN(p1Raw) && p1Raw >= minTV && p1Raw <= maxTV
				&& !Double.isNaN(p2Raw) && p2Raw >= minTV && p2Raw <= maxTV ){
		        //Set Raw Low and Raw High to LSA dialog box
			    linearScalingDialog.lowRawSpinner.setValue(new Double(p1Raw));//$NON-NLS-1$
			    linearScalingDialog.highRawSpinner.setValue(new Double(p2Raw));//$NON-NLS-1$
		}

		        // Unlike the raw pair, each scaled value is applied on its own whenever it is not
		        // NaN.
		        if (!Double.isNaN(p1Scaled))
		          linearScalingDialog.lowScaledField.setValue(new Double(p1Scaled));//$NON-NLS-1$
		        if (!Double.isNaN(p2Scaled))
		          linearScalingDialog.highScaledField.setValue(new Double(p2Scaled));//$NON-NLS-1$


		//Set Scaled Units to LSA dialog box
		       linearScalingDialog.scaledUnitsField.setText(scaledUnits);



		        //Setting Pre Calc Result name
		        linearScalingDialog.resultantNameField.setText((String)dataParams.getNewSeriesName().get(0));

		        // Null notes clear the text area, so notes from an earlier set do not remain.
		        String notes = dataParams.getNewSeriesNotes();
		        if(notes != null) {
		        	linearScalingDialog.userNotesArea.setText(notes);
		        }else{
		        	linearScalingDialog.userNotesArea.setText("");
		        }
		        return true;
    }//end public boolean loadDialogPreSetData

    /**
     * For each saved parameter set and each matching source channel, builds a scaled channel and
     * adds it to the data set. Returns how many channels were added, which is 0 when no channel
     * matches any set.
     */
    public int generatePreDataSeries(ODataSet dataSet) {
      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.generatePreDataSeries() - building series");
      int scaleCount = 0;
      ArrayList customInfo;
      // Derived and logged-statistics channels are dropped first, so only original channels are
      // candidates. channelSize is fixed before the loop, so channels added later are never scaled
      // again.
      ArrayList channels = LaunchDialog.removeDerivedChannels(dataSet.getChannels());
      channels = LaunchPanelSensors.removeLoggedStatisticsChannels(channels);
      int channelSize = channels.size();

      for(int i = 0; i < getDAParams().size(); i++){
       OLDataAssistantParamsX dataParams = (OLDataAssistantParamsX) getDAParams().get(i);
      for(int j =0; j < channelSize;j++){
        OChannel channel = (OChannel) channels.get(j);
        if(channel != null && LoggerUtilities.isDataAssistantChannelMatch(channel, dataParams, dataSet.getLogger().isHWS())){
     // Flags the source as the parent of a derived channel.
     channel.setIsDerivedParent(true);
    customInfo = new ArrayList();
      customInfo.add(processorsBundle.getString("linear.scaling.parameters")); //$NON-NLS-1$
      double seriesData[] = new double[channel.getSampleCount()];
      System.arraycopy(channel.getSensorData().getDataArray(), 0, seriesData, 0, channel.getSampleCount());

     StringTokenizer params = new StringTokenizer((String) dataParams.
        getDA_Params().get(0), "|");//$NON-NLS-1$
    String scaledUnitName = params.nextToken();
    double LowRaw    = new Double(params.nextToken()).doubleValue();
    double HighRaw    = new Double(params.nextToken()).doubleValue();
    double LowScaled = new Double(params.nextToken()).doubleValue();
    double HighScaled = new Double(params.nextToken()).doubleValue();

    //calculate m (slope) and b (intercept) based on input parameters
      /*
      * m = (y2 - y1)/(x2 - x1) x is raw values
      * b = y1 - mx1 b is scaled values
      */
      double lin[] = ULGHelp.computeSlopeAndIntercept(LowRaw, HighRaw, LowScaled, HighScaled);
      double m = lin[0];
      double b = lin[1];



      // calculate the rounding pattern
      final double[] sensorFullRange = channel.getObjMeasurement().getSensorFullRange();
      // H21 measurements use 2^sampleBits as the full raw count; other measurements use their own
      // getFullRaw value.
      double tempFullRaw = channel.getObjMeasurement() instanceof OMeasurementH21 ?
        Math.pow(2.0, ((OMeasurementH21)channel.getObjMeasurement()).getSampleBits())
        : channel.getObjMeasurement().getFullRaw();
      double scaledStep = m * ((sensorFullRange[1] - sensorFullRange[0])/tempFullRaw);


      customInfo.add(MessageFormat.format(processorsBundle.getString("value.1.raw.0.1"),//$NON-NLS-1$
          new Double(LowRaw),channel.getCurrentUnit()));//$NON-NLS-1$
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.2.raw.0.1"),//$NON-NLS-1$
          new Double(HighRaw),channel.getCurrentUnit()));//$NON-NLS-1$
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.1.scaled.0.1"),//$NON-NLS-1$
          new Double(LowScaled),scaledUnitName));//$NON-NLS-1$
      customInfo.add(MessageFormat.format(processorsBundle.getString("value.2.scaled.0.1"),//$NON-NLS-1$
          new Double(HighScaled),scaledUnitName));

      double sensorData[] = new double[channel.getSampleCount()];

      int iPos;

      //calculate new sensor data values based on the original data
      for(iPos = 0; iPos < seriesData.length; iPos++) {
        sensorData[iPos] = m * seriesData[iPos] + b;
      }

      //determine the sensor working range
      double sensorHigh = channel.getObjMeasurement().getSensorWorkingRange()[1];
      double sensorLow = channel.getObjMeasurement().getSensorWorkingRange()[0];

      if(channel.isLinearScaled()) {
        sensorHigh = channel.getSecondRealScalingValue();
        sensorLow = channel.getFirstRealScalingValue();
      }

      double newSensorLow = m * sensorLow + b;
      double newSensorHigh = m * sensorHigh + b;

      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Creating new Scaled OChannel");//$NON-NLS-1$
      OChannel scaledChannel = new OChannel(channel.getOLogger().hashCode() + ""); //$NON-NLS-1$

      // When the source supports LCD channel units, its alarm and burst-logging settings are
      // copied to the scaled channel and then turned off on the source, so they now apply to the
      // scaled values only.
      if(channel.isLCDChannelUnitsSupported())
      {
       scaledChannel.setAlarmSupported(channel.isAlarmSupported());
       scaledChannel.setEventBurstLoggingEnabled(channel.isEventBurstLoggingEnabled());
       scaledChannel.setHighAlarmEnabled(channel.isHighAlarmEnabled());
       scaledChannel.setLowAlarmEnabled(channel.isLowAlarmEnabled());

       scaledChannel.setAlarmHigh(channel.getAlarmHigh());
       scaledChannel.setAlarmLow(channel.getAlarmLow());
       scaledChannel.setAlarmMode(channel.getAlarmMode());
       scaledChannel.setNumSamplesHighAlarm(channel.getNumSamplesHighAlarm());
       scaledChannel.setNumSamplesLowAlarm(channel.getNumSamplesLowAlarm());

       channel.setHighAlarmEnabled(false);
       channel.setLowAlarmEnabled(false);
       channel.setAlarmSupported(false);
       channel.setEventBurstLoggingEnabled(false);
      }

    // Marks the new channel as one produced by a preset parameter set.
    scaledChannel.setIsPSDAChannel(true);
      scaledChannel.addSensorData(sensorData,sensorData.length);

      double[] minAveMax = OSwingUtilities.getStatistics(sensorData);

      scaledChannel.setChannelMin(minAveMax[0]);
      scaledChannel.setChannelMax(minAveMax[1]);
      scaledChannel.setAverage(minAveMax[2]);
      scaledChannel.setStdDev(minAveMax[3]);

      // The series name and units come from the stored parameter set instead of a dialog.
      OMPostLinear oRetObj = new OMPostLinear((String)dataParams.getNewSeriesName().get(0), (String)dataParams.getNewSeriesName().get(0), scaledUnitName);
      oRetObj.setLongProp((String)dataParams.getNewSeriesName().get(0));
      oRetObj.setProp((String)dataParams.getNewSeriesName().get(0));
      oRetObj.setUnit(scaledUnitName);
      oRetObj.setSensorWorkingRange(newSensorLow,newSensorHigh);

      scaledChannel.setObjMeasurement(oRetObj);
      scaledChannel.setLongDescription(scaledChannel.getMeasurementObj().getLongProp());
      scaledChannel.setShortDescription(scaledChannel.getMeasurementObj().getProp());
      scaledChannel.getObjMeasurement().setUnit(scaledUnitName);

      // As in buildScaledSeries, this must run after setObjMeasurement so the format lands on the
      // new OMPostLinear object.
      this.calculateRoundingPattern(scaledChannel, scaledStep);


      scaledChannel.setLinearScaled(false);
      scaledChannel.setChannelTypeIdentifier(12);
      scaledChannel.setReal(false);
      scaledChannel.setEnabled(true);

      scaledChannel.setFirstSampleTime((Calendar)channel.getFirstSampleTime().clone());
      scaledChannel.setSampleCount(channel.getSampleCount());
      scaledChannel.setOLogger(channel.getOLogger());
      scaledChannel.setPhysicalChannelNumber(channel.getPhysicalChannelNumber());
      scaledChannel.setLoggerParameters(channel.getLoggerParameters());

      scaledChannel.setIntervals(channel.getIntervals());
      scaledChannel.setTimeArray(channel.getTimeArray());
        String tempStr = dataParams.getNewSeriesNotes();
      if (tempStr != null) {
        customInfo.add(processorsBundle.getString("user.notes")); //$NON-NLS-1$
        customInfo.add(tempStr);
      }

      String strCustomInfo[] = new String[customInfo.size()];
      for(iPos = 0; iPos < customInfo.size(); iPos++) {
        strCustomInfo[iPos] = (String) customInfo.get(iPos);
      }

      scaledChannel.setCustomInfo(strCustomInfo);
      scaledChannel.getMeasurementObj().setProp((String)dataParams.getNewSeriesName().get(0));
      scaledChannel.getMeasurementObj().setLongProp((String)dataParams.getNewSeriesName().get(0));
      // Signedness is copied only when the source is signed. Otherwise the new channel keeps its
      // default.
      if(channel.isChanSigned()){
     	  scaledChannel.setChanIsSigned(true);
      }

      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + dataSet.getChannels().size() + " channels");
      int iChannelCount = dataSet.addChannelObject(scaledChannel);
      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + iChannelCount + " channels");
      scaleCount++;

        }
        }
      }

    getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.generatePreDataSeries() - end of building series");



      return scaleCount;
    } // end public int generatePreDataSeries




    /**
     * Scales one value with a saved set and writes the formatted result, units and series name
     * into the set's generated lists. Returns false and leaves the set untouched when the channel
     * is null or does not match. The channel's logger must be non-null.
     */
    public boolean generatePreDataPoint(OLDataAssistantParamsX dataParams, OChannel channel, double unscaledValue, boolean bUsingUSUnit) {
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.generatePreDataPoint - generating point value");
        boolean valid = false;


        if(channel != null && LoggerUtilities.isDataAssistantChannelMatch(channel, dataParams, channel.getOLogger().isHWS())){

         StringTokenizer params = new StringTokenizer((String) dataParams.
        getDA_Params().get(0), "|");//$NON-NLS-1$
    String scaledUnitName = params.nextToken();
    double LowRaw    = new Double(params.nextToken()).doubleValue();
    double HighRaw    = new Double(params.nextToken()).doubleValue();
    double LowScaled = new Double(params.nextToken()).doubleValue();
    double HighScaled = new Double(params.nextToken()).doubleValue();


    //calculate m (slope) and b (intercept) based on input parameters
      double[] lin = ULGHelp.computeSlopeAndIntercept(LowRaw, HighRaw, LowScaled, HighScaled);
      double m = lin[0];
      double b = lin[1];

      // With m = 6.25 and b = -25, an unscaledValue of 8 gives 25.
      double value = m * unscaledValue + b;

      String dispFormat = ULGHelp.getValuePattern(value);

		  // In US units, the value is converted to the measurement's preferred US unit and
		  // formatted with that unit's display format instead of the computed pattern.
		  if(bUsingUSUnit) {
			  value = channel.getObjMeasurement().convertTo(value,
				  channel.getObjMeasurement().getPrefUSUnitIndex());
			  dispFormat =
				  channel.getObjMeasurement().getDisplayFormat(channel.getObjMeasurement().getPrefUSUnitIndex());

		  }

		  DecimalFormat labelFormat = new DecimalFormat(dispFormat);

      // Each output list is cleared and then given exactly one entry, so repeated calls replace
      // earlier results instead of appending.
      dataParams.getNewUnits().clear();
      dataParams.getNewUnits().add(scaledUnitName);



            dataParams.getGeneratedValue().clear();
            dataParams.getGeneratedValue().add(labelFormat.format(value));

            dataParams.getGeneratedSeriesName().clear();
            dataParams.getGeneratedSeriesName().add((String)dataParams.getNewSeriesName().get(0));

        valid = true;
      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("Scaled value result is " + dataParams.getGeneratedValue());
     }
      getAppleseedFrame().getOnsetSystem().writeLoggingMessage("inside OProcessorLinearScaling.generatePreDataPoint() - end of generating point value");

        return valid;
    }

    public String[] getChannelDependencies() {
      throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");//$NON-NLS-1$
    }

    /**
     * Sets a display format and decimal-place step on the channel's measurement, derived from the
     * scaled size of one raw count. If building the format fails, the original format and decimal
     * places are restored.
     */
    public void calculateRoundingPattern(OChannel chan, double scaledStep) {
        int iDecPos = 0, iPlace = 0;
        boolean bFoundDot = false;
        int iDefaultDpCnt = 2;

        getAppleseedFrame().getOnsetSystem().writeLoggingMessage(Level.FINEST,"LSA:calculateRoundingPattern - scaledStep = " + scaledStep);

        // Keeps the current format and decimal places for the restore path in the second catch.
        String sOrgPattern = chan.getObjMeasurement().getCurrentDisplayFormat();
        double dOrgDp = chan.getObjMeasurement().getNumDecPlaces();

        try {
    	 // The pattern always shows at least one decimal digit and up to 22, so small steps are
    	 // not rounded to zero before digits are counted.
    	 DecimalFormat oNumberFormat = new DecimalFormat("#0.0####################");//$NON-NLS-1$
    	 String valueStr = oNumberFormat.format(scaledStep);
             // Counts digits after the decimal separator up to and including the first nonzero
             // one. For example, "0.0305" gives 2 and "0.00048" gives 3. A step like "12.0" has no
             // nonzero decimal and counts 1.
             for(iPlace = 0; iPlace < valueStr.length(); iPlace++) {
                 if(bFoundDot) {
                     iDecPos++;
                 }
	             if(bFoundDot &&
	                valueStr.charAt(iPlace) != '0' &&
	                Character.isDigit(valueStr.charAt(iPlace))) {
	                 break;
	             }
	             else if(valueStr.charAt(iPlace) ==
                     oNumberFormat.getDecimalFormatSymbols().getDecimalSeparator()){
	                 bFoundDot = true;
	             }
    	 }

        // At least two decimals are always used. For example, a step of 0.0305 gives 2 and a step
        // of 0.00048 gives 3.
        iDefaultDpCnt = Math.max(iDecPos, iDefaultDpCnt);
        } catch(Exception exe) {
            iDefaultDpCnt = 2;
        }


        try {
            String dispFormat = new String("#,##0.");//$NON-NLS-1$
            String dispFormatNegs = new String("-#,##0.");//$NON-NLS-1$
            String dp = new String(".");   //$NON-NLS-1$

            // Appends one '0' per decimal to both subpatterns. The step string ends in '1', so for
            // 3 decimals it is ".001".
            for(iPlace = 0; iPlace < iDefaultDpCnt; iPlace++) {
                dispFormat += "0";//$NON-NLS-1$
                dispFormatNegs += "0";//$NON-NLS-1$

                if(iPlace == iDefaultDpCnt - 1) {
                    dp += "1";//$NON-NLS-1$
                } else {
                    dp += "0";//$NON-NLS-1$
                }
            }

            // Positive and negative subpatterns joined by ';'. For 2 decimals this is
            // "#,##0.00;-#,##0.00", and the decimal-place step is 0.01.
            String finalDispFmt = dispFormat + ";" + dispFormatNegs;//$NON-NLS-1$
            chan.getObjMeasurement().setDisplayFormat(finalDispFmt);
            chan.getObjMeasurement().setNumDecPlaces(Double.parseDouble(dp));
        }
        catch(Exception exe) {
            chan.getObjMeasurement().setDisplayFormat(sOrgPattern);
            chan.getObjMeasurement().setNumDecPlaces(dOrgDp);
        }

        getAppleseedFrame().getOnsetSystem().writeLoggingMessage(Level.FINEST,"LSA:calculateRoundingPattern - calculated display format = " +
                        chan.getObjMeasurement().
                        getDisplayFormat(0));
        getAppleseedFrame().getOnsetSystem().writeLoggingMessage(Level.FINEST,"LSA:calculateRoundingPattern - calculated number of decimal place = " +
                        chan.getObjMeasurement().
                        getNumDecPlaces());
    }


    /**
     * Creates the dialog. For a PSDA extension, it may rename the create button, preloads the
     * saved presets, then either fills the dialog from the selected set in edit mode or clears the
     * notes. It then shows the dialog and returns it.
     */
    public ODialog showDisplay(AppleseedFrame parent, OPlotDialog parentDialog, String rename) {
        OProcessorLinearScaling$LinearScalingDialog dialog = new OProcessorLinearScaling$LinearScalingDialog(this,
            parent, m_strLongDesc, parentDialog, true);
        if(parentDialog.isPsdaExtension())
        {
          if(rename!=null && rename.length()>0)
              dialog.createSeriesButton.setText(rename);
      preLoadPreSetData(parentDialog.getDataSet());
          if(isInEditMode()){
          	loadDialogPreSetData(dialog, getSelectedParamSet());
          }else{
          	dialog.userNotesArea.setText("");
          }
      }
        dialog.setVisible(true);
        return dialog;
    } // end public ODialog showDisplay()

    @Override
	public String getUpdateQueryName() {
        // Update queries use the same query name as the presets.
        return QUERY_NAME;
    }



}
