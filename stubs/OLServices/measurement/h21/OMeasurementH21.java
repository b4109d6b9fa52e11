// Stand-in for HOBOware's OMeasurementH21: the measurement of a smart sensor, with its part number.
package OLServices.measurement.h21;

import OLServices.measurement.OMeasurement;

public class OMeasurementH21 extends OMeasurement {
    private String partNumber;

    public OMeasurementH21(String prop, String longProp, String unit, String partNumber) {
        super(prop, longProp, unit);
        this.partNumber = partNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }
}
