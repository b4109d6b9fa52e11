// Stand-in for HOBOware's OMPostLinear: the measurement of a series scaled after readout.
package OLServices.measurement;

public class OMPostLinear extends OMeasurement {
    public OMPostLinear(String prop, String longProp, String unit) {
        super(prop, longProp, unit);
    }
}
