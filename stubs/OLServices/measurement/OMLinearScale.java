// Stand-in for HOBOware's OMLinearScale: the measurement of a channel scaled by the logger.
package OLServices.measurement;

public class OMLinearScale extends OMeasurement {
    public OMLinearScale(String prop, String longProp, String unit) {
        super(prop, longProp, unit);
    }
}
