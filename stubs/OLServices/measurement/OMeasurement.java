// Stand-in for HOBOware's OMeasurement: what a channel measures, its units, ranges and display formats.
package OLServices.measurement;

public class OMeasurement {
    private String prop;
    private String longProp;
    private double[] sensorFullRange = {0.0, 0.0};
    private double[] sensorWorkingRange = {0.0, 0.0};
    private int sampleBits = 12;
    private double numDecPlaces = 0.01;

    // unit index 0 is the base unit, 1 the preferred US unit where there is one;
    // the current unit is the base unit
    private String[] units = new String[1];
    private String[] displayFormats = {"#,##0.00"};//$NON-NLS-1$
    private double usScale = 1.0, usOffset = 0.0;

    public OMeasurement(String prop, String longProp, String unit) {
        this.prop = prop;
        this.longProp = longProp;
        this.units[0] = unit;
    }

    public String getProp() { return prop; }
    public void setProp(String prop) { this.prop = prop; }

    public String getLongProp() { return longProp; }
    public void setLongProp(String longProp) { this.longProp = longProp; }

    public String getUnit() { return units[0]; }
    public void setUnit(String unit) { units[0] = unit; }

    public double[] getSensorFullRange() { return sensorFullRange; }
    public void setSensorFullRange(double low, double high) { sensorFullRange = new double[]{low, high}; }

    public double[] getSensorWorkingRange() { return sensorWorkingRange; }
    public void setSensorWorkingRange(double low, double high) { sensorWorkingRange = new double[]{low, high}; }

    public int getSampleBits() { return sampleBits; }
    public void setSampleBits(int sampleBits) { this.sampleBits = sampleBits; }

    // Raw counts over the full range
    public double getFullRaw() {
        return Math.pow(2.0, sampleBits);
    }

    public double getNumDecPlaces() { return numDecPlaces; }
    public void setNumDecPlaces(double numDecPlaces) { this.numDecPlaces = numDecPlaces; }

    public String getDisplayFormat(int unitIndex) { return displayFormats[unitIndex]; }
    public String getCurrentDisplayFormat() { return displayFormats[0]; }
    public void setDisplayFormat(String displayFormat) { displayFormats[0] = displayFormat; }

    // Adds a US unit: value in it = value in the base unit * scale + offset
    public void setUSUnit(String unit, String displayFormat, double scale, double offset) {
        units = new String[]{units[0], unit};
        displayFormats = new String[]{displayFormats[0], displayFormat};
        usScale = scale;
        usOffset = offset;
    }

    public int getPrefUSUnitIndex() {
        return units.length - 1;
    }

    // Converts a value in the base unit to the unit of that index
    public double convertTo(double value, int unitIndex) {
        return unitIndex == 0 ? value : value * usScale + usOffset;
    }
}
