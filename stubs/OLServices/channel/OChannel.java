// Stand-in for HOBOware's OChannel: one data series of a logger, with its readings and settings.
package OLServices.channel;

import OLServices.launchparamaters.OLLaunchParameters;
import OLServices.logger.OLogger;
import OLServices.measurement.OMeasurement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class OChannel {
    // The readings of a channel
    public static class SensorData {
        private double[] dataArray = new double[0];

        public double[] getDataArray() { return dataArray; }
    }

    private String loggerId;
    private OLogger oLogger;
    private OMeasurement measurement;
    private SensorData sensorData = new SensorData();
    private int sampleCount;
    private int channelTypeIdentifier;
    private boolean enabled, real, linearScaled, chanSigned, psdaChannel, derivedParent, loggedStatistics;
    private String shortDescription, longDescription, label, channelName, partNumber, serialNumber, scaledUnits;
    private int physicalChannelNumber, subSensorNumber, objectId;
    private double firstRawScalingValue = Double.NaN, secondRawScalingValue = Double.NaN;
    private double firstRealScalingValue = Double.NaN, secondRealScalingValue = Double.NaN;
    private Calendar firstSampleTime;
    private ArrayList intervals, startTimes;
    private long[] timeArray;
    private OLLaunchParameters loggerParameters;
    private double channelMin, channelMax, average, stdDev;
    private String[] customInfo;
    private boolean lcdChannelUnitsSupported, alarmSupported, eventBurstLoggingEnabled, highAlarmEnabled, lowAlarmEnabled;
    private double alarmHigh, alarmLow;
    private int alarmMode, numSamplesHighAlarm, numSamplesLowAlarm;

    public OChannel(String loggerId) {
        this.loggerId = loggerId;
    }

    public SensorData getSensorData() { return sensorData; }

    // Appends count readings
    public void addSensorData(double[] data, int count) {
        double[] all = Arrays.copyOf(sensorData.dataArray, sensorData.dataArray.length + count);
        System.arraycopy(data, 0, all, sensorData.dataArray.length, count);
        sensorData.dataArray = all;
        sampleCount = all.length;
    }

    public int getSampleCount() { return sampleCount; }
    public void setSampleCount(int sampleCount) { this.sampleCount = sampleCount; }

    public OMeasurement getObjMeasurement() { return measurement; }
    public OMeasurement getMeasurementObj() { return measurement; }
    public void setObjMeasurement(OMeasurement measurement) { this.measurement = measurement; }

    public String getCurrentUnit() { return measurement.getUnit(); }
    public String getValuePattern() { return measurement.getCurrentDisplayFormat(); }

    public OLogger getOLogger() { return oLogger; }
    public void setOLogger(OLogger oLogger) { this.oLogger = oLogger; }

    public int getChannelTypeIdentifier() { return channelTypeIdentifier; }
    public void setChannelTypeIdentifier(int channelTypeIdentifier) { this.channelTypeIdentifier = channelTypeIdentifier; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isReal() { return real; }
    public void setReal(boolean real) { this.real = real; }
    public boolean isLinearScaled() { return linearScaled; }
    public void setLinearScaled(boolean linearScaled) { this.linearScaled = linearScaled; }
    public boolean isChanSigned() { return chanSigned; }
    public void setChanIsSigned(boolean chanSigned) { this.chanSigned = chanSigned; }
    public boolean isPSDAChannel() { return psdaChannel; }
    public void setIsPSDAChannel(boolean psdaChannel) { this.psdaChannel = psdaChannel; }
    public boolean isDerivedParent() { return derivedParent; }
    public void setIsDerivedParent(boolean derivedParent) { this.derivedParent = derivedParent; }
    public boolean isLoggedStatistics() { return loggedStatistics; }
    public void setLoggedStatistics(boolean loggedStatistics) { this.loggedStatistics = loggedStatistics; }

    public String getShortDescription() { return shortDescription; }
    public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
    public String getLongDescription() { return longDescription; }
    public void setLongDescription(String longDescription) { this.longDescription = longDescription; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getPartNumber() { return partNumber; }
    public void setPartNumber(String partNumber) { this.partNumber = partNumber; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getScaledUnits() { return scaledUnits; }
    public void setScaledUnits(String scaledUnits) { this.scaledUnits = scaledUnits; }

    public int getPhysicalChannelNumber() { return physicalChannelNumber; }
    public void setPhysicalChannelNumber(int physicalChannelNumber) { this.physicalChannelNumber = physicalChannelNumber; }
    public int getSubSensorNumber() { return subSensorNumber; }
    public void setSubSensorNumber(int subSensorNumber) { this.subSensorNumber = subSensorNumber; }
    public int getObjectId() { return objectId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }

    // Raw values and the real (scaled) values they map to, for a channel scaled by the logger
    public void setScalingValues(double firstRaw, double secondRaw, double firstReal, double secondReal) {
        firstRawScalingValue = firstRaw;
        secondRawScalingValue = secondRaw;
        firstRealScalingValue = firstReal;
        secondRealScalingValue = secondReal;
    }
    public double getFirstRawScalingValue() { return firstRawScalingValue; }
    public double getSecondRawScalingValue() { return secondRawScalingValue; }
    public double getFirstRealScalingValue() { return firstRealScalingValue; }
    public double getSecondRealScalingValue() { return secondRealScalingValue; }
    public double[] getChannelScaledRange() { return new double[]{firstRealScalingValue, secondRealScalingValue}; }

    public Calendar getFirstSampleTime() { return firstSampleTime; }
    public void setFirstSampleTime(Calendar firstSampleTime) { this.firstSampleTime = firstSampleTime; }
    public ArrayList getIntervals() { return intervals; }
    public void setIntervals(ArrayList intervals) { this.intervals = intervals; }
    public ArrayList getStartTimes() { return startTimes; }
    public void setStartTimes(ArrayList startTimes) { this.startTimes = startTimes; }
    public long[] getTimeArray() { return timeArray; }
    public void setTimeArray(long[] timeArray) { this.timeArray = timeArray; }
    public OLLaunchParameters getLoggerParameters() { return loggerParameters; }
    public void setLoggerParameters(OLLaunchParameters loggerParameters) { this.loggerParameters = loggerParameters; }

    public double getChannelMin() { return channelMin; }
    public void setChannelMin(double channelMin) { this.channelMin = channelMin; }
    public double getChannelMax() { return channelMax; }
    public void setChannelMax(double channelMax) { this.channelMax = channelMax; }
    public double getAverage() { return average; }
    public void setAverage(double average) { this.average = average; }
    public double getStdDev() { return stdDev; }
    public void setStdDev(double stdDev) { this.stdDev = stdDev; }
    public String[] getCustomInfo() { return customInfo; }
    public void setCustomInfo(String[] customInfo) { this.customInfo = customInfo; }

    public boolean isLCDChannelUnitsSupported() { return lcdChannelUnitsSupported; }
    public void setLCDChannelUnitsSupported(boolean lcdChannelUnitsSupported) { this.lcdChannelUnitsSupported = lcdChannelUnitsSupported; }
    public boolean isAlarmSupported() { return alarmSupported; }
    public void setAlarmSupported(boolean alarmSupported) { this.alarmSupported = alarmSupported; }
    public boolean isEventBurstLoggingEnabled() { return eventBurstLoggingEnabled; }
    public void setEventBurstLoggingEnabled(boolean eventBurstLoggingEnabled) { this.eventBurstLoggingEnabled = eventBurstLoggingEnabled; }
    public boolean isHighAlarmEnabled() { return highAlarmEnabled; }
    public void setHighAlarmEnabled(boolean highAlarmEnabled) { this.highAlarmEnabled = highAlarmEnabled; }
    public boolean isLowAlarmEnabled() { return lowAlarmEnabled; }
    public void setLowAlarmEnabled(boolean lowAlarmEnabled) { this.lowAlarmEnabled = lowAlarmEnabled; }
    public double getAlarmHigh() { return alarmHigh; }
    public void setAlarmHigh(double alarmHigh) { this.alarmHigh = alarmHigh; }
    public double getAlarmLow() { return alarmLow; }
    public void setAlarmLow(double alarmLow) { this.alarmLow = alarmLow; }
    public int getAlarmMode() { return alarmMode; }
    public void setAlarmMode(int alarmMode) { this.alarmMode = alarmMode; }
    public int getNumSamplesHighAlarm() { return numSamplesHighAlarm; }
    public void setNumSamplesHighAlarm(int numSamplesHighAlarm) { this.numSamplesHighAlarm = numSamplesHighAlarm; }
    public int getNumSamplesLowAlarm() { return numSamplesLowAlarm; }
    public void setNumSamplesLowAlarm(int numSamplesLowAlarm) { this.numSamplesLowAlarm = numSamplesLowAlarm; }
}
