// Stand-in for HOBOware's OLoggerOSER: a logger on an Onset serial connection.
package OLServices.logger.oserial;

import OLServices.logger.OLogger;

public class OLoggerOSER extends OLogger {
    public OLoggerOSER(String serialNumber) {
        super(serialNumber);
    }
}
