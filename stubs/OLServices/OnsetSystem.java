// Stand-in for HOBOware's OnsetSystem: the application's logging and platform checks.
package OLServices;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OnsetSystem {
    private static final Logger LOG = Logger.getLogger("HOBOware");//$NON-NLS-1$

    public void writeLoggingMessage(String message) {
        writeLoggingMessage(Level.FINE, message);
    }

    public void writeLoggingMessage(Level level, String message) {
        LOG.log(level, message);
    }

    public static boolean isMacintosh() {
        return System.getProperty("os.name").startsWith("Mac");//$NON-NLS-1$ //$NON-NLS-2$
    }

    // 1 on macOS, 0 elsewhere
    public static int getPlatform() {
        return isMacintosh() ? 1 : 0;
    }
}
